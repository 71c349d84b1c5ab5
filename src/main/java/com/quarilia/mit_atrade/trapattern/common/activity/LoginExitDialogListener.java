package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

/**
 * For any dialog button, dismisses the dialog and then runs the login activity's back handling, so
 * every choice leaves the same way.
 */
final class LoginExitDialogListener implements android.content.DialogInterface.OnClickListener {
	final AtyLogin login;

	LoginExitDialogListener(AtyLogin activity) {
		login = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		login.onBackPressed();
	}
}
