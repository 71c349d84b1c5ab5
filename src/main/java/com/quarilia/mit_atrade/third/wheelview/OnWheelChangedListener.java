package com.quarilia.mit_atrade.third.wheelview;

/**
 * Told each time a {@link WheelView}'s current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * Called after the current index is stored, so getCurrentItem already returns the new item.
     */
    void onChanged();
}
