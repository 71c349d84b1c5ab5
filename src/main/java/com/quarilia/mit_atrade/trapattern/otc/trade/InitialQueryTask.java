/*
 * Background job that queries the OTC trader's positions with the owner's credentials and posts
 * the result to the owner's handler as message 10001.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.otc.OtcService;

import java.util.HashMap;
import java.util.Map;

final class InitialQueryTask implements Runnable {
	final TradeQueryHelper owner;

	public final void run() {
		// The message is obtained before the call and sent after the try, so if queryPositions
		// throws, the handler still gets a message whose obj is the empty map.
		Message msg = owner.handler.obtainMessage(10001);
		Map result = new HashMap();
		OtcService otcService = new OtcService();
		Map param = new HashMap();
		param.put("TRADERID", owner.traderInfo.displayName);
		param.put("TRADERNO", owner.traderInfo.getAlias());
		param.put("TRADEPWD", owner.traderInfo.getTheme());
		param.put("QUERYSEQ", "0");
		try {
			result = otcService.queryPositions(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.obj = result;
		msg.sendToTarget();
	}

	InitialQueryTask(TradeQueryHelper TradeQueryHelper) {
		owner = TradeQueryHelper;
	}
}
