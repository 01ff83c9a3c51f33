/*
 * Parameters to send to the aircraft; LGDataUtils.converSetInfo turns a filled instance into a
 * byte array. The limits are shorts, so a value above 32767 must be cast and wraps.
 */
package com.valdelix.macrochip.mode;

/**
 * 飞机参数设置
 */

public class LGSettingBean {


    public int   Camera1;
    public int  Camera2;
    public int  Camera3;
    public int  Camera4;
    public int  Camera5;
    public int  Camera6;
    public int  Camera7;
    public int  Camera8;
    public short Limhigh;           //高度限制 单位：m

    public short  Limdistance;       //距离限制 单位：m
    public short TransDist;          //返航距离 单位：m
    public int    Resolution;        //视频分辨率
    public int    Weight;
    public int MagDec;

}
