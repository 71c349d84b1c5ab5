/*
 * Finishes the held activity when clicked, so the user returns to the activity beneath it on the
 * back stack.
 */
package com.quarilia.mit_atrade.trapattern;

import android.view.View;

/**
 * “更多”界面返回按钮
 */
final class MoreBackClickListener implements View.OnClickListener {

	final AtyFragmentTransactionMore activity;

	MoreBackClickListener(AtyFragmentTransactionMore activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
