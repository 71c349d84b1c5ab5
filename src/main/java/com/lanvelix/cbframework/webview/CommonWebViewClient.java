/*
 * Web client for CBJSCommonWebView that keeps navigation inside the view and covers each page load
 * with the shared wait dialog, shown on start and hidden on finish. It relies on the view having
 * bound CBDialogManager to its context first.
 */
package com.lanvelix.cbframework.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.ui.CBDialogManager;

class CommonWebViewClient extends WebViewClient {

    final CBJSCommonWebView webView;

    CommonWebViewClient(CBJSCommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Form resubmission is always accepted without asking the user.
        resend.sendToTarget();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CBDialogManager.hideWaitDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        CBDialogManager.showWaitDialog("加载中...", CBTask.NULL_CANCELABLE_TASK);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 在当前的webview中跳转到新的url
        view.loadUrl(url);
        return true;
    }
}
