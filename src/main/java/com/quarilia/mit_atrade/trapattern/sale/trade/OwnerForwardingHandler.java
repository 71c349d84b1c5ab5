/*
 * Handler that forwards each message, together with the fragment it was built for, to the static
 * BuySaleTradeFragment.handleMessage, on the Looper thread it was created on.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class OwnerForwardingHandler extends Handler {
	final BuySaleTradeFragment owner;
	
	OwnerForwardingHandler(final BuySaleTradeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		BuySaleTradeFragment.handleMessage(this.owner, msg);
	}
}
