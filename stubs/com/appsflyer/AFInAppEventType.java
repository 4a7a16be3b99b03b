// Stand-in for the AppsFlyer SDK's AFInAppEventType (com.appsflyer): the PURCHASE event name only.
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
