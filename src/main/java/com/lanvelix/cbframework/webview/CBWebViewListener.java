package com.lanvelix.cbframework.webview;

/**
 * WebView相关事件监听
 */
public interface CBWebViewListener {
    /**
     * Console输出
     *
     * @param message
     *            信息
     * @param lineNumber
     *            行号
     * @param sourceID
     *            资源标识
     */
    void onConsoleMessage(String message, int lineNumber, String sourceID);

    /**
     * 功能简述 返回按钮监听
     */
    void onGoBack();

    /**
     * 功能简述 设置标题
     *
     * @param title
     *            标题
     */
    void onSetTitle(String title);
}
