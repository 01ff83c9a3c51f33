/*
 * Runs a native tracker over camera frames on its own thread and reports back through a Handler.
 * setYuvInfo hands in the newest frame, and setFollowData hands in the data to start following.
 * The loop passes both to JNIManage.setYUVData, then posts the result rect and the time the call
 * took. When the native call returns true, following is turned off and a loss message is posted
 * before the result.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import android.os.Handler;
import android.os.Message;

import com.valdelix.macrochip.sdk.JNIManage;

public class TrackThread extends Thread {

    /**
     * These what codes let the Handler tell the three kinds of report apart.
     */
    public static final int TRACK_LOSE = 180600;//丢失信号点
    public static final int TRACK_RESULT = 180601;//跟踪结果
    public static final int TRACK_TIME = 180602;//追踪时间

    private int[] resultRect = new int[4];
    private int[] followData = new int[4];
    private volatile byte[] nowYuvData;
    private int yuvWidth;
    private int yuvHeight;
    private boolean follow;//是否开始跟随
    private volatile boolean run = true;

    private Handler callBackHandler;

    public TrackThread(Handler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }

    @Override
    public void run() {
        super.run();
        while (run) {
            // Read once into a local, so a frame that arrives during this pass does not replace
            // the one being tracked.
            byte[] yuvData = nowYuvData;
            if (yuvData != null) {
                long startTime = System.currentTimeMillis();
                if (JNIManage.setYUVData(yuvData, yuvWidth, yuvHeight, resultRect, follow, followData)) {
                    follow = false;
                    callBackHandler.sendEmptyMessage(TRACK_LOSE);
                }
                Message msg = new Message();
                // The same resultRect array is attached on every pass, not a copy.
                msg.obj = resultRect;
                msg.what = TRACK_RESULT;
                callBackHandler.sendMessage(msg);
                long trackTime = (System.currentTimeMillis() - startTime);
                Message timeMsg = new Message();
                // Elapsed milliseconds, boxed as a Long.
                timeMsg.obj = trackTime;
                timeMsg.what = TRACK_TIME;
                callBackHandler.sendMessage(timeMsg);
                // The frame is cleared after one pass, so a frame is tracked once and the loop
                // waits for the next setYuvInfo; a newer frame that came in meanwhile stays.
                if (nowYuvData == yuvData) nowYuvData = null;
            }
        }
    }

    public void setYuvInfo(byte[] nowYuvData, int yuvWidth, int yuvHeight) {
        this.nowYuvData = nowYuvData;
        this.yuvWidth = yuvWidth;
        this.yuvHeight = yuvHeight;
    }

    public void setFollowData(int[] followData) {
        this.followData = followData;
        this.follow = true;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void cancel() {
        // The loop checks run at the top of each pass, so a pass already under way finishes first.
        run = false;
    }
}
