package com.valdelix.baselibrary.model;

/**
 * Link settings. The device address defaults to the drone's own Wi-Fi address; the system property
 * device.ip points it elsewhere (the build points it at this machine).
 */
public class ConfigureInfo {
    /**
     * When set, the device counts as connected only while the TCP link is up too.
     */
    public static boolean checkTcp = false;
    public static long exitAppDelayed = 0;

    /**
     * The property is read once at class load. Setting it later changes nothing unless this field
     * is assigned.
     */
    public static String deviceIp = System.getProperty("device.ip", "192.168.1.1");
    public static int udpPort = 8090;
    public static int tcpPort = 8888;
}
