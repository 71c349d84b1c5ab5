package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lanvelix.cbframework.common.util.CBInvokeLater;
import com.lanvelix.cbframework.ui.CBDialogManager;

import org.json.JSONObject;

/**
 * web容器
 */
public class CBJSCommonWebView extends CBBaseWebView {
    /**
     * web容器
     * 
     * @param context
     */
    public CBJSCommonWebView(Context context) {
        super(context);
        // The base constructor has already installed its chrome client. This class's own private
        // setupWebView runs after it, so the clients set there replace it.
        setupWebView();
    }

    /**
     * web容器
     * 
     * @param context
     * @param attrs
     */
    public CBJSCommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    /**
     * web容器
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CBJSCommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    private void setupWebView() {
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new CommonWebViewClient(this));
        // Binds the shared dialog manager to this view's context, which CommonWebViewClient uses
        // for its wait dialog.
        CBDialogManager.bindContext(getContext());
        setWebChromeClient(new CommonWebChromeClient(this));
    }

    /**
     * java 与 js 交互
     * 
     * @param object
     *            js 调用java
     */
    public void addJavascriptInterface(Object object) {
        // Pages reach the object as window.WebViewJavascriptBridge.
        addJavascriptInterface(object, "WebViewJavascriptBridge");
    }

    /**
     * java 与 js 交互
     *
     * @param callback 回调函数
     * @param param 参数
     */
    public void doCallback(String callback, String param) {
        // 参数作为转义后的 JS 字符串字面量传入
        String url = String.format("javascript:%s(%s)", callback, JSONObject.quote(String.valueOf(param)));
        // The url above quotes param as a JS string. For example, callback cb with param a"b gives
        // javascript:cb("a\"b"). A null param becomes the string "null".
        CBInvokeLater.post(new LoadUrlRunnable(this, url));
    }

}
