/*
 * Configures base-library flags, loads the native MP4v2 library and sets the album locale at
 * start. Incoming TCP data is passed to a DataUtils parser chosen by the packet's hex prefix, and
 * the matching protocol is recorded in the static protocol field. The first UDP packet received
 * while a device is connected starts SendCheckThread, which sends a fixed 19-byte command every
 * two seconds until protocol becomes non-null. A recognized TCP reply is therefore what ends the
 * UDP probing.
 */
package com.valdelix.macrochip.sj.gps.pro.app;

import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.macrochip.sj.gps.pro.mode.ProtocolEnum;
import com.valdelix.macrochip.sj.gps.pro.utils.DataUtils;

import java.util.Locale;

public class MyApplication extends BaseApplication {
    private SendCheckThread sendCheckThread;

    /**
     * Stays null until the first recognized TCP packet arrives; it is volatile because
     * SendCheckThread reads it on its own thread.
     */
    public static volatile ProtocolEnum protocol;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigureInfo.checkTcp = true;
        ConfigureInfo.exitAppDelayed = 5000;
        LogUtils.setShowLog(AppUtils.isDebug());
        System.loadLibrary("MP4v2");
        initAlbum();
    }

    @Override
    public void onTcpReceiveData(byte[] bytes) {
        super.onTcpReceiveData(bytes);
        String data = ObjectUtils.bytesToHexString(bytes);
        // A packet that matches neither prefix is not parsed and leaves protocol unchanged, so
        // probing goes on.
        if (data.startsWith("fffe")) {
            DataUtils.visonData(analysisListener, bytes);
            protocol = ProtocolEnum.Vison;

        } else if (data.startsWith("58")) {
            DataUtils.lgData(analysisListener, bytes);
            protocol = ProtocolEnum.LanGuang;
        }

    }


    @Override
    public void onUdpReceiveData(byte[] bytes) {
        super.onUdpReceiveData(bytes);
        // The null check means at most one probing thread is ever created for the app's lifetime.
        if (isDeviceConnected() && sendCheckThread == null) {
            sendCheckThread = new SendCheckThread();
            sendCheckThread.start();
        }
    }

    private class SendCheckThread extends Thread {

        /**
         * Only the thread itself clears this flag, once a protocol is known.
         */
        private boolean isRun = true;

        public SendCheckThread() {}

        @Override
        public void run() {
            super.run();
            while (isRun) {
                byte[] cmd = new byte[19];
                cmd[0] = (byte) 0xff;
                cmd[1] = (byte) 0xfd;
                cmd[2] = (byte) 0x10;
                cmd[3] = (byte) 0x00;
                cmd[4] = (byte) 0x00;
                cmd[5] = (byte) 0x00;
                cmd[6] = (byte) 0x00;
                cmd[7] = (byte) 0x00;
                cmd[8] = (byte) 0x00;
                cmd[9] = (byte) 0x00;
                cmd[10] = (byte) 0x00;
                cmd[11] = (byte) 0x00;
                cmd[12] = (byte) 0x00;
                cmd[13] = (byte) 0x00;
                cmd[14] = (byte) 0x00;
                cmd[15] = (byte) 0x00;
                cmd[16] = (byte) 0x00;
                cmd[17] = (byte) 0x00;
                // XOR checksum over bytes 2..17
                int tag = cmd[2];
                for (int i = 3; i < 19 - 1; i++) {
                    tag ^= cmd[i];
                }
                // Every byte after index 2 is zero, so the XOR result is just cmd[2]: 0x10 ^ 0x00
                // … = 0x10.
                cmd[18] = (byte) tag;
                getInstance().writeUDPCmd(cmd);
                // While no protocol has been detected, the command is resent every 2 s; once one
                // is set, the send just made is the last one.
                if (protocol == null) {
                    try {
                        Thread.sleep(1000 * 2);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop continues with the next send.
                        e.printStackTrace();
                    }
                } else {
                    isRun = false; // 结束整个循环
                }
            }
        }

    }

    /**
     * 初始化相册
     */
    private void initAlbum() {
        // Sets the album library's locale from the device default, once at application start.
        Setting.getInstance().locale(Locale.getDefault());
    }
}
