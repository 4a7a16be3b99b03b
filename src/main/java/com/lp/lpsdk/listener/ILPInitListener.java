/*
 * Game-side callback told when SDK initialisation finishes.
 */
package com.lp.lpsdk.listener;

public interface ILPInitListener {
    void onInitFinish();
}
