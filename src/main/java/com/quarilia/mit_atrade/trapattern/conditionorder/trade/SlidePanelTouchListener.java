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
        if (!owner.animating) {
            float x;
            float y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    owner.slidingUp = false;
                    BuySellFragment.finishSlide(owner);
                    break;
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    owner.lastTouchY = y;
                    owner.lastTouchX = x;

                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean downward = false; //向下滑动
                    float moveDistanceX;
                    float moveDistanceY;
                    x = event.getX();
                    y = event.getY();
                    moveDistanceY = Math.abs(y - owner.lastTouchY);
                    moveDistanceX = Math.abs(x - owner.lastTouchX);

                    if (y > owner.lastTouchY) {
                        downward = true;
                    }

                    if (owner.slidingUp) {
                        if (y - owner.orderPanel.getHeight() - 20 > owner.lastTouchY) {
                            downward = true;
                        } else {
                            downward = false;
                        }
                        owner.pageIndex++;

                        if (owner.pageIndex > 10) {
                            BuySellFragment.finishSlide(owner);
                            owner.slidingUp = false;
                        }

                    }
                    //记录当前位置
                    owner.lastTouchY = y;
                    owner.lastTouchX = x;


                    owner.slideUpTriggered = (moveDistanceX < 8 && moveDistanceY > 8 && !owner.panelCollapsed && !downward);
                    owner.slideDownTriggered = (moveDistanceX < 8 && moveDistanceY > 8 && owner.panelCollapsed && downward);

                    // 上滑效果
                    if (owner.slideUpTriggered) {
                        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                        mainLayoutParams.height = 2000;
                        owner.mainLayout.setLayoutParams(mainLayoutParams);
                        float[] nextTransX = new float[]{0, -owner.orderPanel.getHeight()};
                        TranslateAnimation anim;
                        owner.slidingUp = true;
                        anim = new TranslateAnimation(0, 0, nextTransX[0], nextTransX[1]);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(300);
                        anim.setAnimationListener(owner.animationListener);
                        owner.mainLayout.startAnimation(anim);
                    } else {
                        // 下滑效果，仅在列表首项可见时执行
                        if (!owner.slideDownTriggered || owner.pendingRequests != 0) {
                            break;
                        }
                        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                        mainLayoutParams.height = 2000;
                        owner.mainLayout.setLayoutParams(mainLayoutParams);
                        owner.panelCollapsed = false;
                        float[] nextTransX = new float[]{-owner.orderPanel.getHeight(), 0};
                        TranslateAnimation anim;
                        owner.orderPanel.setVisibility(View.VISIBLE);
                        anim = new TranslateAnimation(0, 0, nextTransX[0], nextTransX[1]);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(300);
                        anim.setAnimationListener(owner.animationListener);
                        owner.mainLayout.startAnimation(anim);
                    }
                    owner.animating = true;
                    break;
            }
        }
        return false;
    }
}
