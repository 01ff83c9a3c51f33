/*
 * Every encoder and EGL step is posted to one HandlerThread, so setup, per-frame drawing, draining
 * and teardown run in posting order without overlapping. Calls go in this order: initThread,
 * initRecorder, startRecording with the renderer's context, then drawRecorderFrame and
 * frameAvailable for each frame, then stopRecording. Because the contexts are shared, the texture
 * id passed for each frame names the same texture on this thread. mRecording is volatile because
 * the renderer's thread reads it to decide whether to post anything.
 */
package com.valdelix.baselibrary.egl.manager;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.utils.LogUtils;

/**
 * Records the rendered texture: on its own thread, an EGL context shared with the renderer's
 * draws each frame onto the encoder's input surface.
 */
public class RecordManager {
    /**
     * This EGL config attribute asks for a config whose window surface can feed a video encoder,
     * and setUpEgl requests it with the value 1.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static RecordManager mInstance;

    private HandlerThread mThread;
    private Handler mHandler;
    private boolean mEnableAudio = false;
    private boolean mHighDefinition = false;
    private String mOutputPath;
    private MediaEncoder mEncoder;
    private volatile boolean mRecording = false;

    /**
     * These EGL handles are used only on the record thread. releaseEgl resets each one to its NO_
     * value, and drawRecorderFrame checks mEglSurface for that value.
     */
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * This filter is built in the recording context, so its program lives there and must be
     * released while that context is current.
     */
    private AFilter mDrawFilter;
    private int mDisplayWidth;
    private int mDisplayHeight;

    public static synchronized RecordManager getInstance() {
        if (mInstance == null) mInstance = new RecordManager();
        return mInstance;
    }

    private RecordManager() {
    }

    /**
     * Only the first call starts the thread, and mHandler is set only here, so this must run
     * before initRecorder, startRecording or any frame.
     */
    public synchronized void initThread() {
        if (mThread == null) {
            mThread = new HandlerThread("RecordThread");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public void setEnableAudioRecording(boolean enable) {
        mEnableAudio = enable;
    }

    public void enableHighDefinition(boolean enable) {
        mHighDefinition = enable;
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    /**
     * Builds the encoder for a width x height video; a failure goes to the record listener.
     */
    public void initRecorder(final int width, final int height, final MediaEncoder.MediaEncoderListener listener) {
        // The encoder is built on the record thread. If prepare fails, the encoder is released and
        // nulled, and a later startRecording then returns without doing anything.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEncoder = new MediaEncoder(mOutputPath, width, height, mEnableAudio, mHighDefinition, listener);
                try {
                    mEncoder.prepare();
                } catch (Exception e) {
                    LogUtils.e("录制器准备失败", e);
                    mEncoder.release();
                    mEncoder = null;
                    FunctionHelper.sendRecorderError(e);
                }
            }
        });
    }

    /**
     * Called on the renderer's thread with its context, which the recording context shares.
     */
    public void startRecording(final EGLContext sharedContext) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEncoder == null) return;
                try {
                    // setUpEgl ends by making the new context current, and that must happen before
                    // the AFilter below is created so its program compiles in this context.
                    setUpEgl(sharedContext);
                    mDrawFilter = new AFilter();
                    mEncoder.start();
                    // This is set only after the encoder has started, so no frame is drawn into an
                    // encoder that isn't running.
                    mRecording = true;
                } catch (Exception e) {
                    LogUtils.e("录制启动失败", e);
                    FunctionHelper.sendRecorderError(e);
                }
            }
        });
    }

    public void stopRecording() {
        // The flag is cleared at once on the caller's thread, so no new frames or drains are
        // posted, and tasks already queued see it and skip.
        mRecording = false;
        if (mHandler == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEncoder == null) return;
                try {
                    // A failed stop is only logged, and EGL and the encoder are still released.
                    mEncoder.stop();
                } catch (Exception e) {
                    LogUtils.e("录制停止失败", e);
                }
                // EGL is torn down before the encoder is released, because the window surface was
                // made on the encoder's input surface.
                releaseEgl();
                mEncoder.release();
                mEncoder = null;
            }
        });
    }

    public void setTextureSize(int width, int height) {
    }

    public void setDisplaySize(int width, int height) {
        // This size becomes the viewport of each recorded frame, so it should be set before
        // recording starts.
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    /**
     * Moves the frames encoded so far into the file.
     */
    public void frameAvailable() {
        if (!mRecording) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Draining runs on the record thread, so it never overlaps the stop and release
                // that stopRecording posts.
                if (mEncoder != null && mRecording) {
                    mEncoder.drainVideo();
                }
            }
        });
    }

    public void drawRecorderFrame(final int textureId, final long timestampNs) {
        if (!mRecording) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both are checked again here: stopRecording may run between posting and running,
                // and the surface is missing if setUpEgl failed.
                if (!mRecording || mEglSurface == EGL14.EGL_NO_SURFACE) return;
                // The context is made current on each frame, so the draw targets the encoder's
                // surface.
                EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
                GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDrawFilter.drawFrame(textureId);
                // The presentation time must be set before the swap, because the swap hands the
                // frame to the encoder.
                EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, timestampNs);
                EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
            }
        });
    }

    private void setUpEgl(EGLContext sharedContext) {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == null || mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new IllegalStateException("no EGL display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // This asks for at most one matching config, and a count of zero means none fits.
        if (!EGL14.eglChooseConfig(mEglDisplay, configAttributes, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] == 0) {
            throw new IllegalStateException("no recordable EGL config");
        }
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Client version 2 matches the GLES20 calls used here. A null sharedContext gives a
        // context that shares nothing.
        mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0],
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttributes, 0);
        int[] surfaceAttributes = {EGL14.EGL_NONE};
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], mEncoder.getInputSurface(),
                surfaceAttributes, 0);
        if (mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("eglCreateWindowSurface failed");
        }
        EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
    }

    private void releaseEgl() {
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The filter is released first, while the recording context is still current, because
            // its GL objects belong to that context.
            if (mDrawFilter != null) {
                mDrawFilter.release();
                mDrawFilter = null;
            }
            // Unbinding before destroying frees the surface and context right away, instead of
            // when they stop being current.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            EGL14.eglTerminate(mEglDisplay);
        }
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }
}
