/*
 * Renders a pixelation (mosaic) effect by making every fragment in a square block sample the
 * texture at that block's lower-left corner. The constructor looks up the three uniform locations
 * in the compiled program and sets a default block size. onInputSizeChanged supplies the per-pixel
 * texture-coordinate step, so it has to be called with the input dimensions before blocks come out
 * pixel-sized. setPixel can change the block size at any time.
 */
package com.valdelix.baselibrary.egl.filter.advanced;

import android.opengl.GLES20;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

public class PixelationFilter extends AFilter {

    /**
     * The coordinate is snapped down to a multiple of the block size in texture units. For
     * example, width 1080 and pixel 16 give dx of about 0.0148, so uv.x 0.1 gives floor(6.75)=6
     * and samples at about 0.0889. The sampled alpha is dropped and the output is fully opaque.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "\n" +
                    "varying vec2 vCoordinate;\n" +
                    "uniform sampler2D uTexture;\n" +
                    "\n" +
                    "uniform float imageWidthFactor;\n" +
                    "uniform float imageHeightFactor;\n" +
                    "uniform float pixel;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "  vec2 uv  = vCoordinate.xy;\n" +
                    "  float dx = pixel * imageWidthFactor;\n" +
                    "  float dy = pixel * imageHeightFactor;\n" +
                    "  vec2 coord = vec2(dx * floor(uv.x / dx), dy * floor(uv.y / dy));\n" +
                    "  vec3 tc = texture2D(uTexture, coord).xyz;\n" +
                    "  gl_FragColor = vec4(tc, 1.0);\n" +
                    "}\n";
    /**
     * Block edge length measured in input pixels; the shader converts it to texture units by
     * multiplying with the width and height factors.
     */
    private float pixel;
    private int imageWidthFactorLocation;
    private int imageHeightFactorLocation;
    private int pixelLocation;


    public PixelationFilter() {
        this("uniform mat4 uMVPMatrix;                                           \nuniform float uScale;                                     \nattribute vec4 aPosition;                                  \nattribute vec4 aCoordinate;                                \nvarying vec2 vCoordinate;                                  \nvoid main() {                                              \n    vec4 position = vec4(aPosition.x * uScale, aPosition.y * uScale, aPosition.zw);              \n    gl_Position = uMVPMatrix * position;                  \n    vCoordinate =aCoordinate.xy;            \n}                                                          \n" ,FRAGMENT_SHADER);
    }

    public PixelationFilter(String vertexShader,String fragmentShader) {
        super(vertexShader, fragmentShader);
        imageWidthFactorLocation = GLES20.glGetUniformLocation(mProgram,"imageWidthFactor");
        imageHeightFactorLocation = GLES20.glGetUniformLocation(mProgram,"imageHeightFactor");
        pixelLocation = GLES20.glGetUniformLocation(mProgram,"pixel");

        // The default block is 16 by 16 input pixels.
        setPixel(16f);
    }

    /**
     * 1/width and 1/height are the texture-coordinate size of one pixel. Multiplying them by pixel
     * in the shader makes each block exactly pixel pixels wide and tall.
     */
    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        setFloat(imageWidthFactorLocation,1f/width);
        setFloat(imageHeightFactorLocation,1f/height);
    }

    /**
     * The value is cached in the field and written to the pixel uniform through AFilter's
     * setFloat. Larger values produce coarser blocks.
     */
    public void setPixel(float pixel){
        this.pixel = pixel;
        setFloat(pixelLocation,this.pixel);
    }

}
