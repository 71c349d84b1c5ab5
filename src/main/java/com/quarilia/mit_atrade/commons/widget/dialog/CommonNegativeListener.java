/*
 * Forwards a negative-button click to the builder's negativeListener, read at click time, with the
 * dialog and BUTTON_NEGATIVE; nothing here dismisses the dialog, so the callback must.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Cancel the dialog button's event
 */

final class CommonNegativeListener implements View.OnClickListener {

	final CommonDialog dialog;
	final CommonDialog.CommonDialogBuilder builder;

	CommonNegativeListener(CommonDialog.CommonDialogBuilder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
