package com.valdelix.macrochip.mode;

/**
 * 圆周飞行
 */

public class LGCycleBean {
    /**
     * Input to the native convertCycle; the short fields cap radius and altitude at 32767 metres.
     */
    public int  CircleNumber; //圈数

    public   float CircleGpsLat; //飞行中心 GPS 纬度,单位：度

    public   float CircleGpsLon; //飞行中心 GPS 经度,单位：度
    public   short CircleRadius; //飞行半径 单位：米
    public   short CircleAltitude;//飞行中心相对起飞点的高度 单位：米
    public int  CircleSpeed;

}
