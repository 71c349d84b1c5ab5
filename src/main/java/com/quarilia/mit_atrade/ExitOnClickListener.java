/*
 * Dialog button handler that closes the dialog and finishes the welcome activity; it serves the
 * agreement's refuse button and every alert.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    final AtyWelcome activity;
    ExitOnClickListener(AtyWelcome activitywelcome) {
        super();
        activity = activitywelcome;
    }

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		activity.finish();
	}
}
