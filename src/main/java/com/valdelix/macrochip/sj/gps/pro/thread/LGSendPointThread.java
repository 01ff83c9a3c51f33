/*
 * Holds a list of waypoints and, each time sendPoint is called, sends the waypoint at index as one
 * 16-byte packet over TCP; it does not run on its own. The caller sets the list, the altitude and
 * the index. The caller must also move the index, since sendPoint never advances it.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.vsion.map2.LngLat;

import java.util.List;

/**
 * 巡航内容发送线程
 */
public class LGSendPointThread {

    private int index = 0;
    private List<LngLat> lngLats;
    private int planeNowAltitude;//飞行高度

    public void setLngLats(List<LngLat> lngLats) {
        // Keeps the caller's list itself, so clean later empties that same list.
        this.lngLats = lngLats;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlaneNowAltitude(int planeNowAltitude) {
        this.planeNowAltitude = planeNowAltitude;
    }

    public int getPointSize() {
        int size = 0;
        if (lngLats != null) {
            size = lngLats.size();
        }
        return size;
    }

    public void clean() {
        index = 0;

        if (lngLats != null) {
            lngLats.clear();
        }
    }

    /**
     * 发送点
     */
    public void sendPoint() {
        // Nothing is sent with no list, an empty list, or an index at or past the end.
        if (lngLats != null && !lngLats.isEmpty() && index < lngLats.size()) {
            double longitude = lngLats.get(index).getLongitude();
            double latitude = lngLats.get(index).getLatitude();
            byte[] data = new byte[16];
            data[0] = (byte) 0x68;
            data[1] = (byte) 0x04;
            data[2] = (byte) 0x0C;
            LGFlyLineBean bean = new LGFlyLineBean();
            // Degrees are scaled by 10^7 and altitude by 10: 113.5 becomes 1,135,000,000, and an
            // altitude of 30 becomes 300.
            bean.PointGpsLon = (float) (longitude * 10000000);
            bean.PointGpsLat = (float) (latitude * 10000000);
            bean.PointNum = index;
            bean.PointAltitude = planeNowAltitude * 10;
            bean.PointSpeed = 4;//速度等级，固定值
            bean.PointTime = 2;

            byte[] bytes = LGDataUtils.convertFlyLine(bean);
            System.arraycopy(bytes, 0, data, 3, bytes.length);
            // Together the two steps XOR bytes 1 to 14, leaving out the 0x68 header; length 12
            // matches payload bytes 3 to 14.
            int csa = (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9]);
            data[15] = (byte) (csa ^ data[10] ^ data[11] ^ data[12] ^ data[13] ^ data[14]);
            MyApplication.getInstance().writeTCPCmd(data);
        }
    }
}
