/*
 * Keeps the Application handed to init in a static field and answers app-wide questions from it:
 * screen size, debuggable flag, version name and label. init must run first; before it, every
 * method that reads application throws NullPointerException, and WIDTH_PIXELS and HEIGHT_PIXELS
 * stay 0.
 */
package com.valdelix.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppUtils{
    private static Application application;
    public static void init(Application app) {
        application = app;
        // Screen size is read once here, so WIDTH_PIXELS and HEIGHT_PIXELS don't change afterwards
        // unless init is called again.
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        WIDTH_PIXELS = dm.widthPixels;
        HEIGHT_PIXELS = dm.heightPixels;

    }

    public static int WIDTH_PIXELS;//宽
    public static int HEIGHT_PIXELS;//高


    public static boolean isChinese() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        // contains rather than equals, so any language code with "zh" in it counts as Chinese.
        if (language.contains("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDebug(){
        // True only when the FLAG_DEBUGGABLE bit is set in the app's flags.
        return (application.getApplicationInfo() != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static Context getApplicationContext() {
        return application.getApplicationContext();
    }

    /**
     * @return version name
     */
    public static String getVersionName() {
        // 版本名
        String versionName = "";

        try {
            versionName = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), 0).versionName;
            // A null or empty name returns "", and a NameNotFoundException falls through to the
            // initial "", so the result is never null.
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     *获取app名称
     * @return app name
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            // labelRes is the label's string resource id; if it can't be resolved the exception is
            // caught and "" returned.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return application.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
