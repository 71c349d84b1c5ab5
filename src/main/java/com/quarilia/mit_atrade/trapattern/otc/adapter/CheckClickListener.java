/*
 * Click handler for a revoke row's selection area that flips the checkbox inside the clicked view,
 * so tapping anywhere in the area acts like tapping the box.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

final class CheckClickListener implements View.OnClickListener {
	final RevokeListAdapter revokeAdapter;

	CheckClickListener(RevokeListAdapter adapter) {
		this.revokeAdapter = adapter;
	}
	
	public final void onClick(View paramView) {
		// The clicked view must contain chkSelect. Calling setChecked fires CheckChangeListener,
		// which reports the change.
		CheckBox localCheckBox = (CheckBox) paramView
				.findViewById(R.id.chkSelect);
		if (localCheckBox.isChecked()) {
			localCheckBox.setChecked(false);
		} else {
			localCheckBox.setChecked(true);
		}
	}
}
