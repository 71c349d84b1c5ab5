package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

/**
 * 开始时间选择器的点击监听器
 * 
 * 
 */
final class StartDateClickListener2 implements View.OnClickListener {
	final HisOrderFragment owner;

	StartDateClickListener2(HisOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.needQuery = true;
		owner.startDatePicker.show();
	}
}
