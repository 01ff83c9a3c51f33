/*
 * Streams the phone's own position over UDP about every 200 ms for as long as the thread runs. The
 * constructor builds a LocationUtils, and start() registers this object as its listener before the
 * loop begins. onLocationChanged then overwrites the latitude, longitude, accuracy and bearing
 * fields, and each pass of run() packs them into a 19-byte frame. setFollow only changes bytes 16
 * and 17, and cancel() detaches the listener and ends the loop. Until the first fix arrives,
 * frames carry 0/0 coordinates and an accuracy of 100.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.vsion.map2.LocationUtils;

public class VisonSendFollowThread extends Thread implements LocationListener {

    private double latitude;
    private double longitude;
    /**
     * Accuracy of 100 is sent until the first location update replaces it.
     */
    private float accuracy = 100.0f;
    private float bearing = 0.0f;
    private boolean isRun = true;
    /**
     * Stays null until the first update arrives, so callers of getMyLocation() must handle null.
     */
    private Location myLocation;
    private boolean follow;
    private LocationUtils locationUtils;

    public VisonSendFollowThread(Context context) {
        locationUtils = new LocationUtils(context);
    }

    @Override
    public void run() {
        while (isRun) {
            // Degrees are scaled by 10^7 and truncated, so 22.5 becomes 225000000 (0x0D693A40);
            // ±180 scales to 1.8e9, which still fits in an int.
            int latitudeInt = (int) (latitude * 10000000);
            int longitudeInt = (int) (longitude * 10000000);
            byte[] datas = new byte[19];
            datas[0] = (byte) 0xff;//帧头
            datas[1] = (byte) 0xfd;
            datas[2] = (byte) 0x10;//指令
            datas[3] = (byte) 0;//序列号
            // Each coordinate is written big-endian, so the example above yields bytes 0D 69 3A
            // 40; the byte cast keeps only the low 8 bits of each shifted value.
            datas[4] = (byte) ((latitudeInt & 0xff000000) >> 24);//纬度
            datas[5] = (byte) ((latitudeInt & 0x00ff0000) >> 16);
            datas[6] = (byte) ((latitudeInt & 0x0000ff00) >> 8);
            datas[7] = (byte) (latitudeInt & 0x000000ff);
            datas[8] = (byte) ((longitudeInt & 0xff000000) >> 24);//经度
            datas[9] = (byte) ((longitudeInt & 0x00ff0000) >> 16);
            datas[10] = (byte) ((longitudeInt & 0x0000ff00) >> 8);
            datas[11] = (byte) (longitudeInt & 0x000000ff);
            // Accuracy and bearing are truncated to whole numbers and sent as big-endian 16-bit
            // values; a bearing of 271.5 becomes 271 = 0x010F, giving bytes 01 0F.
            datas[12] = (byte) (((short) accuracy & 0xff00) >> 8);//水平精确度
            datas[13] = (byte) ((short) accuracy & 0x00ff);
            datas[14] = (byte) (((short) bearing & 0xff00) >> 8);//方位角
            datas[15] = (byte) ((short) bearing & 0x00ff);
            if (follow) {
                datas[16] = (byte)0xff;//状态
                datas[17] = (byte)0xff;//跟随开关
            }else{
                datas[16] = (byte)0;//状态
                datas[17] = (byte)0;//跟随开关
            }

            // The checksum XORs bytes 2 through 17 and leaves the two header bytes out.
            byte xor = (byte) (datas[2] ^ datas[3] ^ datas[4] ^ datas[5] ^ datas[6] ^ datas[7]
                    ^ datas[8] ^ datas[9] ^ datas[10] ^ datas[11] ^ datas[12] ^ datas[13] ^ datas[14] ^ datas[15] ^ datas[16] ^ datas[17]);//异或校验
            datas[18] = xor;//异或校验

            MyApplication.getInstance().writeUDPCmd(datas);

            // An interrupt from cancel() cuts the sleep short; the loop then sees isRun false and
            // exits instead of sending another frame.
            try {
                sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        isRun = true;
        // The listener is attached before super.start(), so fixes arriving from now on are already
        // stored when the first frame is built.
        locationUtils.setLocationListener(this);
        super.start();
    }

    public void cancel() {
        // Removing the listener first stops further field updates; interrupt() then wakes run()
        // from its 200 ms sleep so it exits without waiting.
        locationUtils.removeLocationListener(this);
        isRun = false;
        interrupt();
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public float getAccuracy(){
        return accuracy;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        bearing = location.getBearing();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
