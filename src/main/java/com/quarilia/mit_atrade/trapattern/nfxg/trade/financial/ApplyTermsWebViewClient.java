package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogHelper;

/**
 * WebView client for XGAtyApplyTerms that shows a 加载中 progress dialog over the terms activity when
 * a page starts loading, and closes it through ProgressDialogHelper when the page finishes.
 */
final class ApplyTermsWebViewClient extends WebViewClient {
	final XGAtyApplyTerms terms;

	ApplyTermsWebViewClient(XGAtyApplyTerms terms) {
		super();
		this.terms = terms;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		ProgressDialogHelper.dismissDialog();
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		ProgressDialogHelper.showDialogWithStyle(terms, "加载中");
	}
}
