package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

/**
 * 结束时间选择器的点击监听器
 * 
 * 
 */
final class EndDateClickListener2 implements View.OnClickListener {
	final HisOrderFragment owner;

	EndDateClickListener2(HisOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.needQuery = true;
		owner.endDatePicker.show();
	}
}
