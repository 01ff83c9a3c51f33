/*
 * setBitmap only stores the bitmap and raises a flag, and drawFrameBuffer does the upload, since
 * texImage2D needs the GL context that is current only while drawing. Both methods are
 * synchronized, so the bitmap and its flag always change together. The upload happens once per new
 * bitmap, and later frames reuse the texture.
 */
package com.valdelix.baselibrary.egl.filter.data;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valdelix.baselibrary.egl.filter.base.AFilter;

/**
 * Uploads the latest decoded bitmap into the input texture, then draws it into the framebuffer.
 */
public class VGAFilter extends AFilter {
    private Bitmap mBitmap;
    private boolean mBitmapChanged = false;

    public synchronized void setBitmap(Bitmap bitmap, int width, int height) {
        mBitmap = bitmap;
        mBitmapChanged = true;
    }

    @Override
    public synchronized int drawFrameBuffer(int textureId) {
        // A null or recycled bitmap is skipped, and the texture keeps its last upload.
        if (mBitmapChanged && mBitmap != null && !mBitmap.isRecycled()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mBitmapChanged = false;
        }
        return super.drawFrameBuffer(textureId);
    }
}
