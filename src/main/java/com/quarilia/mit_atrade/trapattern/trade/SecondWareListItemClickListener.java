/*
 * Handles a tap on a row of saleOrderAdapter by finding the entry in wareAdapter with the same
 * WAREID. On a match it highlights the tapped row, stores it as contentView, marks an order
 * pending and moves wareSpinner to that entry.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** 持有商品Item的点击事件 */
final class SecondWareListItemClickListener implements AdapterView.OnItemClickListener {
	final TradeApplyFragment fragment;

	SecondWareListItemClickListener(final TradeApplyFragment fmg) {
		this.fragment = fmg;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		final Map iPlusWare = (Map) fragment.saleOrderAdapter.getItem(position);

		for (int i = 0; i < fragment.wareAdapter.getCount(); i++) {
			// Every wareAdapter entry needs a non-null WAREID string, since equals is called on
			// it. The loop does not stop at a match, so duplicate ids repeat the steps and the
			// last one decides the spinner.
			if (((String) ((Map) fragment.wareAdapter.getItem(i)).get("WAREID")).equals(iPlusWare.get("WAREID"))) {
				TradeApplyFragment.highlightItem(fragment.contentView, view);
				fragment.contentView = view;
				TradeApplyFragment.markOrderPending(fragment);

				// The spinner moves only when the tapped ware differs from the one already shown.
				if (fragment.wareSpinner.getSelectedItemPosition() != i) {
					fragment.wareSpinner.setSelection(i, true);
				}
			}
		}
	}
}
