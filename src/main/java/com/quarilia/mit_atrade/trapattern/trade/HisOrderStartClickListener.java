/*
 * Click handler for the start-date text: it sets the owning fragment's needQuery flag, then opens
 * the fragment's start-date picker dialog.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

/**
 * 开始时间选择器的点击监听器
 * 
 * 
 */
final class HisOrderStartClickListener implements View.OnClickListener {
	final HisOrderFragment owner;

	HisOrderStartClickListener(HisOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.needQuery = true;
		owner.startDatePicker.show();
	}
}
