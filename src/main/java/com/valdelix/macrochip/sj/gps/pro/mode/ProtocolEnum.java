/*
 * Maps the three protocol kinds to the numbers 1, 2 and 3 and back again.
 */
package com.valdelix.macrochip.sj.gps.pro.mode;

/**
 * 功能：协议枚举类
 */
public enum ProtocolEnum {
    Vison,
    LanGuang,
    FeiSha;

    public int toInt() {
        int number = 1;
        if (this == LanGuang) number = 2;
        if (this == FeiSha) number = 3;
        return number;
    }

    /**
     * Any number other than 2 or 3, such as 0 or 4, gives Vison.
     */
    public static ProtocolEnum value(int value) {
        ProtocolEnum type = Vison;
        if (value == 2) type = LanGuang;
        if (value == 3) type = FeiSha;
        return type;
    }
}
