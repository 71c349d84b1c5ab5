/*
 * Forwards each change reported by a wheel to StopOrderFragment.updateDate, handing over the same
 * year, month and day wheels every time, so the fragment receives all three whichever one moved.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.wheelview.WheelView;

final class DateWheelListener implements com.quarilia.mit_atrade.third.wheelview.OnWheelChangedListener {
    final StopOrderFragment owner;
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;

    DateWheelListener(StopOrderFragment owner, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        this.owner = owner;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onChanged() {
        owner.updateDate(yearWheel, monthWheel, dayWheel);
    }
}
