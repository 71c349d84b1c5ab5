/*
 * Runs on a Timer thread and reloads data through tradeDataManager.loadFiveSpeed for the
 * fragment's selected ware. It does nothing until a ware id is chosen.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import java.util.TimerTask;

/** 定时刷新已选中产品的信息 */
final class RefreshTask extends TimerTask {
	final TradeApplyFragment fragment;

	RefreshTask(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void run() {
		if (fragment.selectedWareId != null) {
			fragment.tradeDataManager.loadFiveSpeed(fragment.selectedWareId);
		}
	}
}
