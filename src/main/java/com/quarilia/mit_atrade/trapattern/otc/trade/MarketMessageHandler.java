/*
 * Handler that passes every message it receives, on its looper's thread, to the fragment's
 * handleUiMessage, so background tasks can report results there.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: MarketMessageHandler
 * @Description: 处理异步发送请求的返回
 */
final class MarketMessageHandler extends Handler {
	final OpenClosePositionFragment owner;

	public final void handleMessage(Message message) {
		owner.handleUiMessage(message);
	}

	MarketMessageHandler(OpenClosePositionFragment TakeMarketF) {
		owner = TakeMarketF;
	}
}
