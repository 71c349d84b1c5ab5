/*
 * Click handler for the CostPrice column header of SaleOwnFragment. It moves sortStateCostPrice
 * from 0 or 2 to 1, and from 1 to 2. After hiding all arrows it shows this column's arrow and
 * sorts the shared listAdapter by COSTPRICE through RowSortTask, using STATE_ACTIVE for 1 and
 * STATE_IDLE for 2.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortCostPriceListener implements View.OnClickListener {
	final SaleOwnFragment owner;

	SortCostPriceListener(SaleOwnFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The other two states are cleared so the reload in OwnDetailTask re-sorts by this column
		// alone.
		owner.sortStateCansNum = 0;
		owner.sortStateBsFloat = 0;
		if (owner.sortStateCostPrice == 0 || owner.sortStateCostPrice == 2) {
			owner.sortStateCostPrice = 1;
		} else {
			owner.sortStateCostPrice = 2;
		}

		// 所有排序箭头隐藏
		RowSortTask.hideViews(owner.sortArrowViews);

		// 按成本单价排序
		if (owner.sortStateCostPrice != 0) {
			ProgressItem progressItem;
			// 显示向上箭头，启动升序排序线程
			if (owner.sortStateCostPrice == 1) {
				owner.sortArrowCostPrice
						.setImageResource(R.drawable.ic_arrow_up);
				owner.sortArrowCostPrice.setVisibility(View.VISIBLE);

				progressItem = new ProgressItem(ProgressItem.STATE_ACTIVE,
						"COSTPRICE", owner.listAdapter);
			}
			// 显示向下箭头，启动降序排序线程
			else {
				owner.sortArrowCostPrice
						.setImageResource(R.drawable.ic_arrow_down);
				owner.sortArrowCostPrice.setVisibility(View.VISIBLE);

				progressItem = new ProgressItem(ProgressItem.STATE_IDLE,
						"COSTPRICE", owner.listAdapter);
			}

			new RowSortTask().execute(progressItem);
		}

	}

}
