/*
 * Buffers incoming YUV frame byte arrays and hands them to DrawManager one at a time on the main
 * thread at a fixed pace. addData fills a shared queue under its lock; once enough frames are
 * buffered it starts a self-rescheduling runnable that polls one frame every DELAYED_TIME ms, and
 * release stops that runnable and empties the queue.
 */
package com.valdelix.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.egl.manager.DrawManager;

import java.util.LinkedList;
import java.util.Queue;

public class CacheFrameHandler {
    public static int LIMIT_SIZE = 2;
    /**
     * Computed once when the class loads, so changing LIMIT_SIZE later leaves MAX_SIZE at 12.
     */
    public static int MAX_SIZE = LIMIT_SIZE + 10;
    public static long DELAYED_TIME = 39;
    private final Queue<byte[]> dataQueue;
    private Handler myHandler;
    private boolean started = false;

    public CacheFrameHandler() {

        dataQueue = new LinkedList<>();
        started = false;

        myHandler = new Handler(Looper.getMainLooper());

    }


    public void addData(byte[] data) {
        synchronized (dataQueue) {

            // Playback starts on the third frame: the first two are only queued, and the third
            // sees size 2 and posts the runnable.
            if (dataQueue.size() >= LIMIT_SIZE) {
                // At 12 queued frames the oldest is dropped before the new one is offered, so the
                // queue never holds more than 12.
                if (dataQueue.size() >= MAX_SIZE) {
                    dataQueue.poll();
                }
                if (!started) {
                    started = true;
                    myHandler.post(myRunnable);
                }
            }
            dataQueue.offer(data);
        }

    }

    /**
     * Clears the queue. started is not reset, so after release further addData calls never
     * restart the loop on this instance.
     */
    public void release() {
        myHandler.removeCallbacks(myRunnable);
        synchronized (dataQueue) {
            dataQueue.clear();
        }
    }

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] data = null;
            synchronized (dataQueue) {
                data = dataQueue.poll();
                if (data != null) {
                    // The draw call runs while holding the queue lock, so addData waits for it.
                    DrawManager.getInstance().setFrameBufferYUV(data);
                }
            }
            // Rescheduled even when the queue was empty, so the loop keeps polling every 39 ms
            // until release removes it.
            myHandler.postDelayed(this, DELAYED_TIME);
        }
    };
}
