/*
 * Pairs the base vertex shader with a fragment shader that samples an external OES texture, and
 * reports that texture target.
 */
package com.valdelix.baselibrary.egl.filter.data;

import android.opengl.GLES11Ext;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

/**
 * Draws the external OES texture a SurfaceTexture fills.
 */
public class VideoFilter extends AFilter {
    /**
     * The extension line and samplerExternalOES are required to sample an external texture.
     * vCoordinate must be the name of the varying that VERTEX_SHADER writes, or linking fails.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vCoordinate;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vCoordinate);\n" +
            "}\n";

    public VideoFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public int getTextureType() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
