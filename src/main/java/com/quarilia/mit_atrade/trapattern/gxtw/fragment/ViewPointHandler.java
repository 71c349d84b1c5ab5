/*
 * Handler tied to one ViewPointFragment and created in that fragment's onCreate, so it uses the
 * Looper of the thread running onCreate. handleMessage reads each message's what code.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 观点资讯页面消息处理Handler
 */
final class ViewPointHandler extends Handler {

	final ViewPointFragment fragment;

	/**
	 * 有参构造
	 * 
	 * @param fragment
	 *            片段
	 */
	ViewPointHandler(ViewPointFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 处理Message
	 */
	@Override
	public final void handleMessage(Message msg) {
		// 这是当前消息标识
		int what = msg.what;
	}
}
