/*
 * Checks where each WelcomeActivity button leads and the screens it opens, building a fresh
 * welcome screen per test with no firmware version known. Clicks run on the Robolectric main
 * looper, which is idled so posted work finishes, and started screens are read back as intents
 * from the shadow activity. Permissions and GPS are set through the shadow application and
 * LocationManager before the click that needs them, and permission answers are fed in by calling
 * onRequestPermissionsResult directly.
 */
package com.valdelix.macrochip.sj.gps.pro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.sj.gps.pro.activity.ControlActivity;
import com.valdelix.macrochip.sj.gps.pro.activity.ImageHelpActivity;
import com.valdelix.macrochip.sj.gps.pro.activity.ManualActivity;
import com.valdelix.macrochip.sj.gps.pro.activity.WelcomeActivity;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The welcome screen's routes and the screens behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
    /**
     * Granted up front in albumWithStorageOpensTheSaveFolder so the album click needs no request;
     * the denial test leaves them ungranted.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private WelcomeActivity activity;

    @Before
    public void setUp() {
        // Cleared so the version text starts with the app version alone.
        PlayInfo.firmwareVer = null;
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class name of the next started screen, or null if none; getNextStartedActivity
     * takes the intent off the shadow's queue, so each start is seen once.
     */
    private String clickAndGetStarted(int id) {
        activity.findViewById(id).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void helpButtonsOpenTheHelpScreens() {
        assertEquals(ImageHelpActivity.class.getName(), clickAndGetStarted(R.id.quick_start_btn));
        // Support and learn both lead to the same manual screen.
        assertEquals(ManualActivity.class.getName(), clickAndGetStarted(R.id.support_btn));
        assertEquals(ManualActivity.class.getName(), clickAndGetStarted(R.id.learn_btn));
    }

    @Test
    public void versionTextAddsTheFirmwareOnceKnown() {
        // The version text is filled only after the screen is up; 600 ms of looper time is enough
        // for the first fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView version = activity.findViewById(R.id.version_tv);
        assertEquals("App Ver:1.2.9", version.getText().toString());
        PlayInfo.firmwareVer = "V2.0.1";
        // The text is refreshed while the screen lives, so a firmware version set later shows
        // within 1000 ms as a second line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("App Ver:1.2.9\nFirmwareVer:V2.0.1", version.getText().toString());

        // A closed screen is refreshed no more.
        ActivityController<WelcomeActivity> closed = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Destroyed before any refresh ran, so its text stays empty even after 1000 ms, while an
        // open screen shows it by 600 ms.
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", ((TextView) closed.get().findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void albumWithStorageOpensTheSaveFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.album_btn).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intent does not override equals, so the two intents are compared as URI strings.
        assertEquals(MediaActivity.intent(activity, MyApplication.SAVE_PATH).toUri(0), intent.toUri(0));
        // The click also creates the save folder.
        assertTrue(new File(MyApplication.SAVE_PATH).isDirectory());
    }

    @Test
    public void albumWithStorageDeniedShowsTheError() {
        activity.findViewById(R.id.album_btn).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both storage permissions are answered as denied, which shows the error_permissions
        // toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(activity.getString(R.string.error_permissions), ShadowToast.getTextOfLatestToast());
        // Every started intent must lack a component, so no screen was opened after the denial.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull("only the permission request", next.getComponent());
        }
    }

    @Test
    public void controlNeedsGpsThenAllFivePermissions() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Without a GPS provider the click shows the not_gps_alert dialog and asks for no
        // permission.
        shadowOf(manager).removeProvider(LocationManager.GPS_PROVIDER);
        activity.findViewById(R.id.control_btn).performClick();
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.not_gps_alert),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.dismiss();

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.control_btn).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With GPS on, one request asks for five permissions at once.
        assertEquals(5, request.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // 0 is PERMISSION_GRANTED, so all five are granted and ControlActivity starts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0, 0, 0});
        idle();
        assertEquals(ControlActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualPagesAreFollowedByTheIndicator() {
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        ViewPager pager = manual.findViewById(R.id.image_vp);
        assertEquals(12, pager.getAdapter().getCount());
        IndicatorView indicator = manual.findViewById(R.id.indicatorView);
        // The indicator follows the pager: page 5 of 12 is set on it without further calls.
        pager.setCurrentItem(5);
        assertEquals(5, (int) ReflectionHelpers.getField(indicator, "current"));
        assertEquals(12, (int) ReflectionHelpers.getField(indicator, "size"));
        manual.findViewById(R.id.back_btn).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void nineQuickTapsOnHelpOpenTheLogNewestFirst() {
        LogUtils.i("first line");
        // The two arguments are written as "second 2", as the log list shows.
        LogUtils.e("second", 2);
        ImageHelpActivity help = Robolectric.buildActivity(ImageHelpActivity.class).setup().get();
        // Eight taps open nothing; only the ninth opens the log.
        for (int i = 0; i < 8; i++) {
            help.findViewById(R.id.image_iv).performClick();
        }
        assertNull(shadowOf(help).getNextStartedActivity());
        help.findViewById(R.id.image_iv).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(LogListActivity.class.getName(), intent.getComponent().getClassName());

        // The log screen is built with the intent the help screen started, and lists the newest
        // line first.
        LogListActivity log = Robolectric.buildActivity(LogListActivity.class, intent).setup().get();
        ListView list = log.findViewById(com.valdelix.baselibrary.R.id.log_lv);
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith("second 2"));
        assertTrue(((String) list.getAdapter().getItem(1)).endsWith("first line"));
        help.findViewById(R.id.back_btn).performClick();
        assertTrue(help.isFinishing());
    }
}
