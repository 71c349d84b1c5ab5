/*
 * WebView for ordinary web pages: back steps through its own history first and, when none is left,
 * tells the listener so the owner can remove it.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;

public class CBUIWebView extends CBBaseWebView {
    public CBUIWebView(Context context) {
        super(context);
        setupWebView();
    }

    private void setupWebView() {
        setWebViewClient(new CBUIWebViewClient(this));
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            super.goBack();
        } else if (listener != null) {
            listener.onGoBack();
        }
    }

}
