package com.valdelix.macrochip.sj.gps.pro;

import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.mode.ProtocolEnum;
import com.valdelix.macrochip.sj.gps.pro.utils.DataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.idleUntil;
import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.toBytes;
import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication's link to a drone on this machine: protocol detection and the UDP ping.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private LoopbackDrone drone;
    private final List<Integer> heard = new ArrayList<>();
    private final List<byte[]> heardData = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MyApplication.protocol = null;
        drone = new LoopbackDrone();
        MyApplication.getInstance().setAnalysisListener((what, data) -> {
            heard.add(what);
            heardData.add(data);
        });
    }

    @After
    public void tearDown() throws Exception {
        drone.close();
    }

    @Test
    public void pingsUntilVisonHeaderArrives() throws Exception {
        drone.awaitTcp();
        MyApplication.getInstance().writeUDPCmd(new byte[]{0x7f});
        assertNotNull(drone.nextUdp(2000, 0x7f));
        assertFalse(BaseApplication.isDeviceConnected());
        drone.sendUdp(0x01);

        byte[] ping = drone.nextUdp(3000, 0xff, 0xfd, 0x10);
        assertNotNull("no ping", ping);
        byte[] expected = new byte[19];
        System.arraycopy(toBytes(0xff, 0xfd, 0x10), 0, expected, 0, 3);
        expected[18] = 0x10;
        assertArrayEquals(expected, ping);
        assertTrue(BaseApplication.isDeviceConnected());

        drone.sendTcp(0xff, 0xfe, 0x00, 0x06, 0x01, 0x00);
        idleUntil(() -> MyApplication.protocol == ProtocolEnum.Vison, 3000);
        drone.nextUdp(2500, 0xff, 0xfd, 0x10);
        assertNull("pinged after the protocol was known", drone.nextUdp(2500, 0xff, 0xfd, 0x10));
    }

    @Test
    public void lanGuangHeaderSelectsLanGuangAndReachesTheListener() throws Exception {
        drone.sendTcp(0x58, 0x83, 0x00, 0x07, 0x00);
        idleUntil(() -> !heard.isEmpty(), 3000);
        assertEquals(ProtocolEnum.LanGuang, MyApplication.protocol);
        assertEquals(Integer.valueOf(DataUtils.NOTIFY_LG_CYCLE_INFO), heard.get(0));
        assertArrayEquals(toBytes(0x07), heardData.get(0));
    }

    @Test
    public void unknownHeaderChangesNothingAndTcpCommandsArriveInOrder() throws Exception {
        drone.awaitTcp();
        MyApplication app = (MyApplication) MyApplication.getInstance();
        app.writeTCPCmd(toBytes(1, 2));
        app.writeTCPCmd(toBytes(3));
        app.writeTCPCmd(toBytes(4, 5, 6));
        assertArrayEquals(toBytes(1, 2, 3, 4, 5, 6), drone.awaitTcpBytes(6, 3000));
        drone.sendTcp(0x12, 0x34, 0x56, 0x78, 0x9a, 0xbc);
        // The read of the unknown frame is posted to the main looper: wait for it, then run it.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        waitUntil(() -> !main.isIdle(), 3000);
        main.idle();
        assertNull(MyApplication.protocol);
        drone.sendTcp(0x58, 0x83, 0x00, 0x07, 0x00);
        idleUntil(() -> !heard.isEmpty(), 3000);
        assertEquals(Collections.singletonList(DataUtils.NOTIFY_LG_CYCLE_INFO), heard);
    }
}
