package com.valdelix.macrochip.mode;

/**
 * 折线飞行
 */

public class LGFlyLineBean {
    /**
     * Input to the native convertFlyLine, one waypoint per object.
     */
    public int       PointNum;//航点序号
    public float  PointGpsLat; //航点 GPS 纬度
    public float  PointGpsLon;//航点 GPS 经度
    public int    PointAltitude;//飞行相对 home 点的高度
    public int    PointSpeed;//航线速度
    public int    PointTime;//航点停留时间
}
