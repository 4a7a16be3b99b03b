/*
 * Runs one-time product purchases and consumes against the billing service interface, and hands
 * results to listener callbacks. Call startSetup first so that service is set. A purchase starts
 * in launchPurchaseFlow and must be finished by passing the activity result to
 * handleActivityResult. After that, consumeAsync can run. The asyncOperation mark, set by
 * startAsync and cleared by endAsync, keeps these steps from overlapping.
 */
package com.lp.lpsdk.googleHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.lp.lpsdk.util.Logger;

import org.json.JSONException;

/**
 * Play in-app billing (API 3) for one-time products. There is no local signature check: the
 * server verifies each purchase. Only one purchase flow or consume runs at a time.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when a purchase flow or consume starts while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private IInAppBillingService service;
    private boolean debugLog;
    /**
     * Name of the running step, or null when idle; a second step started while it is set throws
     * IabAsyncInProgressException.
     */
    private String asyncOperation;
    /**
     * Request code of the running purchase flow, compared in handleActivityResult to claim only
     * its own activity result.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /** The key is not used: purchases are not checked here. */
    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the helper does not hold on to the passed
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Takes the billing service of the in-process Play stand-in (there is no Play to bind to) and
     * reports the result at once.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        service = InAppBillingService.getInstance();
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public IInAppBillingService getService() {
        return service;
    }

    /**
     * Asks Play for a buy intent and starts it for a result, which must come back through
     * handleActivityResult. A refusal (response code not 0) reaches the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        // Throws before any service call when a flow or consume is still running.
        startAsync("launchPurchaseFlow");
        try {
            Bundle bundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", payload);
            int response = bundle.getInt("RESPONSE_CODE");
            debug("Buy intent for " + sku + ", response " + response);
            // Any nonzero code ends the step here, so the helper is free again before the listener
            // runs.
            if (response != 0) {
                endAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            Intent buyIntent = bundle.getParcelable("BUY_INTENT");
            // These stay set until handleActivityResult sees the matching result. Until then the
            // step counts as running, and a consume or a second purchase throws.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            activity.startActivityForResult(buyIntent, requestCode);
        } catch (RemoteException e) {
            endAsync();
            listener.onIabPurchaseFinished(new IabResult(-1001, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false when the result is not for the running purchase flow; otherwise ends the flow
     * and tells its listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another code, or one arriving when no flow is waiting, is left for the
        // caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared and ended before the listener is told, so the listener can start consumeAsync or
        // a new purchase from inside its callback.
        purchaseListener = null;
        endAsync();
        IabResult result;
        Purchase purchase = null;
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(-1005, "User canceled.");
        } else if (data == null) {
            result = new IabResult(-1002, "Null data in IAB result");
        } else if (data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item.");
        } else {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(0, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(-1002, "Failed to parse purchase data.");
            }
        }
        debug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes the purchase on the calling thread (the service answers in memory), then tells the
     * listener.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Throws while a purchase flow is still waiting for its activity result, so call this only
        // after handleActivityResult has returned true.
        startAsync("consume");
        IabResult result;
        try {
            int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
            result = new IabResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku()
                    : "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            result = new IabResult(-1001, "Remote exception while consuming " + purchase);
        }
        // Reached on both a service answer and a RemoteException, so the helper is idle again
        // before the listener runs.
        endAsync();
        listener.onConsumeFinished(purchase, result);
    }

    public void dispose() {
        // After this, service is null, so startSetup must run again before another purchase or
        // consume.
        service = null;
        purchaseListener = null;
        asyncOperation = null;
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void endAsync() {
        asyncOperation = null;
    }

    private void debug(String message) {
        if (debugLog) {
            Logger.debug("IabHelper: " + message);
        }
    }
}
