/*
 * Slides the order panel up out of view or back down in response to vertical drags, translating
 * mainLayout by the panel's height. Touches are ignored while panelMoving is true; it is set when
 * an animation starts and cleared by SlideAnimationListener when the animation ends. A move counts
 * as a slide only if the horizontal distance from the previous event is under 8 and the vertical
 * distance is over 8. The listener always returns false, so the view still gets the events.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class SlidePanelTouchListener implements View.OnTouchListener {
    final BuySellFragment owner;

    SlidePanelTouchListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!owner.panelMoving) {
            float x;
            float y;
            switch (event.getAction()) {
                // Release clears touchScrolled and hands the rest of the slide state to
                // finishSlide.
                case MotionEvent.ACTION_UP:
                    owner.touchScrolled = false;
                    BuySellFragment.finishSlide(owner);
                    break;
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    // touchLastY holds the y and touchStartY the x of the latest point; each MOVE
                    // event measures its distance from these.
                    owner.touchLastY = y;
                    owner.touchStartY = x;

                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean downward = false; //向下滑动
                    float moveDistanceX;
                    float moveDistanceY;
                    x = event.getX();
                    y = event.getY();
                    moveDistanceY = Math.abs(y - owner.touchLastY);
                    moveDistanceX = Math.abs(x - owner.touchStartY);

                    // Screen y grows downward, so a larger y than last time means the finger moved
                    // down.
                    if (y > owner.touchLastY) {
                        downward = true;
                    }

                    // Once a hide has started, direction is judged against the panel height plus
                    // 20. For example, with a 150 px panel and a last y of 100, only y above 270
                    // counts as downward. scrollCount grows with each such move, and after 10 the
                    // slide is ended by force.
                    if (owner.touchScrolled) {
                        if (y - owner.orderPanel.getHeight() - 20 > owner.touchLastY) {
                            downward = true;
                        } else {
                            downward = false;
                        }
                        owner.scrollCount++;

                        if (owner.scrollCount > 10) {
                            BuySellFragment.finishSlide(owner);
                            owner.touchScrolled = false;
                        }

                    }
                    //记录当前位置
                    owner.touchLastY = y;
                    owner.touchStartY = x;


                    // Hiding needs the panel shown and an upward move; showing needs it hidden and
                    // a downward move. Both need the 8-unit thresholds, so at most one is true.
                    owner.panelHiding = (moveDistanceX < 8 && moveDistanceY > 8 && !owner.panelHidden && !downward);
                    owner.panelShowing = (moveDistanceX < 8 && moveDistanceY > 8 && owner.panelHidden && downward);

                    // 上滑效果
                    if (owner.panelHiding) {
                        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                        // The height is set to 2000 before translating up by the panel height;
                        // SlideAnimationListener restores MATCH_PARENT at the end.
                        mainLayoutParams.height = 2000;
                        owner.mainLayout.setLayoutParams(mainLayoutParams);
                        float[] nextTransX = new float[]{0, -owner.orderPanel.getHeight()};
                        TranslateAnimation anim;
                        owner.touchScrolled = true;
                        anim = new TranslateAnimation(0, 0, nextTransX[0], nextTransX[1]);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(300);
                        anim.setAnimationListener(owner.slideAnimationListener);
                        owner.mainLayout.startAnimation(anim);
                    } else {
                        // 下滑效果，仅在列表首项可见时执行
                        if (!owner.panelShowing || owner.pendingRequests != 0) {
                            break;
                        }
                        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                        mainLayoutParams.height = 2000;
                        owner.mainLayout.setLayoutParams(mainLayoutParams);
                        // panelHidden is cleared and the panel made visible before the animation,
                        // which moves mainLayout from minus the panel height back to 0.
                        owner.panelHidden = false;
                        float[] nextTransX = new float[]{-owner.orderPanel.getHeight(), 0};
                        TranslateAnimation anim;
                        owner.orderPanel.setVisibility(View.VISIBLE);
                        anim = new TranslateAnimation(0, 0, nextTransX[0], nextTransX[1]);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(300);
                        anim.setAnimationListener(owner.slideAnimationListener);
                        owner.mainLayout.startAnimation(anim);
                    }
                    // Reached only after one of the two animations has started. It blocks further
                    // touch handling until SlideAnimationListener clears it.
                    owner.panelMoving = true;
                    break;
            }
        }
        return false;
    }
}
