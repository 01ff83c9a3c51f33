/*
 * Robolectric tests that run ControlActivity against LoopbackDrone. The drone sends TCP frames to
 * the app, and the tests read the TCP commands and UDP control frames the app sends back. setUp
 * clears the static protocol, grants location permissions, prepares the save folder and starts the
 * drone. open sends the frame that settles MyApplication.protocol, waits for it and only then
 * builds the activity; tearDown destroys the activity and closes the drone. The main looper runs
 * only when idle or idleUntil advance it, so delayed work such as re-enabling a button fires only
 * after enough simulated time has passed.
 */
package com.valdelix.macrochip.sj.gps.pro;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.activity.ControlActivity;
import com.valdelix.macrochip.sj.gps.pro.activity.SeekPlaneActivity;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.ui.MainActivity;
import com.valdelix.macrochip.sj.gps.pro.mode.ProtocolEnum;
import com.valdelix.macrochip.sj.gps.pro.utils.SettingSPUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.SharedPreferencesUtils;
import com.valdelix.macrochip.sj.gps.pro.view.MapView;
import com.vsion.map2.BaseMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.idleUntil;
import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.toBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screen against a drone on this machine, linked as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest {
    private LoopbackDrone drone;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    @Before
    public void setUp() throws Exception {
        // protocol is static and outlives a test, so it is cleared to stop a value left over from
        // an earlier test from satisfying the wait in open.
        MyApplication.protocol = null;
        // Granted before any activity starts, so the location code finds the permissions already
        // in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MyApplication.getInstance().initMainSaveFilePath();
        drone = new LoopbackDrone();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        drone.close();
    }

    private void open(ProtocolEnum protocol) throws Exception {
        if (protocol == ProtocolEnum.Vison) {
            // The activity is built only after the drone's Vison 0x06 or LanGuang 0x8f frame has
            // set MyApplication.protocol, with up to 3000 ms to wait for it.
            drone.sendTcp(vison(0x06, 0x00));
        } else {
            drone.sendTcp(lg(0x8f));
        }
        idleUntil(() -> MyApplication.protocol == protocol, 3000);
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
        // 50 ms of simulated time lets the work posted during setup run before a test starts.
        idle(50);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, so a test can check the result right away.
        idle(0);
    }

    /**
     * A Vison frame: ff fe, a sequence byte, the command, the payload and a checksum byte.
     */
    private static int[] vison(int cmd, int... payload) {
        // Five bytes besides the payload: ff fe, the sequence byte at index 2, the command at 3
        // and the checksum last; the sequence and checksum bytes stay 0 as built.
        int[] frame = new int[payload.length + 5];
        frame[0] = 0xff;
        frame[1] = 0xfe;
        frame[3] = cmd;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        return frame;
    }

    /**
     * A LanGuang frame: 58, the command, the length, the data and a checksum byte.
     */
    private static int[] lg(int cmd, int... data) {
        // Four bytes besides the data; the checksum byte stays 0 as built.
        int[] frame = new int[data.length + 4];
        frame[0] = 0x58;
        frame[1] = cmd;
        frame[2] = data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        return frame;
    }

    private static int res(View view, boolean background) {
        // Returns the resource id the drawable was created from: the view's background when
        // background is true, otherwise the ImageView's image.
        return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Looks the view up through the decor view, as the TextView overload expects a root view.
        return text(activity.getWindow().getDecorView(), id);
    }

    private void fix(double lon, double lat, float accuracy) {
        // Builds a GPS fix stamped with the current wall and elapsed clocks; the tests pass an
        // accuracy of 5.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric hands the fix to the location listeners registered with the shadow manager,
        // and idle(0) runs whatever they post.
        shadowOf(manager).simulateLocation(location);
        idle(0);
    }

    private byte[] controlFrame(int... head) throws Exception {
        // Clears what arrived earlier and discards one frame that may already be on the way, so
        // the returned frame reflects the state after the last action; it waits up to 200 ms for
        // the first and 1000 ms for the second.
        drone.udpIn.clear();
        drone.nextUdp(200, head);
        return drone.nextUdp(1000, head);
    }

    private void unlock() {
        // The dialog on top must be the slide confirmation opened by the preceding click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SlideUnLockView slide = dialog.findViewById(R.id.slide_view);
        long t = SystemClock.uptimeMillis();
        // A press at x 1 lands on the thumb at the left edge; the move to 5000 is clamped to the
        // end, and the release fires the success listener.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5000, 1, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5000, 1, 0));
        idle(0);
        assertFalse(dialog.isShowing());
    }

    private static int be32(int value, int index) {
        // Byte index of value in big-endian order; example: 0x12345678 gives 0x12 for index 0 and
        // 0x34 for index 1.
        return (value >> (24 - 8 * index)) & 0xff;
    }

    @Test
    public void visonTelemetryUpdatesTheScreenAndSavesAFlightRecord() throws Exception {
        open(ProtocolEnum.Vison);
        // Degrees times 10^7, sent big-endian: 116.3974 and 39.9.
        int lon = 1163974000;
        int lat = 399000000;
        // The last four big-endian pairs are 125, 300, 50 and 10, which the screen shows in tenths
        // as 12.5, 30.0, 5.0 and 1.0.
        drone.sendTcp(vison(0x00, 0x03, 0x0c, 0x21, 0x34,
                be32(lon, 0), be32(lon, 1), be32(lon, 2), be32(lon, 3),
                be32(lat, 0), be32(lat, 1), be32(lat, 2), be32(lat, 3), 9, 0, 0,
                0, 125, 0x01, 0x2c, 0, 50, 0, 10));
        // The satellite count, 9, is the signal that the frame has been handled.
        idleUntil(() -> "9".equals(text(activity, R.id.gps_number_tv)), 3000);
        assertEquals(R.drawable.img_drone_v_3, res(activity.findViewById(R.id.plane_v_iv), false));
        assertEquals(R.drawable.img_remote_v_4, res(activity.findViewById(R.id.remote_v_iv), false));
        assertEquals("12.5", text(activity, R.id.info_d));
        assertEquals("30.0", text(activity, R.id.info_h));
        assertEquals("5.0", text(activity, R.id.info_ds));
        assertEquals("1.0", text(activity, R.id.info_vs));
        MapView mapView = ReflectionHelpers.getField(activity, "mMapview");
        com.vsion.map2.LngLat plane = ReflectionHelpers.getField(mapView.getBaseMap(), "drone");
        assertEquals(116.3974, plane.getLongitude(), 1e-4);
        assertEquals(39.9, plane.getLatitude(), 1e-4);
        // A single frame is enough to save one flight record carrying the same distance, speed and
        // altitude.
        List<FlightBean> records = new FlightDao(activity).getAll();
        assertEquals(1, records.size());
        assertEquals(12.5, records.get(0).getDistance(), 1e-9);
        assertEquals(5.0, records.get(0).getSpeed(), 1e-9);
        assertEquals(30.0, records.get(0).getAltitude(), 1e-9);

        // Status: follow on, GPS mode bit set.
        drone.sendTcp(vison(0x02, 1 << 3, 1 << 4));
        View follow = activity.findViewById(R.id.gps_follow_btn);
        idleUntil(() -> Boolean.TRUE.equals(follow.getTag()), 3000);
        assertEquals(R.drawable.ic_gps_follow_on, res(follow, true));
        assertEquals(activity.getString(R.string.gps_mode), text(activity, R.id.plane_alert_tv));
    }

    @Test
    public void lanGuangTelemetryUpdatesTheScreenAndSavesThePlanePosition() throws Exception {
        open(ProtocolEnum.LanGuang);
        // Plane information frame; the test waits for the satellite count, 7, to show up on
        // screen.
        drone.sendTcp(lg(0x8b, 85, 7, 2, 0, 1, 0, 0, 0, 0, 0, 0));
        idleUntil(() -> "7".equals(text(activity, R.id.gps_number_tv)), 3000);
        assertEquals(R.drawable.img_drone_v_4, res(activity.findViewById(R.id.plane_v_iv), false));
        assertEquals(activity.getString(R.string.follow_mode), text(activity, R.id.plane_alert_tv));
        assertEquals(R.drawable.ic_go_home_on, res(activity.findViewById(R.id.go_home_btn), true));

        int lat = 225431234;
        int lon = 1139876543;
        // Here latitude and longitude are little-endian and come in the other order from Vison;
        // 1250 is also sent low byte first.
        drone.sendTcp(lg(0x8c, 125, 0, lat & 0xff, (lat >> 8) & 0xff, (lat >> 16) & 0xff, lat >>> 24,
                lon & 0xff, (lon >> 8) & 0xff, (lon >> 16) & 0xff, lon >>> 24, 1250 & 0xff, 1250 >> 8, 0x53));
        idleUntil(() -> "12.5".equals(text(activity, R.id.info_d)), 3000);
        assertEquals("25.0", text(activity, R.id.info_h));
        assertEquals("0.5", text(activity, R.id.info_ds));
        assertEquals("0.3", text(activity, R.id.info_vs));
        // The saved pair holds longitude first, then latitude, as degrees.
        double[] last = new SharedPreferencesUtils(activity).getPlaneLastLocation();
        assertEquals(113.9876543, last[0], 1e-4);
        assertEquals(22.5431234, last[1], 1e-4);
        assertEquals(25.0, new FlightDao(activity).getAll().get(0).getAltitude(), 1e-9);
    }

    @Test
    public void controlFramesPulseGoHomeTakeOffAndLand() throws Exception {
        open(ProtocolEnum.Vison);
        // The Vison control frame is 15 bytes headed ff fd 0c 01; byte 12 holds the command bits
        // and is 0 at rest.
        byte[] frame = controlFrame(0xff, 0xfd, 0x0c, 0x01);
        assertEquals(15, frame.length);
        assertEquals(0, frame[12]);
        click(R.id.go_home_btn);
        // Go home raises bit 3 and disables its button; after 1100 ms the bit is back to 0 and the
        // button is enabled again.
        assertEquals(1 << 3, controlFrame(0xff, 0xfd, 0x0c, 0x01)[12]);
        assertFalse(activity.findViewById(R.id.go_home_btn).isEnabled());
        idle(1100);
        assertEquals(0, controlFrame(0xff, 0xfd, 0x0c, 0x01)[12]);
        assertTrue(activity.findViewById(R.id.go_home_btn).isEnabled());

        click(R.id.btn_fly_land);
        // The first press sends bit 6; after 1600 ms the second press sends bit 7, and the next
        // 1600 ms clear it.
        assertEquals(1 << 6, controlFrame(0xff, 0xfd, 0x0c, 0x01)[12]);
        idle(1600);
        click(R.id.btn_fly_land);
        // The cast is needed because Java bytes are signed: 1 << 7 is 128, stored as -128.
        assertEquals((byte) (1 << 7), controlFrame(0xff, 0xfd, 0x0c, 0x01)[12]);
        idle(1600);
        assertEquals(0, controlFrame(0xff, 0xfd, 0x0c, 0x01)[12]);
    }

    @Test
    public void lanGuangControlFramesCarryTakeOff() throws Exception {
        open(ProtocolEnum.LanGuang);
        // The LanGuang control frame is 13 bytes: 68 01 09, nine data bytes and an XOR of indices
        // 1 to 11.
        byte[] frame = controlFrame(0x68, 0x01, 0x09);
        assertEquals(13, frame.length);
        assertArrayEquals(toBytes(128, 128, 128, 128, 32, 32, 0, 0, 0), java.util.Arrays.copyOfRange(frame, 3, 12));
        byte cs = 0;
        for (int i = 1; i < 12; i++) cs ^= frame[i];
        assertEquals(cs, frame[12]);
        click(R.id.btn_fly_land);
        // Take-off puts 1 in data byte 9 for a while; 1600 ms later it is 0 again.
        assertEquals(1, controlFrame(0x68, 0x01, 0x09)[9]);
        idle(1600);
        assertEquals(0, controlFrame(0x68, 0x01, 0x09)[9]);
    }

    @Test
    public void visonFollowMeNeedsAGoodFixAndASlide() throws Exception {
        open(ProtocolEnum.Vison);
        // Without a location fix, the tap only shows the weak-signal toast and opens no slide
        // dialog.
        click(R.id.gps_follow_btn);
        assertEquals(activity.getString(R.string.weak_gps_signal), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        fix(113.5, 22.5, 5);
        click(R.id.gps_follow_btn);
        unlock();
        // The follow frame is 19 bytes, with 0x10 at index 2 and 0xff at index 17; bytes 4 to 7
        // carry latitude big-endian, 22.5 times 10^7, and byte 13 carries the fix accuracy, 5.
        byte[] frame = drone.nextUdp(1000, data -> data.length == 19 && data[2] == 0x10 && data[17] == (byte) 0xff);
        assertNotNull("no follow frame", frame);
        assertEquals(225000000, ((frame[4] & 0xff) << 24) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 8) | (frame[7] & 0xff));
        assertEquals(5, frame[13]);
        idle(1100);
        assertTrue(activity.findViewById(R.id.gps_follow_btn).isEnabled());
        drone.udpIn.clear();
        // Only one follow frame is sent: after clearing, none shows up for 500 ms.
        assertNull(drone.nextUdp(500, data -> data.length == 19 && data[17] == (byte) 0xff));

        // Once the plane reports following, a tap sends the pulse again to stop it, without the slide.
        drone.sendTcp(vison(0x02, 1 << 3, 0));
        idleUntil(() -> Boolean.TRUE.equals(activity.findViewById(R.id.gps_follow_btn).getTag()), 3000);
        // Clearing the dialog record makes the null check below prove that this tap opened no
        // slide dialog.
        ShadowDialog.reset();
        click(R.id.gps_follow_btn);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(drone.nextUdp(1000, data -> data.length == 19 && data[17] == (byte) 0xff));
    }

    @Test
    public void lanGuangFollowMeStreamsTheFixUntilTappedAgain() throws Exception {
        open(ProtocolEnum.LanGuang);
        fix(113.5, 22.5, 5);
        click(R.id.gps_follow_btn);
        unlock();
        View follow = activity.findViewById(R.id.gps_follow_btn);
        assertEquals(Boolean.TRUE, follow.getTag());
        // LanGuang follow streams 68 02 08 frames whose first four data bytes give longitude
        // little-endian, 113.5 times 10^7, and sets bit 3 of control byte 9.
        byte[] frame = drone.nextUdp(1000, 0x68, 0x02, 0x08);
        assertNotNull(frame);
        assertEquals(1135000000, (frame[3] & 0xff) | ((frame[4] & 0xff) << 8) | ((frame[5] & 0xff) << 16) | ((frame[6] & 0xff) << 24));
        assertEquals(1 << 3, controlFrame(0x68, 0x01, 0x09)[9]);

        click(R.id.gps_follow_btn);
        assertEquals(Boolean.FALSE, follow.getTag());
        // A second tap clears the tag and sends bit 5; the stream stops, so after discarding one
        // frame possibly in flight none arrives for 500 ms, and 1100 ms later byte 9 is 0 again.
        assertEquals(1 << 5, controlFrame(0x68, 0x01, 0x09)[9]);
        drone.udpIn.clear();
        drone.nextUdp(300, 0x68, 0x02, 0x08);
        assertNull(drone.nextUdp(500, 0x68, 0x02, 0x08));
        idle(1100);
        assertEquals(0, controlFrame(0x68, 0x01, 0x09)[9]);
    }

    @Test
    public void surroundAsksForARadiusAndSendsItToStartAndStop() throws Exception {
        open(ProtocolEnum.Vison);
        click(R.id.surround_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty field shows the input hint and keeps the dialog open.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(activity.getString(R.string.input_radius), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.radius_et)).setText("300");
        dialog.findViewById(R.id.ok_btn).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // 300 goes out as eight 8-byte frames: ff fd 05 07, radius 01 2c, a flag and an XOR of
        // indices 2 to 6; the first frame has flag ff and the eighth has 00.
        byte[] sent = drone.awaitTcpBytes(64, 3000);
        assertArrayEquals(toBytes(0xff, 0xfd, 0x05, 0x07, 0x01, 0x2c, 0xff, 0x05 ^ 0x07 ^ 0x01 ^ 0x2c ^ 0xff),
                java.util.Arrays.copyOf(sent, 8));
        assertArrayEquals(toBytes(0xff, 0xfd, 0x05, 0x07, 0x01, 0x2c, 0x00, 0x05 ^ 0x07 ^ 0x01 ^ 0x2c),
                java.util.Arrays.copyOfRange(sent, 56, 64));
        click(R.id.surround_btn);
        // A second tap on surround sends the same 64 bytes again, so the radius entered before is
        // reused without asking.
        assertArrayEquals(java.util.Arrays.copyOf(sent, 64),
                java.util.Arrays.copyOfRange(drone.awaitTcpBytes(128, 3000), 64, 128));
    }

    private BaseMap zoomedMap() {
        // The map button opens the map; 100 ms lets its layout settle before the test reads its
        // size.
        click(R.id.map_show_btn);
        idle(100);
        MapView mapView = ReflectionHelpers.getField(activity, "mMapview");
        assertEquals(View.VISIBLE, mapView.findViewById(R.id.map_layout).getVisibility());
        return mapView.getBaseMap();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A tap is a press and a release at the same point with no time between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void visonWaypointsAreAddedWithinLimitsAndSent() throws Exception {
        open(ProtocolEnum.Vison);
        BaseMap map = zoomedMap();
        float cx = map.getWidth() / 2f;
        float cy = map.getHeight() / 2f;
        // A tap before any location fix only shows the click tip; sending with no points shows the
        // no-location toast.
        tap(map, cx + 10, cy);
        assertEquals(activity.getString(R.string.click_tip), ShadowToast.getTextOfLatestToast());
        fix(113.5, 22.5, 5);
        click(R.id.marker_send_btn);
        assertEquals(activity.getString(R.string.point_no_location), ShadowToast.getTextOfLatestToast());

        tap(map, cx + 20, cy);
        tap(map, cx, cy - 20);
        // The third tap, at the map's right edge, is not added, which leaves two points.
        tap(map, cx + map.getWidth() / 2f - 1, cy);
        assertEquals(2, map.getLngLats().size());
        assertTrue(map.getLngLats().get(0).getLongitude() > 113.5);
        assertTrue(map.getLngLats().get(1).getLatitude() > 22.5);
        // Delete single removes one point and delete all removes the rest.
        click(R.id.delete_single_marker_btn);
        assertEquals(1, map.getLngLats().size());
        click(R.id.delete_marker_btn);
        assertEquals(0, map.getLngLats().size());

        tap(map, cx + 20, cy);
        tap(map, cx, cy - 20);
        click(R.id.marker_send_btn);
        assertEquals(activity.getString(R.string.stop), text(activity, R.id.marker_send_btn));
        // Sending turns the button into Stop and writes nine 255-byte frames; byte 4 holds the
        // point count, 2, and byte 253 is ff in the first frame and 0 in the last.
        byte[] sent = drone.awaitTcpBytes(9 * 255, 5000);
        assertEquals(9 * 255, sent.length);
        assertEquals(2, sent[4]);
        assertEquals((byte) 0xff, sent[253]);
        assertEquals(0, sent[8 * 255 + 253]);
    }

    @Test
    public void lanGuangWaypointsAreSentOneByOneUntilAcknowledged() throws Exception {
        open(ProtocolEnum.LanGuang);
        BaseMap map = zoomedMap();
        fix(113.5, 22.5, 5);
        tap(map, map.getWidth() / 2f + 20, map.getHeight() / 2f);
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 20);
        click(R.id.marker_send_btn);
        byte[] first = drone.awaitTcpBytes(16, 3000);
        // Each LanGuang waypoint is a 16-byte frame headed 68 04 0c with the point index; the
        // first is index 0, and without an acknowledgement it is sent again, so 48 bytes are
        // reached after 1100 ms.
        assertArrayEquals(toBytes(0x68, 0x04, 0x0c, 0), java.util.Arrays.copyOf(first, 4));
        idle(1100);
        assertTrue(drone.awaitTcpBytes(48, 3000).length >= 48);

        int before = drone.tcpReceived().length;
        // Acknowledging index 0 makes the next frame carry index 1.
        drone.sendTcp(lg(0x84, 0));
        idleUntil(() -> drone.tcpReceived().length >= before + 16, 3000);
        assertEquals(1, drone.tcpReceived()[before + 3]);

        // Acknowledging the last point sets bit 4 of control byte 9, which clears after 1100 ms.
        drone.sendTcp(lg(0x84, 1));
        idleUntil(() -> {
            try {
                return (controlFrame(0x68, 0x01, 0x09)[9] & (1 << 4)) != 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 3000);
        idle(1100);
        assertEquals(0, controlFrame(0x68, 0x01, 0x09)[9]);
    }

    @Test
    public void closingTheScreenEndsItsPendingWork() throws Exception {
        // Closed before the protocol is known: no control thread starts once it is.
        Robolectric.buildActivity(ControlActivity.class).setup().pause().stop().destroy();
        drone.sendTcp(lg(0x8f));
        idleUntil(() -> MyApplication.protocol == ProtocolEnum.LanGuang, 3000);
        idle(1100);
        assertNull(drone.nextUdp(600, 0x68, 0x01, 0x09));

        // Closed with a waypoint awaiting its acknowledgement, just after follow was stopped.
        open(ProtocolEnum.LanGuang);
        BaseMap map = zoomedMap();
        fix(113.5, 22.5, 5);
        tap(map, map.getWidth() / 2f + 20, map.getHeight() / 2f);
        click(R.id.marker_send_btn);
        drone.awaitTcpBytes(16, 3000);
        click(R.id.gps_follow_btn);
        unlock();
        click(R.id.gps_follow_btn);
        // Destroyed with a waypoint unacknowledged and follow just stopped: nothing more reaches
        // the drone over TCP in 1100 ms of looper time or 300 ms of real time.
        controller.pause().stop().destroy();
        controller = null;
        int sent = drone.tcpReceived().length;
        idle(1100);
        // Real time as well, because the socket writes do not run on the simulated main looper.
        Thread.sleep(300);
        assertEquals(sent, drone.tcpReceived().length);
    }

    private PopupWindow openSettings() {
        // The popup is found through the application shadow's record of the latest one opened.
        click(R.id.setting_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void visonSettingsAreStoredSentAndConfirmed() throws Exception {
        open(ProtocolEnum.Vison);
        PopupWindow popup = openSettings();
        View root = popup.getContentView();
        // 15 is the stored distance before any save.
        assertEquals("15", text(root, R.id.distance_et));
        ((EditText) root.findViewById(R.id.distance_et)).setText("40");
        root.findViewById(R.id.save_btn).performClick();
        assertEquals(40, new SettingSPUtils(activity).getDistance());
        // Novice 1, distance 40, altitude 30 and return altitude 25, with an XOR of indices 2 to
        // 7.
        byte[] frame = toBytes(0xff, 0xfd, 0x06, 0x03, 1, 40, 30, 25, 0x06 ^ 0x03 ^ 1 ^ 40 ^ 30 ^ 25);
        assertArrayEquals(frame, drone.awaitTcpBytes(9, 3000));

        // A 0x05 answer with 0 makes the app send the same 9-byte frame again; an answer with 1
        // closes the popup with the saved toast.
        drone.sendTcp(vison(0x05, 0));
        idleUntil(() -> drone.tcpReceived().length >= 18, 3000);
        assertArrayEquals(frame, java.util.Arrays.copyOfRange(drone.tcpReceived(), 9, 18));
        drone.sendTcp(vison(0x05, 1));
        idleUntil(() -> !popup.isShowing(), 3000);
        assertEquals(activity.getString(R.string.setting_saved), ShadowToast.getTextOfLatestToast());

        // Settings are kept per protocol, so under LanGuang the distance reads back as the
        // default.
        MyApplication.protocol = ProtocolEnum.LanGuang;
        assertEquals(SettingSPUtils.DEFAULT_DISTANCE, new SettingSPUtils(activity).getDistance());
    }

    @Test
    public void lanGuangSettingsGoOutAsConverterFrame() throws Exception {
        open(ProtocolEnum.LanGuang);
        PopupWindow popup = openSettings();
        ((EditText) popup.getContentView().findViewById(R.id.fly_altitude_et)).setText("120");
        popup.getContentView().findViewById(R.id.save_btn).performClick();
        byte[] frame = drone.awaitTcpBytes(14, 3000);
        // 68 0a and length 10, then flight altitude 120, distance 15 and return altitude 25 as
        // little-endian pairs, then four zero bytes; the checksum is the XOR of indices 1 to 12.
        assertArrayEquals(toBytes(0x68, 0x0a, 10, 0, 120, 0, 15, 0, 25, 0, 0, 0, 0),
                java.util.Arrays.copyOf(frame, 13));
        byte cs = 0;
        for (int i = 1; i < 13; i++) cs ^= frame[i];
        assertEquals(cs, frame[13]);
    }

    @Test
    public void screenTogglesControlsMapVrMirrorAndAudio() throws Exception {
        open(ProtocolEnum.Vison);
        // The first tap hides both control layouts and the second shows them again.
        click(R.id.show_control_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.control_layout1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.control_layout2).getVisibility());
        click(R.id.show_control_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_layout2).getVisibility());

        zoomedMap();
        assertEquals(R.drawable.ic_show_map_on, res(activity.findViewById(R.id.map_show_btn), false));
        // A tap on the touch view closes the map and resets the map button's icon.
        click(R.id.touch_view);
        assertEquals(R.drawable.ic_show_map_off, res(activity.findViewById(R.id.map_show_btn), false));
        MapView mapView = ReflectionHelpers.getField(activity, "mMapview");
        assertEquals(View.GONE, mapView.findViewById(R.id.map_layout).getVisibility());

        click(R.id.vr_btn);
        assertEquals(R.drawable.ic_vr_on, res(activity.findViewById(R.id.vr_btn), false));
        // 3100 ms after VR is turned on, the controls are no longer shown; a second tap on VR
        // brings them back.
        idle(3100);
        View content = activity.findViewById(R.id.top_layout).getRootView().findViewById(R.id.control_layout1);
        assertFalse(content.isShown());
        click(R.id.vr_btn);
        assertTrue(content.isShown());

        boolean mirror = com.fh.lib.PlayInfo.mirror;
        click(R.id.rev_btn);
        // Mirroring sends a one-byte UDP frame, 1 if PlayInfo.mirror was set before the tap and 2
        // if not, and disables the button for the next 1600 ms.
        assertNotNull(drone.nextUdp(1000, data -> data.length == 1 && data[0] == (mirror ? 1 : 2)));
        assertFalse(activity.findViewById(R.id.rev_btn).isEnabled());
        idle(1600);
        assertTrue(activity.findViewById(R.id.rev_btn).isEnabled());

        click(R.id.audio_btn);
        assertEquals(Boolean.TRUE, activity.findViewById(R.id.audio_btn).getTag());
        assertEquals(R.drawable.ic_audio_on, res(activity.findViewById(R.id.audio_btn), true));
    }

    @Test
    public void hiddenSeekPlaneScreenAndFlightRecordsOpen() throws Exception {
        // The saved position and two flight records exist before the screen opens.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).savePlaneLastLocation(113.25, 22.75);
        new FlightDao(RuntimeEnvironment.getApplication()).save(new FlightBean(0, 10, 2, 5));
        new FlightDao(RuntimeEnvironment.getApplication()).save(new FlightBean(0, 20, 3, 6));
        open(ProtocolEnum.Vison);
        // Six taps on the GPS status start nothing; the seventh opens the seek-plane screen.
        for (int i = 0; i < 6; i++) {
            click(R.id.gps_status_layout);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.gps_status_layout);
        assertEquals(SeekPlaneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SeekPlaneActivity seek = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        assertTrue(text(seek, R.id.plane_location_tv).contains("113.25"));

        click(R.id.album_btn);
        assertEquals(com.photoalbum.activity.MediaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.flight_record_btn);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainActivity records = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = records.findViewById(R.id.content_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the first record opens a dialog whose first item deletes it, leaving one record
        // both in the list and in the store.
        shadowOf(list).performItemClick(0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new FlightDao(records).getAll().size());
    }
}
