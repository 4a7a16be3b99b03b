/*
 * Game-side callback that receives the login result.
 */
package com.lp.lpsdk.listener;

import com.lp.lpsdk.app.LPLoginResultInfo;

public interface ILPLoginListener {
    void LPLoginInfo(LPLoginResultInfo info);
}
