/*
 * Handles page loading for the bridge-backed web view. A wait dialog is shown when a page starts,
 * the bridge's onPageLoad runs when it finishes, every link loads in the same view, and form
 * resubmissions are always resent without asking.
 */
package com.lanvelix.cbframework.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelix.cbframework.ui.CBDialogManager;

class CBJSWebViewClient extends WebViewClient {

	final CBJSWebView webView;

	CBJSWebViewClient(CBJSWebView alertWebView) {
		this.webView = alertWebView;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		resend.sendToTarget();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Starts the bridge handshake timer for the new page. WebViewBridgeListener hides the wait
		// dialog when the handshake is ready or times out.
		webView.jsBridge.onPageLoad();
	}

	@Override
	public void onPageStarted(WebView view, String url,
                               Bitmap favicon) {
	    // The text reads "Loading...".
	    CBDialogManager.showWaitDialog("正在加载...");
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // return true，表示不需要进一步处理，
        // return false, 表示需要UIWebView进行后续处理

        view.loadUrl(url);

		return true;
	}

}
