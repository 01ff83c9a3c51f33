/*
 * Runs the control screen's video path under Robolectric: frames go into ControlActivity,
 * DrawManager hands them to the renderer, and the tests check saved photos, texture sizes, the GL
 * queue and recordings. open() builds the activity and takes the renderer out of the DrawManager
 * singleton by reflection, so each call replaces the renderer the tests hold. yuvFrames() then
 * pushes frames and lets the main looper run until the renderer reports their size. A fresh
 * LoopbackDrone per test captures the UDP commands the app sends, and the tests read them by code,
 * such as 0x03 when recording starts and 0x04 when it stops.
 */
package com.valdelix.macrochip.sj.gps.pro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.egl.filter.advanced.MagnifierFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.render.BaseSurfaceRenderer;
import com.valdelix.baselibrary.egl.render.VGASurfaceRenderer;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.macrochip.sj.gps.pro.activity.ControlActivity;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.utils.DataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.idleUntil;
import static com.valdelix.macrochip.sj.gps.pro.LoopbackDrone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo, frames and recording from the control screen through DrawManager and the renderers.
 * The GLSurfaceView gets no surface here, so the tests call the renderer as its GL thread would;
 * GL calls do nothing, so saved pictures are black.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPipelineTest {
    /**
     * Made new in setUp and closed in tearDown; udpIn is cleared before a step so that nextUdp
     * only finds commands sent after it.
     */
    private LoopbackDrone drone;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;
    /**
     * VGASurfaceRenderer when PlayInfo.deviceType is VGA2 at open(); for the base device type set
     * in setUp it is the renderer the YUV tests use.
     */
    private BaseSurfaceRenderer renderer;
    /**
     * Listener callbacks in the order they came, e.g. "start;stop;" after a record start and stop,
     * or only "error;" when the encoder fails before starting.
     */
    private final StringBuilder events = new StringBuilder();
    private final OnRecordListener recordListener = new OnRecordListener() {
        @Override
        public void onStart() {
            events.append("start;");
        }

        @Override
        public void onStop() {
            events.append("stop;");
        }

        @Override
        public void onError(Throwable throwable) {
            events.append("error;");
        }
    };

    /**
     * Puts the static device state back before each test;
     * yuvAndJpegFramesReachTheRendererWithTheirSize sets deviceType to VGA2, and the base type 0
     * picks the YUV renderer.
     */
    @Before
    public void setUp() throws Exception {
        MyApplication.protocol = null;
        PlayInfo.udpDevType = 1;
        PlayInfo.deviceType = 0;
        PlayInfo.transMode = 0;
        MyApplication.getInstance().initMainSaveFilePath();
        drone = new LoopbackDrone();
    }

    @After
    public void tearDown() throws Exception {
        // Needs a live controller: every test calls open(), and the tests that destroy the screen
        // midway open a new one before they end.
        controller.pause().stop().destroy();
        drone.close();
    }

    private void open() {
        // setup() takes the activity through create, start and resume before the renderer is read.
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
        renderer = ReflectionHelpers.getField(DrawManager.getInstance(), "mFilterRender");
        renderer.onSurfaceCreated(null, null);
        // Every saved photo takes this 640x360 size, not the size of the incoming frame (the photo
        // test checks this with 320x240 frames).
        renderer.onSurfaceChanged(null, 640, 360);
    }

    private void yuvFrames(int width, int height) {
        // Each frame is width*height*3/2 bytes of zeros, the YUV420 size: for 320x240 that is
        // 76800 luma bytes plus two 19200-byte chroma planes, 115200 in all.
        for (int i = 0; i < 3; i++) {
            activity.onFrameData(new byte[width * height * 3 / 2], width, height);
        }
        // Cached frames are replayed one every 39 ms of the main looper's clock.
        waitUntil(() -> {
            // 40 ms is just over the 39 ms replay period, so every poll lets at least one cached
            // frame reach the renderer.
            idle(40);
            return width == (int) ReflectionHelpers.getField(renderer, "mTextureWidth")
                    && height == (int) ReflectionHelpers.getField(renderer, "mTextureHeight");
        }, 3000);
    }

    private static void idle(long ms) {
        // Moves the Robolectric main looper clock forward and runs what falls due; no wall-clock
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<File> photos() {
        List<File> photos = new java.util.ArrayList<>();
        for (File file : new File(MyApplication.SAVE_PATH).listFiles()) {
            // Only JPEGs count, so a "blocker" file or recorded videos in the same folder do not
            // change the photo count.
            if (file.getName().endsWith(".jpg")) photos.add(file);
        }
        return photos;
    }

    @Test
    public void photoButtonAndRemoteTriggerSaveTheNextFrame() throws Exception {
        open();
        // Frames come first so the renderer has a texture when the photo frame is drawn.
        yuvFrames(320, 240);
        int photosBefore = photos().size();
        activity.findViewById(R.id.photo_btn).performClick();
        // The click only asks for a photo; it is this drawn frame that gets saved.
        renderer.onDrawFrame(null);
        View photoBtn = activity.findViewById(R.id.photo_btn);
        // The button turns to ic_photo_on once the photo exists, because the count is already one
        // higher on the next line.
        idleUntil(() -> shadowOf(photoBtn.getBackground()).getCreatedFromResId() == R.drawable.ic_photo_on, 3000);
        assertEquals(photosBefore + 1, photos().size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos().get(0).getPath(), options);
        assertEquals(640, options.outWidth);
        assertEquals(360, options.outHeight);
        // 1100 ms of looper time later the button shows ic_photo again.
        idle(1100);
        assertEquals(R.drawable.ic_photo, shadowOf(photoBtn.getBackground()).getCreatedFromResId());

        // Real time passes here, unlike idle(), so the remote trigger comes more than 1100 ms of
        // wall-clock time after the button photo.
        Thread.sleep(1100);
        // Remote trigger with byte 1 takes a photo; byte 2 starts a recording (see
        // remoteTriggerAndRecordButtonRecordAtPixelHelperSize).
        activity.data(DataUtils.NOTIFY_VISON_SEARCH_PHOTO, new byte[]{1});
        renderer.onDrawFrame(null);
        idleUntil(() -> photos().size() == photosBefore + 2, 3000);
    }

    @Test
    public void yuvAndJpegFramesReachTheRendererWithTheirSize() throws Exception {
        open();
        yuvFrames(320, 240);
        assertEquals(240, (int) ReflectionHelpers.getField(renderer, "mTextureHeight"));
        assertEquals(320, PlayInfo.frameWidth);
        // A second size shows the renderer follows a change of frame size and does not keep the
        // first texture.
        yuvFrames(320, 180);
        // Destroyed so that open() can build a new screen under the VGA2 device type.
        controller.pause().stop().destroy();

        PlayInfo.deviceType = PlayInfo.DeviceType.VGA2;
        open();
        assertTrue(renderer instanceof VGASurfaceRenderer);
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // In VGA mode the size arguments do not set the size: three bytes that are not a JPEG
        // leave frameWidth at 320 from the YUV part, while a real 160x120 JPEG passed with 0, 0
        // sets it to 160.
        activity.onFrameData(new byte[]{1, 2, 3}, 160, 120);
        assertEquals(320, PlayInfo.frameWidth);
        activity.onFrameData(jpeg.toByteArray(), 0, 0);
        assertEquals(160, PlayInfo.frameWidth);
        idleUntil(() -> 120 == (int) ReflectionHelpers.getField(renderer, "mTextureHeight"), 3000);
        // The stream is reused, so it is emptied before the 160x90 JPEG is written.
        jpeg.reset();
        Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        activity.onFrameData(jpeg.toByteArray(), 0, 0);
        idleUntil(() -> 90 == (int) ReflectionHelpers.getField(renderer, "mTextureHeight"), 3000);
    }

    @Test
    public void aFrameQueuedAsTheScreenClosesLeavesTheGlThreadRunning() throws Exception {
        open();
        yuvFrames(320, 240);
        GLSurfaceView view = ReflectionHelpers.getField(DrawManager.getInstance(), "mSurfaceView");
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch after = new CountDownLatch(1);
        // Blocks the GL thread for up to 2 s, so the frame and release below queue up behind it.
        view.queueEvent(() -> {
            try {
                hold.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        DrawManager.getInstance().setFrameBufferYUV(new byte[320 * 240 * 3 / 2]);
        // Released while the GL thread is still blocked, so the queued frame runs after the
        // release.
        DrawManager.getInstance().release();
        hold.countDown();
        // This event only runs within 2 s if the GL thread is still working after it has handled
        // the frame queued before the release.
        view.queueEvent(after::countDown);
        assertTrue(after.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void aRecorderErrorOrClosingTheScreenEndsTheRecordingAndTheNextOneStarts() throws Exception {
        open();
        yuvFrames(320, 240);
        View rec = activity.findViewById(R.id.rec_video_btn);
        rec.performClick();
        // The record button's tag is TRUE while recording and FALSE once stopped.
        idleUntil(() -> Boolean.TRUE.equals(rec.getTag()), 5000);
        // Fails the running recording from outside; the wait below needs both the button reset and
        // RecordManager's encoder dropped before the next start.
        FunctionHelper.sendRecorderError(new java.io.IOException("write failed"));
        idleUntil(() -> Boolean.FALSE.equals(rec.getTag())
                && ReflectionHelpers.getField(RecordManager.getInstance(), "mEncoder") == null, 8000);
        // Each start or stop click in these tests comes at least 600 ms of looper time after the
        // last one.
        idle(600);
        rec.performClick();
        idleUntil(() -> Boolean.TRUE.equals(rec.getTag()), 5000);

        // Cleared so the 0x04 found below can only come from closing the screen.
        drone.udpIn.clear();
        controller.pause().stop().destroy();
        assertNotNull(drone.nextUdp(1000, 0x04));
        idleUntil(() -> ReflectionHelpers.getField(RecordManager.getInstance(), "mEncoder") == null, 8000);
        // A new screen after the close has to start and stop a recording, so nothing from the
        // ended one blocks it.
        open();
        yuvFrames(320, 240);
        View again = activity.findViewById(R.id.rec_video_btn);
        again.performClick();
        idleUntil(() -> Boolean.TRUE.equals(again.getTag()), 5000);
        idle(600);
        again.performClick();
        idleUntil(() -> Boolean.FALSE.equals(again.getTag())
                && ReflectionHelpers.getField(RecordManager.getInstance(), "mEncoder") == null, 8000);
    }

    @Test
    public void remoteTriggerAndRecordButtonRecordAtPixelHelperSize() throws Exception {
        open();
        yuvFrames(320, 240);
        View rec = activity.findViewById(R.id.rec_video_btn);
        View chronometer = activity.findViewById(R.id.video_time_chronometer);
        // Byte 2 from the remote starts recording just as the record button does: chronometer
        // shown, photo and VR buttons disabled, and 0x03 sent.
        activity.data(DataUtils.NOTIFY_VISON_SEARCH_PHOTO, new byte[]{2});
        idleUntil(() -> Boolean.TRUE.equals(rec.getTag()), 5000);
        assertEquals(View.VISIBLE, chronometer.getVisibility());
        assertFalse(activity.findViewById(R.id.photo_btn).isEnabled());
        assertFalse(activity.findViewById(R.id.vr_btn).isEnabled());
        assertNotNull(drone.nextUdp(1000, 0x03));
        Object encoder = ReflectionHelpers.getField(RecordManager.getInstance(), "mEncoder");
        // The encoder records at 1280x720, neither the 320x240 frames nor the 640x360 surface.
        assertEquals(1280, (int) ReflectionHelpers.getField(encoder, "width"));
        assertEquals(720, (int) ReflectionHelpers.getField(encoder, "height"));
        renderer.onDrawFrame(null);

        idle(600);
        rec.performClick();
        idleUntil(() -> Boolean.FALSE.equals(rec.getTag()), 8000);
        assertEquals(View.INVISIBLE, chronometer.getVisibility());
        assertTrue(activity.findViewById(R.id.photo_btn).isEnabled());
        assertNotNull(drone.nextUdp(1000, 0x04));
        idleUntil(() -> ReflectionHelpers.getField(RecordManager.getInstance(), "mEncoder") == null, 8000);

        // An output the muxer cannot open fails the encoder: the listener hears onError.
        File blocker = new File(MyApplication.SAVE_PATH, "blocker");
        // createNewFile gives false if an earlier test run left the file, so an existing plain
        // file is accepted too.
        assertTrue(blocker.createNewFile() || blocker.isFile());
        // A folder below a plain file cannot be made, so the muxer has no place to write.
        MyApplication.SAVE_PATH = new File(blocker, "videos").getPath();
        idle(600);
        // The expected events are only "error;", so the listener never hears onStart for this
        // recording.
        FunctionHelper.recordByGL(activity, true, false, recordListener);
        idleUntil(() -> events.length() > 0, 5000);
        assertEquals("error;", events.toString());
    }

    @Test
    public void functionHelperDrivesMirrorVrZoomFilterAndSdkRecording() throws Exception {
        open();
        yuvFrames(320, 240);
        final int[] revStarts = {0};
        OnRevListener rev = new OnRevListener() {
            @Override
            public void onStart() {
                revStarts[0]++;
            }

            @Override
            public void onEnd() {
            }
        };
        boolean mirror = PlayInfo.mirror;
        // The second call comes at once and is ignored: onStart runs once and mirror flips once.
        FunctionHelper.switchRev(rev);
        FunctionHelper.switchRev(rev);
        assertEquals(1, revStarts[0]);
        assertEquals(!mirror, PlayInfo.mirror);
        // The command depends on the old state: turning mirror off sends 0x01, turning it on sends
        // 0x02.
        assertNotNull(drone.nextUdp(1000, mirror ? 0x01 : 0x02));
        idle(1600);
        // After 1600 ms of looper time a call is accepted again and onStart runs a second time.
        FunctionHelper.switchRev(rev);
        assertEquals(2, revStarts[0]);
        idle(1600);

        boolean vr = ReflectionHelpers.getField(renderer, "isVr");
        // Each call flips the renderer's isVr, so two calls restore it.
        FunctionHelper.switchVRMode(null);
        assertEquals(!vr, ReflectionHelpers.getField(renderer, "isVr"));
        FunctionHelper.switchVRMode(null);
        assertEquals(vr, ReflectionHelpers.getField(renderer, "isVr"));

        AFilterGroup group = ReflectionHelpers.getField(renderer, "mRealTimeFilter");
        List<AFilter> filters = ReflectionHelpers.getField(group, "mFilters");
        FunctionHelper.setFilterType(FilterType.MAGNIFIER);
        FunctionHelper.setZoomScale(2f);
        // The filter and zoom change reach the first filter of the real-time group only once the
        // looper runs, hence the wait.
        idleUntil(() -> filters.get(0) instanceof MagnifierFilter
                && 2f == (float) ReflectionHelpers.getField(filters.get(0), "mZoomScale"), 3000);

        // Not connected: recordMusic only keeps the music for the next recording.
        FunctionHelper.recordMusic(true, "/music.mp3", recordListener);
        assertEquals("/music.mp3", ReflectionHelpers.getField(DrawManager.getInstance(), "mMusicPath"));
        assertEquals("", events.toString());

        // Connected recording sends 0x03 on start and 0x04 on stop, and the listener hears onStart
        // then onStop.
        FunctionHelper.record(activity, true, false, recordListener);
        assertNotNull(drone.nextUdp(1000, 0x03));
        FunctionHelper.record(activity, false, false, recordListener);
        assertNotNull(drone.nextUdp(1000, 0x04));
        assertEquals("start;stop;", events.toString());
    }
}
