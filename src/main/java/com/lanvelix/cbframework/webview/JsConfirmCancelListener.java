/*
 * Cancel button of the confirm dialog in CommonWebChromeClient; cancelling the result makes the
 * page's confirm() return false.
 */
package com.lanvelix.cbframework.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {

    final CommonWebChromeClient client;

    private final JsResult result;

    JsConfirmCancelListener(CommonWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
