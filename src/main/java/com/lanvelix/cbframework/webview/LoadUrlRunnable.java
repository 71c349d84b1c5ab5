/*
 * Loads a stored URL into a CBJSCommonWebView when run; doCallback posts it with a javascript: URL
 * such as javascript:onDone("ok").
 */
package com.lanvelix.cbframework.webview;

class LoadUrlRunnable implements Runnable {
    final CBJSCommonWebView webView;

    private final String url;

    LoadUrlRunnable(CBJSCommonWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        this.webView.loadUrl(this.url);
    }
}
