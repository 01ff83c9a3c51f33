/*
 * Renders bitmap frames on the GL thread in three stages. A VGAFilter draws the uploaded bitmap
 * into its framebuffer, the filter group from FilterManager applies the selected effect and zoom
 * to that output, and a SOURCE display filter draws the final texture to the screen, either whole
 * or split. mCurrentTextureId carries each stage's output into the next stage. setFrameData
 * supplies frames and resizes the pipeline, and draws do nothing until a non-zero size arrives.
 * Recording and picture capture are flags that the draw reads, and a capture saves one frame
 * before the normal display draw.
 */
package com.valdelix.baselibrary.egl.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.data.VGAFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.helper.PixelHelper;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for bitmap frames.
 */

public class VGASurfaceRenderer extends BaseSurfaceRenderer {

    private VGAFilter mVgaFilter;
    private AFilterGroup mRealTimeFilter;
    private AFilter mDisplayFilter;

    private int mTextureWidth, mTextureHeight;
    private int mDisplayWidth, mDisplayHeight;
    /**
     * Output texture of the last stage run in the current draw, used as the input of the next
     * stage.
     */
    private int mCurrentTextureId = 0;

    /**
     * Texture sampled by the VGAFilter; it is created in onRendererCreated with the filter's
     * texture type and deleted in release.
     */
    private int textureId;


    private boolean isRecording = false;
    /**
     * Volatile so that a set made by callTakePicture on another thread is seen by the draw loop.
     */
    private volatile boolean isTakePicture = false;

    private boolean isVr = false;

    private File mPictureFile = null;


    @Override
    protected void onRendererCreated(GL10 gl, EGLConfig config) {
        // Filters and the texture are built here because the GL context is current inside the
        // renderer callbacks.
        mVgaFilter = new VGAFilter();
        mRealTimeFilter = FilterManager.getFilterGroup();
        mDisplayFilter = FilterManager.getFilter(FilterType.SOURCE);

        textureId = GlUtils.createTexture(mVgaFilter.getTextureType());
    }

    @Override
    protected void onRendererChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Resetting the input to 0x0 stops drawing until setFrameData runs again, and it makes the
        // next size get past the equality check: with an old size of 640x480, a new 640x480 frame
        // still reinitialises the filters.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    protected void onRendererDrawFrame(GL10 gl) {
        // There is no input size yet, for example after a surface change and before the next
        // setFrameData.
        if (mTextureWidth == 0 || mTextureHeight == 0)
            return;

        if (mVgaFilter != null) {
            // drawFrameBuffer returns the texture it rendered into, and that texture feeds the
            // filter group.
            mCurrentTextureId = mVgaFilter.drawFrameBuffer(textureId);
        }

        if (mRealTimeFilter != null) {
            mCurrentTextureId = mRealTimeFilter.drawFrameBuffer(mCurrentTextureId);
        }

        // The capture draws into the full display viewport and saves before the split or normal
        // draw, so the picture is never split. The flag is cleared even after an IOException, so a
        // failed capture is not tried again.
        if (isTakePicture&&mPictureFile!=null ){
            try {
                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDisplayFilter.drawFrame(mCurrentTextureId);
                TakePictureUtils.saveFrame(mPictureFile, mDisplayWidth, mDisplayHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            isTakePicture = false;
        }



        if (mDisplayFilter != null) {
            if (isVr) {
                mDisplayFilter.drawFrameSplit(mCurrentTextureId);
            } else {
                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDisplayFilter.drawFrame(mCurrentTextureId);
            }
        }

        // The recorder gets the filtered texture, which is the one the display also draws,
        // together with the input size, the fixed PixelHelper output size and a nanoTime
        // timestamp.
        if (isRecording) {
            RecordManager.getInstance().setTextureSize(mTextureWidth, mTextureHeight);
            RecordManager.getInstance().setDisplaySize(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT);
            RecordManager.getInstance().frameAvailable();
            RecordManager.getInstance().drawRecorderFrame(mCurrentTextureId, System.nanoTime());
        }

    }

    @Override
    protected void onInputSizeChanged(int width, int height) {
        // Reconfigures when either dimension changes
        if (mTextureWidth == width && mTextureHeight == height) return;
        mTextureWidth = width;
        mTextureHeight = height;

        if (mVgaFilter != null) {
            mVgaFilter.onInputSizeChanged(width, height);
            // Only the VGAFilter gets a framebuffer sized to the input. The 0x0 reset in
            // onRendererChanged reaches this call as well.
            mVgaFilter.initFramebuffer(width, height);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onInputSizeChanged(width, height);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onInputSizeChanged(width, height);
        }
    }

    @Override
    protected void onDisplaySizeChanged(int width, int height) {
        // Unlike the input size, the display size has no equality check; every call stores it and
        // passes it on.
        mDisplayWidth = width;
        mDisplayHeight = height;

        if (mVgaFilter != null) {
            mVgaFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        }
    }

    @Override
    public <T> void setFrameData(T frameData, int width, int height) {
        if (mVgaFilter != null) {
            // A non-Bitmap frameData throws ClassCastException. The call does nothing before
            // onRendererCreated, and a new width or height rebuilds the pipeline through
            // onInputSizeChanged.
            mVgaFilter.setBitmap((Bitmap) frameData, width, height);
            onInputSizeChanged(width, height);
        }
    }

    @Override
    public void callRecording(boolean record) {
        isRecording = record;
    }

    @Override
    public void callTakePicture(File pictureFile) {
        mPictureFile = pictureFile;
        // The file is written before the volatile flag, so a draw that sees the flag also sees
        // this file.
        isTakePicture = true;

    }

    @Override
    public void switchVR(boolean isVR) {
        isVr = isVR;
    }

    @Override
    public void setFilterType(FilterType filterType) {
        if (mRealTimeFilter != null) {
            mRealTimeFilter.changeFilter(filterType);
        }
        // TakePictureUtils is told the filter type even when the group does not exist yet.
        TakePictureUtils.setFilterType(filterType);
    }

    @Override
    public void setZoomScale(float scale) {
        if (mRealTimeFilter != null) {
            // Zoom works only through the filter group, so it is ignored before onRendererCreated.
            mRealTimeFilter.changeZoomScale(scale);
        }
    }

    @Override
    public void release() {
        if (mVgaFilter != null) {
            mVgaFilter.release();
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.release();
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.release();
        }
        // The input texture from onRendererCreated is deleted after the three filters are
        // released.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }


}
