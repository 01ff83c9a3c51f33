package com.valdelix.macrochip.sj.gps.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.valdelix.macrochip.sj.gps.pro.activity.WelcomeActivity;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the manifest declares it and reports the first screen; also the README's
 * start command, which saves the screen to target/welcome.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsOnWelcomeScreen() throws Exception {
        // The manifest's application class must be MyApplication; every later step runs inside it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent must resolve to WelcomeActivity, so changing the launcher activity
        // in the manifest fails here.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The version text is only filled after 600 ms of main-looper time, so it is read after
        // that.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));

        TextView version = activity.findViewById(R.id.version_tv);
        assertEquals("App Ver:1.2.9", version.getText().toString());
        StringBuilder shown = new StringBuilder("Welcome screen: \"" + version.getText() + "\"; buttons:");
        for (int id : new int[]{R.id.quick_start_btn, R.id.control_btn, R.id.learn_btn, R.id.album_btn, R.id.support_btn}) {
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.isClickable());
            shown.append(' ').append(activity.getResources().getResourceEntryName(id));
        }
        System.out.println(shown);

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of zero, so the decor view must already be laid
        // out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must exist, or the stream
        // fails to open.
        File png = new File("target/welcome.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
