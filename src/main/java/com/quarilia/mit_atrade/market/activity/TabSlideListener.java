/*
 * Passes the sliding tab strip's scroll callbacks to the activity's arrow buttons. It disables the
 * left or right one, or enables both, as each callback asks.
 */
package com.quarilia.mit_atrade.market.activity;

import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;

final class TabSlideListener implements WidgetSlidingTab.OnTabScrollListener {
    final AtyTimesharingKLine act;

    TabSlideListener(AtyTimesharingKLine activity) {
        act = activity;
    }
    @Override
    public final void disableLeftButton() {
        act.leftButton.setEnabled(false);
    }
    @Override
    public final void disableRightButton() {
        act.rightButton.setEnabled(false);
    }
    @Override
    public final void enableArrowButtons() {
        act.leftButton.setEnabled(true);
        act.rightButton.setEnabled(true);
    }
}
