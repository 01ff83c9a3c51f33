/*
 * Pixel helpers: dp2px forwards to ViewUtils, and the other two read the screen width and height
 * in pixels from the context's display metrics.
 */
package com.valdelix.macrochip.sj.gps.pro.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.ViewUtils;

public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        return ViewUtils.dp2px(context, dp);
    }

    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
