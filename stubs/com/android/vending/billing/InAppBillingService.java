// Stand-in for the Google Play Store's billing service (what IabHelper would bind to on a device).
// In-process and in-memory; it talks to no real Play.
//
// Design:
// - IabHelper.startSetup takes the service from getInstance() (Robolectric cannot bind to Play).
// - Unpaid by default: getBuyIntent answers RESPONSE_CODE 1 (user cancelled), so IabHelper reports the failure
//   to its listener at once. A sku that is owned and not yet consumed answers 7 (item already owned).
// - Only a test's own call pays: after setPayNext(true) the next getBuyIntent records an owned, unconsumed
//   purchase and answers 0 with BUY_INTENT, a plain Intent carrying INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
//   IabHelper starts it with startActivityForResult. Nothing delivers that result by itself: the test feeds it
//   back, e.g. (take the started intent whose action is ACTION_BUY; earlier activity starts queue up too)
//       shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, InAppBillingService.resultFor(buy));
//   or activity.onActivityResult(10001, Activity.RESULT_OK, InAppBillingService.resultFor(buy)).
// - addOwnedPurchase(packageName, sku, payload) leaves a paid, unconsumed purchase behind (as if a result had been lost).
// - getPurchases lists the owned purchases; consumePurchase removes one (0 OK, 8 not owned). reset() clears all.
// - The signature text is the Base64 (NO_WRAP) SHA-256 digest of the purchase JSON.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService implements IInAppBillingService {

    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

    private static final InAppBillingService instance = new InAppBillingService();
    private static boolean payNext;
    // purchaseToken -> purchase JSON, in purchase order
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();
    // purchaseToken -> sku of the owned purchases
    private static final Map<String, String> ownedSkus = new LinkedHashMap<String, String>();

    public static IInAppBillingService getInstance() {
        return instance;
    }

    /** Test hook: the next purchase flow is paid. */
    public static void setPayNext(boolean pay) {
        payNext = pay;
    }

    /** Test hook: records a paid purchase that stays owned until consumed; returns its JSON. */
    public static String addOwnedPurchase(String packageName, String sku, String payload) {
        return record(packageName, sku, payload);
    }

    /** Test hook: forgets every purchase and the pay flag. */
    public static void reset() {
        payNext = false;
        owned.clear();
        ownedSkus.clear();
    }

    /** The result data the purchase screen hands back for a BUY_INTENT. */
    public static Intent resultFor(Intent buyIntent) {
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", buyIntent.getStringExtra("INAPP_PURCHASE_DATA"));
        data.putExtra("INAPP_DATA_SIGNATURE", buyIntent.getStringExtra("INAPP_DATA_SIGNATURE"));
        return data;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (ownedSkus.containsValue(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
        if (!payNext) {
            bundle.putInt("RESPONSE_CODE", 1);
            return bundle;
        }
        payNext = false;
        // Owned from this moment, before any result returns, whereas Play records a purchase only
        // once it is paid.
        String json = record(packageName, sku, developerPayload);
        Intent buyIntent = new Intent(ACTION_BUY);
        buyIntent.putExtra("INAPP_PURCHASE_DATA", json);
        buyIntent.putExtra("INAPP_DATA_SIGNATURE", sign(json));
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", buyIntent);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Type, package and continuation token are ignored: every owned purchase is listed, and no
        // INAPP_PURCHASE_ITEM_LIST or continuation token is returned, unlike Play.
        ArrayList<String> dataList = new ArrayList<String>(owned.values());
        ArrayList<String> signatureList = new ArrayList<String>();
        for (String json : dataList) {
            signatureList.add(sign(json));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        ownedSkus.remove(purchaseToken);
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private static String record(String packageName, String sku, String payload) {
        String token = UUID.randomUUID().toString();
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "GPA." + UUID.randomUUID());
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", payload);
            purchase.put("purchaseToken", token);
            owned.put(token, purchase.toString());
            ownedSkus.put(token, sku);
            return purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
