/*
 * Handles the cancel button of the update dialog by dismissing the dialog, without touching the
 * activity or any update state.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.DialogInterface;

final class UpdateCancelListener
	implements DialogInterface.OnClickListener
{
	final AtyQuotationBase activity;

	UpdateCancelListener(AtyQuotationBase atyquotationbase)
	{
		super();

		activity = atyquotationbase;
	}

	/**
	 * @param dialog
	 * @param which
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
