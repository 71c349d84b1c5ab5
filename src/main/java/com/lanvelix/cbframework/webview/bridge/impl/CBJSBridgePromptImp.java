/*
 * Variant of the bridge that receives page messages through prompt(). On each page load it injects
 * a shim whose sendMessage calls prompt, and CBJSWebChromeClient hands the prompt back here
 * through handleJsCommand.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;

import org.json.JSONObject;

public class CBJSBridgePromptImp extends CBJSBridgeBaseImp {


    public CBJSBridgePromptImp(WebView jsWebView, CBJSBridge.JSBridgeListener jsBridgeListener) {
        super(jsWebView, jsBridgeListener);
    }

    public boolean handleJsCommand(JSONObject json, JSONObject options,
                                   Object object) {

        if (json != null && object instanceof JsPromptResult) {

            JsPromptResult result = (JsPromptResult) object;

            JSONObject obj = dispatchMessage(json);

            // The prompt is confirmed with the reply text only when dispatchMessage returns a
            // reply; otherwise false leaves it unhandled.
            if (obj != null) {
                result.confirm(obj.toString());

                return true;
            }

        }

        return false;
    }

    public void onPageLoad() {
        super.onPageLoad();

        // The shim is defined only if no bridge object exists yet. It passes an empty options
        // object, so the prompt's default value arrives as {}.
        String code = "if(typeof("+ JAVASCRIPT_BRIDGE +")!=='object'){"
                + JAVASCRIPT_BRIDGE + "={sendMessage:function(cmd){var opt={};prompt(cmd,JSON.stringify(opt));}}}";

        CBLogger.d("---->injectBridgeCode");
        this.doJs(code);
    }

}
