/*
 * Renders frames given as YUV plane buffers on the GL thread in three stages. YUVFilter samples
 * one texture per plane and draws the result into its framebuffer, the filter group from
 * FilterManager applies the selected effect and zoom, and a SOURCE display filter draws to the
 * screen, either whole or split. mCurrentTextureId carries each stage's output into the next
 * stage. setFrameData supplies the planes and resizes the pipeline, and draws do nothing while the
 * size is zero. Recording and picture capture are flags that the draw reads, and a capture saves
 * one frame before the normal display draw.
 */
package com.valdelix.baselibrary.egl.render;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.data.YUVFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.helper.PixelHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for YUV plane frames.
 */

public class YUVSurfaceRenderer extends BaseSurfaceRenderer {

    private YUVFilter mYuvFilter;
    private AFilterGroup mRealTimeFilter;
    private AFilter mDisplayFilter;

    /**
     * Three textures, one for each YUV plane.
     */
    private int[] textureId = new int[3];


    private int mTextureWidth, mTextureHeight;
    private int mDisplayWidth, mDisplayHeight;
    /**
     * Output texture of the last stage run in the current draw, used as the input of the next
     * stage.
     */
    private int mCurrentTextureId = 0;

    private boolean isRecording = false;
    /**
     * Volatile so that a set made by callTakePicture on another thread is seen by the draw loop.
     */
    private volatile boolean isTakePicture = false;

    private boolean isVr = false;

    private File mPictureFile = null;


    @Override
    protected void onRendererCreated(GL10 gl, EGLConfig config) {

        mYuvFilter = new YUVFilter();//---yuv转换成rgba的filter
        mRealTimeFilter = FilterManager.getFilterGroup();//---实时滤镜
        mDisplayFilter = FilterManager.getFilter(FilterType.SOURCE);//--显示

        // Replaces the initial three-element array with the plane textures from GlUtils; release
        // deletes as many textures as this array holds.
        textureId = GlUtils.createTextureYUV(mYuvFilter.getTextureType());

    }

    @Override
    protected void onRendererChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // Resetting the input to 0x0 stops drawing until setFrameData runs again, and it makes the
        // next size get past the equality check: with an old size of 1280x720, a new 1280x720
        // frame still rebuilds the framebuffer.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    protected void onRendererDrawFrame(GL10 gl) {
        // There is no input size yet, for example after a surface change and before the next
        // setFrameData.
        if (mTextureWidth == 0 || mTextureHeight == 0)
            return;

        if (mYuvFilter != null) {
            // The filter samples every plane texture and returns the single texture it rendered
            // into, and that texture feeds the filter group.
            mCurrentTextureId = mYuvFilter.drawFrameBuffer(textureId);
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

        if (mYuvFilter != null) {
            mYuvFilter.onInputSizeChanged(width, height);
            // Only the YUVFilter gets a framebuffer sized to the input. The 0x0 reset in
            // onRendererChanged reaches this call as well.
            mYuvFilter.initFramebuffer(mTextureWidth, mTextureHeight);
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

        if (mYuvFilter != null) {
            mYuvFilter.onDisplayChanged(width, height);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onDisplayChanged(width, height);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onDisplayChanged(width, height);
        }
    }

    @Override
    public <T> void setFrameData(T frameData, int width, int height) {
        if (mYuvFilter != null) {
            // frameData must be a ByteBuffer array holding the planes, or the cast throws
            // ClassCastException. The call does nothing before onRendererCreated, and a new width
            // or height rebuilds the pipeline through onInputSizeChanged.
            mYuvFilter.setBuffer((ByteBuffer[]) frameData, width, height);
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
        if (mYuvFilter != null) {
            mYuvFilter.release();
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.release();
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.release();
        }
        // All plane textures are deleted in one call after the three filters are released.
        GLES20.glDeleteTextures(textureId.length, textureId, 0);
    }


}
