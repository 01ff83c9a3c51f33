/*
 * Sends the current control state over UDP every 80 ms until cancelled, about 12 packets a second.
 * Each packet has header 0x68, command 0x01, length 9, the bytes LGDataUtils.convertControl makes
 * from the bean copied in from byte 3, and an XOR checksum at the end. The setters only change
 * fields of the one shared bean, and the loop reads that bean on its next pass. A value set once
 * is therefore repeated in every later packet until it is set again.
 */
package com.valdelix.macrochip.sj.gps.pro.thread;

import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

/**
 * 功能：发送控制线程
 */
public class LGSendControlThread extends Thread {

    private boolean isRun = true;
    private LGControlBean bean;

    public LGSendControlThread() {
        super();
        // These start values go out in every packet until changed; none of the setters here touch
        // the rockers or trims.
        bean = new LGControlBean();
        bean.rocker1 = 128;
        bean.rocker2 = 128;
        bean.rocker3 = 128;
        bean.rocker4 = 128;
        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;

    }

    @Override
    public void run() {
        super.run();
        while (isRun) {
            //Head Cmd Len Data CS
            byte[] data = new byte[13];
            data[0] = (byte) 0x68;
            data[1] = (byte) 0x01;
            data[2] = (byte) 0x09;

            byte[] bytes = LGDataUtils.convertControl(bean);
            System.arraycopy(bytes, 0, data, 3, bytes.length);

            // XOR of bytes 1 to 11: the 0x68 header is left out, and the checksum covers the
            // command, the length and the copied control bytes.
            data[12] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11]);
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
        // interrupt ends a sleep at once; the caught exception is printed, then the loop sees
        // isRun false and ends.
        this.interrupt();
    }

    /**
     * 一键起飞
     *
     * @param autoTakeoff
     */
    public void setToFly(int autoTakeoff) {
        this.bean.autoTakeoff = autoTakeoff;
    }

    /**
     * 一键降落
     *
     * @param autoLand
     */
    public void setToLand(int autoLand) {
        this.bean.autoLand = autoLand;
    }

    /**
     * 返航
     *
     * @param goHome
     */
    public void setGoBack(int goHome) {
        this.bean.goHome = goHome;
    }

    /**
     * 跟随
     *
     * @param followMe
     */
    public void setFollowMe(int followMe) {
        this.bean.followMe = followMe;
    }

    /**
     * 巡点飞行
     *
     * @param pointFly
     */
    public void setPoint(int pointFly) {
        this.bean.pointFly = pointFly;
    }

    /**
     * cancel
     *
     * @param gpsMode
     */
    public void setCancel(int gpsMode) {
        this.bean.gpsMode = gpsMode;
    }
}
