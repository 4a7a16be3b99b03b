/*
 * Static store for the values of the last session login; passport is read by ApiClient's role
 * reports.
 */
package com.lp.lpsdk.bean;

/**
 * Account values from the last session login.
 */
public class LPCacheInfo {
    /**
     * All three fields start as "", so getters return non-null values until a setter is given
     * null.
     */
    private static String passport = "";
    private static String t = "";
    private static String ck = "";

    public static String getPassport() {
        return passport;
    }

    public static void setPassport(String passport) {
        LPCacheInfo.passport = passport;
    }

    public static String getT() {
        return t;
    }

    public static void setT(String t) {
        LPCacheInfo.t = t;
    }

    public static String getCk() {
        return ck;
    }

    public static void setCk(String ck) {
        LPCacheInfo.ck = ck;
    }
}
