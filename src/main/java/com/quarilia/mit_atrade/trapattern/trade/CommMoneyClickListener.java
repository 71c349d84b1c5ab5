/*
 * Toggles the sort direction it shares with the price header, shows this column's arrow and the
 * progress bar through OrderLoader.bindItem, then starts a RowSortTask that sorts the loaded
 * history rows by the "COMMMONEY" key.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class CommMoneyClickListener implements View.OnClickListener
{
	final HistoryFragment fragment;

	CommMoneyClickListener(HistoryFragment bListFragment)
	{
		this.fragment = bListFragment;
	}

	public final void onClick(View v)
	{
		// Both header arrows are hidden first, so after bindItem only the clicked column's arrow
		// is visible.
		RowSortTask.hideViews(fragment.views);

		ProgressItem progressItem = new ProgressItem();

		if (fragment.sortState == 0)
		{
			fragment.sortState = 1;
		}
		else
		{
			fragment.sortState = 0;
		}

		OrderLoader.bindItem(progressItem, fragment.commMoneyArrow, fragment.sortState, fragment.progressBar, "COMMMONEY", fragment.adapter);

		new RowSortTask().execute(progressItem);
	}
}
