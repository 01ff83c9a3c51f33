/*
 * Polyline-flight reply that LGDataUtils.convertGetFlyLine builds from received bytes.
 */
package com.valdelix.macrochip.mode;

/**
 * 折线飞行回复
 */

public class LGGetFlyLineBean {
    public  int     PointNum; //飞机收到并解析的航点序号
}
