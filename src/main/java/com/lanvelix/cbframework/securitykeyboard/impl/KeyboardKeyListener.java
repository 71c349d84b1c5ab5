/*
 * Click listener bound to one key character; each keypad button gets its own instance that
 * forwards its key to the keyboard's press().
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.View;

/**
 * 安全键盘按键
 */
final class KeyboardKeyListener implements View.OnClickListener {

    private final CBDefaultSecurityKeyboard keyboard;
    private final char key;

    KeyboardKeyListener(CBDefaultSecurityKeyboard keyboard, char key) {
        this.keyboard = keyboard;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        keyboard.press(key);
    }
}
