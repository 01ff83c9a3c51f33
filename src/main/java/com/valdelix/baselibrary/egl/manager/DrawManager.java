/*
 * Drives a GLSurfaceView preview and its recording. Incoming frames, either raw planar YUV or
 * encoded images decoded to Bitmaps, are handed to the renderer on the GL thread through
 * queueEvent, and each handoff ends with requestRender. Recording runs through RecordManager, and
 * the encoder callbacks in mEncoderListener switch the renderer's recording state and report start
 * and stop on the main thread. On release they either delete an errored output or merge background
 * music through FFmpegJni. init must run first, since most methods return early while no renderer
 * is set, and setFrameSize decides how YUV buffers are split.
 */
package com.valdelix.baselibrary.egl.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.render.BaseSurfaceRenderer;
import com.valdelix.baselibrary.helper.PixelHelper;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.FFmpegJni;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Egl执行管理类
 */
public class DrawManager {
    private String TAG = "DrawManager";
    private GLSurfaceView mSurfaceView;

    private Context mContext;
    private int mFrameWidth;
    private int mFrameHeight;
    private Bitmap mBitmap;

    private ByteBuffer[] mBuffers;

    private int mListnerCount = 0;

    private boolean isVideoRecoding = false;
    private boolean isMergeVideo = false;
    private boolean isRender = true;
    private boolean isRecdError = false;

    private FilterType mFilterType;
    private float mScale;
    private String mMusicPath;
    private String mVideoBgmPath;
    private OnMediaListener mOnMediaListener;
    private BaseSurfaceRenderer mFilterRender;
    private static DrawManager mInstance;

    public static DrawManager getInstance() {
        if (mInstance == null) mInstance = new DrawManager();
        return mInstance;
    }

    private DrawManager() {
    }

    /**
     * The client version is set before setRenderer, which GLSurfaceView requires. With
     * RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, which every frame and setting
     * method issues.
     */
    public void init(GLSurfaceView surfaceView, BaseSurfaceRenderer filterRenderer) {
        this.mSurfaceView = surfaceView;
        this.mFilterRender = filterRenderer;
        this.mBuffers = new ByteBuffer[3];
        this.mSurfaceView.setEGLContextClientVersion(2);
        this.mSurfaceView.setRenderer(mFilterRender);
        this.mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.mContext = this.mSurfaceView.getContext();
        ParamsManager.context = mContext;
    }



    /**
     * Returns at once while a recording is active. It only prepares the recorder at the
     * PixelHelper size; frames start flowing to the encoder in onPrepared.
     */
    public void onStartVideo(String savePath, boolean isEnableAudio, OnMediaListener onMediaListener) {
        if (isVideoRecoding) return;
        isRecdError = false;
        this.mOnMediaListener = onMediaListener;
        RecordManager.getInstance().initThread();
        RecordManager.getInstance().setEnableAudioRecording(isEnableAudio);
        RecordManager.getInstance().enableHighDefinition(false);
        RecordManager.getInstance().setOutputPath(savePath);
        RecordManager.getInstance().initRecorder(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT, mEncoderListener);
    }

    /**
     * The renderer stops feeding the encoder before the recorder is stopped; onStopped and
     * onReleased follow from the encoder.
     */
    public void onStopVideo() {
        if (mFilterRender == null) return;
        mFilterRender.callRecording(false);
        RecordManager.getInstance().stopRecording();
    }

    /**
     * The merge flag stays set until a merge in onReleased succeeds.
     */
    public void setMergeMusicPath(String path) {
        isMergeVideo = true;
        mMusicPath = path;
    }

    public void onTakePicture(File pictureFile) {
        if (mFilterRender == null) return;
        mFilterRender.callTakePicture(pictureFile);
    }

    public void switchVR(boolean isVR) {
        if (mFilterRender == null) return;
        mFilterRender.switchVR(isVR);
    }

    /**
     * While false, both frame setters drop incoming frames.
     */
    public void setResumeRender(boolean isRunning) {
        isRender = isRunning;
    }

