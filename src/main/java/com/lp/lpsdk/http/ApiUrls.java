/*
 * Builds every server endpoint as a constant by appending a fixed path to one host string. All the
 * values are fixed when the class first loads.
 */
package com.lp.lpsdk.http;

/**
 * Server addresses. The host comes from the system property lpsdk.host.
 */
public class ApiUrls {
    /**
     * Read once, when the class is initialised, so the lpsdk.host property must be set before any
     * code first touches ApiUrls. Later changes to the property have no effect. The value should
     * carry no trailing slash, because each path starts with one.
     */
    public static final String HOST = System.getProperty("lpsdk.host", "http://127.0.0.1:8090");

    public static final String INIT_STATUS = HOST + "/init/status";
    public static final String MACHINE_LOGIN = HOST + "/login/machine";
    public static final String PLATFORM_LOGIN = HOST + "/login/platform";
    public static final String REGISTER = HOST + "/register";
    public static final String RESET_PASSWORD = HOST + "/password/reset";
    public static final String SESSION_LOGIN = HOST + "/login/session";
    public static final String FACEBOOK_LOGIN = HOST + "/login/facebook";
    public static final String GOOGLE_LOGIN = HOST + "/login/google";
    public static final String PAY_SWITCH = HOST + "/pay/switch";
    public static final String ITEM_INFO = HOST + "/pay/item";
    public static final String LPOINT_PAY = HOST + "/pay/order";
    public static final String DOWNLOAD_INFO = HOST + "/pay/download";
    public static final String GOOGLE_PAY_CHECK = HOST + "/pay/check";
    public static final String GOOGLE_PAY_SUBMIT = HOST + "/pay/submit";
    public static final String PURCHASE_SESSION = HOST + "/pay/session";
    public static final String LOST_ORDER_REPORT = HOST + "/pay/lost";
    public static final String EVENT = HOST + "/event";
    public static final String ROLE_MESSAGE = HOST + "/role";
    public static final String CUSTOMER_SERVICE = HOST + "/service";
    /**
     * Ends in "?" so callers can append query parameters directly.
     */
    public static final String privacyPolicyUrl = HOST + "/privacy?";
}
