/*
 * Drives in-game payment end to end, checking what the server, toasts, logs, billing service and
 * analytics lists saw. Each test starts logged in with server s1 and role r9 saved, then has the
 * game ask to pay for an item. Billing and server settings are shared static state, so setup and
 * teardown both reset them. started() takes the screens the code starts in turn, and pay() builds
 * the Google Play page from the intent it gets.
 */
package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lp.lpsdk.activity.login.LPLoginActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.activity.pay.LPGooglePlayActivity;
import com.lp.lpsdk.activity.pay.LPPayActivity;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPPayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PayTest extends FlowTest {

    /**
     * Billing is reset before login so a purchase left by another test can't answer 7 (already
     * owned); the server and role are saved only after the first onLogin message arrives.
     */
    @Before
    public void loginAsGuest() {
        InAppBillingService.reset();
        init();
        game("login", "onLogin");
        open(LPSdkLoginActivity.class);
        click(open(LPLoginActivity.class), "lp_login_switch_activity_sw");
        await(() -> !toGame("onLogin").isEmpty());
        game("saveServerInfo", "s1;Server 1;r9;Hero");
    }

    /**
     * Undoes the switch and download changes some tests make, so test order doesn't matter.
     */
    @After
    public void resetPay() {
        InAppBillingService.reset();
        server.setPayOpen(true);
        server.setDownload(null, null);
    }

    /** The next screen the code starts, once it is started. */
    private static Intent started() {
        // A one-slot array, since the lambda can't assign a local; calls take started screens in
        // turn, so in the paid test the first gives the Google Play page and the second the buy
        // intent.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The game pays for the item; the pay page runs until it hands on to the Google Play page. */
    private LPGooglePlayActivity pay(String item) {
        game("pay", item + ";o1");
        open(LPPayActivity.class);
        Intent next = started();
        assertEquals(LPGooglePlayActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric doesn't run a started activity, so the page is built and set up from its
        // intent here.
        return Robolectric.buildActivity(LPGooglePlayActivity.class, next).setup().get();
    }

    private static boolean paidLogged() {
        // The tag must match exactly, trailing space included.
        return !ShadowLog.getLogsForTag("[LPSDKPay] ").isEmpty();
    }

    @Test
    public void paidPurchaseIsCheckedSettledConsumedTrackedAndClosesThePages() throws Exception {
        // These lists are static and keep earlier tests' events, so they are cleared first.
        AppEventsLogger.EVENTS.clear();
        AppsFlyerLib.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
        InAppBillingService.setPayNext(true);
        LPGooglePlayActivity play = pay("p500");
        Intent buy = started();
        assertEquals(InAppBillingService.ACTION_BUY, buy.getAction());
        String order = LPPayInfo.getInstance().getLPOrderId();
        assertEquals("4.99 USD", LPPayInfo.getInstance().getAmount() + " " + LPPayInfo.getInstance().getCurrency());
        // The payload is comma-joined: order id, game code, server s1 and role r9 from the login
        // setup, a fixed field and the app version.
        assertEquals(order + "," + LPAppInfo.getInstance().getGameCode() + ",s1,r9,bzE=,"
                + LPAppInfo.getInstance().getAppVersion(),
                new JSONObject(buy.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload"));

        // Nothing returns the buy result by itself, so the test feeds back the data the buy intent
        // carried.
        shadowOf(play).receiveResult(buy, Activity.RESULT_OK, InAppBillingService.resultFor(buy));
        await(() -> play.isFinishing());
        assertTrue(server.order(order).settled);
        assertEquals("Payment complete", ShadowToast.getTextOfLatestToast());
        assertTrue(paidLogged());
        // An empty purchase list means the purchase was consumed.
        assertTrue(InAppBillingService.getInstance().getPurchases(3, "", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertTrue(AppEventsLogger.EVENTS.contains("purchase 4.99 USD"));
        assertTrue(AppsFlyerLib.EVENTS.contains(AFInAppEventType.PURCHASE));
        assertTrue(FirebaseAnalytics.EVENTS.contains(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE));
    }

    @Test
    public void ownedPurchaseIsReportedAndConsumedThenUnpaidShowsErrorAndClosesThePage() {
        // A paid, unconsumed p100, as if its result had been lost; the report count is taken first
        // so only this flow's reports are looked at.
        String owned = InAppBillingService.addOwnedPurchase(main.getPackageName(), "p100", "old,order");
        int reports = server.lostReports().size();
        LPGooglePlayActivity play = pay("p100");
        await(() -> server.lostReports().size() > reports);
        assertEquals(owned, server.lostReports().get(reports).get("purchaseData"));

        // The owned purchase was consumed first, so Play answers unpaid (1), not already owned (7).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("response: 1)"));
        // Confirming the error closes the page; no pay log means nothing counted as paid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> play.isFinishing());
        assertFalse(paidLogged());
    }

    @Test
    public void closedPaySwitchOrUnknownItemShowsTheMessageAndClosesThePage() {
        server.setPayOpen(false);
        game("pay", "p100;o1");
        LPPayActivity page = open(LPPayActivity.class);
        await(() -> page.isFinishing());
        assertEquals("Payment is not available right now", ShadowToast.getTextOfLatestToast());

        // The switch is back on for the second case, so only the unknown item can end that page.
        server.setPayOpen(true);
        game("pay", "nothing;o1");
        LPPayActivity unknown = open(LPPayActivity.class);
        await(() -> unknown.isFinishing());
        assertEquals("Unknown item", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadInfoOffersThePackageAndConfirmingDownloadsAndOpensIt() throws Exception {
        // The server's download info makes the Google Play page show its message in a dialog.
        server.setDownload("com.other.game", "Get the new game & play");
        LPGooglePlayActivity play = pay("p100");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get the new game & play", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The view intent points at a local file that must already hold the expected text, and the
        // page is closing by then.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("stand-in package com.other.game",
                new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
        assertTrue(play.isFinishing());
    }
}
