/*
 * Base list adapter that recycles row views through ViewHolder objects. getView creates and
 * initialises a holder only when the list passes no reusable view. Otherwise it takes the holder
 * back from the view's tag. In both cases it binds the current item and position before returning
 * the holder's view. Subclasses supply only createViewHolder; items and itemType are public and
 * shared with holders.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemAdapter<T> extends BaseAdapter {
    public List<T> items;
    public ItemType itemType;
    private Context context;

    public ItemAdapter(Context context, List<T> iterms) {
        this.context = context;
        this.items = iterms;
    }
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its index, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        ViewHolder viewHolder;

        // A null convertView means no recycled row exists, so a fresh holder is built and init
        // inflates its view and stores the holder in the view's tag.
        if (convertView == null) {
            viewHolder = createViewHolder(context, parent, item, position, itemType);
            viewHolder.init();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(item, position);

        return viewHolder.getItemView();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public abstract ViewHolder<T> createViewHolder(Context mContext, ViewGroup parent, T item,
                                                   int position, ItemType itemType);

    public  interface ItemType<T> {

    }

}
