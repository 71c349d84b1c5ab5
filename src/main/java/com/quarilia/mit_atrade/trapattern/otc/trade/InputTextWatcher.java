/*
 * Text watcher for an input in the owner fragment. It checks each edit's trimmed text with
 * NumberUtils.isNumeric and reads the owner's suppressNumWatch flag.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

final class InputTextWatcher implements TextWatcher {
	
	final OpenClosePositionFragment owner;
	
	InputTextWatcher(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	public final void afterTextChanged(Editable paramEditable) {
		// Returns at once while the owner's suppressNumWatch flag is set, so edits made under that
		// flag are not inspected. It also returns when the trimmed text passes
		// NumberUtils.isNumeric.
		if ((this.owner.suppressNumWatch) || (NumberUtils.isNumeric(paramEditable.toString().trim())))
    {
    	return;
    }
    else
    {
    	this.owner.suppressNumWatch = true;
    	this.owner.suppressNumWatch = false;
    }
  }

	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
		if (this.owner.suppressNumWatch) {
		}
  }

	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
