/*
 * Finishes a slide animation started by SlideTouchListener. After an upward slide (movedUp) it
 * clears the animation, marks the panel hidden and sets orderPanelLayout to GONE. After either
 * slide it restores mainLayout to MATCH_PARENT, which undoes the height of 2000 set before
 * animating. It also clears loadPending, so touches are handled again, and calls setSelection(-1)
 * on summaryList.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class SlideAnimationListener implements Animation.AnimationListener {
    final TradeOrderFragment owner;

    SlideAnimationListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (owner.movedUp) {
            owner.mainLayout.clearAnimation();
            owner.panelHidden = true;
            owner.orderPanelLayout.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        owner.mainLayout.setLayoutParams(layoutParams);
        // Until this flag is cleared, SlideTouchListener ignores every event.
        owner.loadPending = false;
        owner.summaryList.setSelection(-1);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
