/*
 * Binds a list of saved accounts to a ListView through UserSelectorAdapter and sends each tapped
 * account to the shared static selectListener. That listener must be set before the first tap. The
 * adapter also gets this object, and remove drops an account from the adapter's items and redraws
 * the list.
 */
package com.lp.lpsdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lp.lpsdk.adapter.UserSelectorAdapter;
import com.lp.lpsdk.bean.LPUserInfo;

import java.util.List;

/**
 * 本地帐号列表：把帐号放进页面里的ListView
 */
public class LPUserSelectorPop {
    /**
     * Static and shared by every instance, so the listener set last serves every list.
     */
    public static SelectListener selectListener;
    private final UserSelectorAdapter adapter;

    public LPUserSelectorPop(Activity activity, ListView listView, List<LPUserInfo> users) {
        adapter = new UserSelectorAdapter(activity, users, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectListener.onSelect((LPUserInfo) adapter.getItem(position));
            }
        });
    }

    public static SelectListener getSelectListener() {
        return selectListener;
    }

    /**
     * 从列表移除并刷新
     */
    public void remove(LPUserInfo info) {
        adapter.items.remove(info);
        adapter.notifyDataSetChanged();
    }

    public interface SelectListener {
        void onSelect(LPUserInfo info);

        void onDelete(LPUserInfo info);
    }
}
