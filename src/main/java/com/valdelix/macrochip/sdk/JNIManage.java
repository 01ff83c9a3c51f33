package com.valdelix.macrochip.sdk;

/**
 * Native target tracking and hand recognition.
 */
public class JNIManage {
    static {
        // If the library can't be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("JNIManage");
    }

    /**
     * Tracks in one YUV frame. With follow set, followData is the rectangle to start following;
     * resultRect gets the tracked rectangle. Returns true when the target is lost.
     */
    public native static boolean setYUVData(byte[] yuv, int width, int height, int[] resultRect,
                                            boolean follow, int[] followData);

    /**
     * The folder holding the hand recognition model files.
     */
    public native static void initHandFilePath(String path);
}
