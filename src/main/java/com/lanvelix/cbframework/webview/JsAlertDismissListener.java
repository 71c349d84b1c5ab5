/*
 * OK button of the alert shown by CommonWebChromeClient: confirms the JsResult so the page's
 * alert() returns; closing by back is handled by a separate cancel listener.
 */
package com.lanvelix.cbframework.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 点击确定按钮时确认 JS 警告框
 */
class JsAlertDismissListener implements DialogInterface.OnClickListener {

    final CommonWebChromeClient client;

    private final JsResult result;

    JsAlertDismissListener(CommonWebChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
