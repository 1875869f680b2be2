/*
 * Holds the list and the helpers a subclass's getView needs (context, inflater, Global). A null
 * list counts as empty, and each item's id is its position.
 */
package com.velsanix.zaipin.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.velsanix.zaipin.readwrite.Global;

import java.util.List;

/**
 * An adapter over a list; subclasses write getView. refreshData shows a new or changed list.
 */
public abstract class TBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;
    protected LayoutInflater inflater;
    protected Global global;

    public TBaseAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        this.global = Global.getInstance(mContext);
    }

    /**
     * Stores the caller's list itself; changes the caller makes to it later show after the next
     * notifyDataSetChanged.
     */
    public void refreshData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // The list view asks only for positions below getCount, which is 0 for a null list, so no
        // null check is made here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
