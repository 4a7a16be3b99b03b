/*
 * Process-wide switches and the credential key from the server's init status, kept in static
 * fields. They stay false and empty until their setters run, and every reader sees the last value
 * set.
 */
package com.lp.lpsdk.bean;

/**
 * Switches from the server's init status.
 */
public class LPStatusControllerInfo {
    private static boolean isFBEnable;
    private static boolean isGoogleLoginEnable;
    private static String encryptionKey = "";

    public static boolean getIsFBEnable() {
        return isFBEnable;
    }

    public static void setIsFBEnable(boolean enable) {
        isFBEnable = enable;
    }

    public static boolean getIsGoogleLoginEnable() {
        return isGoogleLoginEnable;
    }

    public static void setIsGoogleLoginEnable(boolean enable) {
        isGoogleLoginEnable = enable;
    }

    /**
     * CredentialEncryptor reads this on every call, so encryption starts as soon as a non-empty
     * key is set. A null key is handled like an empty one, because it checks with
     * TextUtils.isEmpty.
     */
    public static String getEncryptionKey() {
        return encryptionKey;
    }

    public static void setEncryptionKey(String key) {
        encryptionKey = key;
    }
}
