/*
 * Cancel listener shared by the alert, confirm and prompt dialogs of CommonWebChromeClient:
 * closing one by back cancels its result, so the page script is released.
 */
package com.lanvelix.cbframework.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmDismissListener implements DialogInterface.OnCancelListener {

    final CommonWebChromeClient client;

    private final JsResult result;

    JsConfirmDismissListener(CommonWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
