/*
 * Slides a view by its bottom margin: the constructor sets the start margin and shows the view,
 * and each frame sets the margin from the shown fraction of the measured height.
 */
package com.quarilia.mit_atrade.third.slideexpandable;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open (its bottom margin from minus its height to 0) or shut (the reverse, then hidden).
 */
final class ExpandCollapseAnimation extends Animation {
    private final View view;
    private final ViewGroup.MarginLayoutParams params;
    private final int height;
    private final boolean expand;

    ExpandCollapseAnimation(View view, boolean expand) {
        this.view = view;
        this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The view must already be measured; a height of 0 leaves nothing to animate.
        this.height = view.getMeasuredHeight();
        this.expand = expand;
        params.bottomMargin = expand ? -height : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // e.g. height 200 at time 0.25: shown is 50, so the margin is -150 when expanding or
            // -50 when collapsing.
            int shown = (int) (height * interpolatedTime);
            params.bottomMargin = expand ? shown - height : -shown;
        } else if (expand) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = -height;
            view.setVisibility(View.GONE);
        }
        // A margin change shows only after a layout pass.
        view.requestLayout();
    }
}
