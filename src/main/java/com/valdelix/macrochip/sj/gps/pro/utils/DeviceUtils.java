/*
 * Reports whether the LocationManager lists a GPS provider. getAllProviders() also includes
 * disabled providers, so true means the provider exists, not that location is switched on. A
 * missing LocationManager counts as unsupported.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

/**
 * Des:设备支持工具类
 */

public class DeviceUtils {

    public static boolean isSupport(Context context) {
        if (hasGPSDevice(context)) {
            return true;
        } else {
            return false;
        }
    }

    /***  判断是否有GPS模块 */
    private static boolean hasGPSDevice(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        final List<String> providers = locationManager.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }
}
