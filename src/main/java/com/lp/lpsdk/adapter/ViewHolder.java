/*
 * Holds one list row. init inflates the view through the subclass's createView and tags it with
 * the holder, so ItemAdapter can recover the holder when the view comes back for reuse. bind then
 * stores the current item and position, which click listeners read later, and calls the subclass's
 * onBind.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolder<T> {
    public ItemAdapter<T> adapter;
    public Context context;
    public T data;
    public View itemView;
    public LayoutInflater inflater;
    public int position;
    public ViewGroup parent;
    private ItemAdapter.ItemType itemType;

    public ViewHolder(Context context, ViewGroup parent, ItemAdapter<T> adapter, int position, T data, ItemAdapter.ItemType itemType) {
        this.context = context;
        this.parent = parent;
        this.adapter = adapter;
        this.position = position;
        this.data = data;
        this.itemType = itemType;
    }

    /**
     * Data and position are stored before onBind runs, so listeners that read them see the row
     * currently shown.
     */
    public void bind(T data, int position) {
        this.data = data;
        this.position = position;
        onBind(data, position, itemType);
    }

    protected abstract void onBind(T data, int position, ItemAdapter.ItemType itemType);

    /**
     * init must run before getItemView; until then itemView is null.
     */
    public void init() {
        inflater = LayoutInflater.from(context);
        itemView = createView(context, parent);
        // The tag is how ItemAdapter.getView recovers this holder from a recycled view.
        itemView.setTag(this);
    }

    public abstract View createView(Context context, ViewGroup parent);

    public View getItemView() {
        return itemView;
    }

}
