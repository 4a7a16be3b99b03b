/*
 * Builds and fills one row of the account selector. createView inflates the row, finds its name
 * text and type icon, and wires a select listener on the whole row and a delete listener on the
 * delete icon. Both listeners keep this holder and read its adapter and position at click time.
 * ViewHolder.bind later calls onBind with an LPUserInfo, which sets the name and picks the icon by
 * account type. activityContext is the context the delete dialog is shown on.
 */
package com.lp.lpsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.ResourceUtil;
import com.lp.lpsdk.view.LPUserSelectorPop;

@SuppressLint("NewApi")
public class UserItemHolder extends ViewHolder {
    Context activityContext;
    public LPUserSelectorPop selectorPop;
    private TextView nameView;
    private ImageView typeIcon;

    public UserItemHolder(Context mContext, ViewGroup parent, ItemAdapter adapter
            , int position, Object item, LPUserSelectorPop selectorPop, ItemAdapter.ItemType itemType) {

        super(mContext, parent, adapter, position, item, itemType);

        this.selectorPop = selectorPop;
        this.activityContext = mContext;
    }

    @Override
    protected void onBind(Object data, int position, ItemAdapter.ItemType itemType) {
        // A null item leaves the row as it was.
        if (data == null) {
            return;
        }
        LPUserInfo user = (LPUserInfo) data;
        nameView.setText(user.getName());



        String type = user.getType();

        // Only the four type codes "PT", "SW", "FB" and "G" set an icon; for a null or other type,
        // typeIcon is left unchanged.
        if (type != null) {
            if ("PT".equals(type)) {

                // The drawable is looked up by name at run time, so a drawable called
                // lp_login_activity_account_icon must exist in the app's package.
                Drawable drawable = ContextCompat.getDrawable(context,
                        context.getResources().getIdentifier("lp_login_activity_account_icon", "drawable", context.getPackageName()));
                // Bounds are set to the drawable's own size, for example 48 by 48 when its
                // intrinsic size is 48.
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);

            } else if ("SW".equals(type)) {

                Drawable drawable = ContextCompat.getDrawable(context,
                        context.getResources().getIdentifier("lp_login_activity_sw_icon", "drawable", context.getPackageName()));
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);

            } else if ("FB".equals(type)) {

                Drawable drawable = ContextCompat.getDrawable(context,
                        context.getResources().getIdentifier("lp_login_activity_facebook_icon", "drawable", context.getPackageName()));
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);

            } else if ("G".equals(type)){

                Drawable drawable = ContextCompat.getDrawable(context,
                        context.getResources().getIdentifier("lp_login_activity_google_icon", "drawable", context.getPackageName()));
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);

            }
        }

    }


    @Override
    public View createView(Context mContext, ViewGroup parent) {
        // Inflating with a null root returns the row view itself, unattached to the list.
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getLayoutId(mContext, "lp_login_switch_activity_pop_item"), null);

        this.nameView = (TextView) ResourceUtil.findView(mContext, view, "lp_login_switch_activity_pop_tex");
        ImageView deleteView = (ImageView) ResourceUtil.findView(mContext, view, "lp_login_switch_activity_pop_del");
        this.typeIcon = (ImageView) ResourceUtil.findView(mContext,view,"lp_login_switch_activity_pop_type");
        // The row and the delete icon each get their own listener, so a tap on the icon opens the
        // delete dialog.
        view.setOnClickListener(new SelectClickListener(this));
        deleteView.setOnClickListener(new DeleteClickListener(this));
        return view;
    }
}
