/*
 * Single-instance numeric keypad shown in a PopupWindow at the bottom of the anchor's window.
 * show() ends any earlier session, resets the "default" encryptor and the statistician, then opens
 * a fresh popup; every key button routes through press(), which feeds the encryptor, the
 * statistician and then the listener. The listener field marks an open session: done and hide()
 * both clear it before calling back, so a listener gets at most one of onDone or onCancel.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptorManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputStatistician;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboard;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboardListener;
import com.lanvelix.cbframework.webview.CBJSWebView;

/**
 * 默认安全键盘:窗口底部弹出的数字键盘,输入经"default"加密器加密
 */
public enum CBDefaultSecurityKeyboard implements CBSecurityKeyboard {
    INSTANCE;

    /**
     * Delete and done are control characters inside KEYS, so one char per button carries both
     * digits and actions.
     */
    static final char KEY_DELETE = '\b';
    static final char KEY_DONE = '\n';

    /**
     * Read three per row: 1 2 3 / 4 5 6 / 7 8 9 / delete 0 done.
     */
    private static final String KEYS = "123456789\b0\n";

    /**
     * Non-null only while a popup is up; dismiss() clears it.
     */
    private PopupWindow popup;
    /**
     * Listener of the current session; null means no session, and press() then ignores every key.
     */
    private CBSecurityKeyboardListener listener;
    private CBInputEncryptor encryptor;
    private CBInputStatistician statistician;

    private View createKeys(Context context) {
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // New rows start at indices 0, 3, 6 and 9, so row is always set before the first
            // addView.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                keys.addView(row);
            }
            char key = KEYS.charAt(i);
            Button button = new Button(context);
            button.setText(key == KEY_DELETE ? "删除" : key == KEY_DONE ? "完成" : String.valueOf(key));
            button.setOnClickListener(new KeyboardKeyListener(this, key));
            // Width 0 with weight 1 gives each of the three buttons a third of the row.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return keys;
    }

    final void press(char key) {
        CBSecurityKeyboardListener current = listener;
        if (current == null) {
            return;
        }
        if (key == KEY_DONE) {
            // Cleared before onDone so a hide() made from inside onDone does not also send
            // onCancel.
            listener = null;
            current.onDone();
            dismiss();
            return;
        }
        if (key == KEY_DELETE) {
            // Encryptor and statistician are updated before the listener, so getValue() inside
            // onDelete or onInput already reflects this key.
            if (encryptor != null) {
                encryptor.delete();
            }
            if (statistician != null) {
                statistician.delete();
            }
            current.onDelete();
        } else {
            if (encryptor != null) {
                encryptor.input(key);
            }
            if (statistician != null) {
                statistician.input(key);
            }
            current.onInput(key);
        }
    }

    private void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void show(CBJSWebView webView, CBSecurityKeyboardListener listener, View anchor) {
        // Ends any open session first, delivering onCancel to the previous listener.
        hide();
        // Either anchor or webView must be non-null; its context builds the keys and its root view
        // hosts the popup.
        View parent = anchor != null ? anchor : webView;
        CBInputEncryptor registered = CBInputEncryptorManager.getEncryptor("default");
        // Each session uses the getInstance() result of the registered encryptor, reset before
        // use; with nothing registered, getValue() returns null.
        encryptor = registered == null ? null : registered.getInstance();
        if (encryptor != null) {
            encryptor.reset();
        }
        if (statistician != null) {
            statistician.reset();
        }
        this.listener = listener;
        popup = new PopupWindow(createKeys(parent.getContext()), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(parent.getRootView(), Gravity.BOTTOM, 0, 0);
        // Called after the popup is shown; the edit-text listener clears its text and tag here.
        listener.onKeyboardPopup();
    }

    @Override
    public void hide() {
        CBSecurityKeyboardListener current = listener;
        // Cleared before dismissing so the session counts as ended even if onCancel calls back
        // into the keyboard; with no session, hide() only dismisses.
        listener = null;
        dismiss();
        if (current != null) {
            current.onCancel();
        }
    }

    @Override
    public boolean isShowing() {
        // The field alone is not enough: a window closed by other means keeps popup set but
        // reports not showing.
        return popup != null && popup.isShowing();
    }

    @Override
    public String getValue() {
        // Ciphertext of the current session's encryptor, still readable after done or hide because
        // neither resets it.
        return encryptor == null ? null : encryptor.getValue();
    }

    @Override
    public void setInputStatistician(CBInputStatistician statistician) {
        // Kept across sessions; each show() resets it.
        this.statistician = statistician;
    }
}
