/*
 * Chrome client for CBJSCommonWebView that answers page JavaScript dialogs and geolocation
 * requests with native alert dialogs. Each JsResult is settled by the listener of the button
 * pressed. The alert, confirm and prompt dialogs also cancel the result when closed by back, so
 * the page script is released. Each of these handlers returns true to replace the WebView's own
 * dialog.
 */
package com.lanvelix.cbframework.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

class CommonWebChromeClient extends WebChromeClient {

    final CBJSCommonWebView webView;

    CommonWebChromeClient(CBJSCommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener: only the positive one grants access, and false
                // for retain means the choice is not remembered for later requests.
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        // The dialog cannot be cancelled, so the callback always gets an answer from one of the
        // two buttons.
        builder.setMessage(origin + " 请求获取您的位置信息").setCancelable(false)
                .setPositiveButton("允许", choiceListener)
                .setNeutralButton("拒绝", choiceListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Pop an alert dialog for log the information of JS.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message).setPositiveButton("确定", new JsAlertDismissListener(this, result));
        builder.setOnCancelListener(new JsConfirmDismissListener(this, result));
        AlertDialog dialog = builder.create();
        dialog.show();

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        // OK confirms, making confirm() return true in the page; Cancel and back both cancel,
        // making it return false.
        builder.setMessage(message).setPositiveButton("确定", new JsConfirmOkListener(this, result))
                .setNeutralButton("取消", new JsConfirmCancelListener(this, result));

        builder.setOnCancelListener(new JsConfirmDismissListener(this, result));

        AlertDialog dialog = builder.create();
        dialog.show();

        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        // OK confirms with the field text as prompt()'s return value; Cancel or back cancels it,
        // which the page sees as null.
        builder.setView(editText).setPositiveButton("确定", new JsPromptOkListener(this, result, editText))
                .setNeutralButton("取消", new JsPromptCancelListener(this, result));
        builder.setOnCancelListener(new JsConfirmDismissListener(this, result));

        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

}
