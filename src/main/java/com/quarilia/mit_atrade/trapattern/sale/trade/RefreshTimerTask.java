/*
 * Periodic job that SaleOwnFragment.loadData schedules on its Timer, first after 5000 ms and then
 * every 5000 ms. Each run reloads the funds summary and reloads the holdings list from page 1.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	final SaleOwnFragment owner;

	RefreshTimerTask(SaleOwnFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.loadFundsDetail();
		owner.pageNo=0;
	    owner.loadOwnDetail(++owner.pageNo);
	}

}
