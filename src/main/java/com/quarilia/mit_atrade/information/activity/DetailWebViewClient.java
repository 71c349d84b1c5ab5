/*
 * Ties the details screen's progress bar to WebView loading: the bar is shown when a page starts
 * and hidden when it finishes.
 */
package com.quarilia.mit_atrade.information.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DetailWebViewClient extends WebViewClient {
    final AtyInforDetails details;

    DetailWebViewClient(AtyInforDetails details) {
        super();
        this.details = details;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs for every page load in this WebView, including links followed inside it, so the bar
        // appears again on each load.
        details.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        details.progressBar.setVisibility(View.VISIBLE);
    }
}
