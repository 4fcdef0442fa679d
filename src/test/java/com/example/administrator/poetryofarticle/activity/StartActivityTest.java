/*
 * Drives StartActivity, the entry screen, through all its branches. These are the first-use
 * agreement and storage permission, the comparison of stored agreement versions with the server's,
 * the app update panel, and the move to PoetryActivity for a remembered user or to LoginActivity
 * otherwise. startApp calls returningUser before building the activity, while the first-use tests
 * build it without that call and see the first-use panel. Stored versions are set through
 * BaseApplicationConfig and server answers through setStubSetting, and the next screen is awaited
 * with waitForStartedActivity.
 */
package com.example.administrator.poetryofarticle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.StubbedApp;
import com.example.administrator.poetryofarticle.common.BaseApplicationConfig;
import com.example.administrator.poetryofarticle.common.UrlConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends StubbedApp {

    private StartActivity startApp() {
        returningUser();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Sets both agreement versions together, so only the version changed on the stub side decides
     * whether the upgrade panel appears.
     */
    private static void storeVersions(String version) {
        BaseApplicationConfig.setTheProtocolVersion(version);
        BaseApplicationConfig.setTheProvicyVersion(version);
    }

    @Test
    public void firstUseAgreementStoresFlagsAndAsksForStorage() {
        // On a fresh store the first-use panel is visible, and its agree button stays disabled
        // until the check mark is set.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.rl_first_use_layout.getVisibility());
        assertFalse(activity.btn_agree.isEnabled());

        click(activity, R.id.iv_agree);
        assertTrue(activity.btn_agree.isEnabled());
        // Agreeing clears the first-use flag, stores the agreement and hides the panel. It then
        // asks for permissions, which shows up as the system's permission request intent.
        click(activity, R.id.btn_agree);

        assertFalse(BaseApplicationConfig.getFirstUseApp());
        assertTrue(BaseApplicationConfig.getAgreementProvicy());
        assertEquals(View.GONE, activity.rl_first_use_layout.getVisibility());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // A second fresh activity shows the panel again, and refusing there finishes it.
        StartActivity other = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(other, R.id.btn_not_agree);
        assertTrue(other.isFinishing());
    }

    @Test
    public void storagePermissionGrantedGoesOnDeniedCloses() throws Exception {
        // Clearing the first-use flag keeps the panel away so that permission results can be fed
        // in directly with request code 4396.
        BaseApplicationConfig.firstUseApp();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denial toasts and finishes the activity, while a grant goes on to LoginActivity.
        activity.onRequestPermissionsResult(4396, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("文件读写权限被拒绝"));
        assertTrue(activity.isFinishing());

        StartActivity granted = Robolectric.buildActivity(StartActivity.class).setup().get();
        granted.onRequestPermissionsResult(4396, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), className(waitForStartedActivity()));

        // The permission screen closes: the result, then onResume; coming back later resumes it again.
        goOffline();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(app()).grantPermissions(permissions);
        controller.get().onRequestPermissionsResult(4396, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume().pause().resume();
        // Exactly one LoginActivity start is recorded, even though the activity resumed twice
        // after the grant.
        assertEquals(LoginActivity.class.getName(), className(shadowOf(app()).getNextStartedActivity()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offlineStartToastsAndOpensLogin() throws Exception {
        // Offline, the start toasts and goes to LoginActivity without awaiting an answer, so the
        // started activity is read at once.
        goOffline();
        startApp();
        assertTrue(ShadowToast.showedToast("网络连接不可用！"));
        assertEquals(LoginActivity.class.getName(), className(shadowOf(app()).getNextStartedActivity()));
    }

    @Test
    public void firstStartStoresTheServersAgreementVersions() throws Exception {
        // With nothing stored, the server's versions are stored as they arrive: V2.0.1 for the
        // protocol from the stub setting, and V1.0.0 for privacy, which the stub gives when it is
        // not told otherwise.
        setStubSetting("userVersions", "V2.0.1");
        startApp();
        assertEquals(LoginActivity.class.getName(), className(waitForStartedActivity()));
        assertEquals("V2.0.1", BaseApplicationConfig.getTheProtocolVersion());
        assertEquals("V1.0.0", BaseApplicationConfig.getTheProvicyVersion());
    }

    @Test
    public void raisedAgreementVersionAsksAgainAndItsLinksOpenThePages() throws Exception {
        // A stored V1.0.0 against a server privacy version of V1.1.0 counts as raised, so the
        // upgrade panel appears once the answer arrives.
        storeVersions("V1.0.0");
        setStubSetting("privacyVersions", "V1.1.0");
        final StartActivity activity = startApp();
        waitUntil(() -> activity.rl_privacy_upgrade_layout.getVisibility() == View.VISIBLE);

        // Back is refused with a toast while the panel waits for a choice.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowToast.showedToast("请先确认是否同意"));
        assertFalse(activity.isFinishing());

        TextView content = activity.tv_privacy_upgrade_content;
        Spanned text = (Spanned) content.getText();
        // The panel text must hold exactly two Clickable spans, user agreement first and privacy
        // policy second, each covering its bracketed title. Clicking each one opens a popup with
        // the matching page, which is dismissed before the next click.
        Clickable[] links = text.getSpans(0, text.length(), Clickable.class);
        assertEquals(2, links.length);
        String[] pages = {UrlConstants.getProtocolContentUrl, UrlConstants.getPrivacyContentUrl};
        String[] titles = {"《用户服务协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            WebView page = (WebView) pop.getContentView().findViewById(R.id.provicy_web);
            assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
            pop.dismiss();
        }

        // Agreeing hides the panel, stores the server's privacy version and continues to login.
        click(activity, R.id.tv_agree_privacy_upgrade);
        assertEquals(View.GONE, activity.rl_privacy_upgrade_layout.getVisibility());
        assertEquals("V1.1.0", BaseApplicationConfig.getTheProvicyVersion());
        assertEquals(LoginActivity.class.getName(), className(waitForStartedActivity()));
    }

    @Test
    public void disagreeingWithRaisedVersionCloses() throws Exception {
        // A raised protocol version, V1.0.1 over V1.0.0, brings up the same panel. Refusing
        // finishes the activity and leaves the stored protocol version unchanged.
        storeVersions("V1.0.0");
        setStubSetting("userVersions", "V1.0.1");
        final StartActivity activity = startApp();
        waitUntil(() -> activity.rl_privacy_upgrade_layout.getVisibility() == View.VISIBLE);
        click(activity, R.id.tv_not_agree_privacy_upgrade);
        assertTrue(activity.isFinishing());
        assertEquals("V1.0.0", BaseApplicationConfig.getTheProtocolVersion());
    }

    @Test
    public void agreementVersionComparison() {
        // Traced cases: with nothing stored, any server version is newer, and an empty server
        // version is never newer. An equal version is not newer, and V1.2 against V1.2.3 is not
        // newer. V1.2.4 and V2.0.0 are newer, and V1.2.3.0.1 counts as newer than V1.2.3 even
        // though its extra parts are zero.
        StartActivity activity = startApp();
        BaseApplicationConfig.setTheProvicyVersion("");
        assertTrue(activity.isCheckPrivacyUpdate("V1.0.0"));
        storeVersions("V1.2.3");
        assertFalse(activity.isCheckPrivacyUpdate(""));
        assertFalse(activity.isCheckPrivacyUpdate("V1.2.3"));
        assertFalse(activity.isCheckUserUpdate("V1.2"));
        assertTrue(activity.isCheckPrivacyUpdate("V1.2.4"));
        assertTrue(activity.isCheckUserUpdate("V2.0.0"));
        assertTrue(activity.isCheckUserUpdate("V1.2.3.0.1"));
    }

    @Test
    public void newerVersionShowsTheUpdatePanel() throws Exception {
        // A server app version of 1.0.1, above the app's own, shows the update panel, and no
        // screen is started while the panel is up.
        storeVersions("V1.0.0");
        setStubSetting("version", "1.0.1");
        final StartActivity activity = startApp();
        waitUntil(() -> activity.findViewById(R.id.kt_result_mask).getVisibility() == View.VISIBLE);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void failedUpdateCheckGoesOnToLogin() throws Exception {
        storeVersions("V1.0.0");
        returningUser();
        // The update address is pointed at a missing path after create but before start, so the
        // update check fails. StartActivity must then go on to login and keep the update panel
        // hidden.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create();
        UrlConstants.appUpdate = UrlConstants.SERVER_URL + "/user/missing";
        controller.start().resume().visible();
        assertEquals(LoginActivity.class.getName(), className(waitForStartedActivity()));
        assertEquals(View.GONE, controller.get().findViewById(R.id.kt_result_mask).getVisibility());
    }

    @Test
    public void rememberedUserLogsInAutomatically() throws Exception {
        storeVersions("V1.0.0");
        // The name in the remembered-user file decides: libai leads to PoetryActivity with that
        // name, while nobody, the name the stub treats as unknown in LoginActivityTest, falls back
        // to LoginActivity.
        saveUserFile("libai");
        startApp();
        Intent intent = waitForStartedActivity();
        assertEquals(PoetryActivity.class.getName(), className(intent));
        assertEquals("libai", intent.getStringExtra("userName"));

        saveUserFile("nobody");
        startApp();
        assertEquals(LoginActivity.class.getName(), className(waitForStartedActivity()));
    }

    @Test
    public void backTwiceExitsAllScreens() {
        // The first back press only toasts. The second finishes StartActivity and also the
        // separately built LoginActivity, so the exit reaches every open screen.
        goOffline();
        StartActivity start = startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(start.isFinishing());
        start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(start.isFinishing());
        assertTrue(login.isFinishing());
    }
}
