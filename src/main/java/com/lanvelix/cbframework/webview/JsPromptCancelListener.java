/*
 * Cancel button of the prompt dialog in CommonWebChromeClient; cancelling the result makes the
 * page's prompt() return null.
 */
package com.lanvelix.cbframework.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener {

    final CommonWebChromeClient client;

    private final JsPromptResult result;

    JsPromptCancelListener(CommonWebChromeClient client, JsPromptResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
