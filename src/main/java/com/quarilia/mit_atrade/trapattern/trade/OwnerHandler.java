/*
 * Android Handler that forwards every message it receives to the static
 * TradeApplyFragment.handleMessage, together with the fragment it was built with.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 把消息转交给 TradeApplyFragment 处理
 * 
 * 
 */
final class OwnerHandler extends Handler {
	final TradeApplyFragment owner;

	OwnerHandler(TradeApplyFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		TradeApplyFragment.handleMessage(owner, message);
	}
}
