/*
 * Click handler for the third deal column title: it flips that column's sort state and starts a
 * background RowSortTask on the TRANS_NUM field.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class TransNumSortListener implements android.view.View.OnClickListener {
	final OtcDealFragment fragment;

	public final void onClick(View view) {
		// All arrows are hidden first so only the clicked column shows one; applySortState makes
		// this column's arrow visible again.
		RowSortTask.hideViews(fragment.sortButtons);
		ProgressItem pgItem = new ProgressItem();
		// State alternates between 1 (up arrow) and 0 (down arrow); from 0 the first click gives
		// 1, the next gives 0.
		if (fragment.sortStateThree == 1) {
			fragment.sortStateThree = 0;
		} else {
			fragment.sortStateThree = 1;
		}
		TradeQueryHelper
				.applySortState(pgItem, fragment.sortButtonThree,
						fragment.sortStateThree, "TRANS_NUM",
						fragment.dealAdapter);
		(new RowSortTask()).execute(new ProgressItem[] { pgItem });
	}

	TransNumSortListener(OtcDealFragment OtcDealFragment) {
		fragment = OtcDealFragment;
	}
}
