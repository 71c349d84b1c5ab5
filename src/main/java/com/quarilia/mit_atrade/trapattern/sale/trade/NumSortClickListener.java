/*
 * Drops any selection on the revoke list, hides both sort indicators, flips the sortMode it shares
 * with the status sorter, and starts a RowSortTask that reorders the rows by the NUM field.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class NumSortClickListener implements View.OnClickListener {
	final RevokeFragment owner;

	NumSortClickListener(RevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.revokeAdapter.clearViews();
		owner.selectedSet.clear();
		owner.revokeButton.setText("确认撤单");
		owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

		RowSortTask.hideViews(owner.sortIndicators);

		ProgressItem progressItem = new ProgressItem();
		// sortMode starts at 1 in RevokeFragment.onCreateView, so the first click here sorts with
		// mode 0, and a status click after it flips the mode back to 1.
		if (owner.sortMode == 0) {
			owner.sortMode = 1;
		} else {
			owner.sortMode = 0;
		}

		SaleTradeHelper.bindProgressItem(progressItem, owner.numSortImageButton,
				owner.sortMode, owner.progressBar, "NUM", owner.revokeAdapter);
		new RowSortTask().execute(progressItem);
	}
}
