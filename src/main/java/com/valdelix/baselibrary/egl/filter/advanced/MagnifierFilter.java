/*
 * Renders a magnifier effect in which the fragment shader pulls texture samples toward a center
 * point, so the area around it appears enlarged while farther areas stay unchanged. The
 * constructors build the program through AFilter, look up the center uniform in that program, and
 * then apply a default center through setCenter. The lookup has to come before setCenter because
 * setCenter writes to that location.
 */
package com.valdelix.baselibrary.egl.filter.advanced;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

/**
 * 放大镜滤镜
 */

public class MagnifierFilter extends AFilter {
    /**
     * Offsets are measured per axis in [-1,1] space from the center and scaled by 0.5 +
     * 0.5*smoothstep(0.25, 0.5, d). For example, d=0.2 samples at 0.1 (2x zoom), d=0.6 samples at
     * 0.6 (unchanged), and values between blend smoothly.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying highp vec2 vCoordinate;\n" +
                    "\n" +
                    "uniform sampler2D uTexture;\n" +
                    "uniform vec2 center;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "vec2 normCoord = 2.0 * vCoordinate - 1.0;\n" +
                    "vec2 normCenter = 2.0 * center - 1.0;\n" +
                    "\n" +
                    "normCoord -= normCenter;\n" +
                    "vec2 s = sign(normCoord);\n" +
                    "normCoord = abs(normCoord);\n" +
                    "normCoord = 0.5 * normCoord + 0.5 * smoothstep(0.25, 0.5, normCoord) * normCoord;\n" +
                    "normCoord = s * normCoord;\n" +
                    "normCoord += normCenter;\n" +
                    "vec2 textureCoordinateToUse = normCoord / 2.0 + 0.5;\n" +
                    "\n" +
                    " gl_FragColor = texture2D(uTexture, textureCoordinateToUse);\n" +
                    "}\n";

    /**
     * Program uniform location for the shader's center; it is resolved once per constructed
     * program.
     */
    private int mCenterLoc;
    private PointF center;

    public MagnifierFilter() {
        // The default vertex shader scales the x and y positions by uScale, applies uMVPMatrix,
        // and passes the texture coordinate through unchanged.
        this("uniform mat4 uMVPMatrix;                                           \nuniform float uScale;                                     \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    vec4 position = vec4(aPosition.x * uScale, aPosition.y * uScale, aPosition.zw);              \n    gl_Position = uMVPMatrix * position;                  \n    vCoordinate =aCoordinate.xy;            \n}                                                          \n" ,FRAGMENT_SHADER);
    }
    public MagnifierFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        mCenterLoc = GLES20.glGetUniformLocation(mProgram,"center");
        // Center (0.5, 0.5) maps to normCenter 0, which magnifies around the middle of the
        // texture.
        setCenter(new PointF(0.5f,0.5f));
    }

    /**
     * The point is in texture coordinates (0..1 per axis); it is kept in the center field and
     * pushed to the shader uniform through AFilter's setPoint.
     */
    public void setCenter(PointF point){
        this.center = point;
        setPoint(mCenterLoc,point);
    }
}
