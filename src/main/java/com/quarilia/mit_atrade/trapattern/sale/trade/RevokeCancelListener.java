/*
 * Handles the cancel button of the revoke confirmation dialog: it re-enables the revoke button,
 * which RevokeFragment.onClick disabled before opening the dialog, and closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class RevokeCancelListener implements android.content.DialogInterface.OnClickListener {
	final RevokeFragment owner;

	RevokeCancelListener(RevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.revokeButton.setEnabled(true);
		dialog.dismiss();
	}
}
