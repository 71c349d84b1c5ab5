/*
 * OK button of the prompt dialog in CommonWebChromeClient: it reads the text field when clicked,
 * not when built, so the page's prompt() returns what the user typed.
 */
package com.lanvelix.cbframework.webview;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptOkListener implements DialogInterface.OnClickListener {

    final CommonWebChromeClient client;

    private final JsPromptResult result;

    private final EditText editText;

    JsPromptOkListener(CommonWebChromeClient client, JsPromptResult result, EditText editText) {
        this.client = client;
        this.result = result;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm(editText.getText().toString());
    }
}
