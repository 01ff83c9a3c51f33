/*
 * Stores flight settings, a novice flag and three integers, in the private preferences file
 * fly_param. Each value lives under a key prefixed with MyApplication.protocol, so every protocol
 * keeps its own values. Setters write with commit, which saves synchronously and returns whether
 * the write succeeded. Getters fall back to the matching DEFAULT_ constant when nothing is stored
 * for the current protocol.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

/**
 * 飞行参数的SP操作类
 */

public class SettingSPUtils {

    private static String SP_NAME = "fly_param";//sp的名字
    /**
     * Opened once per instance in the constructor; every getter and setter reads or writes this
     * file.
     */
    private SharedPreferences sharedPreferences = null;

    private static String NOVICE = "novice";
    private static final boolean DEFAULT_NOVICE = true;//默认新手模式
    private static String DISTANCE = "distance";
    private static String FLY_ALTITUDE = "fly_altitude";
    private static String RETURN_ALTITUDE = "return_altitude";

    /**
     * Returned by the getters until a value is saved for the current protocol; after switching to
     * a protocol with nothing saved, getFlyAltitude gives 30.
     */
    public static final int DEFAULT_DISTANCE = 15;
    public static final int DEFAULT_FLY_ALTITUDE = 30;
    public static final int DEFAULT_RETURN_ALTITUDE = 25;

    /**
     * 构造函数，设置sp的文件名：配置
     *
     * @param context context
     */
    public SettingSPUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean setNovice(boolean novice) {
        // The key is built at call time, so a change to protocol switches to a different stored
        // value. For example, LanGuang reads "LanGuang_novice".
        String key = MyApplication.protocol + "_" + NOVICE;
        return sharedPreferences.edit().putBoolean(key, novice).commit();
    }

    public boolean isNovice() {
        // Must build the same key as setNovice, or a saved value would never be read back.
        String key = MyApplication.protocol + "_" + NOVICE;
        return sharedPreferences.getBoolean(key, DEFAULT_NOVICE);
    }

    /**
     * No range check: any int is stored as given.
     */
    public boolean setDistance(int distance) {
        String key = MyApplication.protocol + "_" + DISTANCE;
        return sharedPreferences.edit().putInt(key, distance).commit();
    }

    public int getDistance() {
        String key = MyApplication.protocol + "_" + DISTANCE;
        return sharedPreferences.getInt(key, DEFAULT_DISTANCE);
    }

    public boolean setFlyAltitude(int value) {
        String key = MyApplication.protocol + "_" + FLY_ALTITUDE;
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    public int getFlyAltitude() {
        String key = MyApplication.protocol + "_" + FLY_ALTITUDE;
        return sharedPreferences.getInt(key, DEFAULT_FLY_ALTITUDE);
    }

    public boolean setReturnAltitude(int value) {
        String key = MyApplication.protocol + "_" + RETURN_ALTITUDE;
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    public int getReturnAltitude() {
        String key = MyApplication.protocol + "_" + RETURN_ALTITUDE;
        return sharedPreferences.getInt(key, DEFAULT_RETURN_ALTITUDE);
    }
}
