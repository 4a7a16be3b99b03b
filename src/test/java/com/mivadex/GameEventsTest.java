/*
 * Drives the game-facing interfaces end to end and checks three things: the server's stored events
 * and role messages, the tracker libraries' recorded events, and the messages sent back to the
 * game. Init is checked with the server up and with it down. Game events are checked for order and
 * parameters across AppsFlyer, Firebase, Facebook and the server. Logout and quit are checked for
 * the screens and dialogs they lead to. Tests that change server settings or stop the server
 * restore them in finally blocks, because the server and the status holders are static and outlive
 * each test.
 */
package com.mivadex;

import static com.facebook.appevents.AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL;
import static com.facebook.appevents.AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION;
import static com.facebook.appevents.AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.login.LPLoginActivity;
import com.lp.lpsdk.activity.login.LPLoginSwitchActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.bean.LPStatusControllerInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.user.UserManager;
import com.lp.server.PublisherServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GameEventsTest extends FlowTest {

    /**
     * The tracker classes record into static lists that persist across tests, so each test clears
     * them before reading by index.
     */
    private static void clearTrackers() {
        AppsFlyerLib.EVENTS.clear();
        AppsFlyerLib.EVENT_VALUES.clear();
        AppEventsLogger.EVENTS.clear();
        AppEventsLogger.EVENT_PARAMS.clear();
        FirebaseAnalytics.EVENTS.clear();
        FirebaseAnalytics.EVENT_PARAMS.clear();
    }

    @Test
    public void initStoresTheServerSwitchesAndCallsTheGameBack() {
        // Set before init so the init answer carries Facebook switched off and this key.
        server.setFacebookEnabled(false);
        server.setEncryptionKey("0123456789abcdef");
        clearTrackers();
        try {
            game("init", "onInit");
            LPInitStatusActivity page = open(LPInitStatusActivity.class);
            await(page::isFinishing);
            // On success the callback gets exactly one message, and it is empty.
            assertEquals(Arrays.asList(""), toGame("onInit"));
            assertFalse(LPStatusControllerInfo.getIsFBEnable());
            // Google stays enabled because only the Facebook switch was changed.
            assertTrue(LPStatusControllerInfo.getIsGoogleLoginEnable());
            assertEquals("0123456789abcdef", LPStatusControllerInfo.getEncryptionKey());
            // AppsFlyer gets one event when init starts and one when it ends.
            assertEquals(Arrays.asList("lp_init", "lp_init_end"), AppsFlyerLib.EVENTS);
        } finally { // later tests expect the server's defaults
            server.setFacebookEnabled(true);
            server.setEncryptionKey("");
            // The client-side holders are reset as well, because LPStatusControllerInfo keeps the
            // values from this init.
            LPStatusControllerInfo.setIsFBEnable(true);
            LPStatusControllerInfo.setEncryptionKey("");
        }
    }

    @Test
    public void initWithTheServerDownRetriesOnceShowsTheMessageAndNeverCallsBack() {
        // The port is kept so the restarted server listens where ApiUrls.HOST points.
        int port = server.port();
        server.stop();
        // Clearing the log makes the count below include only this init's requests.
        ShadowLog.clear();
        try {
            game("init", "onInit");
            LPInitStatusActivity page = open(LPInitStatusActivity.class);
            await(page::isFinishing);
        } finally {
            // Restarted in finally so later tests still have a server even if this one fails.
            server = PublisherServer.start(port);
        }
        int requests = 0;
        // Logger.logRequest writes one line per attempt, so two lines mean the first try plus one
        // retry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lpSDK")) {
            if (item.msg.startsWith("request " + ApiUrls.INIT_STATUS)) {
                requests++;
            }
        }
        assertEquals(2, requests);
        // The toast names the connection exception, and onInit gets no message after the failure.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertTrue(toGame("onInit").isEmpty());
    }

    /** The server's events of these names since index from, sent while the role was s1/r9/Hero. */
    private static List<Map<String, String>> roleEvents(int from, List<String> names) {
        // Starting at from skips events stored by earlier tests, since the server keeps every
        // event it receives. Joining three fields with slashes checks the whole role in one
        // comparison.
        List<Map<String, String>> all = server.events(), sent = new ArrayList<>();
        for (Map<String, String> e : all.subList(from, all.size())) {
            if (names.contains(e.get("eventName")) && "s1/r9/Hero".equals(e.get("serverCode") + "/" + e.get("roleId") + "/" + e.get("roleName"))) {
                sent.add(e);
            }
        }
        return sent;
    }

    @Test
    public void gameEventsReachEveryTrackerAndTheServerWithTheRoleAndLevel() {
        // Counts taken before init mark where this test's server events and role messages begin.
        int events = server.events().size();
        int roles = server.roleMessages().size();
        init();
        clearTrackers();
        // The first, third and fourth parts become serverCode, roleId and roleName on later
        // events, as roleEvents checks.
        game("saveServerInfo", "s1;Server 1;r9;Hero");
        // Level 7 is stored here, and every later event carries it.
        game("uplevel", "7");
        game("createRole", "");
        game("tutorialCompletion", "");
        // A one-part click logs just the name; with three parts, the second and third become one
        // key and value, as the Firebase checks at index 5 show.
        game("eventClick", "open_shop");
        game("eventClick", "buy;item;sword");

        List<String> names = Arrays.asList("lp_role_login", "level_up", "lp_complete_registration",
                "lp_tutorial_complete", "open_shop", "buy");
        // Each call reaches AppsFlyer and Firebase at once and in call order, so index 1 is
        // level_up and index 5 is buy.
        assertEquals(names, AppsFlyerLib.EVENTS);
        assertEquals("7", AppsFlyerLib.EVENT_VALUES.get(1).get("level"));
        assertEquals(names, FirebaseAnalytics.EVENTS);
        // A bare event name sends no parameter bundle to Firebase, while the three-part click
        // sends a bundle with exactly one entry.
        assertNull(FirebaseAnalytics.EVENT_PARAMS.get(4));
        assertEquals(1, FirebaseAnalytics.EVENT_PARAMS.get(5).size());
        assertEquals("sword", FirebaseAnalytics.EVENT_PARAMS.get(5).getString("item"));

        // The server's 1001 answers add Facebook events after the ones logged at once.
        await(() -> AppEventsLogger.EVENTS.size() == 9 && roleEvents(events, names).size() == 6);
        // For the level, registration and tutorial events, Facebook gets its standard event names
        // in place of the game's names; the three repeats from server answers sit at indexes 6 to
        // 8.
        assertEquals(Arrays.asList("lp_role_login", EVENT_NAME_ACHIEVED_LEVEL, EVENT_NAME_COMPLETED_REGISTRATION,
                EVENT_NAME_COMPLETED_TUTORIAL, "open_shop", "buy", EVENT_NAME_ACHIEVED_LEVEL,
                EVENT_NAME_COMPLETED_REGISTRATION, EVENT_NAME_COMPLETED_TUTORIAL), AppEventsLogger.EVENTS);
        // Index 6 is the repeated level event with level 7, index 7 carries facebook as the
        // registration method, and index 8 carries the role id r9.
        assertEquals("7", AppEventsLogger.EVENT_PARAMS.get(6).getString("fb_level"));
        assertEquals("facebook", AppEventsLogger.EVENT_PARAMS.get(7).getString("fb_registration_method"));
        assertEquals("r9", AppEventsLogger.EVENT_PARAMS.get(8).getString("fb_max_rating_value"));

        List<Map<String, String>> sent = roleEvents(events, names);
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), sent.get(i).get("eventName"));
            // Every server event after the first, the role login, carries level 7, because uplevel
            // came after saveServerInfo.
            assertTrue(i == 0 || "7".equals(sent.get(i).get("level")));
        }
        // The role message at the earlier count is this test's, and it has the level added to the
        // role.
        Map<String, String> role = server.roleMessages().get(roles);
        assertEquals("s1/r9/Hero/7", role.get("serverCode") + "/" + role.get("roleId") + "/"
                + role.get("roleName") + "/" + role.get("level"));
    }

    @Test
    public void aMissingOrEmptyLastPartIsSentEmpty() {
        init();
        clearTrackers();
        // An empty role name after the last semicolon still completes the role, so lp_role_login
        // is logged.
        game("saveServerInfo", "s2;Server 2;r3;");
        // A two-part click with no value and a three-part click with an empty value both send the
        // key with an empty string.
        game("eventClick", "share;from");
        game("eventClick", "share;from;");
        assertEquals(Arrays.asList("lp_role_login", "share", "share"), AppsFlyerLib.EVENTS);
        assertEquals("", FirebaseAnalytics.EVENT_PARAMS.get(1).getString("from"));
        assertEquals("", FirebaseAnalytics.EVENT_PARAMS.get(2).getString("from"));
        // An empty part after the product id reaches the started activity as an empty param extra.
        game("pay", "p100;");
        assertEquals("", nextStarted().getStringExtra("param"));
    }

    @Test
    public void logoutTurnsAutoLoginOffForTheNextLogin() {
        init();
        // A saved user gives the login entry something to auto-login with. Logout must clear the
        // flag so the entry opens the switch page instead.
        UserManager.getInstance().saveUserInfo(new LPUserInfo("events_user", "pw", "PT", "1"));
        AppsFlyerLib.EVENTS.clear();
        game("logout", "");
        // Logout logs exactly one AppsFlyer event.
        assertEquals(Arrays.asList("lp_logout"), AppsFlyerLib.EVENTS);

        game("login", "onLogin");
        open(LPSdkLoginActivity.class);
        assertEquals(LPLoginSwitchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void quitGameAsksAndOnlyConfirmingExits() {
        init();
        game("login", "onLogin");
        // The entry page starts the login page, which stays open while the quit dialog is up.
        open(LPSdkLoginActivity.class);
        LPLoginActivity page = open(LPLoginActivity.class);

        // quitGame shows a dialog with the quit message, and cancelling leaves both activities
        // running.
        LPSDK.getInstance().quitGame(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.lp_quit_game), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !dialog.isShowing());
        assertFalse(main.isFinishing() || page.isFinishing());

        LPSDK.getInstance().quitGame(main);
        // Confirming finishes the main activity and the login page left open on top of it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);
        assertTrue(page.isFinishing());
    }
}
