/*
 * Checks BaseApplicationConfig in three steps. First, its getters return defaults on an empty
 * store: first use true, agreement false and privacy version empty. Next, each setter's value
 * reads back, and the values land in the SharedPreferences file system_properties under the
 * PreferenceConstants keys. It runs on the plain Robolectric runner without StubbedApp, which
 * resets application state, preferences included, before each test.
 */
package com.example.administrator.poetryofarticle.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationConfigTest {

    @Test
    public void valuesPersistInThePreferences() {
        assertTrue(BaseApplicationConfig.getFirstUseApp());
        assertFalse(BaseApplicationConfig.getAgreementProvicy());
        assertEquals("", BaseApplicationConfig.getTheProvicyVersion());

        BaseApplicationConfig.firstUseApp();
        BaseApplicationConfig.setAgreementProvicy(true);
        BaseApplicationConfig.setTheProvicyVersion("V1.2");
        BaseApplicationConfig.setTheProtocolVersion("V3.4");
        BaseApplicationConfig.setLastLoginUsername("libai");
        BaseApplicationConfig.setLastToken("t0k3n");

        assertFalse(BaseApplicationConfig.getFirstUseApp());
        assertTrue(BaseApplicationConfig.getAgreementProvicy());
        assertEquals("V1.2", BaseApplicationConfig.getTheProvicyVersion());
        assertEquals("V3.4", BaseApplicationConfig.getTheProtocolVersion());
        assertEquals("libai", BaseApplicationConfig.getLastLoginUsername());
        assertEquals("t0k3n", BaseApplicationConfig.getLastToken());

        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("system_properties", Context.MODE_PRIVATE);
        assertEquals("libai", stored.getString(PreferenceConstants.LAST_LOGIN_USER_USERNAME, null));
        assertTrue(stored.getBoolean(PreferenceConstants.AGREE_PROVICY, false));

        // Both delete calls leave empty strings rather than null when the token and user name are
        // read back.
        BaseApplicationConfig.deleteLastToken();
        BaseApplicationConfig.deleteLastLoginUsername();
        assertEquals("", BaseApplicationConfig.getLastToken());
        assertEquals("", BaseApplicationConfig.getLastLoginUsername());
    }
}
