/*
 * Starts StartActivity as a user would and follows each activity it starts until none has been
 * started for three seconds. It then prints the top screen's class and texts, plus a showing
 * dialog's texts, and saves a PNG of that view to target/start-screen.png. Before starting, it
 * probes the configured base URL and starts MaowanServer on port 8808 if nothing answers. Native
 * graphics mode makes the drawn bitmap hold real pixels.
 */
package com.dalnoren.maowan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalnoren.maowan.activity.StartActivity;
import com.dalnoren.maowan.data.DataUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Starts the app as a user would (not a test: the default test run skips it). Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (!answers(DataUrl.BASE_URL)) {
            server.MaowanServer.start(8808);
            System.out.println("server stand-in started at " + DataUrl.BASE_URL);
        }
        AppHost.grantPermissions();
        Activity top = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Reset each time a new activity is launched, so the loop ends three seconds after the
        // last start.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            AppHost.waitFor(() -> true);
            Intent next = AppHost.nextStarted();
            // A null intent means nothing new was started in this pass.
            if (next != null) {
                top = AppHost.launch(next);
                quietSince = System.currentTimeMillis();
            }
            // The short sleep gives background request threads time between polls.
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = top.getWindow().getDecorView();
        System.out.println("screen: " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : ""));
        System.out.println("texts: " + AppHost.texts(screen));
        // A showing dialog is drawn instead of the screen under it.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + AppHost.texts(dialog));
            screen = dialog.getWindow().getDecorView();
        }
        // Math.max(1, ...) because Bitmap.createBitmap rejects a zero width or height, which a
        // view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start-screen.png");
    }

    /**
     * Any HTTP status counts as answering, including an error status; a refused connection or a
     * connect time-out over 500 ms returns false.
     */
    private static boolean answers(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "api/h5url").openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(500);
            // getResponseCode returns -1 when no valid status line came back, so a value above 0
            // means an HTTP server replied.
            return c.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
