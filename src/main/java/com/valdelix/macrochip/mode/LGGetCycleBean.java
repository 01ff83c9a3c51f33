/*
 * Circle-flight reply that LGDataUtils.convertGetCycle builds from received bytes.
 */
package com.valdelix.macrochip.mode;

/**
 * 圆周飞行回复
 */

public class LGGetCycleBean {
    public  int ReceiveOk;//接收结果
}
