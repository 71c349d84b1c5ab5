/*
 * Maps a click on one of the three tab radios to selectedTab 0, 1 or 2 and shows or hides the two
 * dividers for that tab. It then always asks the owner to show the child fragment, so a click from
 * any other view re-shows the current tab.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;

final class FinancialTabClickListener implements View.OnClickListener {
	final FinancialServicesFragment owner;

	FinancialTabClickListener(FinancialServicesFragment financialservicesfragment) {
		super();
		owner = financialservicesfragment;
	}
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.xg_trade_financial_apply_for:// 用户选择理财申请
			owner.selectedTab = 0;
			owner.dividerLeft.setVisibility(View.GONE);
			owner.dividerRight.setVisibility(View.VISIBLE);
			break;
		case R.id.xg_trade_today_apply_for:// 用户选择当日申请
			owner.selectedTab = 1;
			owner.dividerLeft.setVisibility(View.GONE);
			owner.dividerRight.setVisibility(View.GONE);
			break;
		case R.id.xg_trade_financial_query:// 用户选择理财查询
			owner.selectedTab = 2;
			owner.dividerLeft.setVisibility(View.VISIBLE);
			owner.dividerRight.setVisibility(View.GONE);
			break;
		}
		owner.showSelectedFragment();
	}
}
