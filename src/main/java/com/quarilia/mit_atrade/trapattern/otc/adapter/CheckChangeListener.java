/*
 * Reacts to a revoke row's checkbox being toggled. It tints the row's grandparent layout as active
 * or normal, then posts a message to the owning adapter's handler so that the handler's owner can
 * track which orders are selected.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final RevokeListAdapter revokeAdapter;
	
	CheckChangeListener(RevokeListAdapter adapter) {
		this.revokeAdapter = adapter;
	}

	public final void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// The message's what is 0 in both states. arg1 carries the state, 0 for checked and 1 for
		// unchecked, and obj carries the checkbox tag. The grandparent of the checkbox must be a
		// LinearLayout, or the cast below throws.
		Message localMessage = this.revokeAdapter.handler.obtainMessage(0);
		if (paramBoolean) {
			localMessage.arg1 = 0;
			((LinearLayout) paramCompoundButton.getParent().getParent())
					.setBackgroundResource(R.drawable.bg_list_item_active);
			localMessage.obj = paramCompoundButton.getTag();
		} else {
			localMessage.arg1 = 1;
			((LinearLayout) paramCompoundButton.getParent().getParent())
					.setBackgroundResource(R.drawable.bg_list_item);
			localMessage.obj = paramCompoundButton.getTag();
		}
		localMessage.sendToTarget();
	}
}
