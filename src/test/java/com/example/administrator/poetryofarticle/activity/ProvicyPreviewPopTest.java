/*
 * Checks the user-agreement and privacy links on both StartActivity and LoginActivity. Each must
 * open a popup whose WebView loads the matching page, and the popup's close view must dismiss it.
 * Both screens are built first and then checked in turn by assertOpens.
 */
package com.example.administrator.poetryofarticle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.StubbedApp;
import com.example.administrator.poetryofarticle.common.UrlConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProvicyPreviewPopTest extends StubbedApp {

    @Test
    public void agreementLinksOpenTheirPagesAndClose() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (Activity screen : new Activity[]{start, login}) {
            assertOpens(screen, R.id.tv_user, UrlConstants.getProtocolContentUrl);
            assertOpens(screen, R.id.tv_provicy, UrlConstants.getPrivacyContentUrl);
        }
    }

    /**
     * The popup is taken as the latest one the application showed, so each link click has to open
     * a new one for the checks to hold.
     */
    private void assertOpens(Activity screen, int link, String page) {
        click(screen, link);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        WebView web = (WebView) pop.getContentView().findViewById(R.id.provicy_web);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        pop.getContentView().findViewById(R.id.provicy_close).performClick();
        assertFalse(pop.isShowing());
    }
}
