/*
 * Opens PoetryActivity for the user libai and calls the WebView's JavaScript bridge, the WebJs
 * object registered under the name WebJs, the way the page would. openMainPage keeps the WebView's
 * shadow and the bridge object for the tests. fromPage runs each bridge call on a separate thread,
 * and waitUntil then waits for its effect on the screen, because that effect appears only after
 * the call returns.
 */
package com.example.administrator.poetryofarticle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.StubbedApp;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.js.WebJs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PoetryActivityTest extends StubbedApp {

    private PoetryActivity activity;
    private ShadowWebView web;
    private WebJs page;

    @Before
    public void openMainPage() {
        Intent intent = new Intent(app(), PoetryActivity.class).putExtra("userName", "libai");
        activity = Robolectric.buildActivity(PoetryActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.poetry_web));
        page = (WebJs) web.getJavascriptInterface("WebJs");
    }

    /** The page calls the bridge from the WebView's own thread. */
    private void fromPage(Runnable call) throws Exception {
        // join guarantees the bridge method itself has returned before the test goes on; only the
        // work it hands elsewhere still has to be awaited.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }

    @Test
    public void showsTheUsersPageWithTheBridge() {
        // The loaded address is the web address with the user name appended, and JavaScript must
        // be enabled for the page to reach the bridge.
        assertEquals(UrlConstants.SERVER_WEB_URL + "libai", web.getLastLoadedUrl());
        assertTrue(((WebView) activity.findViewById(R.id.poetry_web)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        // logout must delete the remembered-user file and open LoginActivity. A later
        // StartActivity then finds no user and also goes to login.
        saveUserFile("libai");
        fromPage(() -> page.logout());
        Intent next = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), className(next));
        assertFalse(userFile().exists());

        returningUser();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), className(waitForStartedActivity()));
    }

    @Test
    public void pageCallsReloadStepBackExitAndPreview() throws Exception {
        // reset must reload the user's page after another page was loaded, and callBack must go
        // back once when the WebView can go back. showPreview(1) opens the privacy page in a
        // popup. A first isback only toasts, and a second finishes the activity.
        String mainPage = web.getLastLoadedUrl();
        ((WebView) activity.findViewById(R.id.poetry_web)).loadUrl(UrlConstants.getProtocolContentUrl);
        fromPage(() -> page.reset());
        waitUntil(() -> mainPage.equals(web.getLastLoadedUrl()));

        web.setCanGoBack(true);
        fromPage(() -> page.callBack());
        waitUntil(() -> web.getGoBackInvocations() == 1);

        fromPage(() -> page.showPreview(1));
        waitUntil(() -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        WebView preview = (WebView) pop.getContentView().findViewById(R.id.provicy_web);
        assertEquals(UrlConstants.getPrivacyContentUrl, shadowOf(preview).getLastLoadedUrl());

        fromPage(() -> page.isback());
        waitUntil(() -> ShadowToast.showedToast("再按一次退出程序"));
        fromPage(() -> page.isback());
        waitUntil(() -> activity.isFinishing());
    }
}
