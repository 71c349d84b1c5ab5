/*
 * Turns vertical swipes on TradeApplyFragment's content into sliding the order panel out of view
 * or back into it. On each touch it compares the current point with the last one stored in the
 * panel's numStep and priceStep. A mostly vertical upward move hides the panel; a downward move
 * while the list shows its first row reveals it. Both are 300 ms linear translations of
 * mainLayout, whose end is handled by the panel's animationListener. isNumLocked blocks further
 * handling until that animation ends, and isPriceLocked tracks whether the panel is hidden.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class PanelTouchListener implements View.OnTouchListener {
    final TradeApplyFragment panel;

    PanelTouchListener(TradeApplyFragment panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While an animation is running isNumLocked is true and every event is passed through
        // untouched.
        if (!panel.isNumLocked) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                // Action values follow MotionEvent: 0 is a finger down, which only records the
                // start point.
                case 0:
                    panel.numStep = y;
                    panel.priceStep = x;
                    break;
                // 1 is the finger lifting, which ends any flipping state.
                case 1:
                    panel.isFlipping = false;
                    TradeApplyFragment.resetScrollOffset(panel);
                    break;
                case 2:
                    // 2 is a move; the deltas are measured from the previous event, not from the
                    // finger-down point, because numStep and priceStep are overwritten on every
                    // move.
                    float deltaY = Math.abs(y - panel.numStep);
                    float deltaX = Math.abs(x - panel.priceStep);
                    int movingDown;
                    if (y > panel.numStep) {
                        movingDown = 1;
                    } else {
                        movingDown = 0;
                    }
                    if (panel.isFlipping) {
                        // while the panel moves, a downward move has to exceed the panel height
                        if (y - panel.orderPanelLayout.getHeight() - 20.0F > panel.numStep) {
                            movingDown = 1;
                        } else {
                            movingDown = 0;
                        }
                        // scrollOffset counts moves since the hide began; once it exceeds 10, the
                        // panel leaves the flipping state and the stricter downward test stops
                        // applying.
                        panel.scrollOffset++;
                        if (panel.scrollOffset > 10) {
                            TradeApplyFragment.resetScrollOffset(panel);
                            panel.isFlipping = false;
                        }
                    }
                    panel.numStep = y;
                    panel.priceStep = x;
                    // a vertical swipe up hides the order panel, a swipe down at the top of the list shows it again
                    panel.hasPendingRefresh = deltaX < 8.0F && deltaY > 8.0F && !panel.isPriceLocked && movingDown == 0;
                    // For example, a move from y 100 to 90 with x changing by 3 gives deltaY 10
                    // and deltaX 3 with movingDown 0, so it hides a shown panel. The same move
                    // downward with the panel hidden sets hasPendingLoad instead.
                    panel.hasPendingLoad = deltaX < 8.0F && deltaY > 8.0F && panel.isPriceLocked && movingDown != 0;
                    if (panel.hasPendingRefresh) {
                        // The layout is given a fixed height of 2000 for the animation;
                        // PanelAnimationListener sets it back to MATCH_PARENT when the animation
                        // ends.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panel.mainLayout.getLayoutParams();
                        layoutParams.height = 2000;
                        panel.mainLayout.setLayoutParams(layoutParams);
                        // Slides mainLayout up by the panel's height, from offset 0 to minus that
                        // height.
                        float[] offsets = {0.0F, -panel.orderPanelLayout.getHeight()};
                        panel.isFlipping = true;
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, offsets[0], offsets[1]);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(300L);
                        animation.setAnimationListener(panel.animationListener);
                        panel.mainLayout.startAnimation(animation);
                    } else {
                        // A downward swipe only reveals the panel when retryCount, set from the
                        // list's first visible row, is 0; otherwise the event ends here without
                        // locking.
                        if (!panel.hasPendingLoad || panel.retryCount != 0) {
                            break;
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panel.mainLayout.getLayoutParams();
                        layoutParams.height = 2000;
                        panel.mainLayout.setLayoutParams(layoutParams);
                        // isPriceLocked is cleared at the start of the reveal, and the panel is
                        // made visible before mainLayout slides back from minus the panel height
                        // to 0.
                        panel.isPriceLocked = false;
                        float[] offsets = {-panel.orderPanelLayout.getHeight(), 0.0F};
                        panel.orderPanelLayout.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, offsets[0], offsets[1]);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(300L);
                        animation.setAnimationListener(panel.animationListener);
                        panel.mainLayout.startAnimation(animation);
                    }
                    // Set only after an animation has started; PanelAnimationListener clears it.
                    panel.isNumLocked = true;
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view underneath still receives it
        // and can scroll.
        return false;
    }
}
