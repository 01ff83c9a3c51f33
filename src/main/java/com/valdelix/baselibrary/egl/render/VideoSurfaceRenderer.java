/*
 * Draws frames that a producer writes into a SurfaceTexture bound to an external OES texture,
 * passing that texture through one VideoFilter to the screen, either whole or split. The
 * SurfaceTexture is built in onSurfaceCreated and handed to the listener there, so the listener
 * has to be set before the surface is created. The producer reports its total of delivered frames
 * through setUpdateTexImageCounter, and each draw calls updateTexImage until its own count catches
 * up. Draws are skipped while the input size is zero; onSurfaceChanged sets it to zero, and only
 * an outside call to onInputSizeChanged raises it.
 */
package com.valdelix.baselibrary.egl.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import com.valdelix.baselibrary.egl.filter.data.VideoFilter;
import com.valdelix.baselibrary.egl.util.GlUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for frames delivered through a SurfaceTexture.
 */
public class VideoSurfaceRenderer implements GLSurfaceView.Renderer {


    private static String TAG = "VideoSurfaceRenderer";

    private VideoFilter mFilter;


    private Context mContext;

    private SurfaceTexture mSurfaceTexture;

    private OnSurfaceTextureListener mOnSurfaceTextureListener;

    /**
     * Total of frames the producer reported, set by setUpdateTexImageCounter.
     */
    private int updateTexImageCounter = 0;
    /**
     * Frames already latched by updateTexImage; the draw loop raises it until it equals
     * updateTexImageCounter.
     */
    private int updateTexImageCompare = 0;

    private boolean mUpdateSurface;

    private int mTextureWidth, mTextureHeight;
    private int mDisplayWidth, mDisplayHeight;

    private int textureId;

    private boolean isVr = false;


    public VideoSurfaceRenderer(Context context) {
        mContext = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mFilter = new VideoFilter();
        textureId = GlUtils.createOESTexture();

        // The SurfaceTexture is bound to the OES texture name created just before it.
        mSurfaceTexture = new SurfaceTexture(textureId);
        if (mOnSurfaceTextureListener != null) {
            // The listener is told only here, so a listener set later never receives this
            // SurfaceTexture.
            mOnSurfaceTextureListener.onSurfaceTexture(mSurfaceTexture);
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Zeroing the input size stops drawing until onInputSizeChanged gets a non-zero size.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mTextureWidth == 0 || mTextureHeight == 0)
            return;

        // Consume every pending frame so the texture holds the latest image
        if (mSurfaceTexture != null && updateTexImageCompare != updateTexImageCounter)
            while (updateTexImageCompare != updateTexImageCounter) {
                // Each call latches one queued frame into the OES texture; with a counter of 7 and
                // a compare of 4, the loop makes three calls.
                mSurfaceTexture.updateTexImage();
                updateTexImageCompare++;
            }

        if (mFilter != null) {
            if (isVr) {
                // The split draw sets its own viewports, one for each half.
                mFilter.drawFrameSplit(textureId);
            } else {
                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mFilter.drawFrame(textureId);
            }
        }
    }

    public void onInputSizeChanged(int width, int height) {
        // Reconfigures when either dimension changes
        if (mTextureWidth == width && mTextureHeight == height) return;
        mTextureWidth = width;
        mTextureHeight = height;

        if (mFilter != null) {
            // Only the filter's input size changes here; no framebuffer is built.
            mFilter.onInputSizeChanged(width, height);
        }
    }

    public void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;

        if (mFilter != null) {
            mFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        }
    }

    public void setOnSurfaceTextureListener(OnSurfaceTextureListener onSurfaceTextureListener) {
        mOnSurfaceTextureListener = onSurfaceTextureListener;
    }

    public interface OnSurfaceTextureListener {
        void onSurfaceTexture(final SurfaceTexture surfaceTexture);
    }

    public void setUpdateTexImageCounter(int counter) {
        // The next draw consumes the difference between this total and the frames it has already
        // latched.
        updateTexImageCounter = counter;
    }

    public void setVr(boolean isVr) {
        this.isVr = isVr;
    }
}
