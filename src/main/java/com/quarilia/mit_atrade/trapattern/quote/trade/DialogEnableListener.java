/*
 * Dialog button handler that re-enables the fragment's revoke button and then closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.DialogInterface;

final class DialogEnableListener implements DialogInterface.OnClickListener {
	final RevokeFragment owner;

	DialogEnableListener(RevokeFragment f) {
		owner = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.revokeBtn.setEnabled(true);
		dialog.dismiss();
	}
}
