package com.quarilia.mit_atrade.trapattern.common.activity;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * Has the login activity upload device info only when the result code is 102 and ignores every
 * other code.
 */
final class LoginConnectionListener implements ResponseHandler.ResultCallback {
	final AtyLogin login;

	LoginConnectionListener(AtyLogin activity) {
		login = activity;
	}

	@Override
	public final void onResult(int i, String s) {
		if (i == 102) {
			login.uploadDeviceInfo();
		}
	}
}
