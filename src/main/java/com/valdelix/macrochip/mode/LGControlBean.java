/*
 * Holds one remote-control packet as public int fields, from the rocker values and trims to single
 * commands such as go home, photo and auto land. LGDataUtils.convertControl reads a filled
 * instance and returns a byte array; no field is range-checked in Java.
 */
package com.valdelix.macrochip.mode;

/**
 * 遥控包
 */

public class LGControlBean {

    public  int   rocker1;
    public int roll;//副翼控制
    public int rocker2;
    public int rocker3;
    public int rocker4;
    public int speed;//速度档位
    public int goHome;//自动返航
    public int lockUnlock;//解锁 / 上锁
    public int stop;//急停
    public int followMe;//follow me
    public int noHead;//无头模式
    public int video;//录像
    public int photo;//拍照
    public int circleFly;//圆周飞行
    public int autoTakeoff;//自动起飞
    public int pointFly;
    public int PTZ_V;
    public int PTZ_H;
    public int display;
    public int magCor;
    public int levelCor;
    public int ctrlPanel;
    public int autoLand;
    public int upDownTrim;
    public int leftRightTrim;
    public int gpsMode;
}
