package com.valdelix.baselibrary.egl.manager;

import android.content.Context;

/**
 * The context of the surface the video is drawn on, set by DrawManager.init.
 */
public class ParamsManager {
    /**
     * This is static, so it stays null until something assigns it and then keeps that value until
     * it is replaced.
     */
    public static Context context;
}
