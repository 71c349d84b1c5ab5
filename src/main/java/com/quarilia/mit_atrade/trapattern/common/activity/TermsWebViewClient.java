/*
 * Shows a "加载中" progress dialog on the terms activity whenever a page starts loading and dismisses
 * it when the page finishes, so the dialog covers each load.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogHelper;

final class TermsWebViewClient extends WebViewClient {
	final AtySignUpTerms terms;

	TermsWebViewClient(AtySignUpTerms activity) {
		terms = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		ProgressDialogHelper.dismissDialog();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		ProgressDialogHelper.showDialogWithStyle(terms, "加载中");
	}
}
