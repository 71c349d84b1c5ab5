/*
 * Handler tied to one HotFragment and created in that fragment's onCreate, so it uses the Looper
 * of the thread running onCreate. handleMessage reads each message's what code.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 热门资讯页面消息处理Handler
 */
final class HotFragmentHandler extends Handler {

	final HotFragment fragment;

	/**
	 * 有参构造
	 * 
	 * @param fragment
	 *            片段
	 */
	HotFragmentHandler(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 这是当前消息标识
		int what = msg.what;
	}
}
