/*
 * Finishes each panel slide animation started by SlidePanelTouchListener. After a hide, it clears
 * the animation, marks the panel hidden and removes it from layout. After either direction, it
 * unblocks touch handling and resets the summary list's selection.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class SlideAnimationListener implements Animation.AnimationListener {
    final BuySellFragment owner;

    SlideAnimationListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (owner.panelHiding) {

            owner.mainLayout.clearAnimation();
            owner.panelHidden = true;
            owner.orderPanel.setVisibility(View.GONE);

        }

        // Restores full-size layout params, replacing the height of 2000 that the touch listener
        // set before animating.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        owner.mainLayout.setLayoutParams(params);

        // Clearing panelMoving is what lets SlidePanelTouchListener handle touches again.
        owner.panelMoving = false;
        owner.orderSummaryList.setSelection(-1);
    }
}
