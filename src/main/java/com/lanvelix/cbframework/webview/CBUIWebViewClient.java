/*
 * A plain web view client with no bridge hooks: form resubmissions are resent without asking, and
 * every link is loaded in the same view because loadUrl is called and true is returned.
 */
package com.lanvelix.cbframework.webview;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CBUIWebViewClient extends WebViewClient {

	final CBUIWebView webView;

	CBUIWebViewClient(CBUIWebView alertWebView) {
		this.webView = alertWebView;
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		resend.sendToTarget();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // return true，表示不需要进一步处理，
        // return false, 表示需要UIWebView进行后续处理

        view.loadUrl(url);

		return true;
	}

}
