/*
 * Forwards every message to the activity's handleMessage, so each subclass decides per message
 * code, on the looper of the thread that built this handler.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * 主线程消息处理器
 */
final class QuotationHandler extends Handler
{
	final AtyQuotationBase activity;

	QuotationHandler(AtyQuotationBase atyquotationbase)
	{
		super();

		activity = atyquotationbase;
	}

	/**
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		activity.handleMessage(msg);
	}
}
