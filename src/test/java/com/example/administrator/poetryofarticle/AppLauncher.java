/*
 * A test driver that launches whatever activity the manifest marks as the launcher, optionally as
 * a returning user with a remembered login. It then polls the main looper for up to 150 rounds of
 * 20 ms, waiting for the next activity the app starts. It saves a screenshot of the first screen
 * and prints the latest toast. If an explicit activity was requested, it builds that activity from
 * the captured intent and saves a screenshot of it too. Results go to stdout, not assertions.
 */
package com.example.administrator.poetryofarticle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launch intent under Robolectric, against the server replacement in stubs/,
 * prints what happens and saves screenshots under target/screenshots/.
 * mvn -q test -Dtest=AppLauncher [-Dreturning=true] [-Duser=libai]
 * returning: storage permission granted and first-use agreement done; user: the remembered login name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends StubbedApp {

    @Test
    public void launch() throws Exception {
        // Routes android.util.Log output to stdout, alongside the driver's own lines.
        ShadowLog.stream = System.out;
        if (Boolean.getBoolean("returning")) {
            returningUser();
        }
        if (System.getProperty("user") != null) {
            saveUserFile(System.getProperty("user"));
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        Intent next = null;
        // Each round runs the pending main-looper work and then sleeps, giving background requests
        // time to answer. 150 rounds is about three seconds plus the time spent running.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app()).getNextStartedActivity();
            Thread.sleep(20);
        }
        screenshot(activity, "start");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        // An intent without a component, such as an implicit action, is printed but not followed.
        if (next == null || next.getComponent() == null) {
            System.out.println("Stays on " + activity.getClass().getSimpleName() + (next == null ? "" : ", asked for " + next.getAction()));
            return;
        }
        System.out.println("Opens " + next.getComponent().getShortClassName() + " " + next.getExtras());
        Activity second = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(second, second.getClass().getSimpleName());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view, at its laid-out size, into an ARGB bitmap. The NATIVE graphics
        // mode on the class is what makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
