/*
 * Click handler for the CansNum column header of SaleOwnFragment. The first click sets
 * sortStateCansNum to 1, and each further click flips it between 2 and 1. It then hides every
 * arrow, shows this column's up or down arrow, and runs RowSortTask over the shared listAdapter by
 * CANSNUM.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortCansNumListener implements View.OnClickListener {
	final SaleOwnFragment owner;

	SortCansNumListener(SaleOwnFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Only one column's sort state may be non-zero, because OwnDetailTask re-sorts fresh data
		// by whichever one is set.
		owner.sortStateCostPrice = 0;
		owner.sortStateBsFloat = 0;

		if (owner.sortStateCansNum == 0 || owner.sortStateCansNum == 2) {
			owner.sortStateCansNum = 1;
		} else {
			owner.sortStateCansNum = 2;
		}
		// 所有排序箭头隐藏
		RowSortTask.hideViews(owner.sortArrowViews);
		// 按可平数量排序
		if (owner.sortStateCansNum != 0) {
			ProgressItem progressItem;
			// 显示向上箭头，启动升序排序线程
			if (owner.sortStateCansNum == 1) {
				owner.sortArrowCansNum
						.setImageResource(R.drawable.ic_arrow_up);
				owner.sortArrowCansNum.setVisibility(View.VISIBLE);

				progressItem = new ProgressItem(ProgressItem.STATE_ACTIVE,
						"CANSNUM", owner.listAdapter);
			}
			// 显示向下箭头，启动降序排序线程
			else {
				owner.sortArrowCansNum
						.setImageResource(R.drawable.ic_arrow_down);
				owner.sortArrowCansNum.setVisibility(View.VISIBLE);

				progressItem = new ProgressItem(ProgressItem.STATE_IDLE,
						"CANSNUM", owner.listAdapter);
			}

			new RowSortTask().execute(progressItem);
		}

	}

}
