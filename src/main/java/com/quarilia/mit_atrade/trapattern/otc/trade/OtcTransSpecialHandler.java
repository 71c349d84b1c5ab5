/*
 * Handler that passes each message it receives, on its looper's thread, to
 * OtcAtyTransSpecialCP.handleUiMessage along with the activity it was built for.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class OtcTransSpecialHandler extends Handler {
	final OtcAtyTransSpecialCP activity;

	public final void handleMessage(Message msg) {
		OtcAtyTransSpecialCP.handleUiMessage(activity, msg);
	}

	OtcTransSpecialHandler(OtcAtyTransSpecialCP OtcAtyTransSpecialCP) {
		activity = OtcAtyTransSpecialCP;
	}
}
