/*
 * Forwards a positive-button click to the builder's positiveListener, read at click time, with the
 * dialog and BUTTON_POSITIVE; nothing here dismisses the dialog, so the callback must.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Confirm dialog button click event
 */

final class CommonPositiveListener implements View.OnClickListener {

	final CommonDialog dialog;
	final CommonDialog.CommonDialogBuilder builder;

	CommonPositiveListener(CommonDialog.CommonDialogBuilder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
