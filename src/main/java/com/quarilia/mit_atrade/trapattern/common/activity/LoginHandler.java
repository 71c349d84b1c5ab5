package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Routes each message to AtyLogin's static handleMessage, together with the login activity this
 * handler was built with.
 */
final class LoginHandler extends Handler {
	final AtyLogin login;

	LoginHandler(AtyLogin activity) {
		login = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		AtyLogin.handleMessage(login, message);
	}
}
