/*
 * Routes page prompt() calls to the bridge of the owning web view. The prompt text and the default
 * value are each parsed as JSON and passed to handleJsCommand, and its answer tells WebView
 * whether the prompt was handled.
 */
package com.lanvelix.cbframework.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelix.cbframework.log.CBLogger;

import org.json.JSONObject;

class CBJSWebChromeClient extends WebChromeClient {

	final CBJSWebView webView;

	CBJSWebChromeClient(CBJSWebView webView) {
		this.webView = webView;
	}

	public boolean onJsPrompt(WebView view, String url,
			String message, String defaultValue, JsPromptResult result) {
        boolean byBridge = true;
        try {
			JSONObject jsonObject = new JSONObject(message);
			JSONObject option = new JSONObject(defaultValue);

			byBridge = webView.jsBridge.handleJsCommand(jsonObject,option,result);
		} catch (Exception e) {
			// If either string is not JSON, or the bridge throws, the error is logged and the
			// default prompt handling runs instead.
			CBLogger.t(e);

			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		return byBridge;
	}

}
