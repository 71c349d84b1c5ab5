/*
 * Gives one wheel row per array element, with its text shown as given. The count is the array
 * length, so an empty array gives a wheel with no items.
 */
package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array of texts.
 */
public class ArrayWheelAdapter extends WheelTextAdapter {
    private final String[] items;

    public ArrayWheelAdapter(Context context, String[] items) {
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
