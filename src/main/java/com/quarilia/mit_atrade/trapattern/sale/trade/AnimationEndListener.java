/*
 * Restores the trade screen once an animation finishes: it may first hide the order panel, then
 * resets the main layout to fill its parent and clears the order list selection.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    final BuySaleTradeFragment outer;

    AnimationEndListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only when pendingFlag is set is the order panel hidden and taken out of the layout; the
        // layout reset below runs in either case.
        if (outer.pendingFlag) {
            outer.mainLayout.clearAnimation();
            outer.hideOrderPanel();
            outer.orderPanel.setVisibility(View.GONE);
        }
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        outer.mainLayout.setLayoutParams(lp);
        outer.restoreLayout();
        outer.orderListView.setSelection(-1);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
