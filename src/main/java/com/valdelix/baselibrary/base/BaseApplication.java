/*
 * Keeps a link to the device open for the life of the process. onCreate opens a UDP socket, a
 * single-thread send executor and two receiver threads, and onTerminate tears them down. Each
 * receiver copies what it reads and posts the copy to the main thread, and the TCP thread
 * reconnects after every failure or disconnect. Both write methods queue on the one executor, so
 * commands leave one at a time, and any command sent while the link is closed is dropped.
 * isDeviceConnected combines a static flag set by the first handled datagram with the TCP socket
 * field that the TCP thread publishes.
 */
package com.valdelix.baselibrary.base;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Holds the link to the device: a UDP socket and a TCP client to the address in ConfigureInfo.
 * Received data is handed to onUdpReceiveData / onTcpReceiveData on the main thread; commands are
 * sent off the main thread, in call order.
 */
public class BaseApplication extends Application {
    /**
     * Record commands are a single byte. The four *Record methods send them over UDP or TCP.
     */
    private static final byte CMD_START_RECORD = 0x03;
    private static final byte CMD_STOP_RECORD = 0x04;

    /**
     * Set in onCreate, so getInstance and isDeviceConnected see null before the application object
     * exists.
     */
    private static BaseApplication instance;
    /**
     * Stays null until initMainSaveFilePath is called.
     */
    public static String SAVE_PATH;

    protected AnalysisListener analysisListener;

