/*
 * Reports the account in a tapped row to the selection listener held by LPUserSelectorPop, reading
 * it at the holder's current position.
 */
package com.lp.lpsdk.adapter;

import android.view.View;

import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.view.LPUserSelectorPop;

class SelectClickListener implements View.OnClickListener {

    final UserItemHolder holder;

    SelectClickListener(UserItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        LPUserInfo info = (LPUserInfo) this.holder.adapter.items.get(this.holder.position);
        LPUserSelectorPop.getSelectListener().onSelect(info);
    }
}
