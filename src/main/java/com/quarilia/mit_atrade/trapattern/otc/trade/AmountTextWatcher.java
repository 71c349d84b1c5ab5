/*
 * Keeps the screen's quantity field numeric: when its text stops being numeric, the field is reset
 * to "1", and the screen's shared locked flag stops that reset from being handled again.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

final class AmountTextWatcher implements TextWatcher {
	final OtcAtyTransMarketCP activity;

	public final void afterTextChanged(Editable editable) {
		if (!activity.locked
				&& !NumberUtils.isNumeric(editable.toString().trim())) {
			// locked must be set before setText, because setText runs afterTextChanged again at
			// once; with locked false that inner call would reset the field again.
			activity.locked = true;
			activity.numInput.setText("1");
			activity.locked = false;
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		if (activity.locked)
			;
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	AmountTextWatcher(OtcAtyTransMarketCP OtcAtyTransMarketCP) {
		activity = OtcAtyTransMarketCP;
	}
}
