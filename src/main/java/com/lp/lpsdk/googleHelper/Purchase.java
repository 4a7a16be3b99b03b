/*
 * Parses a purchase's JSON once, keeping the raw text and signature as they came and pulling out
 * the product id and token.
 */
package com.lp.lpsdk.googleHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Play reports it: the purchase JSON and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Invalid JSON throws here, before any field is set, so no half-built Purchase exists.
        JSONObject json = new JSONObject(originalJson);
        // The exact received text is kept so it can be forwarded unchanged.
        this.originalJson = originalJson;
        this.signature = signature;
        // optString gives "" for a missing key, so sku and token are never null.
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    /** The purchaseToken, used to consume the purchase. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
