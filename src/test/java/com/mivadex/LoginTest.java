/*
 * Walks the login screens end to end from the game's login call. It covers guest login,
 * registration, platform login with encryption, auto-login and its fallback, password recovery,
 * the privacy page and a request that fails. Every SDK screen opened through page is recorded.
 * result waits for the nth onLogin message, then requires each recorded screen to be finishing.
 * The defaults hook runs before and after each test to restore the encryption key and login
 * switches, since the server and LPStatusControllerInfo are static.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lp.lpsdk.activity.login.*;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPStatusControllerInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.user.UserManager;
import com.lp.lpsdk.util.storage.LogoutHelper;
import com.lp.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginTest extends FlowTest {
    /**
     * The result the game gets on cancel has all four fields empty; it is compared as parsed JSON,
     * so quoting style and key order do not matter.
     */
    private static final String CANCEL = "{mSiteCode:'',mCk:'',mPassport:'',mT:''}";
    /**
     * Every screen opened through page; result checks that each one is finishing once a login
     * ends.
     */
    private final List<Activity> pages = new ArrayList<>();

    @Before
    @After
    public void defaults() {
        LPStatusControllerInfo.setEncryptionKey("");
        server.setEncryptionKey("");
        server.setFacebookEnabled(true);
        server.setGoogleEnabled(true);
    }

    private <T extends Activity> T page(Class<T> type) {
        T activity = open(type);
        pages.add(activity);
        return activity;
    }

    private Activity entry(Class<? extends Activity> next) {
        game("login", "onLogin");
        page(LPSdkLoginActivity.class);
        // Pass null when the entry page starts no screen that the test opens at once, as when it
        // shows the auto-login dialog.
        return next == null ? null : page(next);
    }

    private Activity platformPage(Activity login) {
        click(login, "lp_login_switch_activity_pt");
        return page(LPPlatformLoginActivity.class);
    }

    /** The game's n-th login result; every SDK page is closed by then. */
    private JSONObject result(int n) {
        // n counts from 1 across the whole test, because toGame returns every onLogin message sent
        // so far.
        await(() -> toGame("onLogin").size() >= n);
        for (Activity activity : pages) {
            assertTrue(activity.getLocalClassName(), activity.isFinishing());
        }
        return JSON.parseObject(toGame("onLogin").get(n - 1));
    }

    /** A finished login with the server's values; returns the passport. */
    private String loggedIn(int n, String type) {
        JSONObject r = result(n);
        LPUserInfo user = UserManager.getInstance().getCurrentUser();
        assertEquals(type, user.getType());
        assertEquals(user.getName(), r.getString("mPassport"));
        // mCk must be 32 lowercase hex characters and equal to the cached value; mT must equal the
        // cached value too.
        assertTrue(r.getString("mCk").matches("[0-9a-f]{32}"));
        assertEquals(LPCacheInfo.getCk(), r.getString("mCk"));
        assertEquals(LPCacheInfo.getT(), r.getString("mT"));
        assertEquals("sample_site", r.getString("mSiteCode"));
        // A finished login turns auto-login on for the next entry.
        assertTrue(new LogoutHelper(main).isAutoLogin());
        return user.getName();
    }

    private void toast(Activity page, String button, String message) {
        click(page, button);
        // Waits instead of asserting at once, because the toast may come from a request's answer.
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void toastRes(Activity page, String button, int res) {
        toast(page, button, main.getString(res));
    }

    /** The form each request to url sent, as logged. */
    private static List<String> sent(String url) {
        List<String> forms = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lpSDK")) {
            // The trailing space keeps a url from matching a longer url that begins with it.
            if (item.msg.startsWith("request " + url + " ")) {
                forms.add(item.msg);
            }
        }
        return forms;
    }

    private static int visibility(Activity page, String name) {
        return view(page, name).getVisibility();
    }

    @Test
    public void guestLoginThenTheSwitchPage() {
        server.setFacebookEnabled(false);
        init();
        Activity first = entry(LPLoginActivity.class);
        assertEquals(View.GONE, visibility(first, "lp_login_switch_activity_enter"));
        // The sw button logs in as a guest, which loggedIn checks as type SW.
        click(first, "lp_login_switch_activity_sw");
        String guest = loggedIn(1, "SW");

        // the auto-login dialog's switch button opens the switch page and stops the auto-login
        entry(null);
        // After the switch button, idling three seconds passes the two-second timer; only one
        // machine login was sent, which shows the confirm never ran.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, sent(ApiUrls.MACHINE_LOGIN).size());
        Activity switchPage = page(LPLoginSwitchActivity.class);
        assertEquals(View.GONE, visibility(switchPage, "lp_login_switch_activity_facebookVG"));
        assertEquals(View.VISIBLE, visibility(switchPage, "lp_login_switch_activity_googleVG"));
        click(switchPage, "lp_login_switch_activity_cs_text");
        Intent help = nextStarted();
        // The customer-service text starts a view intent for ApiUrls.CUSTOMER_SERVICE.
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(ApiUrls.CUSTOMER_SERVICE, help.getDataString());
        // Backing out of the switch page sends the cancel result as the second result.
        switchPage.onBackPressed();
        assertEquals(JSON.parseObject(CANCEL), result(2));

        // After logout the entry goes to the switch page, where enter logs in again as the same
        // guest.
        LPSDK.getInstance().logout();
        click(entry(LPLoginSwitchActivity.class), "lp_login_switch_activity_enter");
        assertEquals(guest, loggedIn(3, "SW"));
    }

    @Test
    public void registerChecksFieldsThenAgreementAndRefusesTakenNames() {
        init();
        click(platformPage(entry(LPLoginActivity.class)), "lp_platform_login_activity_register_account");
        Activity reg = page(LPRegisterActivity.class);
        // nanoTime keeps names unique, since the server keeps accounts across tests.
        String taken = "taken" + System.nanoTime();
        String register = "lp_register_activity_register";
        // The checks run in a fixed order: account empty, password empty, passwords differ, email
        // invalid, then the agreement box. Each toast appears only once the earlier fields pass.
        toastRes(reg, register, R.string.lp_input_account_empty);
        type(reg, "lp_register_activity_account", taken);
        toastRes(reg, register, R.string.lp_input_password_empty);
        type(reg, "lp_register_activity_psw", "pw1");
        type(reg, "lp_register_activity_repsw", "pw2");
        toastRes(reg, register, R.string.lp_input_password_differ);
        type(reg, "lp_register_activity_repsw", "pw1");
        type(reg, "lp_register_activity_email", "me@");
        toastRes(reg, register, R.string.lp_input_email_invalid);
        type(reg, "lp_register_activity_email", "me@mail.test");
        toastRes(reg, register, R.string.lp_register_code_agreerule);

        click(reg, "lp_register_activity_chk_agree");
        // Adding the name on the server after the form passes makes the register request itself
        // fail with the server's message.
        server.addAccount(taken, "x", "x@mail.test");
        toast(reg, register, "Account already exists");
        String name = "new" + System.nanoTime();
        type(reg, "lp_register_activity_account", name);
        click(reg, register);
        assertEquals(name, loggedIn(1, "PT"));
        // The server stores the password as typed, pw1.
        assertEquals("pw1", server.password(name));
    }

    @Test
    public void platformLoginEncryptsThenAutoLoginsAndFallsBackToTheSwitchPage() {
        String name = "pt" + System.nanoTime();
        server.addAccount(name, "secret", "pt@mail.test");
        server.setEncryptionKey("0123456789abcdef");
        init();
        Activity pt = platformPage(entry(LPLoginActivity.class));
        type(pt, "lp_platform_login_activity_account", name);
        // An empty password is refused on the device before any request is sent.
        toastRes(pt, "lp_platform_login_activity_login", R.string.lp_input_password_empty);
        assertTrue(sent(ApiUrls.PLATFORM_LOGIN).isEmpty());
        type(pt, "lp_platform_login_activity_psw", "wrong");
        toast(pt, "lp_platform_login_activity_login", "Wrong account or password");
        type(pt, "lp_platform_login_activity_psw", "secret");
        click(pt, "lp_platform_login_activity_login");
        assertEquals(name, loggedIn(1, "PT"));
        // Index 1 is the second login request, the one that succeeded. With a key set, it is
        // marked encryption=yes and carries neither the name nor the password as typed.
        String form = sent(ApiUrls.PLATFORM_LOGIN).get(1);
        assertTrue(form.contains("encryption=yes"));
        assertFalse(form.contains(name) || form.contains("secret"));

        // auto-login: the dialog names the user and logs in by its type after its delay
        entry(null);
        // The dialog names the saved user; after three idle seconds its two-second timer has fired
        // and the login runs as PT.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(name));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(name, loggedIn(2, "PT"));

        // a refused login on the entry page opens the switch page
        server.addAccount(name, "changed", "pt@mail.test");
        // The server now holds a different password, so the saved one is refused.
        entry(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // peek leaves the intent in the queue, so open can still consume it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        open(LPLoginSwitchActivity.class);
        // The refused auto-login sends the game no result, so the count stays at 2.
        assertEquals(2, toGame("onLogin").size());
    }

    @Test
    public void passwordRecoveryResetsAKnownPairOnly() {
        String name = "rp" + System.nanoTime();
        server.addAccount(name, "old", "rp@mail.test");
        init();
        click(platformPage(entry(LPLoginActivity.class)), "lp_platform_login_activity_getpassword");
        Activity rp = page(LPRetrievePasswordActivity.class);
        type(rp, "lp_retrieve_password_activity_account", name);
        // A mismatched email is refused; the matching pair resets the password, and the toast
        // reports it sent to that email.
        type(rp, "lp_retrieve_password_activity_email", "other@mail.test");
        toast(rp, "lp_retrieve_password_activity_getpassword", "Account and email do not match");
        type(rp, "lp_retrieve_password_activity_email", "rp@mail.test");
        toast(rp, "lp_retrieve_password_activity_getpassword", "A new password has been sent to rp@mail.test");
        assertNotEquals("old", server.password(name));
    }

    private Activity privacyPage(Activity login) {
        click(platformPage(login), "lp_platform_login_activity_register_account");
        click(page(LPRegisterActivity.class), "lp_register_activity_rule");
        return page(LPPrivacyPolicyActivity.class);
    }

    @Test
    public void privacyPolicyAgreeReopensTheEntryDenyAndBackCancel() {
        init();
        // Auto-login is turned on first so the test can see agree turn it off.
        new LogoutHelper(main).setAutoLogin(true);
        Activity privacy = privacyPage(entry(LPLoginActivity.class));
        // The policy URL gets gameCode, language and packageName appended in that order.
        assertEquals(ApiUrls.privacyPolicyUrl + "gameCode=sample_game&language=" + LPAppInfo.getInstance().getLanguage()
                        + "&packageName=com.mivadex",
                shadowOf((WebView) view(privacy, "lp_privacy_policy_activity_web")).getLastLoadedUrl());
        // Agree clears auto-login and starts the entry page again.
        click(privacy, "lp_privacy_policy_activity_agree");
        assertFalse(new LogoutHelper(main).isAutoLogin());
        page(LPSdkLoginActivity.class);
        // Deny and back on the policy page each end the login with the cancel result.
        click(privacyPage(page(LPLoginActivity.class)), "lp_privacy_policy_activity_deny");
        assertEquals(JSON.parseObject(CANCEL), result(1));
        privacyPage(entry(LPLoginActivity.class)).onBackPressed();
        assertEquals(JSON.parseObject(CANCEL), result(2));

        Activity last = privacyPage(entry(LPLoginActivity.class));
        // A one-slot array lets the lambda keep the result that the listener receives.
        LPLoginResultInfo[] cancel = new LPLoginResultInfo[1];
        // With the listener set directly, a back press reports a result that is neither success
        // nor failure.
        LPSDKListenerManager.getInstance().setLPLoginListener(info -> cancel[0] = info);
        last.onBackPressed();
        assertFalse(cancel[0].isSuccess() || cancel[0].isFailure());
    }

    @Test
    public void aRequestFailingTwiceShowsItsMessage() {
        init();
        Activity first = entry(LPLoginActivity.class);
        // With the server stopped, the guest request is tried twice and then a toast names
        // ConnectException. The game gets no result and the login page stays open.
        int port = server.port();
        server.stop();
        try {
            click(first, "lp_login_switch_activity_sw");
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException"));
            assertEquals(2, sent(ApiUrls.MACHINE_LOGIN).size());
            assertTrue(toGame("onLogin").isEmpty() && !first.isFinishing());
        } finally {
            // Restarted in finally so later tests still find a server on the same port.
            server = PublisherServer.start(port);
        }
    }
}
