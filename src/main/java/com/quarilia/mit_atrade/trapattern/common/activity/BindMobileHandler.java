/*
 * Forwards every message posted to this handler to the bind-mobile activity's updateCountdown.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class BindMobileHandler extends Handler {
	final AtyBindMobile bindMobile;

	BindMobileHandler(AtyBindMobile activity) {
		bindMobile = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		bindMobile.updateCountdown(message);
	}
}
