/*
 * Passes numeric input from a text field to the owner fragment's updateStopPriceTips.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

final class SearchTextWatcher implements TextWatcher {

	final OpenClosePositionFragment owner;
	
	SearchTextWatcher(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	public final void afterTextChanged(Editable paramEditable) {
		// Text that fails NumberUtils.isNumeric after trimming is ignored, so nothing is updated.
		// The trimmed text, without surrounding spaces, is what gets passed on.
		if (!NumberUtils.isNumeric(paramEditable.toString().trim())) {
			return;
		} else {
			this.owner.updateStopPriceTips(paramEditable.toString().trim());
		}
	}

	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