    /**
     * The value goes through a field that the GL-thread runnable reads, so if several calls queue
     * before one runs, each runnable applies the newest value.
     */
    public void setFilterType(FilterType type) {
        if (mFilterRender == null) return;
        mFilterType = type;
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFilterType(mFilterType);
                mSurfaceView.requestRender();
            }
        });
    }

    public void setZoomScale(float scale) {
        if (mFilterRender == null) return;
        mScale = scale;
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setZoomScale(mScale);
                mSurfaceView.requestRender();
            }
        });
    }

    /**
     * Expects the I420 layout: w*h Y bytes, then w*h/4 U bytes, then w*h/4 V bytes, so the buffer
     * needs at least w*h*3/2 bytes (460800 for 640x480). The frame size must already be set
     * through setFrameSize.
     */
    public void setFrameBufferYUV(byte[] buffer) {
        if (mFilterRender == null || !isRender || mBuffers == null) return;
        if (buffer == null || buffer.length <= 0) return;

        //数组的长度等于图像宽度x图像高度,如果: w,h分别表示图像的宽度、高度
        byte[] Y = new byte[mFrameWidth * mFrameHeight];
        byte[] U = new byte[mFrameWidth * mFrameHeight / 4];
        byte[] V = new byte[mFrameWidth * mFrameHeight / 4];
        System.arraycopy(buffer, 0, Y, 0, Y.length);
        System.arraycopy(buffer, Y.length, U, 0, U.length);
        System.arraycopy(buffer, Y.length + U.length, V, 0, V.length);

        mBuffers[0] = ByteBuffer.wrap(Y);
        mBuffers[1] = ByteBuffer.wrap(U);
        mBuffers[2] = ByteBuffer.wrap(V);

        // The listener gets the untouched input array on the calling thread, before the GL upload
        // is queued.
        if (onUpdateFrameListener != null) {
            onUpdateFrameListener.onUpdate(buffer, mFrameWidth, mFrameHeight);
        }

        // The upload happens on the GL thread. mBuffers is shared, so a frame arriving before this
        // runnable executes replaces the planes it will render; the array is held here because
        // release drops mBuffers.
        final ByteBuffer[] buffers = mBuffers;
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFrameData(buffers, mFrameWidth, mFrameHeight);
                mSurfaceView.requestRender();
                // clear only resets position and limit; the plane bytes remain for any later
                // reader.
                buffers[0].clear();
                buffers[1].clear();
                buffers[2].clear();
            }
        });
    }

    /**
     * Decodes an encoded image with BitmapFactory and takes the frame size from the result.
     * mBitmap is read inside the runnable, so a newer decode can replace it before the upload
     * runs.
     */
    public void setFrameBufferVGA(byte[] buffer) {
        if (mFilterRender == null || !isRender) return;
        if (buffer == null) return;
        mBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (mBitmap == null) {
            LogUtils.print("mBitmap == null");
            return;
        }
        setFrameSize(mBitmap.getWidth(), mBitmap.getHeight());
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFrameData(mBitmap, mFrameWidth, mFrameHeight);
                mSurfaceView.requestRender();
            }
        });
    }

    /**
     * PlayInfo is updated on every call, even when the size is unchanged.
     */
    public void setFrameSize(int frameWidth, int frameHeight) {
        PlayInfo.frameWidth = frameWidth;
        PlayInfo.frameHeight = frameHeight;
        if (mFrameWidth == frameWidth && mFrameHeight == frameHeight) return;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
    }

    /**
     * Dropping mBuffers makes later setFrameBufferYUV calls return early; the Bitmap is recycled
     * and cleared.
     */
    public void release() {
        if (mFilterRender == null) return;
        mFilterRender.release();
        if (mBuffers != null) mBuffers = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            Log.d(TAG, "录制器准备完成");
            // startRecording runs on the GL thread because eglGetCurrentContext returns the
            // context current on the calling thread, which there is the renderer's context.
            if (!isVideoRecoding)
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "启动录制，发送EGL上下文");
                        RecordManager.getInstance().startRecording(EGL14.eglGetCurrentContext());
                    }
                });
            mFilterRender.callRecording(true);
            isVideoRecoding = true;
            if (isMergeVideo) {
                // new Handler() binds to the calling thread's Looper, so the merge output path is
                // created one second later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoBgmPath = FileUtils.createVideoFileByGL(BaseApplication.SAVE_PATH);
                    }
                }, 1000);
            }
        }

        @Override
        public void onStarted(MediaEncoder encoder) {
            Log.d(TAG, "录制器开始录制");
            // Posted to the main looper so OnMediaListener always runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMediaListener != null) {
                        mOnMediaListener.onStarted();
                    }
                }
            });

        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            Log.d(TAG, "录制器停止录制");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mOnMediaListener != null) mOnMediaListener.onStopped();
                }
            });
        }

        @Override
        public void onReleased(MediaEncoder encoder) {
            Log.d(TAG, "录制器释放");
            // After setRecodingError the partial output file is deleted and no merge happens.
            if (isRecdError) {
                FileUtils.deleteFile(RecordManager.getInstance().getOutputPath());
                isRecdError = false;
                isVideoRecoding = false;
                return;
            }
            if (!TextUtils.isEmpty(RecordManager.getInstance().getOutputPath()))
                FileUtils.refreshDatabase(RecordManager.getInstance().getOutputPath());

            if (isMergeVideo) {
                // Stopped within the second before the merge path was made: it is made now.
                if (mVideoBgmPath == null)
                    mVideoBgmPath = FileUtils.createVideoFileByGL(BaseApplication.SAVE_PATH);
                // The merge runs off the callback thread. Only when addBgMusic returns 0 are the
                // merged file indexed, the raw recording deleted and the merge state reset;
                // otherwise the raw file is kept and isMergeVideo stays true.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        LogUtils.d("开始添加音乐");
                        int result = FFmpegJni.addBgMusic(RecordManager.getInstance().getOutputPath(), mMusicPath, mVideoBgmPath);
                        LogUtils.d("添加音乐完毕", result);
                        if (result == 0) {
                            if (!TextUtils.isEmpty(mVideoBgmPath))
                                FileUtils.refreshDatabase(mVideoBgmPath);
                            FileUtils.deleteFile(RecordManager.getInstance().getOutputPath());
                            isMergeVideo = false;
                            mMusicPath = null;
                            mVideoBgmPath = null;
                        }
                    }
                }.start();
            }
            // Cleared without waiting for the merge thread, so a new recording can start while a
            // merge is still running.
            isVideoRecoding = false;
        }
    };


    /**
     * Read in onReleased to delete the output instead of keeping it; onStartVideo resets it.
     */
    public void setRecodingError() {
        isRecdError = true;
    }

    public interface OnMediaListener {
        void onStarted();

        void onStopped();
    }

    private onUpdateFrameListener onUpdateFrameListener;

    public void setOnUpdateFrameListener(DrawManager.onUpdateFrameListener listener) {
        onUpdateFrameListener = listener;
    }

    public interface onUpdateFrameListener {
        void onUpdate(byte[] buffer, int frameW, int frameH);
    }

    public Context getContext() {
        return mContext;
    }
}
