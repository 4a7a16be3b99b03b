// Stand-in for the AppsFlyer SDK's AFInAppEventParameterName (com.appsflyer): the REVENUE key only.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
}
