/*
 * Stand-in for the camera module's video SDK (FHSDK). There is no camera here: it opens no
 * stream and delivers nothing by itself; it keeps the callback registration and the local MP4
 * recording state the app drives.
 */
package com.fh.lib;

public class FHSDK {
    /**
     * The play handle of the open stream.
     */
    public static long handle = 0;

    private static OnDataCallback onDataCallback;
    private static String recordingPath;

    public static void setOnDataCallback(OnDataCallback callback) {
        onDataCallback = callback;
    }

    /**
     * Starts recording the stream to an MP4 file; false while a recording is already running.
     */
    public static synchronized boolean startLocalRecordMP4Ex(long handle, int width, int height, int fps, String path) {
        if (recordingPath != null || path == null) {
            return false;
        }
        recordingPath = path;
        return true;
    }

    public static synchronized boolean stopLocalRecordMP4Ex(long handle) {
        boolean wasRecording = recordingPath != null;
        recordingPath = null;
        return wasRecording;
    }

    public interface OnDataCallback {
        /**
         * Notifications; type is one of the CB_DATA_ codes.
         */
        void onCbData(int type, byte[] data, int length);

        /**
         * A decoded frame: YUV420 planes, or a JPEG for the VGA devices.
         */
        void onFrameData(byte[] data, int width, int height);
    }
}
