/*
 * Header or footer strip of a pull-to-refresh view: a small spinner and a label, whose header or
 * footer wording is fixed in the constructor. PullToRefreshBase switches it between the pull,
 * release and loading looks, and reset returns it to the pull label with the spinner hidden.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (pull down) or footer (pull up) of a pull-to-refresh view: a label and a spinner.
 */
final class LoadingLayout extends LinearLayout {
    private final TextView label;
    private final ProgressBar progress;
    private final String pullLabel;
    private final String releaseLabel;

    LoadingLayout(Context context, boolean header) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        label = new TextView(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "松开刷新" : "松开加载";
        // Start in the idle look: pull label shown, spinner gone.
        reset();
    }

    void pullToRefresh() {
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    void refreshing() {
        label.setText("正在加载...");
        // The spinner stays visible until reset hides it again.
        progress.setVisibility(View.VISIBLE);
    }

    void reset() {
        label.setText(pullLabel);
        progress.setVisibility(View.GONE);
    }
}
