package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers from a minimum to a maximum, both included.
 */
public class NumericWheelAdapter extends WheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Example: 1 to 12 gives 12 items. A maximum below the minimum gives zero or fewer.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Item 0 is minValue, so with a minimum of 1, index 5 shows 6.
        return Integer.toString(minValue + index);
    }
}
