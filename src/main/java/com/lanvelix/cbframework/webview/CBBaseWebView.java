/*
 * Base WebView that installs a BaseWebChromeClient with its own non-cancelable alert dialog in
 * each constructor, and holds the CBWebViewListener to which chrome events are forwarded.
 * Subclasses run their own setup after this one and may replace the chrome client.
 */
package com.lanvelix.cbframework.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 基础Web容器，提供基础的Webview功能
 */
public abstract class CBBaseWebView extends WebView {

    /** 接口 */
    protected CBWebViewListener listener;

    /**
     * 默认构造方法
     * 
     * @param context
     */
    public CBBaseWebView(Context context) {
        super(context);
        setupWebView();
    }

    /**
     * 覆盖构造函数，可用在xml定义时使用
     * 
     * @param context
     * @param attrs
     */
    public CBBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    /**
     * 覆盖构造函数，可用在xml定义时使用
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CBBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    /**
     * The dialog is not cancelable, so a JavaScript alert can only be closed with its OK button,
     * which confirms the pending result.
     */
    private void setupWebView() {
        // JS 警告框使用的对话框
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false).create();
        setWebChromeClient(new BaseWebChromeClient(this, alertDialog));

    }

    /**
     * 设置监听接口
     * 
     * @param listener
     */
    public void setWebviewListener(CBWebViewListener listener) {
        this.listener = listener;
    }

}
