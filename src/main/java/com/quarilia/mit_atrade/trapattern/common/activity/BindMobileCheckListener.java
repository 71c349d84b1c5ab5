/*
 * Copies the checkbox state into the bind-mobile activity's agreementChecked field on every
 * change, so the activity always reads the latest value.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.widget.CompoundButton;

final class BindMobileCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AtyBindMobile bindMobile;

	BindMobileCheckListener(AtyBindMobile activity) {
		bindMobile = activity;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		bindMobile.agreementChecked = flag;
	}
}
