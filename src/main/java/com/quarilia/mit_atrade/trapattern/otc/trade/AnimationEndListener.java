/*
 * Finishes the owner fragment's panel animation. On a requested collapse, it hides the panel and
 * re-enables pulling in both directions. In every case, it resets the main layout to fill its
 * parent, clears expandRequested and sets the list selection to -1.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

final class AnimationEndListener implements Animation.AnimationListener {

	final OpenClosePositionFragment owner;

	AnimationEndListener(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
		// Only a collapse hides panelLayout and switches the pull mode. When no collapse was
		// requested, only the layout reset and the flag and selection changes below run.
		if (this.owner.collapseRequested) {
			this.owner.mainLayout.clearAnimation();
			this.owner.panelCollapsed = true;

			this.owner.panelLayout.setVisibility(View.GONE);
			this.owner.pullListView
					.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		}
		FrameLayout.LayoutParams localLayoutParams = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.owner.mainLayout.setLayoutParams(localLayoutParams);
		this.owner.expandRequested = false;
		this.owner.pullListView.getRefreshableView().setSelection(-1);
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	public final void onAnimationStart(Animation paramAnimation) {
	}
}
