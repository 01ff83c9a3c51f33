package com.valdelix.macrochip.mode;

/**
 * 飞机返回
 */

public class LGPlaneBean {
    /**
     * Built only by the native convertGetPlaneInfo from a plane information packet.
     */
    public int BatVal;//电量
    /**
     * All fields are public ints without accessors; any field left unset reads as 0.
     */
    public int GpsNum;//卫星数量
    public int FlyMode;//飞行模式
    public int modeGps;//GPS模式
    public int GoHomeStatu;//返航状态
    public int Photo;//拍照
    public int VideoOn;//录像
    public int Camera;//相机
}
