/*
 * Turns short vertical drags into slide animations that hide or reveal orderPanelLayout by
 * translating mainLayout over 300 ms. Each move is measured against the previous event's point,
 * and the result goes into owner.movedUp or movedDown; SlideAnimationListener reads movedUp to
 * finish the job. loadPending blocks touch handling from the start of an animation until
 * SlideAnimationListener clears it. onTouch always returns false, so the event is never consumed.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class SlideTouchListener implements View.OnTouchListener {
    final TradeOrderFragment owner;

    SlideTouchListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While an animation runs, every event is ignored, including down and up.
        if (!owner.loadPending) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                default:
                    break;
                // Actions 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE; other
                // actions do nothing.
                case 0:
                    owner.touchStartY = y;
                    owner.touchStartX = x;
                    break;
                case 1:
                    // Lifting the finger ends any slide in progress and resets pendingCount.
                    owner.sliding = false;
                    TradeOrderFragment.resetPendingCount(owner);
                    break;
                case 2:
                    // The deltas must be taken before touchStart is overwritten below, so they
                    // measure from the previous move, not from the press point.
                    float dy = Math.abs(y - owner.touchStartY);
                    float dx = Math.abs(x - owner.touchStartX);
                    boolean scrollDown = y > owner.touchStartY;
                    if (owner.sliding) {
                        // During a slide, a downward move has to clear the panel height plus 20.
                        // With height 200 and previous y 100, y must exceed 320.
                        scrollDown = y - owner.orderPanelLayout.getHeight() - 20.0F > owner.touchStartY;
                        owner.pendingCount += 1;
                        // After more than 10 moves while sliding, the slide state is dropped and
                        // scrollDown goes back to the plain comparison.
                        if (owner.pendingCount > 10) {
                            TradeOrderFragment.resetPendingCount(owner);
                            owner.sliding = false;
                        }
                    }
                    owner.touchStartY = y;
                    owner.touchStartX = x;
                    // A step counts only if it moves under 8 sideways and over 8 vertically. For
                    // example, (50,300) to (53,280) gives dx 3 and dy 20 upward, so movedUp holds
                    // if the panel is shown.
                    owner.movedUp = ((dx < 8.0F) && (dy > 8.0F) && (!owner.panelHidden) && (!scrollDown));
                    owner.movedDown = ((dx < 8.0F) && (dy > 8.0F) && (owner.panelHidden) && (scrollDown));

                    if (owner.movedUp) {
                        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                        // SlideAnimationListener restores MATCH_PARENT when the animation ends.
                        layoutParams.height = 2000;
                        owner.mainLayout.setLayoutParams(layoutParams);
                        float[] offsets = {0.0F, -owner.orderPanelLayout.getHeight()};
                        owner.sliding = true;
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, offsets[0], offsets[1]);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(300L);
                        animation.setAnimationListener(owner.animationListener);
                        owner.mainLayout.startAnimation(animation);
                    } else if (owner.movedDown) {

                        // If the first visible row is not 0, the reveal is abandoned and
                        // loadPending stays false.
                        if (owner.scrollState != 0)
                            break;
                        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                        layoutParams.height = 2000;
                        owner.mainLayout.setLayoutParams(layoutParams);
                        // Unlike the upward case, the panel is marked shown and made visible
                        // before the animation starts.
                        owner.panelHidden = false;
                        float[] offsets = {-owner.orderPanelLayout.getHeight(), 0.0F};
                        owner.orderPanelLayout.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, offsets[0], offsets[1]);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(300L);
                        animation.setAnimationListener(owner.animationListener);
                        owner.mainLayout.startAnimation(animation);
                    } else {
                        break;
                    }
                    // Reached only after one of the two animations has started.
                    owner.loadPending = true;
                    break;
            }
        }
        return false;
    }
}
