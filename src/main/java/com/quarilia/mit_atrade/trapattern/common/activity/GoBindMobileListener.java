/*
 * Handles the buttons of a login dialog. The positive button, which Android reports as -1
 * (DialogInterface.BUTTON_POSITIVE), opens the mobile-binding screen and passes the trimmed
 * account and password as the tradeid and tradepwd extras. Any other button only dismisses the
 * dialog.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class GoBindMobileListener implements android.content.DialogInterface.OnClickListener {
	final AtyLogin login;

	GoBindMobileListener(AtyLogin activity) {
		login = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		if (i == -1) {
			dialoginterface.dismiss();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("tradeid", login.accountInput
					.getText()
					.toString()
					.trim());
			bundle.putString("tradepwd", login.passwordInput
					.getText()
					.toString()
					.trim());
			intent.putExtras(bundle);
			intent.setClass(login, AtyBindMobile.class);
			login.startActivity(intent);
			return;
		} else {
			dialoginterface.dismiss();
		}
	}
}
