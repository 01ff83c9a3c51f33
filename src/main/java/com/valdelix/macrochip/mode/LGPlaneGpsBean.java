/*
 * Aircraft GPS report that LGDataUtils.convertGetPlaneGpsInfo decodes from a byte array.
 */
package com.valdelix.macrochip.mode;

/**
 * 飞机返回GPS
 */

public class LGPlaneGpsBean {
    public short Distance;
    public float AirplaneLat;
    public float AirplaneLon;
    public short Altitude;
    public int Velocity;
    public int Speed;
}
