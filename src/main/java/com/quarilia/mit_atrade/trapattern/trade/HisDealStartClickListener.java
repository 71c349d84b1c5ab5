/*
 * Opens the start-date picker for a HisDealFragment and arms needQuery, so the next valid pick
 * triggers a query.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

final class HisDealStartClickListener implements View.OnClickListener {
	final HisDealFragment owner;

	HisDealStartClickListener(HisDealFragment owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		owner.needQuery = true;
		owner.startDatePicker.show();
	}
}
