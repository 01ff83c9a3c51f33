/*
 * Sends a 15-byte control packet over UDP every 80 ms until cancelled, building it fresh each pass
 * from the int fields the setters change. Bytes 0 to 11 are the same in every packet. Bytes 12 and
 * 13 pack the flags bit by bit, and byte 14 is an XOR checksum. A flag set once goes out in every
 * later packet until it is set back.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

/**
 * 功能：发送控制线程
 */
public class VisonSendControlThread extends Thread {

    /**
     * Occupies bits 0 to 2 of byte 12; a value of 8 or more would reach goBackValue's bit.
     */
    private int speedValue = 0;//速度等级
    private int stopValue = 0;//急刹，悬停0,1
    private int toFlyValue = 0;//一键起飞0,1
    private int toLandValue = 0;//一键降落0,1
    private int goBackValue = 0;//返航0,1
    private int noHeadValue = 0;//无头飞行0,1
    private int startValue = 0;//启动0,1
    private int levelCorrect = 0;//水平校准0,1
    private int earthCorrect = 0;//地磁校准0,1
    private boolean isRun = true;

    @Override
    public void run() {
        while (isRun) {
            // A new array starts all zero, so the OR steps below build bytes 12 and 13 from
            // nothing on each pass.
            byte[] data = new byte[15];
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xFD;
            data[2] = (byte) 0X0C;
            data[3] = (byte) 0X01;//指令
            data[4] = (byte) 0X04;
            data[5] = (byte) 0x7F;
            data[6] = (byte) 0x40;
            data[7] = (byte) 0x40;
            data[8] = (byte) 0x40;
            data[9] = (byte) 0x10;
            data[10] = (byte) 0x10;
            data[11] = (byte) 0x10;
            // Byte 12, low to high: speed in bits 0 to 2, goBackValue bit 3, noHeadValue bit 4,
            // stopValue bit 5, toFlyValue bit 6, toLandValue bit 7; speed 2 with toFlyValue 1
            // gives 0x42.
            data[12] |= speedValue;
            data[12] |= (goBackValue << 3);
            data[12] |= (noHeadValue << 4);
            data[12] |= (stopValue << 5);
            data[12] |= (toFlyValue << 6);
            data[12] |= (toLandValue << 7);
            // Byte 13 holds earthCorrect in bit 0, levelCorrect in bit 1 and startValue in bit 2;
            // a flag of 2 would set the next bit up.
            data[13] |= earthCorrect;
            data[13] |= (levelCorrect << 1);
            data[13] |= (startValue << 2);
            // XOR of bytes 2 to 13, leaving out the 0xFF 0xFD header.
            data[14] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12] ^ data[13]);

            MyApplication.getInstance().writeUDPCmd(data);
            try {
                Thread.sleep(80L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void cancel() {
        this.isRun = false;
        // interrupt ends the 80 ms sleep early, so the loop exits without waiting it out.
        this.interrupt();
    }

    /**
     * 速度等级
     *
     * @param speedValue 0,1,2,3,4
     */
    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    /**
     * 急刹
     *
     * @param stopValue 0或1
     */
    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    /**
     * 一键起飞
     *
     * @param toFlyValue 0或1
     */
    public void setToFlyValue(int toFlyValue) {
        this.toFlyValue = toFlyValue;
    }

    /**
     * 一键降落
     *
     * @param toLandValue 0或1
     */
    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    /**
     * 返航
     *
     * @param goBackValue 0或1
     */
    public void setGoBackValue(int goBackValue) {
        this.goBackValue = goBackValue;
    }

    /**
     * 无头飞行
     *
     * @param noHeadValue 0或1
     */
    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    /**
     * 启动
     *
     * @param startValue 0或1
     */
    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    /**
     * 水平校准
     *
     * @param levelCorrect 0或1
     */
    public void setLevelCorrect(int levelCorrect) {
        this.levelCorrect = levelCorrect;
    }

    /**
     * 地磁校准
     *
     * @param earthCorrect 0或1
     */
    public void setEarthCorrect(int earthCorrect) {
        this.earthCorrect = earthCorrect;
    }
}
