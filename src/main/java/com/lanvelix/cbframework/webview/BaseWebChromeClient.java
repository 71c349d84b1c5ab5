/*
 * Default chrome client for every CBBaseWebView: it forwards console messages to the view's
 * listener, shows JavaScript alerts in the one dialog the view owns, and requests focus as the
 * page loads.
 */
package com.lanvelix.cbframework.webview;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

class BaseWebChromeClient extends WebChromeClient {

    final CBBaseWebView view;

    /** JS 警告对话框 */
    private final AlertDialog dialog;

    BaseWebChromeClient(CBBaseWebView view, AlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {

        if (view.listener != null) {
            view.listener.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    /**
     * 拦截JS的警告框
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        String title = "提示";
        try {
            JSONObject jsonObj = new JSONObject(message);
            // Only a JSON object with exactly these two keys is unwrapped:
            // {"title":"Hi","message":"Saved"} shows title Hi and text Saved, while a third key or
            // non-JSON text leaves the raw message under the default title.
            if (jsonObj.length() == 2 && jsonObj.has("title") && jsonObj.has("message")) {
                title = jsonObj.optString("title", "提示");
                message = jsonObj.optString("message", message);
            }
        } catch (Exception ex) {
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The OK button is rebound on each alert so it confirms this call's result; returning true
        // keeps the page waiting until then.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new JsAlertOkListener(this, result));
        dialog.show();
        return true;
    }

    /**
     * 拦截JS的输入框
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 处理网页加载事件
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Here view is the WebView parameter, which hides the field of the same name.
        view.requestFocus();
        super.onProgressChanged(view, newProgress);
    }
}
