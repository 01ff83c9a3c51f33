/*
 * Static entry points for taking photos, recording video, toggling mirror and VR, and setting zoom
 * and filter, each routed by PlayInfo.udpDevType. When it is 7, photograph, recordByGL, record and
 * the first switchVRMode drive the activity's mjVideoView and report results through listeners
 * installed on that view. Otherwise work goes to the DrawManager singleton, or, in record(), to
 * FHSDK local MP4 recording, and the device is told to start or stop recording over UDP or TCP
 * depending on PlayInfo.transMode. Recording is a paired call sequence, isRecord true then false.
 * Static fields carry VR and mirror state, the record listener later read by sendRecorderError,
 * and the reused audio recorder.
 */
package com.valdelix.baselibrary.helper;

import android.os.Handler;
import android.os.Looper;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.AudioRecordUtils;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.File;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public class FunctionHelper {
    /**
     * VR state for the DrawManager path, flipped by both switchVRMode overloads; the mjVideoView
     * path asks the view instead and leaves this field alone.
     */
    private static boolean isVR = false;
    /**
     * True from the start of a mirror switch until its delayed reset runs; while it is set,
     * further switchRev calls are ignored without any callback.
     */
    private static boolean isReversal = false;
    /**
     * Assigned only by record(); recordByGL and recordMusic declare locals of the same name and do
     * not touch this field.
     */
    private static String videoFilePath;
    /**
     * Stored by recordByGL on its non-7 path and by recordMusic, then read by sendRecorderError;
     * record() does not set it.
     */
    private static OnRecordListener mOnRecordListener;
    /**
     * Created on the first voice recording in record() and reused afterwards.
     */
    private static AudioRecordUtils audioRecordUtils;

    public static void photograph(BaseFilterActivity activity, OnPhotographListener onPhotographListener) {
        photograph(activity, null, onPhotographListener);
    }

    public static void photograph(BaseFilterActivity activity, MediaPixel mediaPixel, OnPhotographListener onPhotographListener) {
        photograph(activity, mediaPixel, null, onPhotographListener);
    }

    /**
     * With udpDevType 7 the snapshot is taken by mjVideoView; otherwise a resolution is picked and
     * the capture is handed to DrawManager, with the listener stored in TakePictureUtils.
     */
    public static void photograph(final BaseFilterActivity activity, MediaPixel mediaPixel, Watermark mWatermark, final OnPhotographListener onPhotographListener) {

        if (7 == PlayInfo.udpDevType) {
            try {
                // Both stay -1 when mediaPixel is null, so takePicture then receives -1 for width
                // and height.
                int width = -1;
                int height = -1;
                if (mediaPixel != null) {
                    // The width and height are read from PixelHelper immediately after
                    // setMediaPixel, so this call must come first.
                    PixelHelper.setMediaPixel(mediaPixel);
                    width = PixelHelper.PIXEL_WIDTH;
                    height = PixelHelper.PIXEL_HEIGHT;
                }

                String root = FileUtils.createMjImageDir(BaseApplication.SAVE_PATH);
                String fileName = FileUtils.createMjImageFileName();

                LogUtils.i(root, fileName, width, height);

                // The result listener is attached after the capture is requested, in this same
                // call.
                activity.mjVideoView.takePicture(root, fileName, width, height, 1);

                activity.mjVideoView.setOnTookPictureListener(new IjkVideoView.IVideoView.OnTookPictureListener() {
                    @Override
                    public void onTookPicture(IjkVideoView ijkVideoView, int took, String url) {

                        // 1: picture taken, 0: file saved, negative: error
                        if (took == 1) {

                            if (onPhotographListener != null)
                                onPhotographListener.onSuccess();

                        } else if (took == 0) {
                            // The media store is only refreshed when the callback supplies a
                            // non-empty path.
                            if (!ObjectUtils.isEmpty(url))
                                FileUtils.refreshMediaFile(activity, new File(url));
                            LogUtils.i("已拍摄：" + url);
                        } else if (took < 0) {
                            LogUtils.e("拍照发生错误");
                        }

                    }
                });

            } catch (Exception e) {
                // Failures here are only printed; onPhotographListener gets no error callback.
                e.printStackTrace();
            }
        } else {

            // Scaling is on by default and is turned off only when no pixel was given and the
            // device matches none of the cases below.
            TakePictureUtils.setIsScale(true);

            MediaPixel mPixel = null;
            // Example: mediaPixel null with deviceType UDP_4K gives P_4K; with an unmatched
            // device, mPixel stays null and scaling is off.
            if (mediaPixel == null) {
                if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                    mPixel = MediaPixel.P_4K;
                } else if (PlayInfo.DeviceType.HZ_5G_1080_1 == PlayInfo.deviceType
                        || PlayInfo.DeviceType.UDP_1080 == PlayInfo.deviceType) {
                    mPixel = MediaPixel.P_1080;
                } else if (PlayInfo.DeviceType.I_1080 == PlayInfo.deviceType) {
                    mPixel = MediaPixel.P_1080;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048 ||
                        PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_2048_2048) {
                    mPixel = MediaPixel.P_4K;
                } else if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                    mPixel = MediaPixel.P_1080;
                } else {
                    TakePictureUtils.setIsScale(false);
                }
            } else {
                mPixel = mediaPixel;
            }

            // This can pass null, in the unmatched-device case above.
            PixelHelper.setMediaPixel(mPixel);

            // Watermark and listener are stored before onTakePicture so the GL capture uses them;
            // a null watermark is stored as given.
            TakePictureUtils.setWatermark(mWatermark);

            TakePictureUtils.setOnPhotographListener(onPhotographListener);
            File imageFile = FileUtils.createImageFile(BaseApplication.SAVE_PATH);
            DrawManager.getInstance().onTakePicture(imageFile);
        }
    }


    /**
     * Same as the full overload with no explicit pixel size.
     */
    public static void recordByGL(BaseFilterActivity activity, boolean isRecord, boolean isRecordVoice, OnRecordListener onRecordListener) {
        recordByGL(activity, isRecord, isRecordVoice, null, onRecordListener);
    }

    public static void recordByGL(final BaseFilterActivity activity, boolean isRecord, boolean isRecordVoice, MediaPixel mediaPixel, final OnRecordListener onRecordListener) {
        // Bridges DrawManager start and stop events to onRecordListener; only the non-7 branch
        // passes it on.
        DrawManager.OnMediaListener listener = new DrawManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null) {
                    onRecordListener.onStart();
                }
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
            }
        };

        // With udpDevType 7 but a null activity, control falls to the else-if below, because 7 is
        // not 0.
        if (7 == PlayInfo.udpDevType && activity != null) {

            if (isRecord) {
                String root = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String fileName = FileUtils.createMjVideoFileName();

                int width = -1;
                int height = -1;
                if (mediaPixel != null) {
                    PixelHelper.setMediaPixel(mediaPixel);
                    width = PixelHelper.PIXEL_WIDTH;
                    height = PixelHelper.PIXEL_HEIGHT;
                }

                try {
                    // If starting throws, onError is called, but the view listener below is still
                    // installed.
                    activity.mjVideoView.startRecordVideo(root, fileName, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onRecordListener != null)
                        onRecordListener.onError(e);
                }

            } else {
                activity.mjVideoView.stopRecordVideo();
            }

            // The listener is installed on both start and stop calls, so the finish callback after
            // stopRecordVideo is still delivered to this onRecordListener.
            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView ijkVideoView, int recording, String url) {
                    // negative: error, 0: started, otherwise: finished
                    if (recording < 0) {
                        LogUtils.e("录像发生错误");
                    } else if (recording == 0) {
                        if (onRecordListener != null)
                            onRecordListener.onStart();
                    } else {
                        if (!ObjectUtils.isEmpty(url))
                            FileUtils.refreshMediaFile(activity, new File(url));

                        if (onRecordListener != null)
                            onRecordListener.onStop();
                    }
                }
            });

        } else if (PlayInfo.udpDevType != 0) {

            // Kept so that sendRecorderError can reach the caller of the most recent recording.
            mOnRecordListener = onRecordListener;

            if (isRecord) {
                MediaPixel mPixel = mediaPixel;
                // Only this device id gets a default size; for any other device a null pixel is
                // passed on.
                if (mPixel == null) {
                    if (PlayInfo.deviceId == PlayInfo.DeviceId._8626_5G_8801_8603_1080P.getId()) {
                        mPixel = MediaPixel.P_1080;
                    }
                }

                PixelHelper.setMediaPixel(mPixel);

                String videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                DrawManager.getInstance().onStartVideo(videoFilePath, isRecordVoice, listener);

                // DrawManager recording runs for every device on this path, but the device-side
                // record command is skipped for the three VGA2 types and the two 872 ids.
                if ((PlayInfo.deviceType != PlayInfo.DeviceType.VGA2) &&
                        (PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872ET_320_320) &&
                        (PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872AT_640_640) &&
                        (PlayInfo.deviceId != PlayInfo.DeviceId._872_720.getId()) &&
                        (PlayInfo.deviceId != PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId())) {
                    // transMode 0 selects the UDP command; any other value selects TCP.
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStartRecord();
                    } else {
                        BaseApplication.getInstance().tcpStartRecord();
                    }
                }
            } else {
                // Stopping reverses the start order: the local recording ends first, then the
                // device is told to stop.
                DrawManager.getInstance().onStopVideo();

                if ((PlayInfo.deviceType != PlayInfo.DeviceType.VGA2) &&
                        (PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872ET_320_320) &&
                        (PlayInfo.deviceType != PlayInfo.DeviceType.VGA2_872AT_640_640) &&
                        (PlayInfo.deviceId != PlayInfo.DeviceId._872_720.getId()) &&
                        (PlayInfo.deviceId != PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId())) {
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStopRecord();
                    } else {
                        BaseApplication.getInstance().tcpStopRecord();
                    }
                }
            }

        }
    }

    public static void recordMusic(boolean isRecord, String path, OnRecordListener onRecordListener) {
        recordMusic(isRecord, path, null, onRecordListener);
    }

    /**
     * A null path returns at once with no callback; otherwise the merge path is set even when no
     * recording follows.
     */
    public static void recordMusic(boolean isRecord, String path, MediaPixel mediaPixel, final OnRecordListener onRecordListener) {

        if (path == null)
            return;

        DrawManager.OnMediaListener listener = new DrawManager.OnMediaListener() {
            @Override
            public void onStarted() {
                if (onRecordListener != null) {
                    onRecordListener.onStart();
                }
            }

            @Override
            public void onStopped() {
                if (onRecordListener != null) {
                    onRecordListener.onStop();
                }
            }
        };

        mOnRecordListener = onRecordListener;
        DrawManager.getInstance().setMergeMusicPath(path);

        // Recording needs a nonzero udpDevType other than 7 and a connected device; if not, only
        // the merge path set above takes effect.
        if (PlayInfo.udpDevType != 0 && BaseApplication.isDeviceConnected() && 7 != PlayInfo.udpDevType) {

            if (isRecord) {

                // This can pass null, because the short overload gives no pixel size.
                PixelHelper.setMediaPixel(mediaPixel);

                String videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                // Voice capture is turned off for this recording.
                DrawManager.getInstance().onStartVideo(videoFilePath, false, listener);

                // Unlike recordByGL, no device types are excluded from the record command here.
                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStartRecord();
                } else {
                    BaseApplication.getInstance().tcpStartRecord();
                }
            } else {
                DrawManager.getInstance().onStopVideo();

                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStopRecord();
                } else {
                    BaseApplication.getInstance().tcpStopRecord();
                }
            }
        }

    }

    /**
     * The 7 path matches recordByGL without a size; the other path records an MP4 through FHSDK at
     * a fixed size and frame rate per device.
     */
    public static void record(final BaseFilterActivity activity, boolean isRecord, boolean isRecordVoice, final OnRecordListener onRecordListener) {
        if (7 == PlayInfo.udpDevType && activity != null) {

            if (isRecord) {
                String root = FileUtils.createMjVideoDir(BaseApplication.SAVE_PATH);
                String fileName = FileUtils.createMjVideoFileName();

                try {
                    // Both -1 here, matching recordByGL when no pixel is given.
                    activity.mjVideoView.startRecordVideo(root, fileName, -1, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onRecordListener != null)
                        onRecordListener.onError(e);
                }

            } else {
                activity.mjVideoView.stopRecordVideo();
            }

            activity.mjVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
                @Override
                public void onRecordVideo(IjkVideoView ijkVideoView, int recording, String url) {
                    // negative: error, 0: started, otherwise: finished
                    if (recording < 0) {
                        LogUtils.e("录像发生错误");
                    } else if (recording == 0) {
                        if (onRecordListener != null)
                            onRecordListener.onStart();
                    } else {
                        if (!ObjectUtils.isEmpty(url))
                            FileUtils.refreshMediaFile(activity, new File(url));

                        if (onRecordListener != null)
                            onRecordListener.onStop();
                    }
                }
            });

        } else if (PlayInfo.udpDevType != 0) {

            if (isRecord) {
                videoFilePath = FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
                // Defaults are overwritten by the branches below. Examples: udpDevType 1 gives
                // 720x576 at 25; RTSP_1080 gives 1920x1080 at 20; UDP_4K gives 1280x720 at 30.
                int width = 1280;
                int height = 720;
                int fps = 25;
                // This check comes first, so udpDevType 1 wins whatever the deviceType is.
                if (PlayInfo.udpDevType == 1) {
                    width = 720;
                    height = 576;
                    fps = 25;
                } else if (PlayInfo.deviceType == PlayInfo.DeviceType.RTSP_1080 ||
                        PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2) {
                    width = 1920;
                    height = 1080;
                    fps = 20;
                } else if ((PlayInfo.DeviceType.UDP_2K_30 == PlayInfo.deviceType) ||
                        (PlayInfo.DeviceType.UDP_4K == PlayInfo.deviceType)) {
                    width = 1280;
                    height = 720;
                    fps = 30;
                } else {
                    width = 1280;
                    height = 720;
                    fps = 25;
                }

                // If this returns false, nothing else happens: no audio, no device command and no
                // onStart.
                if (FHSDK.startLocalRecordMP4Ex(FHSDK.handle, width, height, fps, videoFilePath)) {//开启视频本地录制
                    if (isRecordVoice) {
                        if (audioRecordUtils == null)
                            audioRecordUtils = new AudioRecordUtils();
                        // Audio starts only after MP4 recording has started.
                        audioRecordUtils.startRecording();
                    }
                    if (PlayInfo.transMode == 0) {
                        BaseApplication.getInstance().udpStartRecord();
                    } else {
                        BaseApplication.getInstance().tcpStartRecord();
                    }

                    if (onRecordListener != null)
                        onRecordListener.onStart();

                }


            } else {

                // Stop order: the device first, then the MP4 recorder, then audio, then onStop.
                // onStop is called even if no recording was running.
                if (PlayInfo.transMode == 0) {
                    BaseApplication.getInstance().udpStopRecord();
                } else {
                    BaseApplication.getInstance().tcpStopRecord();
                }

                FHSDK.stopLocalRecordMP4Ex(FHSDK.handle);//停止视频本地录像


                // Stopped whenever the recorder exists, even if this session recorded without
                // voice.
                if (audioRecordUtils != null)
                    audioRecordUtils.stopRecording();

                if (onRecordListener != null)
                    onRecordListener.onStop();

            }

        }
    }

    /**
     * Uses a 1500 ms delay before rendering resumes.
     */
    public static void switchRev(OnRevListener onRevListener) {
        switchRev(onRevListener, 1500);
    }

    /**
     * Rendering is paused, the mirror command is sent, and after delay ms rendering resumes and
     * onEnd fires. new Handler() uses the calling thread's Looper, so the caller must be on a
     * looper thread.
     */
    public static void switchRev(final OnRevListener onRevListener, int delay) {
        if (!isReversal) {
            if (onRevListener != null)
                onRevListener.onStart();
            DrawManager.getInstance().setResumeRender(false);
            isReversal = true;
            switchRev();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReversal = false;
                    DrawManager.getInstance().setResumeRender(true);
                    if (onRevListener != null)
                        onRevListener.onEnd();
                }
            }, delay);
        }
    }

    /**
     * 左右翻转开关
     */
    private static void switchRev() {
        // Flips the stored mirror flag: turning it on sends 0x02 and turning it off sends 0x01.
        // PlayInfo.mirror is updated after the command is written.
        boolean doMirror = !PlayInfo.mirror;
        if (doMirror) {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x02});
        } else {
            BaseApplication.getInstance().writeUDPCmd(new byte[]{0x01});
        }
        PlayInfo.mirror = doMirror;
    }

    /**
     * With udpDevType 7, the view's own VR flag is read and inverted; otherwise the static isVR is
     * inverted and applied through DrawManager.
     */
    public static void switchVRMode(BaseFilterActivity activity, OnSwitchVRModeListener onSwitchVRModeListener) {
        if (7 == PlayInfo.udpDevType) {

            if (!activity.mjVideoView.isVrMode()) {
                activity.mjVideoView.setVrMode(true);

                if (onSwitchVRModeListener != null) {
                    onSwitchVRModeListener.onOpen();
                }

            } else {
                activity.mjVideoView.setVrMode(false);

                if (onSwitchVRModeListener != null) {
                    onSwitchVRModeListener.onClose();
                }
            }
        } else {
            isVR = !isVR;
            DrawManager.getInstance().switchVR(isVR);

            if (isVR) {
                if (onSwitchVRModeListener != null) {
                    onSwitchVRModeListener.onOpen();
                }
            } else {
                if (onSwitchVRModeListener != null) {
                    onSwitchVRModeListener.onClose();
                }
            }
        }
    }

    /**
     * Always uses the DrawManager path, whatever udpDevType is, and shares isVR with the overload
     * above.
     */
    public static void switchVRMode(OnSwitchVRModeListener onSwitchVRModeListener) {
        isVR = !isVR;
        DrawManager.getInstance().switchVR(isVR);

        if (isVR) {
            if (onSwitchVRModeListener != null) {
                onSwitchVRModeListener.onOpen();
            }
        } else {
            if (onSwitchVRModeListener != null) {
                onSwitchVRModeListener.onClose();
            }
        }
    }

    /**
     * The value goes to DrawManager unchanged; no range is checked here.
     */
    public static void setZoomScale(float zoomScale) {
        DrawManager.getInstance().setZoomScale(zoomScale);
    }

    public static void setFilterType(FilterType filterType) {
        DrawManager.getInstance().setFilterType(filterType);
    }


    /**
     * Does nothing if no listener was stored when called. Otherwise, on the main thread, it marks
     * DrawManager's recording as failed, stops it, and then reports the error.
     */
    public static void sendRecorderError(final Throwable throwable) {
        if (mOnRecordListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DrawManager.getInstance().setRecodingError();
                    DrawManager.getInstance().onStopVideo();

                    // Reads the static field when the runnable runs, not when it was posted, so a
                    // listener stored by a later record call in between receives this error; a
                    // null one stored in between receives nothing.
                    if (mOnRecordListener != null)
                        mOnRecordListener.onError(throwable);
                }
            });
        }
    }

}
