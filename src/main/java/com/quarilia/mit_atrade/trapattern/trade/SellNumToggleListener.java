/*
 * Re-sorts the rows of saleOrderAdapter by the CANSNUM key on each click. It clears the
 * highlighted row and hides priceViews, flips the shared flipIndex, binds the settings with
 * handForNumImageButton and runs a new RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/** 点击库存切换按钮时执行的动作 */
final class SellNumToggleListener implements View.OnClickListener {
	final TradeApplyFragment fragment;

	SellNumToggleListener(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void onClick(View v) {
		TradeApplyFragment.clearItemBackground(fragment.contentView);

		RowSortTask.hideViews(fragment.priceViews);

		final ProgressItem item = new ProgressItem();

		// flipIndex is shared with the price and float toggles, so the first click here continues
		// from whatever value they left.
		if (fragment.flipIndex == 0) {
			fragment.flipIndex = 1;
		} else {
			fragment.flipIndex = 0;
		}

		OrderLoader.bindItem(item, fragment.handForNumImageButton, fragment.flipIndex, fragment.loadProgressBar, "CANSNUM",
				fragment.saleOrderAdapter);

		new RowSortTask().execute(item);
	}
}
