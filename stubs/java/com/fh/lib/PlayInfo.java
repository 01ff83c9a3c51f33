/*
 * Stand-in for the camera module's video SDK (FHSDK): the state the SDK reports about the
 * connected camera. Nothing fills it here; the app and tests set the fields.
 */
package com.fh.lib;

public class PlayInfo {
    public static int decodeType = 0;
    public static String firmwareVer;
    /**
     * 0: no device; 7: devices played through IjkVideoView.
     */
    public static int udpDevType = 0;
    public static int deviceType = 0;
    public static int deviceId = 0;
    /**
     * 0: commands to the camera go over UDP, otherwise TCP.
     */
    public static int transMode = 0;
    public static boolean mirror = false;
    public static int frameWidth;
    public static int frameHeight;

    public static class DeviceType {
        public static final int UDP_1080 = 1;
        public static final int UDP_4K = 2;
        public static final int UDP_2K_30 = 3;
        public static final int HZ_5G_1080_1 = 4;
        public static final int HZ_5G_1080_2 = 5;
        public static final int I_1080 = 6;
        public static final int RTSP_1080 = 7;
        public static final int Mr100_ssv6x5x_2048_2048 = 8;
        public static final int Mr100_8801_2048_2048 = 9;
        public static final int VGA2 = 10;
        public static final int VGA2_872ET_320_320 = 11;
        public static final int VGA2_872AT_640_640 = 12;
    }

    public enum DeviceId {
        _8626_5G_8801_8603_1080P(0x8626),
        _872_720(0x0872),
        _872_DOUBLE_CAMERA(0x1872);

        private final int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
