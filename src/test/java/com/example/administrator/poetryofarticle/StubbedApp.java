/*
 * A base class for Robolectric tests that points the app at a PoetryServer started on port 0. The
 * server and its temporary folder are created once per JVM. Before each test the stubs folder is
 * copied over that folder again, so a settings edit from one test is overwritten, and the
 * UrlConstants server fields are reset. After each test every tracked activity is finished. The
 * helpers set device state (permissions, network, the remembered user file) and run the main
 * looper while waiting for answers from worker threads.
 */
package com.example.administrator.poetryofarticle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.example.administrator.poetryofarticle.common.BaseApplicationConfig;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.util.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import poetrystub.PoetryServer;

/** Runs the app against the server replacement in stubs/, on a fresh copy of its files for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {
    private static PoetryServer server;
    protected static File stubFolder;

    @Before
    public void pointAppAtStub() throws IOException {
        if (server == null) {
            stubFolder = Files.createTempDirectory("poetry-stub").toFile();
            server = new PoetryServer(stubFolder, 0);
            server.start();
        }
        copyFolder(new File("stubs"), stubFolder);
        UrlConstants.type = true;
        UrlConstants.SERVER_URL = server.url();
        UrlConstants.SERVER_WEB = server.url() + "/";
        UrlConstants.SERVER_WEB_URL = server.url() + "/wenyw/necessary/index?userName=";
        new UrlConstants().UrlConstants();
    }

    @After
    public void exitApp() {
        // AppManager's stack is static and outlives a single test, so AppExit here finishes
        // whatever activities the test left open.
        AppManager.getInstance().AppExit();
    }

    private static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        // Recurses into subfolders and overwrites files of the same name; files that exist only in
        // the target are left in place.
        for (File file : from.listFiles()) {
            if (file.isDirectory()) {
                copyFolder(file, new File(to, file.getName()));
            } else {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Changes one line of the stub's settings.properties. */
    protected static void setStubSetting(String key, String value) throws IOException {
        File settings = new File(stubFolder, "settings.properties");
        String text = new String(Files.readAllBytes(settings.toPath()), "UTF-8");
        // (?m) makes ^ and $ match at every line, so only the line starting with key= changes:
        // setStubSetting("mode", "off") turns "mode=on" into "mode=off".
        Files.write(settings.toPath(), text.replaceAll("(?m)^" + key + "=.*$", key + "=" + value).getBytes("UTF-8"));
    }

    /** As a returning user: storage permission granted, first-use agreement done. */
    protected static void returningUser() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BaseApplicationConfig.firstUseApp();
    }

    protected static void goOffline() {
        // With no active network, ContextUtils.hasNetwork reports false.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (requests answer on worker threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds of idle, check and 20 ms sleep, about ten seconds, before failing
        // with AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the next activity that the app starts. */
    protected static Intent waitForStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment inside the
        // lambda keeps the one that made the condition true.
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static File userFile() {
        // This is the same file that PoetryActivity.quitLogin deletes after a successful logout.
        return new File(Environment.getExternalStorageDirectory(), "loginMsyk/user.txt");
    }

    protected static void saveUserFile(String userName) throws IOException {
        userFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(userFile())) {
            out.write(userName.getBytes("UTF-8"));
        }
    }

    protected static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so that work posted by the click runs before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
