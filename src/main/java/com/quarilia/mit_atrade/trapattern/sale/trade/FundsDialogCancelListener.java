/*
 * Handles the negative button of the funds password dialog: it closes the dialog, makes the
 * hosting SaleAtyFragmentTransaction select its current page, and empties the static password
 * field.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class FundsDialogCancelListener implements DialogInterface.OnClickListener {
	
	final TradeFundsFragment fragment;
	
	FundsDialogCancelListener(final TradeFundsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		((SaleAtyFragmentTransaction) fragment.getActivity()).selectCurrentPage();
		TradeFundsFragment.pwdEdit.setText("");
	}
}
