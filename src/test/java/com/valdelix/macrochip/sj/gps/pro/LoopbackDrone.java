package com.valdelix.macrochip.sj.gps.pro;

import android.os.Looper;

import com.valdelix.baselibrary.model.ConfigureInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A drone on this machine for the tests: the UDP and TCP ends of the link at the device address.
 * The app's UDP port is learned from the first datagram it sends.
 */
public class LoopbackDrone implements AutoCloseable {
    public final LinkedBlockingQueue<byte[]> udpIn = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream tcpIn = new ByteArrayOutputStream();
    private final DatagramSocket udp;
    private final ServerSocket server;
    private volatile Socket tcp;
    private volatile SocketAddress appUdp;

    public LoopbackDrone() throws IOException {
        InetAddress address = InetAddress.getByName(ConfigureInfo.deviceIp);
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(address, ConfigureInfo.udpPort));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, ConfigureInfo.tcpPort));
        daemon(() -> {
            byte[] buffer = new byte[2048];
            while (!udp.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    udp.receive(packet);
                } catch (IOException e) {
                    return;
                }
                appUdp = packet.getSocketAddress();
                udpIn.add(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        });
        daemon(() -> {
            try {
                tcp = server.accept();
                InputStream in = tcp.getInputStream();
                byte[] buffer = new byte[2048];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    synchronized (tcpIn) {
                        tcpIn.write(buffer, 0, len);
                    }
                }
            } catch (IOException e) {
                // closed
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Waits for the app's TCP client to connect.
     */
    public LoopbackDrone awaitTcp() {
        idleUntil(() -> tcp != null, 5000);
        return this;
    }

    public void sendTcp(int... bytes) throws IOException {
        awaitTcp();
        tcp.getOutputStream().write(toBytes(bytes));
        tcp.getOutputStream().flush();
    }

    public void sendUdp(int... bytes) throws IOException {
        assertTrue("the app has sent no datagram yet", appUdp != null);
        byte[] data = toBytes(bytes);
        udp.send(new DatagramPacket(data, data.length, appUdp));
    }

    /**
     * The next datagram whose first bytes are the given ones, skipping the others.
     */
    public byte[] nextUdp(long timeoutMs, int... head) throws InterruptedException {
        return nextUdp(timeoutMs, data -> startsWith(data, toBytes(head)));
    }

    /**
     * The next datagram that matches, skipping the others.
     */
    public byte[] nextUdp(long timeoutMs, Predicate<byte[]> match) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] data = udpIn.poll(20, TimeUnit.MILLISECONDS);
            if (data != null && match.test(data)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Everything received over TCP so far.
     */
    public byte[] tcpReceived() {
        synchronized (tcpIn) {
            return tcpIn.toByteArray();
        }
    }

    public byte[] awaitTcpBytes(int count, long timeoutMs) {
        idleUntil(() -> tcpReceived().length >= count, timeoutMs);
        return tcpReceived();
    }

    public static boolean startsWith(byte[] data, byte[] head) {
        return data.length >= head.length && Arrays.equals(Arrays.copyOf(data, head.length), head);
    }

    public static byte[] toBytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * Runs the main looper until the condition holds; fails after the timeout.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /**
     * Waits, without running the main looper, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        udp.close();
        server.close();
        if (tcp != null) {
            tcp.close();
        }
    }
}