    /**
     * Static so isDeviceConnected can read it without an instance. openLink and closeLink clear
     * it, and only onUdpReceiveData sets it.
     */
    private static volatile boolean udpReceived = false;
    /**
     * Written by the TCP thread and read by send tasks and isDeviceConnected. It is non-null only
     * while a connection is up.
     */
    private volatile Socket tcpSocket;
    private DatagramSocket udpSocket;
    private ExecutorService sendExecutor;
    private Thread udpThread;
    private Thread tcpThread;
    /**
     * Gates both receive loops and send. Once it is false, each loop stops at its next check.
     */
    private volatile boolean linkOpen = false;
    /**
     * The receiver threads post every copied chunk through this handler, so the on*ReceiveData
     * hooks always run on the main thread.
     */
    private Handler mainHandler;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.init(this);
        mainHandler = new Handler(Looper.getMainLooper());
        openLink();
    }

    @Override
    public void onTerminate() {
        // Android only calls onTerminate in emulated processes, so on a device the link usually
        // lasts until the process is killed.
        closeLink();
        super.onTerminate();
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    /**
     * A datagram has come from the device and, when ConfigureInfo.checkTcp is set, the TCP link
     * is up.
     */
    public static boolean isDeviceConnected() {
        BaseApplication app = instance;
        // When checkTcp is false, only the UDP flag counts. instance is read once into a local so
        // the null check and the field read use the same object.
        return udpReceived && (!ConfigureInfo.checkTcp || (app != null && app.tcpSocket != null));
    }

    /**
     * A subclass that overrides this must call super, because this is the only place udpReceived
     * becomes true.
     */
    public void onUdpReceiveData(byte[] bytes) {
        udpReceived = true;
    }

    /**
     * Empty hook for subclasses. It gets one read chunk, and TCP does not keep message boundaries,
     * so a device message may span several calls or share one.
     */
    public void onTcpReceiveData(byte[] bytes) {
    }

    public void writeUDPCmd(final byte[] cmd) {
        send(new Runnable() {
            @Override
            public void run() {
                try {
                    // The host is looked up on every send, on the executor thread and never on the
                    // main thread, using the current ConfigureInfo values.
                    InetAddress address = InetAddress.getByName(ConfigureInfo.deviceIp);
                    udpSocket.send(new DatagramPacket(cmd, cmd.length, address, ConfigureInfo.udpPort));
                } catch (IOException e) {
                    LogUtils.e("UDP发送失败", e);
                }
            }
        });
    }

    public void writeTCPCmd(final byte[] cmd) {
        send(new Runnable() {
            @Override
            public void run() {
                // tcpSocket is read once into a local, because the TCP thread may clear it at any
                // moment.
                Socket socket = tcpSocket;
                if (socket == null) {
                    // Nothing is queued for later: a command sent while disconnected is logged and
                    // lost.
                    LogUtils.e("TCP未连接");
                    return;
                }
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(cmd);
                    out.flush();
                } catch (IOException e) {
                    LogUtils.e("TCP发送失败", e);
                }
            }
        });
    }

    public void udpStartRecord() {
        writeUDPCmd(new byte[]{CMD_START_RECORD});
    }

    public void udpStopRecord() {
        writeUDPCmd(new byte[]{CMD_STOP_RECORD});
    }

    public void tcpStartRecord() {
        writeTCPCmd(new byte[]{CMD_START_RECORD});
    }

    public void tcpStopRecord() {
        writeTCPCmd(new byte[]{CMD_STOP_RECORD});
    }

    /**
     * Photos and videos go to a folder named after the app in external storage.
     */
    public void initMainSaveFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), AppUtils.getAppName());
        // A failed mkdirs is only logged, and SAVE_PATH is set to the path either way.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("创建目录失败", dir);
        }
        SAVE_PATH = dir.getPath();
    }

    private void send(Runnable task) {
        // Before openLink succeeds, and after closeLink, commands are dropped silently.
        if (!linkOpen) {
            return;
        }
        try {
            sendExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            LogUtils.e("链接已关闭", e);
        }
    }

    private void openLink() {
        udpReceived = false;
        try {
            udpSocket = new DatagramSocket();
        } catch (IOException e) {
            LogUtils.e("UDP打开失败", e);
            // Without a UDP socket, no thread or executor is started and linkOpen stays false, so
            // every later send is dropped.
            return;
        }
        // linkOpen is set before the threads start, otherwise their loops would end at once.
        linkOpen = true;
        sendExecutor = Executors.newSingleThreadExecutor();
        udpThread = new Thread("UdpReceive") {
            @Override
            public void run() {
                // 64 KiB is at least the largest UDP payload, so no datagram is cut short. The
                // buffer is reused for every receive.
                byte[] buffer = new byte[64 * 1024];
                while (linkOpen) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        udpSocket.receive(packet);
                    } catch (IOException e) {
                        // After closeLink closes the socket, receive throws and the loop ends
                        // because linkOpen is now false. Other errors simply retry.
                        continue;
                    }
                    // The data must be copied, because the next receive overwrites buffer before
                    // the main thread runs the posted task.
                    final byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUdpReceiveData(data);
                        }
                    });
                }
            }
        };
        udpThread.start();
        tcpThread = new Thread("TcpClient") {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                while (linkOpen) {
                    Socket socket = new Socket();
                    try {
                        // Connect waits at most 1000 ms. The address and port are read again on
                        // every attempt.
                        socket.connect(new InetSocketAddress(ConfigureInfo.deviceIp, ConfigureInfo.tcpPort), 1000);
                        // The socket is published only after connect succeeds, so writers never
                        // get one that is still unconnected.
                        tcpSocket = socket;
                        InputStream in = socket.getInputStream();
                        int len;
                        // read returns -1 when the device closes the stream, which ends this loop.
                        // A message longer than 4096 bytes arrives in several chunks.
                        while ((len = in.read(buffer)) > 0) {
                            final byte[] data = Arrays.copyOf(buffer, len);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onTcpReceiveData(data);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // Not reachable or dropped: try again in a second.
                    }
                    // The field is cleared before the socket is closed, so new send tasks stop
                    // picking it up.
                    tcpSocket = null;
                    closeQuietly(socket);
                    try {
                        // The thread pauses 1 s after any failure or disconnect. An unreachable
                        // device is therefore retried roughly every 1 to 2 s: up to 1 s of connect
                        // timeout plus 1 s of sleep.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // The interrupt from closeLink ends the thread while it sleeps.
                        return;
                    }
                }
            }
        };
        tcpThread.start();
    }

    private void closeLink() {
        // Cleared first, so both loops and send see the link as closed before the sockets go.
        linkOpen = false;
        if (sendExecutor != null) {
            // shutdownNow drops the queued commands and interrupts the one that is running.
            sendExecutor.shutdownNow();
        }
        if (udpSocket != null) {
            udpSocket.close();
        }
        // Closing the socket makes the TCP thread's blocked read throw, which sends it on to its
        // sleep.
        closeQuietly(tcpSocket);
        if (tcpThread != null) {
            // The interrupt wakes the TCP thread if it is sleeping between attempts. The UDP
            // thread ends once its closed socket makes receive throw.
            tcpThread.interrupt();
        }
        udpReceived = false;
    }

    /**
     * Accepts null. A close failure is only logged.
     */
    private static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            LogUtils.e("关闭失败", e);
        }
    }
}
