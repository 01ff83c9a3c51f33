/*
 * Sends an orbit command carrying the given radius over TCP as eight 8-byte frames 100 ms apart,
 * then ends. Frames with count 0 to 3 set byte 6 to 0xFF, and the last four set it to 0.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

/**
 * Des:电磁飞机环绕
 */

public class VisonSendSurroundThread extends Thread {

    private static final int SEND_SUM = 8;

    private int radius;
    private int count = 0;

    public VisonSendSurroundThread(int radius) {
        this.radius = radius;
    }

    @Override
    public void run() {
        while (count < SEND_SUM) {
            byte[] datas = new byte[8];
            datas[0] = (byte) 0xff;
            datas[1] = (byte) 0xfd;
            datas[2] = (byte) 0x05;
            datas[3] = (byte) 0x07;
            // Only the low 16 bits of radius are sent, big-endian, so 300 becomes 01 2C.
            datas[4] = (byte) ((radius & 0xff00) >> 8);//半径
            datas[5] = (byte) (radius & 0x00ff);
            if (count <= 3) {
                datas[6] = (byte) 0xff;//开启
            }else{
                datas[6] = (byte) 0x00;//关闭
            }
            // XOR of bytes 2 through 6, since byte 7 is still zero when the loop runs.
            byte xor = 0;
            for (int i = 2; i < datas.length; i++) {
                xor = (byte) (datas[i] ^ xor);
            }
            datas[7] = xor;//异或校验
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
