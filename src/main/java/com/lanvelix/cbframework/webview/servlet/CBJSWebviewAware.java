package com.lanvelix.cbframework.webview.servlet;

import com.lanvelix.cbframework.webview.CBJSWebView;

/**
 * @description JSWebView相关接口
 *
 */
public interface CBJSWebviewAware {
    /**
     * 绑定对应的WebView到Servlet
     * @param _webviw
     */
    public void bindJSWebview(CBJSWebView _webviw);
}
