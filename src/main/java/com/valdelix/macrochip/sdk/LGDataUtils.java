/*
 * Converts between the mode beans and raw packet bytes through a native library. The methods that
 * return byte[] encode outgoing control, polyline, circle and settings requests, and the others
 * decode received bytes into reply beans. All the work happens in native code; the Java side only
 * declares signatures.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGGetCycleBean;
import com.valdelix.macrochip.mode.LGGetFlyLineBean;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGSettingBean;

public class LGDataUtils {
    static {
        // Runs once when the class is first initialized; if the library cannot be loaded this
        // throws UnsatisfiedLinkError and none of the methods here can be called.
        System.loadLibrary("LGDataUtils");
    }

    /**
     * 参数设置回复
     *
     * @param sou
     */
    public native static LGGetSettingBean converGetSetInfo(byte[] sou);

    /***
     * 折线飞行返回
     * @param sou
     */
    public native static LGGetFlyLineBean convertGetFlyLine(byte[] sou);

    /*
     * 转圈飞行返回
     */
    public native static LGGetCycleBean convertGetCycle(byte[] sou);


    /***
     * 飞机gps返回参数
     * @param src
     */
    public native static LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] src);


    /**
     * 遥控包
     *
     * @param src
     */
    public native static byte[] convertControl(LGControlBean src);

    /**
     * 飞机返回
     *
     * @param sourHex
     */
    public native static LGPlaneBean convertGetPlaneInfo(byte[] sourHex);

    /**
     * 折线飞行发送
     *
     * @param srcLGFlyLineBean
     */
    public native static byte[] convertFlyLine(LGFlyLineBean srcLGFlyLineBean);


    /**
     * 圆周飞行
     *
     * @param srcLGCycleBean
     */
    public native static byte[] convertCycle(LGCycleBean srcLGCycleBean);


    /**
     * 设置参数
     *
     * @param srcLGSettingBean
     */
    public native static byte[] converSetInfo(LGSettingBean srcLGSettingBean);
}
