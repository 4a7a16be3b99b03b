// Stand-in for Google Play's in-app billing service interface (com.android.vending.billing.IInAppBillingService,
// API version 3). Only the calls the SDK makes are declared; InAppBillingService in this folder answers them.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike Play's AIDL interface, it extends no IInterface and has no Stub.
 */
public interface IInAppBillingService {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
