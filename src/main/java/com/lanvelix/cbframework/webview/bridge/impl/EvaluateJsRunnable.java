/*
 * Runs a script in the bridge's web view by loading it as a javascript: URL; for example, the code
 * alert(1) becomes javascript:alert(1).
 */
package com.lanvelix.cbframework.webview.bridge.impl;

class EvaluateJsRunnable implements Runnable {

    final CBJSBridgeBaseImp bridge;
    private final String code;

    EvaluateJsRunnable(CBJSBridgeBaseImp bridge, String code) {
        this.bridge = bridge;
        this.code = code;
    }

    @Override
    public void run() {

        bridge.webView.loadUrl(String.format("javascript:%s", code));
    }
}
