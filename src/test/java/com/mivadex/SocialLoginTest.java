/*
 * Tests Facebook, Google and stored-account logins from the login, switch, entry and account
 * manager pages. A result is queued first with setNextResult, setNextCancel or setNextAccount, and
 * then the page's button is clicked. answer returns the started sign-in intent as its own result,
 * and loggedIn waits for the count-th onLogin message and checks its passport and the current
 * user. The main looper is idled or advanced so posted and delayed steps run before each check.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lp.lpsdk.activity.login.LPAccountManageActivity;
import com.lp.lpsdk.activity.login.LPLoginActivity;
import com.lp.lpsdk.activity.login.LPLoginSwitchActivity;
import com.lp.lpsdk.activity.login.LPPlatformLoginActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SocialLoginTest extends FlowTest {

    @Before
    public void loggedOut() {
        AccessToken.setCurrentAccessToken(null);
        init();
    }

    @Test
    public void facebookLoginCancelThenSuccessThenStoredTokenOrNewLogin() {
        // A new id per run keeps this test's user and passport apart from others.
        String id = "fb" + System.nanoTime();
        LPLoginActivity page = loginPage();
        LoginManager.setNextCancel();
        click(page, "lp_login_switch_activity_facebook");
        answer(page, LoginManager.ACTION_LOGIN);
        // Idled so the cancel is handled before checking that nobody logged in and the page stays
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserManager.getInstance().getCurrentUser());
        assertTrue(toGame("onLogin").isEmpty());
        assertFalse(page.isFinishing());

        LoginManager.setNextResult(id, "t1");
        click(page, "lp_login_switch_activity_facebook");
        answer(page, LoginManager.ACTION_LOGIN);
        // Facebook logins get passport fb_ plus the id, while the stored name is the bare id.
        loggedIn(1, "fb_" + id, id, "t1", "FB");
        assertTrue(page.isFinishing());

        // the stored, still valid token logs in with no Facebook login
        LPLoginSwitchActivity sw = switchPage();
        click(sw, "lp_login_switch_activity_enter");
        // No screen started: stored token t1 is reused and the count reaches 2.
        assertNull(nextStarted());
        loggedIn(2, "fb_" + id, id, "t1", "FB");

        // expired: a new Facebook login from the switch page
        AccessToken.setCurrentAccessToken(new AccessToken("t1", id, 0));
        LoginManager.setNextResult(id, "t2");
        sw = switchPage();
        click(sw, "lp_login_switch_activity_enter");
        answer(sw, LoginManager.ACTION_LOGIN);
        loggedIn(3, "fb_" + id, id, "t2", "FB");

        // expired at auto-login: the entry page's new Facebook login completes
        AccessToken.setCurrentAccessToken(new AccessToken("t2", id, 0));
        LoginManager.setNextResult(id, "t3");
        game("login", "onLogin");
        LPSdkLoginActivity entry = open(LPSdkLoginActivity.class);
        // Three seconds let the entry page's posted and delayed steps run, so its Facebook login
        // has started before it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answer(entry, LoginManager.ACTION_LOGIN);
        loggedIn(4, "fb_" + id, id, "t3", "FB");
    }

    @Test
    public void googleLoginFromLoginPageThenFromAutoLogin() {
        String id = "g" + System.nanoTime();
        LPLoginActivity page = loginPage();
        GoogleSignIn.setNextAccount(id, id + "@mail.test", "gt1");
        click(page, "lp_login_switch_activity_google");
        answer(page, GoogleSignIn.ACTION_SIGN_IN);
        // Google logins get passport g_ plus the id.
        loggedIn(1, "g_" + id, id, "gt1", "G");

        // auto-login as the stored Google user signs in again on the entry page
        game("login", "onLogin");
        LPSdkLoginActivity entry = open(LPSdkLoginActivity.class);
        GoogleSignIn.setNextAccount(id, id + "@mail.test", "gt2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answer(entry, GoogleSignIn.ACTION_SIGN_IN);
        loggedIn(2, "g_" + id, id, "gt2", "G");
    }

    @Test
    public void cancelledSignInShowsTheMessageOrTheSwitchPageAndNoLogin() {
        LPLoginActivity page = loginPage();
        click(page, "lp_login_switch_activity_google");
        // No Google account is set in this test, and the answered sign-in shows the failed-sign-in
        // text.
        answer(page, GoogleSignIn.ACTION_SIGN_IN);
        assertEquals(page.getString(R.string.lp_sign_in_failed), ShadowToast.getTextOfLatestToast());

        // a stored Facebook user whose token has expired: auto-login's new sign-in is cancelled
        UserManager.getInstance().saveUserInfo(new LPUserInfo("fbC", "t", "FB", "1"));
        LoginManager.setNextCancel();
        game("login", "onLogin");
        LPSdkLoginActivity entry = open(LPSdkLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answer(entry, LoginManager.ACTION_LOGIN);
        open(LPLoginSwitchActivity.class);
        assertTrue(toGame("onLogin").isEmpty());
    }

    @Test
    public void accountManagerListsDeletesAndLogsInAsAStoredUser() {
        String pt = "pt" + System.nanoTime();
        server.addAccount(pt, "pw1", pt + "@mail.test");
        UserManager users = UserManager.getInstance();
        // Saved as PT, FB, G; the expected rows are the reverse, so gX is row 0 and the PT user
        // row 2.
        users.saveUserInfo(new LPUserInfo(pt, "pw1", "PT", "1"));
        users.saveUserInfo(new LPUserInfo("fbX", "t", "FB", "2"));
        users.saveUserInfo(new LPUserInfo("gX", "t", "G", "3"));
        click(switchPage(), "lp_login_switch_activity_pt");
        click(open(LPPlatformLoginActivity.class), "lp_platform_login_activity_account_manager");
        LPAccountManageActivity manage = open(LPAccountManageActivity.class);
        ListView list = (ListView) view(manage, "lp_account_manage_activity_list");
        shadowOf(Looper.getMainLooper()).idle();
        String[][] shown = {{"gX", "google"}, {"fbX", "facebook"}, {pt, "account"}};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(shown[i][0], ((TextView) find(row, "lp_login_switch_activity_pop_tex")).getText().toString());
            // Compared by constant state, which drawables loaded from one resource share, though
            // each load is a new object.
            assertEquals(icon(manage, "lp_login_activity_" + shown[i][1] + "_icon"),
                    find(row, "lp_login_switch_activity_pop_type").getBackground().getConstantState());
        }

        // Row 1 is fbX; it leaves the adapter and the stored users only after the confirm dialog's
        // positive button.
        find(list.getChildAt(1), "lp_login_switch_activity_pop_del").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manage.getString(manage.getResources().getIdentifier("lp_login_switch_activity_del_msg",
                "string", manage.getPackageName())), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, users.getUserList().size());
        for (LPUserInfo u : users.getUserList()) {
            assertFalse("fbX".equals(u.getName()));
        }

        // With fbX gone, row 1 is the PT user, whose passport is its bare name.
        list.getChildAt(1).performClick();
        loggedIn(1, pt, pt, "pw1", "PT");
    }

    private LPLoginActivity loginPage() {
        game("login", "onLogin");
        open(LPSdkLoginActivity.class);
        return open(LPLoginActivity.class);
    }

    /** Game login with a stored user: the auto-login dialog's switch button opens the switch page. */
    private LPLoginSwitchActivity switchPage() {
        game("login", "onLogin");
        open(LPSdkLoginActivity.class);
        // The negative button is the switch one; idling lets the click's posted work start the
        // switch page before it is opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(LPLoginSwitchActivity.class);
    }

    /** The sign-in stand-in screen the page started answers with what it was handed. */
    private static void answer(Activity page, String action) {
        // Checking the action makes sure the expected sign-in was started before its intent is
        // returned.
        Intent intent = nextStarted();
        assertEquals(action, intent.getAction());
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, intent);
    }

    private void loggedIn(int count, String passport, String name, String pwd, String type) {
        // Waits for exactly count messages and checks the last; loggedIn(1, pt, pt, "pw1", "PT")
        // expects mPassport pt and pt + "pw1PT" for the user.
        await(() -> toGame("onLogin").size() == count);
        assertEquals(passport, JSONObject.parseObject(toGame("onLogin").get(count - 1)).getString("mPassport"));
        LPUserInfo user = UserManager.getInstance().getCurrentUser();
        assertEquals(name + pwd + type, user.getName() + user.getPwd() + user.getType());
    }

    private static View find(View row, String name) {
        // getIdentifier gives 0 for an unknown name, so findViewById returns null and the caller
        // fails on it.
        return row.findViewById(row.getResources().getIdentifier(name, "id", row.getContext().getPackageName()));
    }

    private static Object icon(Activity a, String name) {
        // An unknown name gives id 0, and getDrawable then throws.
        return a.getDrawable(a.getResources().getIdentifier(name, "drawable", a.getPackageName())).getConstantState();
    }
}
