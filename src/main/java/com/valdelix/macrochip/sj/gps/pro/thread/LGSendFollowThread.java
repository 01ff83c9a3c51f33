/*
 * Keeps the phone's latest location from LocationUtils and, while following is on, sends it over
 * UDP every 200 ms. The constructor registers this object as the listener, and onLocationChanged
 * replaces the cached Location that the inner SendThread reads on each pass. follow starts at most
 * one sender, and stopFollow and close cancel it. close also unregisters the listener.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.vsion.map2.LocationUtils;

public class LGSendFollowThread implements LocationListener {

    private Location myLocation;
    private boolean follow;//跟随
    private double longitude;
    private double latitude;
    private float accuracy;//精度
    private float bearing;
    private LocationUtils locationUtils;


    public LGSendFollowThread(Context context) {

        bearing = 0F;
        // getAccuracy returns this 100 until the first onLocationChanged.
        accuracy = 100F;
        locationUtils = new LocationUtils(context);
        locationUtils.setLocationListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.myLocation = location;
        latitude = myLocation.getLatitude();
        longitude = myLocation.getLongitude();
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

    public float getAccuracy() {
        return accuracy;
    }

    public Location getMyLocation() {
        // Null until the first location arrives.
        return myLocation;
    }

    /**
     * 跟随
     */
    public void follow() {
        // A second call while a sender is already running does nothing.
        if (sendThread == null) {
            sendThread = new SendThread();
            sendThread.start();
        }
    }

    /**
     * 取消跟随
     */
    public void stopFollow() {
        if (sendThread != null) {
            sendThread.cancel();
            sendThread = null;
        }
    }

    private SendThread sendThread;

    /**
     * 关闭
     */
    public void close() {
        locationUtils.removeLocationListener(this);

        if (sendThread != null) {
            sendThread.cancel();
            sendThread = null;
        }
    }


    /**
     * 飞机跟随线程
     */
    private class SendThread extends Thread {

        private boolean isRun = true;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                int lon = 0;
                int lat = 0;
                // With no fix yet, or an accuracy worse than 10 m, zero coordinates are sent
                // instead of a rough position.
                if (myLocation != null && myLocation.getAccuracy() <= 10f) {
                    // Degrees times 10^7 fit an int: 180 gives 1,800,000,000, below 2,147,483,647,
                    // and 22.5 gives 225,000,000.
                    lat = (int) (myLocation.getLatitude() * 10000000);
                    // The longitude goes out first, in bytes 3 to 6.
                    lon = (int) (myLocation.getLongitude() * 10000000);
                }
                //Head Cmd Len Data CS
                byte[] data = new byte[12];
                data[0] = (byte) 0x68;
                data[1] = (byte) 0x02;
                data[2] = (byte) 0x08;
                // Little-endian: an int 0x12345678 goes out as 0x78, 0x56, 0x34, 0x12, and -1
                // gives four 0xFF bytes.
                data[3] = (byte) (lon & 0xFF);
                data[4] = (byte) ((lon & 0xFF00) >> 8);
                data[5] = (byte) ((lon & 0xFF0000) >> 16);
                data[6] = (byte) ((lon & 0xFF000000) >> 24);
                data[7] = (byte) (lat & 0xFF);
                data[8] = (byte) ((lat & 0xFF00) >> 8);
                data[9] = (byte) ((lat & 0xFF0000) >> 16);
                data[10] = (byte) ((lat & 0xFF000000) >> 24);

                // XOR of bytes 1 to 10, leaving out the 0x68 header; length 8 matches the eight
                // coordinate bytes.
                data[11] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);

                MyApplication.getInstance().writeUDPCmd(data);
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            this.isRun = false;
            this.interrupt();
        }
    }
}
