/*
 * Splits raw received frames into typed pieces and hands each one to an AnalysisListener as a
 * notification code plus a byte array. visonData dispatches on the type byte at index 3, and
 * lgData dispatches on the byte at index 1. The matching case copies fixed byte positions into new
 * arrays, and one frame can yield several notifications (type 00 yields six). Frames too short for
 * their case are dropped without any callback, and types with no case label are ignored.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ObjectUtils;

public class DataUtils {

    //平面电量
    public static final int NOTIFY_VISON_PLANE_V = 101601;
    //遥控器电量
    public static final int NOTIFY_VISON_CONTROL_V = 101602;
    //经纬度数据
    public static final int NOTIFY_VISON_LOCATION = 101603;
    //GPS数量
    public static final int NOTIFY_VISON_GPS = 101604;
    //俯仰角和旋转角
    public static final int NOTIFY_VISON_HEAD_ANGLE = 101605;
    //水平距离
    public static final int NOTIFY_VISON_LEVEL_DISTANCE = 101606;
    //飞行高度
    public static final int NOTIFY_VISON_VERTICAL_DISTANCE = 101607;
    //爬升速度
    public static final int NOTIFY_VISON_VERTICAL_SPEED = 101608;
    //飞行速度
    public static final int NOTIFY_VISON_LEVEL_SPEED = 101609;
    //搜索状态
    public static final int NOTIFY_VISON_SEARCH_STAUS = 101610;
    //搜索图片
    public static final int NOTIFY_VISON_SEARCH_PHOTO = 101611;
    //进入设置数据
    public static final int NOTIFY_VISON_SETTING_DATA = 101612;
    //飞机状态
    public static final int NOTIFY_VISON_STAUS = 101613;
    //设置
    public static final int NOTIFY_VISON_TO_SETTING = 101614;
    //设备信息
    public static final int NOTIFY_VISON_DEVICE_INFO = 101615;
    //飞机信息
    public static final int NOTIFY_LG_PLANE_INFO = 101616;
    //飞机周期信息
    public static final int NOTIFY_LG_CYCLE_INFO = 101617;
    //飞机GPS信息
    public static final int NOTIFY_LG_PLANE_GPS_INFO = 101618;
    //飞机点信息
    public static final int NOTIFY_LG_PLANE_POINT_INFO = 101619;
    //飞机设置信息
    public static final int NOTIFY_LG_PLANE_SET_INFO = 101620;
    //是否开启八方位
    public static boolean isOctant;
    //是否新版本八方位
    public static boolean isNewOctant;
    //======================================== 单例 ==================================================

    private static class SingleHolder {
        /**
         * The instance is created when SingleHolder is first loaded, which happens on the first
         * getInstance() call, and class loading guarantees this happens only once.
         */
        private static DataUtils instance = new DataUtils();
    }

    public static DataUtils getInstance() {
        return SingleHolder.instance;
    }

    //=============================== 解析数据 ===================================================

    public static void visonData(AnalysisListener listener, byte[] bytes) {
        // A minimum of five bytes guarantees that bytes[4] exists, so the single-byte cases 01, 05
        // and 06 need no length check of their own.
        if (null == listener || null == bytes || bytes.length < 5) {
            return;
        }
        // The payload is everything after the type byte except the final byte; a 10-byte frame
        // gives bytes 4 to 8 (five bytes), and a 5-byte frame gives an empty array.
        byte[] datas = new byte[bytes.length - 4 - 1];
        System.arraycopy(bytes, 4, datas, 0, datas.length);
        // The type byte at index 3 is converted to hex text and upper-cased, and the case labels
        // below are compared against that text.
        String key = ObjectUtils.bytesToHexString(new byte[]{bytes[3]}).toUpperCase();
        switch (key) {
            //平面数据
            case "00":
                // A minimum of 27 bytes is needed because the highest index read is 26; the pieces
                // go out in byte order, sized 2, 2, 8, 1, 2 and 8 bytes.
                if (bytes.length < 27) {
                    break;
                }
                listener.data(NOTIFY_VISON_PLANE_V, new byte[]{bytes[4], bytes[5]});
                listener.data(NOTIFY_VISON_CONTROL_V, new byte[]{bytes[6], bytes[7]});
                listener.data(NOTIFY_VISON_LOCATION, new byte[]{bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14], bytes[15]});
                listener.data(NOTIFY_VISON_GPS, new byte[]{bytes[16]});
                listener.data(NOTIFY_VISON_HEAD_ANGLE, new byte[]{bytes[17], bytes[18]});
                listener.data(NOTIFY_VISON_LEVEL_DISTANCE, new byte[]{bytes[19], bytes[20], bytes[21], bytes[22], bytes[23], bytes[24], bytes[25], bytes[26]});
                break;
            //设备信息
            case "04":
                // Types 04 and 02 forward the whole payload, so the frame's length, not the
                // parser, decides how much the listener gets.
                listener.data(NOTIFY_VISON_DEVICE_INFO, datas);
                break;
            //是否切换到设置界面
            case "05":
                listener.data(NOTIFY_VISON_TO_SETTING, new byte[]{bytes[4]});
                break;
            //飞机数据
            case "06":
                listener.data(NOTIFY_VISON_STAUS, new byte[]{bytes[4]});
                break;
            //回传设置
            case "03":
                // This case reads indices 4 to 7, hence the 8-byte minimum.
                if (bytes.length < 8) {
                    break;
                }
                listener.data(NOTIFY_VISON_SETTING_DATA, new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]});
                break;
            //搜索
            case "02":
                listener.data(NOTIFY_VISON_SEARCH_STAUS, datas);
                break;
            //照片
            case "01":
                listener.data(NOTIFY_VISON_SEARCH_PHOTO, new byte[]{bytes[4]});
                break;
        }
    }

    /**
     * Fields start at index 3 in every case, and byte 2 is never forwarded. Each minimum length is
     * one more than the highest index read; for example, 8C reads up to index 15 and so needs 16
     * bytes.
     */
    public static void lgData(AnalysisListener listener, byte[] bytes) {
        // Two bytes only guarantees the type byte; each case that reads fields checks its own
        // length.
        if (null == listener || null == bytes || bytes.length < 2) {
            return;
        }
        byte[] datas = new byte[bytes.length - 1 - 1];
        System.arraycopy(bytes, 2, datas, 0, datas.length);
        String key = ObjectUtils.bytesToHexString(new byte[]{bytes[1]}).toUpperCase();
        switch (key) {
            //获取飞机信息
            case "8B":
                if (bytes.length < 14) {
                    break;
                }
                listener.data(NOTIFY_LG_PLANE_INFO, new byte[]{bytes[3], bytes[4], bytes[5], bytes[6], bytes[7],
                        bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13]});
                break;
            //飞机基本状态
            case "83":
                if (bytes.length < 4) {
                    break;
                }
                listener.data(NOTIFY_LG_CYCLE_INFO, new byte[]{bytes[3]});
                break;
            //飞机状态
            case "8C":
                if (bytes.length < 16) {
                    break;
                }
                listener.data(NOTIFY_LG_PLANE_GPS_INFO, new byte[]{bytes[3], bytes[4], bytes[5], bytes[6],
                        bytes[7], bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14], bytes[15]});
                break;
            //飞机点属性
            case "84":
                if (bytes.length < 4) {
                    break;
                }
                listener.data(NOTIFY_LG_PLANE_POINT_INFO, new byte[]{bytes[3]});
                break;
            //设置属性
            case "8A":
                if (bytes.length < 15) {
                    break;
                }
                listener.data(NOTIFY_LG_PLANE_SET_INFO, new byte[]{bytes[3], bytes[4], bytes[5], bytes[6],
                        bytes[7], bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14]});
                break;
            //程序版本
            case "8F":
                // Type 8F is recognised but produces no notification.
                break;
        }
    }
}
