/*
 * Turns bridge events into UI. An async command that asks to block gets a wait dialog tied to its
 * task, and a handshake that is ready or timed out hides that dialog. A timeout also shows a "page
 * failed to load" toast, and sync commands are only logged.
 */
package com.lanvelix.cbframework.webview;

import android.widget.Toast;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.ui.CBDialogManager;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;

import org.json.JSONObject;

class WebViewBridgeListener implements CBJSBridge.JSBridgeListener {

	final CBJSWebView webView;

	WebViewBridgeListener(CBJSWebView webView) {
		this.webView = webView;
	}

	public void onAsyncJsCommand(JSONObject json, CBTask task) {

		CBLogger.d("onAsyncJsCommand:" + json.toString());
		// optString turns a numeric 1 into "1", so both {"waiting":"1"} and {"waiting":1} block. A
		// missing key reads as "0", and true does not block.
		boolean waiting = "1".equals(json.optString(
				CBJSBridge.ATTR_BLOCK, "0"));
		if (waiting) {
			// 首先显示等待框
			CBDialogManager.showWaitDialog("通信中...", task);
		}

	}

	public void onHandshakeReady() {
		CBLogger.d("onHandshakeReady ...");
		CBDialogManager.hideWaitDialog();
	}

	public void onHandshakeTimeout() {
		CBLogger.d("onHandshakeTimeout ...");
		CBDialogManager.hideWaitDialog();
		Toast.makeText(webView.getContext(), "页面加载失败...", Toast.LENGTH_SHORT)
				.show();

	}

	public void onSyncJsCommand(JSONObject json) {
		CBLogger.d("onSyncJsCommand:" + json.toString());
	}

}
