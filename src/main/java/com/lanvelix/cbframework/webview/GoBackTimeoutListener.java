/*
 * When the watched task times out, asks the web view's listener to go back; no other task callback
 * is overridden here.
 */
package com.lanvelix.cbframework.webview;

import com.lanvelix.cbframework.taskexecutor.CBTaskListenerAdapter;

/**
 * 超时时执行返回操作
 */
class GoBackTimeoutListener extends CBTaskListenerAdapter {

	final CBJSWebView webView;

	GoBackTimeoutListener(CBJSWebView webView) {
		this.webView = webView;
	}

	public void onTimeout() {
        webView.listener.onGoBack();
	}

}
