/*
 * Tests the APK download and install path, both through StartActivity's update panel and by
 * calling ApkUpdater and ApkUpdaterHelper directly. Before each test, setStubSetting makes the
 * stub offer version 1.0.1 so that the panel appears. The listener records each callback in heard
 * as a short word, and the tests poll heard with waitUntil and compare the recorded order. Direct
 * downloads target test/update.apk under the app's external files folder, and every cancelled,
 * stopped or failed case must leave no file there.
 */
package com.example.administrator.poetryofarticle.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.StubbedApp;
import com.example.administrator.poetryofarticle.activity.StartActivity;
import com.example.administrator.poetryofarticle.common.BaseApplicationConfig;
import com.example.administrator.poetryofarticle.common.StorageDirectory;
import com.example.administrator.poetryofarticle.common.UrlConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApkUpdaterTest extends StubbedApp {

    /**
     * A copy-on-write list lets waitUntil read the size while the download callbacks add to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private File target;

    private final DownloadListener listener = new DownloadListener() {
        @Override public void downloadStart() { heard.add("start"); }
        @Override public void downloadProgress(int progress) { heard.add("progress"); }
        @Override public void downloadFinish(String apkFilePath) { heard.add("finish"); }
        @Override public void downloadStop(String apkFilePath) { heard.add("stop"); }
        // Only the error entry carries detail, the throwable's message, so a failure's cause shows
        // up in the recorded order.
        @Override public void downloadError(Throwable t, String apkFilePath) { heard.add("error " + t.getMessage()); }
    };

    @Before
    public void offerNewerVersion() throws Exception {
        setStubSetting("version", "1.0.1");
        target = new File(app().getExternalFilesDir(null), "test/update.apk");
    }

    /**
     * Stores equal agreement versions so no agreement panel gets in the way, then waits until the
     * update mask is visible.
     */
    private StartActivity startAtUpdatePanel() throws Exception {
        returningUser();
        BaseApplicationConfig.setTheProtocolVersion("V1.0.0");
        BaseApplicationConfig.setTheProvicyVersion("V1.0.0");
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.kt_result_mask).getVisibility() == View.VISIBLE);
        return activity;
    }

    private String apkUrl() {
        return UrlConstants.SERVER_URL + "/download/squirrel-android.apk";
    }

    /** Only this test installs: FileProvider and StorageDirectory keep the first test's folders. */
    @Test
    public void updatePanelDownloadsAndInstallsOrStops() throws Exception {
        StartActivity activity = startAtUpdatePanel();
        // Confirming shows the progress view, hides the button area and starts the animation. The
        // finished download then opens the installer with the APK MIME type, and the saved file
        // must match the stub's APK byte for byte.
        click(activity, R.id.kt_result_sure);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kt_result_pro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.kt_result_sure_bg).getVisibility());
        ImageView animation = (ImageView) activity.findViewById(R.id.kt_result_animat);
        assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());

        Intent install = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(StorageDirectory.UPDATE_APK_PATH + "squirrel-android.apk");
        assertTrue(install.getData().toString().endsWith("/squirrel-android.apk"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/squirrel-android.apk").toPath()), Files.readAllBytes(apk.toPath()));

        // The stub now reads the APK from a pipe, so the download stays in flight until the pipe closes.
        assertTrue(apk.delete());
        File pipe = new File(stubFolder, "held.apk");
        // mkfifo must exit with 0, so this test needs a host that provides that command.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        setStubSetting("apk", pipe.getName());
        StartActivity again = startAtUpdatePanel();
        click(again, R.id.kt_result_sure);
        // Closing the panel mid-download finishes the activity. Opening and closing the pipe's
        // write side then ends the transfer, and after the short wait and the looper idle the
        // partial APK must be gone with no installer started.
        click(again, R.id.kt_result_close);
        assertTrue(again.isFinishing());
        new RandomAccessFile(pipe, "rw").close();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void confirmDialogComesFirstAndCancelDownloadsNothing() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With the default config a confirm dialog appears before anything runs; cancelling it
        // must call no listener method and write no file.
        ApkUpdater.update(activity, apkUrl(), target.getPath(), listener, new ApkUpdateConfig());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(300);
        assertTrue(heard.isEmpty());
        assertFalse(target.exists());
    }

    @Test
    public void stopDuringDownloadLeavesNoFile() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final ApkUpdaterHelper helper = new ApkUpdaterHelper(new DownloadHelper());
        ApkUpdateConfig config = new ApkUpdateConfig();
        // With the dialog turned off, the download starts at once.
        config.canShowAlertDialog = false;
        helper.downloadWithConfirm(activity, apkUrl(), target.getPath(), new DownloadListener() {
            @Override public void downloadStart() { listener.downloadStart(); }
            // The first progress callback stops the download and is not recorded itself, so the
            // expected order is start then stop.
            @Override public void downloadProgress(int progress) { helper.stopDownload(); }
            @Override public void downloadFinish(String apkFilePath) { listener.downloadFinish(apkFilePath); }
            @Override public void downloadStop(String apkFilePath) { listener.downloadStop(apkFilePath); }
            @Override public void downloadError(Throwable t, String apkFilePath) { listener.downloadError(t, apkFilePath); }
        }, config);
        waitUntil(() -> heard.size() == 2);
        assertEquals("[start, stop]", heard.toString());
        assertFalse(target.exists());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void failingAddressReachesDownloadError() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ApkUpdateConfig config = new ApkUpdateConfig();
        config.canShowAlertDialog = false;
        // A missing path makes the stub answer 404, which must arrive as an error with the message
        // HTTP 404 after start.
        ApkUpdater.update(activity, UrlConstants.SERVER_URL + "/download/missing.apk", target.getPath(), listener, config);
        waitUntil(() -> heard.size() == 2);
        assertEquals("[start, error HTTP 404]", heard.toString());
        assertFalse(target.exists());
    }
}
