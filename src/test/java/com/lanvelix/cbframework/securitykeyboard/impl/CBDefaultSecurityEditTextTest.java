/*
 * Checks that tapping a CBDefaultSecurityEditText opens the default security keyboard in a popup.
 * Key presses update the field's text in plain form and its tag through the encryptor registered
 * as "default", and the done key closes the popup. press() finds keys by their label in the
 * popup's view tree, so the test needs no key ids.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBDefaultSecurityEditTextTest {

    /** 测试用加密器:每个字符记为"[c]" */
    static final class BracketEncryptor implements CBInputEncryptor {
        /**
         * The ciphertext stays readable, for example "[1][3]", so assertions can follow every
         * input and delete.
         */
        final StringBuilder value = new StringBuilder();

        public CBInputEncryptor getInstance() { return this; }
        public void input(char input) { value.append('[').append(input).append(']'); }
        /**
         * Drops one "[c]" unit of three characters. The length is clamped at 0, so deleting on an
         * empty value does nothing.
         */
        public void delete() { value.setLength(Math.max(0, value.length() - 3)); }
        public void reset() { value.setLength(0); }
        public String getValue() { return value.toString(); }
    }

    /**
     * Searches the view tree depth-first and clicks every Button whose label equals text exactly.
     * Two buttons with the same label would both be clicked.
     */
    static void press(View keys, String text) {
        if (keys instanceof Button && text.equals(((Button) keys).getText().toString())) {
            keys.performClick();
        } else if (keys instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) keys).getChildCount(); i++) {
                press(((ViewGroup) keys).getChildAt(i), text);
            }
        }
    }

    /** 点击输入框弹出安全键盘;文字为明文,tag为"default"加密器的密文;完成后键盘关闭 */
    @Test
    public void keyboardInputFillsTextAndEncryptedTag() {
        // The keyboard is installed before the field is tapped, since the tap is what shows it.
        CBFramework.setSecurityKeyboard(CBDefaultSecurityKeyboard.INSTANCE);
        CBInputEncryptorManager.registEncryptor("default", new BracketEncryptor());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with null attributes, directly in code.
        CBDefaultSecurityEditText edit = new CBDefaultSecurityEditText(activity, null);
        activity.setContentView(edit);
        // The text is preset to "old"; the final "13" shows that keyboard input does not append to
        // it.
        edit.setText("old");

        edit.performClick();
        assertTrue(CBDefaultSecurityKeyboard.INSTANCE.isShowing());
        // The keys live in the most recent PopupWindow the application has shown.
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        press(keys, "1");
        press(keys, "2");
        // Delete removes "2" from the plain text and one unit from the encryptor alike.
        press(keys, "删除");
        press(keys, "3");

        assertEquals("13", edit.getText().toString());
        // Encryptor trace: "[1]" becomes "[1][2]", delete gives "[1]", then "[1][3]".
        assertEquals("[1][3]", edit.getTag());
        press(keys, "完成");
        assertFalse(CBDefaultSecurityKeyboard.INSTANCE.isShowing());
    }
}
