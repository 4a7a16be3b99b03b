/*
 * Keeps one listener of each kind for the game and forwards SDK events to it. Each setter replaces
 * the previous listener, so only the last one set hears events. Each handler method calls its
 * listener only when one is set, so an event that arrives before the game registers is dropped.
 */
package com.lp.lpsdk.listener;

import com.lp.lpsdk.app.LPLoginResultInfo;

/**
 * Holds the game's listeners; a listener that was never set is skipped.
 */
public class LPSDKListenerManager {
    private static LPSDKListenerManager instance;

    private ILPInitListener initListener;
    private ILPLoginListener loginListener;
    private ILPExchangeListener exchangeListener;

    /**
     * Created lazily on first call and shared afterwards.
     */
    public static LPSDKListenerManager getInstance() {
        if (instance == null) {
            instance = new LPSDKListenerManager();
        }
        return instance;
    }

    public void setLPInitListener(ILPInitListener listener) {
        initListener = listener;
    }

    public void setLPLoginListener(ILPLoginListener listener) {
        loginListener = listener;
    }

    public void setLPExchangeListener(ILPExchangeListener listener) {
        exchangeListener = listener;
    }

    /**
     * Nothing is queued: if no init listener is set when this runs, the event is lost.
     */
    public void handlerInitFinish() {
        if (initListener != null) {
            initListener.onInitFinish();
        }
    }

    public void handlerLoginResultSuccess(LPLoginResultInfo info) {
        if (loginListener != null) {
            loginListener.LPLoginInfo(info);
        }
    }

    public void handlerLPExchangeSuccess() {
        if (exchangeListener != null) {
            exchangeListener.paymentSuccess();
        }
    }
}
