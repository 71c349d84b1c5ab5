package com.quarilia.mit_atrade.third.wheelview.a;

import android.content.Context;

/**
 * Wheel adapter over an array of texts.
 */
public class c extends WheelTextAdapter {
    private final String[] items;

    public c(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }
}
