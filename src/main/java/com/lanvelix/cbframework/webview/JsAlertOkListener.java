/*
 * OK button of the alert in BaseWebChromeClient: closes the reused dialog and confirms the result
 * so the page's alert() returns.
 */
package com.lanvelix.cbframework.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {

    final BaseWebChromeClient client;

    private final JsResult result;

    JsAlertOkListener(BaseWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        result.confirm();
    }
}
