/*
 * Opens the end-date picker for a DistributionFragment and arms its needQuery flag, so the next
 * valid pick triggers a query.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

final class DistributionEndClickListener implements View.OnClickListener {
	final DistributionFragment owner;

	DistributionEndClickListener(DistributionFragment owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		owner.needQuery = true;
		owner.endDatePicker.show();
	}
}
