/*
 * Checks Upgrade.upgrade against the stub's answers. check runs one upgrade request, records which
 * of the three UpgradeListener callbacks fired as upgrade, same or error, and waits for that
 * result. The first test walks server versions around the app's 1.0.0, and the second points the
 * update address at a path that answers with a failure code.
 */
package com.example.administrator.poetryofarticle.update;

import static org.junit.Assert.assertEquals;

import com.example.administrator.poetryofarticle.StubbedApp;
import com.example.administrator.poetryofarticle.activity.StartActivity;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.common.VersionConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpgradeTest extends StubbedApp {

    private String verdict;

    /** The app is 1.0.0; the server's version decides, part by part. */
    @Test
    public void comparesTheServersVersionWithTheApps() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[][] cases = {
                {"1.0.0", "same"}, {"2.0.0", "upgrade"}, {"0.9.9", "same"}, {"1.1.0", "upgrade"},
                {"1.0.1", "upgrade"}, {"1.0", "same"},
        };
        // Only a higher part means upgrade, as with 2.0.0, 1.1.0 and 1.0.1. The equal version, the
        // lower 0.9.9 and the shorter 1.0 all count as same.
        for (String[] c : cases) {
            setStubSetting("version", c[0]);
            assertEquals(c[0], c[1], check(activity));
        }
    }

    /** An answer with another code than 10000 (here the logout address refuses the signature). */
    @Test
    public void failureCodeReportsAnError() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        UrlConstants.appUpdate = UrlConstants.SERVER_URL + "/user/logout";
        assertEquals("error", check(activity));
    }

    private String check(StartActivity activity) throws Exception {
        // Reset so that waitUntil sees only this call's verdict and not the one from the previous
        // case.
        verdict = null;
        new Upgrade(activity).upgrade("gw", new Upgrade.UpgradeListener() {
            @Override public void upgradeApplication(VersionConfig versionConfig) { verdict = "upgrade"; }
            @Override public void unUpgrade(VersionConfig versionConfig) { verdict = "same"; }
            @Override public void onError() { verdict = "error"; }
        });
        waitUntil(() -> verdict != null);
        return verdict;
    }
}
