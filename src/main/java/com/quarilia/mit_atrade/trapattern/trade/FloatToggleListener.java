/*
 * Re-sorts the rows of saleOrderAdapter by the BSFLOAT key each time the button is clicked. It
 * first clears the highlighted row and hides priceViews, then flips flipIndex and hands the
 * settings to a new RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/** 点击亏损市值切换按钮时执行的动作 */
final class FloatToggleListener implements View.OnClickListener {
	final TradeApplyFragment fragment;

	FloatToggleListener(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void onClick(View v) {
		TradeApplyFragment.clearItemBackground(fragment.contentView);
		RowSortTask.hideViews(fragment.priceViews);

		final ProgressItem item = new ProgressItem();

		// flipIndex is shared with the price and sell-number toggles, so a click here starts from
		// whatever value the last toggle of any kind left.
		if (fragment.flipIndex == 0) {
			fragment.flipIndex = 1;
		} else {
			fragment.flipIndex = 0;
		}

		OrderLoader.bindItem(item, fragment.loseMarketValImageButton, fragment.flipIndex, fragment.loadProgressBar, "BSFLOAT",
				fragment.saleOrderAdapter);

		new RowSortTask().execute(item);
	}
}
