/*
 * Click handler for the end-date text: it sets the owning fragment's needQuery flag, then opens
 * the fragment's end-date picker dialog.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

/**
 * 结束时间选择器的点击监听器
 * 
 * 
 */
final class HisOrderEndClickListener implements View.OnClickListener {
	final HisOrderFragment owner;

	HisOrderEndClickListener(HisOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.needQuery = true;
		owner.endDatePicker.show();
	}
}
