package com.quarilia.mit_atrade.commons.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/***********************************************************
 * @Description : 列表适配器的基类
 **********************************************************/
public abstract class BaseListAdapter extends BaseAdapter {

    /**
     * The context of this adapter
     */
    public Context context;

    /**
     * All data items
     */
    protected ArrayList items;

    /**
     * Keeps the caller's list by reference, so the caller's later changes appear after
     * notifyDataSetChanged. Items may be null.
     */
    public BaseListAdapter(Context c, ArrayList items) {
        this.context = c;
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the item to the specified position
     *
     * @param position the location to set the specified item
     * @param o        the item object to set
     */
    public final void setItem(int position, Object o) {
        // Does not notify observers; call notifyDataSetChanged afterwards.
        items.set(position, o);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // With null items this returns null; otherwise an out-of-range position throws.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items move.
        return position;
    }

}
