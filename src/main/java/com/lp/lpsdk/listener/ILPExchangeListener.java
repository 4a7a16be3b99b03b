/*
 * Game-side callback told when a payment completes.
 */
package com.lp.lpsdk.listener;

public interface ILPExchangeListener {
    void paymentSuccess();
}
