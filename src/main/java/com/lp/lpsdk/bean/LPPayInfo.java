/*
 * Lazily created singleton holding the payment in progress. LPPayActivity fills itemCode and param
 * from its intent, and later steps fill amount and currency. Because one instance serves the whole
 * process, a new payment overwrites the previous values instead of starting from defaults.
 */
package com.lp.lpsdk.bean;

/**
 * The payment in progress.
 */
public class LPPayInfo {
    private static LPPayInfo instance;

    /**
     * Every field starts as "", so getters return empty strings until their setter runs.
     */
    private String itemCode = "";
    private String LPOrderId = "";
    private String param = "";
    private String amount = "";
    private String currency = "";

    public static LPPayInfo getInstance() {
        if (instance == null) {
            instance = new LPPayInfo();
        }
        return instance;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getLPOrderId() {
        return LPOrderId;
    }

    public void setLPOrderId(String LPOrderId) {
        this.LPOrderId = LPOrderId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // All five fields on one line; for example, a fresh payment with item "a" gives
        // LPPayInfo{itemCode='a', LPOrderId='', param='', amount='', currency=''}.
        return "LPPayInfo{" +
                "itemCode='" + itemCode + '\'' +
                ", LPOrderId='" + LPOrderId + '\'' +
                ", param='" + param + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
