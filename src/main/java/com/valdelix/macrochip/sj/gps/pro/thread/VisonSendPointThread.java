/*
 * Sends a list of points over TCP as a burst of 255-byte frames 100 ms apart, then ends. Because
 * count runs from 0 to 8 inclusive, nine frames go out, all carrying the same point data. The
 * first four set byte 253 to 0xFF and the remaining five set it to 0.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.vsion.map2.LngLat;

import java.util.List;

/**
 * Des:电磁飞机点飞线
 */

public class VisonSendPointThread extends Thread {

    private static final int SEND_SUM = 8;

    private List<LngLat> lngLats;
    private int count = 0;

    public VisonSendPointThread(List<LngLat> lngLats) {
        this.lngLats = lngLats;
    }

    @Override
    public void run() {
        while (count <= SEND_SUM) {
            byte[] datas = new byte[255];
            datas[0] = (byte) 0xff;// 帧头
            datas[1] = (byte) 0xfd;
            datas[2] = (byte) 0xfc;// 指令
            datas[3] = (byte) 6;
            // Byte 4 holds the point count, and each point takes 8 bytes from index 5: latitude,
            // then longitude, each as degrees × 10^7 in a big-endian int. At most 31 points fit
            // below byte 253, which holds the flag.
            datas[4] = (byte) lngLats.size();//兴趣点个数
            for (int i = 0; i < lngLats.size(); i++) {
                int latKey = (int) (lngLats.get(i).getLatitude() * 10000000);
                int lngKey = (int) (lngLats.get(i).getLongitude() * 10000000);
                datas[5 + i * 8] = (byte) ((latKey & 0xff000000) >> 24);
                datas[6 + i * 8] = (byte) ((latKey & 0x00ff0000) >> 16);
                datas[7 + i * 8] = (byte) ((latKey & 0x0000ff00) >> 8);
                datas[8 + i * 8] = (byte) (latKey & 0x000000ff);
                datas[9 + i * 8] = (byte) ((lngKey & 0xff000000) >> 24);
                datas[10 + i * 8] = (byte) ((lngKey & 0x00ff0000) >> 16);
                datas[11 + i * 8] = (byte) ((lngKey & 0x0000ff00) >> 8);
                datas[12 + i * 8] = (byte) (lngKey & 0x000000ff);
            }
            if (count <= 3) {
                datas[datas.length - 2] = (byte)0xff;//开启
            }else{
                datas[datas.length - 2] = (byte)0;//关闭
            }
            // Byte 254 is still zero while the loop runs, so the XOR in effect covers bytes 2
            // through 253, including the unused zero padding.
            byte xor = 0;
            for (int i = 2; i < datas.length; i++) {
                xor = (byte) (datas[i] ^ xor);
            }
            datas[datas.length - 1] = xor;//异或校验
            MyApplication.getInstance().writeTCPCmd(datas);
            count++;
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
