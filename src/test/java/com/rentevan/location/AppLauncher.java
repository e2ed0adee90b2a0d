/*
 * Runs the app's main screen inside Robolectric against an in-process stub server, with data files
 * and a simulated GPS fix. It then prints every visible text and tries to save a screenshot. The
 * system properties are set before the activity is built, since the app reads location.server when
 * it makes requests. The main looper is driven for about three seconds so that replies from server
 * threads reach the UI before anything is read.
 */
package com.rentevan.location;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevan.location.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the server stand-in on this machine and the app against it in Robolectric,
 * prints what the main screen shows and saves it as target/main-screen.png.
 * Not a test (surefire skips the name): mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Uses port 8765 unless -Dserver.port is given.
        StubServer server = StubServer.start(Integer.getInteger("server.port", 8765));
        // RetrofitManagers and DownloadUtil read this property, so the app's requests go to the
        // stub server.
        System.setProperty("location.server", server.baseUrl());
        System.setProperty("amap.poi.file", new File("stubs/data/poi.tsv").getAbsolutePath());
        System.setProperty("amap.track.file", new File("stubs/data/track.tsv").getAbsolutePath());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // Feeds the fix into the shadow LocationManager so location lookups return this point.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
                .simulateLocation(here);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is bounded by time, not by idleness, because answers arrive from other threads.
        // Each pass advances the looper clock by 100 ms, and the sleep gives the server threads
        // time to run.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== main screen");
        print(root);
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        try {
            // Ends drawable transitions so the snapshot shows their final states.
            root.jumpDrawablesToCurrentState();
            // createBitmap throws for a zero width or height, and the catch below turns that into
            // a message.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("== no screenshot: " + e);
        }
        server.stop();
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Traverses depth-first and prints one line per non-empty TextView, which also covers
        // buttons and edit fields because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
