/*
 * Maps the three funds tab buttons to the fragment's tabIndex (pay 0, gain 1, detail 2) and asks
 * the fragment to show the matching child.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.E239.R;

final class FundsTabCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final TradeFundsFragment fragment;
	
	FundsTabCheckListener(final TradeFundsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecked events are ignored, so only the button that becomes checked triggers
		// showFundsFragment; an unknown id keeps the previous tabIndex.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.xg_funds_bt_pay:
				fragment.tabIndex = 0;
				break;
			case R.id.xg_funds_bt_gain:
				fragment.tabIndex = 1;
				break;
			case R.id.xg_funds_bt_detail:
				fragment.tabIndex = 2;
				break;
			default:
				break;
			}
			fragment.showFundsFragment();
		}
	}

}
