/*
 * Toggles the sort direction it shares with the commission header, shows the price arrow and the
 * progress bar through OrderLoader.bindItem, and starts a RowSortTask sorting the loaded rows by
 * the "NUM" key.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class PriceNumClickListener implements View.OnClickListener
{
	final HistoryFragment fragment;

	PriceNumClickListener(HistoryFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(View v)
	{
		RowSortTask.hideViews(fragment.views);

		ProgressItem progressItem = new ProgressItem();

		// sortState is shared with CommMoneyClickListener. So after a click on the other header
		// has set it to 0, this click sets 1 and shows an up arrow.
		if (fragment.sortState == 0)
		{
			fragment.sortState = 1;
		}
		else
		{
			fragment.sortState = 0;
		}

		OrderLoader.bindItem(progressItem, fragment.priceNumArrow, fragment.sortState, fragment.progressBar, "NUM", fragment.adapter);

		new RowSortTask().execute(progressItem);
	}
}
