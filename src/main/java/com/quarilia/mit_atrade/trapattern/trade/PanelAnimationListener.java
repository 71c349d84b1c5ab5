/*
 * Finishes the order panel's slide animations started by PanelTouchListener. After a hide it
 * removes the panel and marks it as hidden; after either direction it restores the main layout's
 * size and unlocks touch handling.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class PanelAnimationListener implements Animation.AnimationListener {
    final TradeApplyFragment panel;

    PanelAnimationListener(TradeApplyFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // hasPendingRefresh is still true only when the finished animation was the upward hide, so
        // the panel is taken out of layout and isPriceLocked records that it is hidden.
        if (panel.hasPendingRefresh) {
            panel.mainLayout.clearAnimation();
            panel.isPriceLocked = true;
            panel.orderPanelLayout.setVisibility(View.GONE);
        }

        // Restores the full-size layout, replacing the fixed height of 2000 that
        // PanelTouchListener sets before each animation.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        panel.mainLayout.setLayoutParams(params);
        // PanelTouchListener ignores all touches while isNumLocked is true, so clearing it here
        // lets the next swipe be handled.
        panel.isNumLocked = false;
        panel.orderListView.setSelection(-1);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
