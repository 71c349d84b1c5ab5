package com.lanvelix.cbframework.securitykeyboard;

import android.view.View;

import com.lanvelix.cbframework.webview.CBJSWebView;

/**
 * 安全键盘
 */
public interface CBSecurityKeyboard {

    /**
     * 弹出键盘,清空上次输入
     *
     * @param webView 发起输入的页面(页面输入时)
     * @param listener 键盘事件监听
     * @param anchor 发起输入的控件(控件输入时),为null时使用webView
     */
    void show(CBJSWebView webView, CBSecurityKeyboardListener listener, View anchor);

    /**
     * 关闭键盘;输入未完成时通知onCancel
     */
    void hide();

    boolean isShowing();

    /**
     * @return 当前输入的密文
     */
    String getValue();

    void setInputStatistician(CBInputStatistician statistician);
}
