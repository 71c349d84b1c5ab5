/*
 * Forwards each finished edit of the bank search box to CyberPaySupportBanksActivity.searchBanks;
 * only afterTextChanged acts, so the whole current text, not the changed span, drives the filter.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SupportBanksSearchWatcher implements TextWatcher {
	final CyberPaySupportBanksActivity activity;

	SupportBanksSearchWatcher(CyberPaySupportBanksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchBanks(s.toString());
	}
}
