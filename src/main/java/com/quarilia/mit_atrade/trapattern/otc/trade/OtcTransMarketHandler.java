/*
 * Handler that passes each message it receives, on its looper's thread, to
 * OtcAtyTransMarketCP.handleMarketMessage along with the activity it was built for.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class OtcTransMarketHandler extends Handler {
	final OtcAtyTransMarketCP activity;

	public final void handleMessage(Message msg) {
		OtcAtyTransMarketCP.handleMarketMessage(activity, msg);
	}

	OtcTransMarketHandler(OtcAtyTransMarketCP OtcAtyTransMarketCP) {
		activity = OtcAtyTransMarketCP;
	}
}
