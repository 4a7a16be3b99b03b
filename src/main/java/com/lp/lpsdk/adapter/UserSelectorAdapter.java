/*
 * Connects the generic adapter to the account selector: every row holder it creates is a
 * UserItemHolder that also carries the LPUserSelectorPop the adapter was built with.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lp.lpsdk.view.LPUserSelectorPop;

import java.util.List;

public class UserSelectorAdapter extends ItemAdapter {
    public LPUserSelectorPop selectorPop;

    public UserSelectorAdapter(Context context, List iterms, LPUserSelectorPop selectorPop) {
        super(context, iterms);
        this.selectorPop = selectorPop;
    }

    @Override
    public ViewHolder createViewHolder(Context mContext, ViewGroup parent, Object item, int position, ItemAdapter.ItemType itemType) {
        return new UserItemHolder(mContext, parent, this, position,
                item, selectorPop, itemType);
    }
}
