/*
 * Text field that opens the framework's security keyboard on tap instead of the system input
 * method, with its own listener copying plain digits into the text and ciphertext into the tag.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboardListener;

/**
 * 使用安全键盘输入的输入框:点击时弹出框架的安全键盘(不弹出系统输入法),
 * getText()为输入的明文,getTag()为安全键盘给出的密文
 */
public class CBDefaultSecurityEditText extends EditText {

    private final CBSecurityKeyboardListener keyboardListener = new SecurityEditTextListener(this);

    public CBDefaultSecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus alone must not bring up the system keyboard, because input arrives only through
        // the security keyboard.
        setShowSoftInputOnFocus(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed without calling super, so touches never move the cursor or
        // select text; only the finger lifting opens the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        requestFocus();
        // Null webView with this field as anchor: the popup takes its context and root view from
        // this field.
        CBFramework.getSecurityKeyboard().show(null, keyboardListener, this);
        return true;
    }
}
