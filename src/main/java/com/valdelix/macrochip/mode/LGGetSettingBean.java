/*
 * Carries eight numbered int fields, two short limits and Maxpoint as the aircraft reports them
 * after parameter setting; LGDataUtils.converGetSetInfo fills it.
 */
package com.valdelix.macrochip.mode;

/**
 * 参数设置后飞机的回复
 */

public class LGGetSettingBean {
    public  int   plane1;
    public  int      plane2;
    public  int      plane3;
    public  int      plane4;
    public  int      plane5;
    public  int      plane6;
    public  int      plane7;
    public  int      plane8;
    public  short     Maxhigh;
    public  short     Maxdistance;
    public  int    Maxpoint;
}
