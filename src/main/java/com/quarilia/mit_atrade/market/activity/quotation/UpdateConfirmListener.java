/*
 * Handles the confirm button of the update dialog. It dismisses the dialog, passes the DOWNURL
 * value from the version-check map to ActivityExitHelper.execute, then finishes the activity.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ActivityExitHelper;

import java.util.Map;

final class UpdateConfirmListener
	implements DialogInterface.OnClickListener
{
	final AtyQuotationBase activity;
	final Map params;

	UpdateConfirmListener(AtyQuotationBase atyquotationbase, Map map)
	{
		super();

		activity = atyquotationbase;
		params = map;
	}

	/**
	 * @param dialog
	 * @param which
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// DOWNURL must be present, because a missing key throws here before finish runs.
		new ActivityExitHelper(activity).execute(params.get("DOWNURL").toString());
		activity.finish();
	}
}
