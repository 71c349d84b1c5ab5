/*
 * Click handler for the BsFloat column header of SaleOwnFragment. It toggles sortStateBsFloat (0
 * or 2 becomes 1, 1 becomes 2), so clicks alternate up, down, up. It then hides all arrows, shows
 * this column's arrow, and starts a RowSortTask on the shared listAdapter keyed by BSFLOAT.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortBsFloatListener implements View.OnClickListener {
	final SaleOwnFragment owner;

	SortBsFloatListener(SaleOwnFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Zeroing the other columns keeps a single active sort, which OwnDetailTask reapplies
		// after each reload.
		owner.sortStateCansNum = 0;
		owner.sortStateCostPrice = 0;
		if (owner.sortStateBsFloat == 0 || owner.sortStateBsFloat == 2) {
			owner.sortStateBsFloat = 1;
		} else {
			owner.sortStateBsFloat = 2;
		}

		// 所有排序箭头隐藏
		RowSortTask.hideViews(owner.sortArrowViews);

		// 按浮动盈亏排序
		if (owner.sortStateBsFloat != 0) {
			ProgressItem progressItem;
			// 显示向上箭头，启动升序排序线程
			if (owner.sortStateBsFloat == 1) {
				owner.sortArrowBsFloat
						.setImageResource(R.drawable.ic_arrow_up);
				owner.sortArrowBsFloat.setVisibility(View.VISIBLE);

				progressItem = new ProgressItem(ProgressItem.STATE_ACTIVE,
						"BSFLOAT", owner.listAdapter);
			}
			// 显示向下箭头，启动降序排序线程
			else {
				owner.sortArrowBsFloat
						.setImageResource(R.drawable.ic_arrow_down);
				owner.sortArrowBsFloat.setVisibility(View.VISIBLE);

				progressItem = new ProgressItem(ProgressItem.STATE_IDLE,
						"BSFLOAT", owner.listAdapter);
			}

			new RowSortTask().execute(progressItem);
		}

	}

}
