package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.wheelview.WheelView;

final class DateWheelListener implements com.quarilia.mit_atrade.third.wheelview.OnWheelChangedListener {
    final StopOrderFragment owner;
    final WheelView firstWheel;
    final WheelView secondWheel;
    final WheelView thirdWheel;

    DateWheelListener(StopOrderFragment owner, WheelView firstWheel, WheelView secondWheel, WheelView thirdWheel) {
        this.owner = owner;
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
        this.thirdWheel = thirdWheel;
    }

    @Override
    public void onChanged() {
        owner.updateDate(firstWheel, secondWheel, thirdWheel);
    }
}
