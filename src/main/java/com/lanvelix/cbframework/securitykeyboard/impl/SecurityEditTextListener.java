/*
 * Mirrors keyboard events into one field: the text grows and shrinks with the plain keys, while
 * the tag is refreshed from the keyboard's ciphertext after each change.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.text.Editable;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboardListener;

/**
 * 安全输入框跟随键盘输入:文字为明文,tag为键盘给出的密文
 */
final class SecurityEditTextListener implements CBSecurityKeyboardListener {

    private final CBDefaultSecurityEditText editText;

    SecurityEditTextListener(CBDefaultSecurityEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onKeyboardPopup() {
        editText.setText("");
        editText.setTag(null);
    }

    @Override
    public void onInput(char input) {
        editText.append(String.valueOf(input));
        // Read after the keyboard has updated its encryptor, so the tag already includes this key.
        editText.setTag(CBFramework.getSecurityKeyboard().getValue());
    }

    @Override
    public void onDelete() {
        Editable text = editText.getText();
        // Deleting on an empty field leaves the text alone but still refreshes the tag.
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
        editText.setTag(CBFramework.getSecurityKeyboard().getValue());
    }

    /**
     * Done and cancel keep the text and tag as they are.
     */
    @Override
    public void onDone() {
    }

    @Override
    public void onCancel() {
    }
}
