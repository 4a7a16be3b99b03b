/*
 * Carries out the removal once the user confirms in the delete dialog, and does nothing when the
 * user declines.
 */
package com.lp.lpsdk.adapter;

import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.UserManager;
import com.lp.lpsdk.view.ConfirmDialog;
import com.lp.lpsdk.view.LPUserSelectorPop;

class DeleteConfirmListener implements ConfirmDialog.ConfirmCallback {

    final DeleteClickListener listener;

    DeleteConfirmListener(DeleteClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onPositive() {
        // The position is read from the holder when the user confirms, not when the row was built;
        // bind refreshes it on each reuse, so it names the row the user tapped.
        LPUserInfo info = (LPUserInfo)listener.holder.adapter.items.get(listener.holder.position);
        UserManager.getInstance().deleteUser(info.getName());
        // The static selection listener on LPUserSelectorPop is told afterwards, so it can update
        // the list.
        LPUserSelectorPop.selectListener.onDelete(info);

    }

    @Override
    public void onNegative() {

    }
}
