/*
 * Saves and restores one pair of doubles in the private preferences file default_config, stored as
 * their raw 64-bit patterns because SharedPreferences has no double type.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static String SP_NAME = "default_config";//sp的名字

    private SharedPreferences sharedPreferences = null;

    private static String PLANE_LAST_LONGITUDE = "planeLastLongitude";
    private static String PLANE_LAST_LATITUDE = "planeLastLatitude";

    /**
     * 构造函数，设置sp的文件名：配置
     *
     * @param context context
     */
    public SharedPreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean savePlaneLastLocation(double lg, double lt) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Raw bits round-trip exactly, NaN payloads included, which a float conversion would not.
        editor.putLong(PLANE_LAST_LONGITUDE, Double.doubleToRawLongBits(lg));
        editor.putLong(PLANE_LAST_LATITUDE, Double.doubleToRawLongBits(lt));
        return editor.commit();
    }

    public double[] getPlaneLastLocation() {
        // With nothing saved, the default 0 decodes to 0.0, so a first run returns {0.0, 0.0}
        // rather than null.
        long lgLong = sharedPreferences.getLong(PLANE_LAST_LONGITUDE, 0);
        long ltLong = sharedPreferences.getLong(PLANE_LAST_LATITUDE, 0);
        double lg = Double.longBitsToDouble(lgLong);
        double lt = Double.longBitsToDouble(ltLong);
        return new double[]{lg, lt};
    }
}
