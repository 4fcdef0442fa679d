/*
 * Drives LoginActivity through Robolectric on a screen fixed at 1280 by 800, with server answers
 * supplied by StubbedApp. openLoginScreen builds a fresh activity for each test. logIn fills the
 * two fields, presses the login button and hands back the newest dialog. Each test then checks the
 * toasts, dialogs, started activities and remembered-user file that follow. Server answers arrive
 * asynchronously, so results are awaited with waitForStartedActivity or waitUntil rather than read
 * right after the click.
 */
package com.example.administrator.poetryofarticle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.StubbedApp;
import com.example.administrator.poetryofarticle.common.BaseApplicationConfig;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.util.PoetryApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class LoginActivityTest extends StubbedApp {

    private LoginActivity activity;

    @Before
    public void openLoginScreen() {
        // The size must be set before setup so that the layout sizes asserted in
        // formScalesWithTheScreenAndClearsItsFields are derived from 1280 and 800.
        PoetryApplication.screenWidth = 1280;
        PoetryApplication.screenHeight = 800;
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns whatever dialog the application showed last after the click. After a request starts,
     * that is a progress dialog; when offline, it is an alert. Callers whose input is refused by
     * the field checks ignore the result.
     */
    private Dialog logIn(String userName, String password) {
        activity.mEditUser.setText(userName);
        activity.mEditPass.setText(password);
        click(activity, R.id.login_btn);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void formScalesWithTheScreenAndClearsItsFields() {
        // Widths scale by screen width over 1920 and heights by screen height over 1200, with
        // integer division: 1280*570/1920 = 380, 800*72/1200 = 48 and 1280*57/1920 = 38.
        assertEquals(1280 * 570 / 1920, activity.mBtn.getLayoutParams().width);
        assertEquals(800 * 72 / 1200, activity.mLoginUser.getLayoutParams().height);
        assertEquals(1280 * 57 / 1920, activity.mLoginUserImg.getLayoutParams().width);

        // The delete button follows the field's content: it is hidden while the field is empty,
        // shown once text is set, and hidden again after it clears the field.
        assertEquals(View.GONE, activity.mBtnUserDel.getVisibility());
        activity.mEditUser.setText("libai");
        assertEquals(View.VISIBLE, activity.mBtnUserDel.getVisibility());
        click(activity, R.id.login_btn_user_del);
        assertEquals("", activity.mEditUser.getText().toString());
        assertEquals(View.GONE, activity.mBtnUserDel.getVisibility());

        // Typing the password in three pieces shows that the field drops the space as it is
        // entered, so the text ends as abc rather than ab c.
        activity.mEditPass.getText().append("ab");
        activity.mEditPass.getText().append(" ");
        activity.mEditPass.getText().append("c");
        assertEquals("abc", activity.mEditPass.getText().toString());
        assertEquals(View.VISIBLE, activity.mBtnPassDel.getVisibility());
        click(activity, R.id.login_btn_pass_del);
        assertEquals("", activity.mEditPass.getText().toString());

        // Pressing done on the password field runs the same checks as the button, and the empty
        // user name is reported.
        activity.mEditPass.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightPasswordOpensTheMainPageAndRemembersTheName() throws Exception {
        // The name is entered with spaces around it, yet both the started intent and the saved
        // user file must carry it trimmed to libai.
        Dialog loading = logIn(" libai ", "jingyesi");
        Intent intent = waitForStartedActivity();
        assertEquals(PoetryActivity.class.getName(), className(intent));
        assertEquals("libai", intent.getStringExtra("userName"));
        assertEquals("libai", new String(Files.readAllBytes(userFile().toPath()), "UTF-8"));
        // The progress dialog opened by the click must be closed once the main page has been
        // started.
        assertFalse(loading.isShowing());
    }

    @Test
    public void refusedLoginsToastTheReason() throws Exception {
        // Each empty field gets its own toast; the user name is checked first, since the first
        // call does give a password.
        logIn("", "x");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        logIn("libai", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong password first shows a progress dialog, which closes when the answer arrives,
        // and then both refusal toasts must have been shown.
        final Dialog wrongPassword = logIn("libai", "wrong");
        assertTrue(wrongPassword instanceof ProgressDialog);
        waitUntil(() -> !wrongPassword.isShowing());
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertTrue(ShadowToast.showedToast("用户名或密码不正确"));

        // An unknown user ends the same way; after both refusals no activity may have been started
        // and no user file written.
        final Dialog unknownUser = logIn("nobody", "x");
        waitUntil(() -> !unknownUser.isShowing());
        assertTrue(ShadowToast.showedToast("用户不存在"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(userFile().exists());
    }

    @Test
    public void offlineLoginWarnsAndSendsNothing() {
        // Offline, the login click opens an alert rather than a progress dialog. Confirming it
        // leaves an alert as the latest dialog and starts nothing.
        goOffline();
        AlertDialog warning = (AlertDialog) logIn("libai", "jingyesi");
        assertTrue(warning.isShowing());
        assertEquals("网络未连接", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void agreementCheckMarkMirrorsTheStoredFlag() {
        // The check mark starts unselected on a fresh store and clicking it stores true. A new
        // LoginActivity reads that back as selected, and clicking there stores false again.
        assertFalse(activity.iv_agree.isSelected());
        click(activity, R.id.iv_agree);
        assertTrue(BaseApplicationConfig.getAgreementProvicy());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.iv_agree.isSelected());
        click(again, R.id.iv_agree);
        assertFalse(BaseApplicationConfig.getAgreementProvicy());
    }

    @Test
    public void tenTapsOnTheTitleSwitchTheEnvironment() {
        // Keeps the login address from before any switch, so the change made by the tenth tap can
        // be compared against it.
        String outside = UrlConstants.poetryLOGIN;
        // Nine alternating taps on the two title views give no toast. The tenth, on text_shi,
        // toasts, sets UrlConstants.type to false and replaces the login address.
        tapTitle(9);
        assertNull(ShadowToast.getTextOfLatestToast());
        click(activity, R.id.text_shi);
        assertEquals("已切换环境到内网", ShadowToast.getTextOfLatestToast());
        assertFalse(UrlConstants.type);
        assertNotEquals(outside, UrlConstants.poetryLOGIN);

        // Ten more taps switch back, and the login address must again equal SERVER_URL plus
        // /user/login.
        tapTitle(10);
        assertEquals("已切换环境到外网", ShadowToast.getTextOfLatestToast());
        assertTrue(UrlConstants.SERVER_URL + "/user/login", UrlConstants.poetryLOGIN.equals(UrlConstants.SERVER_URL + "/user/login"));
    }

    /**
     * Alternates text_tang and text_shi, starting with text_tang, so tap i lands on text_shi when
     * i is odd; both views count toward the ten.
     */
    private void tapTitle(int taps) {
        for (int i = 0; i < taps; i++) {
            click(activity, i % 2 == 0 ? R.id.text_tang : R.id.text_shi);
        }
    }
}
