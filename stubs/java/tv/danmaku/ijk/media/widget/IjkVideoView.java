/*
 * Stand-in for the ijkplayer video view that plays udpDevType 7 devices. There is no stream here:
 * it keeps the VR flag, and every picture or recording request is answered as failed (negative
 * code) on the main thread, since there is nothing to capture.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {
    private static final int NO_STREAM = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean vrMode = false;
    private IVideoView.OnTookPictureListener onTookPictureListener;
    private IVideoView.OnRecordVideoListener onRecordVideoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public boolean isVrMode() {
        return vrMode;
    }

    public void setVrMode(boolean vrMode) {
        this.vrMode = vrMode;
    }

    public void setOnTookPictureListener(IVideoView.OnTookPictureListener listener) {
        onTookPictureListener = listener;
    }

    public void setOnRecordVideoListener(IVideoView.OnRecordVideoListener listener) {
        onRecordVideoListener = listener;
    }

    public void takePicture(String dir, String name, int width, int height, int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onTookPictureListener != null) {
                    onTookPictureListener.onTookPicture(IjkVideoView.this, NO_STREAM, null);
                }
            }
        });
    }

    public void startRecordVideo(String dir, String name, int width, int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onRecordVideoListener != null) {
                    onRecordVideoListener.onRecordVideo(IjkVideoView.this, NO_STREAM, null);
                }
            }
        });
    }

    public void stopRecordVideo() {
        startRecordVideo(null, null, -1, -1);
    }

    public interface IVideoView {
        interface OnTookPictureListener {
            /**
             * took: 1 picture taken, 0 file saved, negative error.
             */
            void onTookPicture(IjkVideoView view, int took, String url);
        }

        interface OnRecordVideoListener {
            /**
             * recording: 0 started, positive finished, negative error.
             */
            void onRecordVideo(IjkVideoView view, int recording, String url);
        }
    }
}
