/*
 * Passes every message it receives to AtyWelcome.handleRegisterResult, on the main thread where
 * onCreate created this handler.
 */
package com.quarilia.mit_atrade;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
    final AtyWelcome activity;
    WelcomeHandler(AtyWelcome atywelcome) {
        super();
        activity = atywelcome;
    }

	@Override
	public final void handleMessage(Message msg) {
		AtyWelcome.handleRegisterResult(activity, msg);
	}
}
