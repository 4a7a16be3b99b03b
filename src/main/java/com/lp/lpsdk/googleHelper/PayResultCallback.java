package com.lp.lpsdk.googleHelper;

/**
 * What the Play billing flow hands its purchase data to (GooglePayHelper).
 */
public interface PayResultCallback {

    /** A finished purchase goes to the server check. */
    void startPurchase(String dataSignature, String purchaseData, Purchase purchase);

    /** An owned purchase found later goes to the server verification. */
    void handlePurchaseData(String purchaseData, String dataSignature);
}
