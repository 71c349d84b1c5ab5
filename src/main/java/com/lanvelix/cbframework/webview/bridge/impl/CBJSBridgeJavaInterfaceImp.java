/*
 * Variant of the bridge that receives page messages through an injected Java object named
 * WebViewJavascriptBridge. Its sendMessage parses the string as JSON and passes it to
 * dispatchMessage, and text that is not JSON is only logged.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class CBJSBridgeJavaInterfaceImp extends CBJSBridgeBaseImp {



    public CBJSBridgeJavaInterfaceImp(WebView jsWebView, CBJSBridge.JSBridgeListener jsBridgeListener) {
        super(jsWebView, jsBridgeListener);

        //注入对象
        jsWebView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void sendMessage(String message) {
				try {
					dispatchMessage(new JSONObject(message));
				} catch (JSONException e) {
					CBLogger.t(e);
				}
			}
        }, JAVASCRIPT_BRIDGE);
    }

    /**
     * Reports every prompt as handled without using it, because messages in this variant arrive
     * through the injected object.
     */
    public boolean handleJsCommand(JSONObject json, JSONObject option, Object result) {

        return true;
    }

}
