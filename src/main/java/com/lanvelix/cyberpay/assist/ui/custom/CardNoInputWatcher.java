/*
 * Formats a card-number field as the user types and tracks whether a card number is present. On
 * each edit, an empty field hides the card icon, re-enables formatting and clears the shared
 * Parameters card state. Non-empty text shows the icon and, while formatting is on, is rewritten
 * with Util.formatCardNo.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.Util;

/**
 * 银行卡号输入框
 *
 */
public class CardNoInputWatcher implements TextWatcher {

	private EditText cardNoEdit;
	private ImageView cardIcon;

	/**
	 * When false, typed text is left as entered. It is switched back on whenever the field becomes
	 * empty.
	 */
	private boolean formatInput = true;

	public void setOpenFormatInput(boolean open) {
		this.formatInput = open;
	}

	public CardNoInputWatcher(EditText cardNoEdit, ImageView cardIcon) {

		this.cardNoEdit = cardNoEdit;
		this.cardIcon = cardIcon;
	}

	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

	}

	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

	}

	public void afterTextChanged(Editable s) {

		String cardNo = s.toString();
		// 卡号为空时的情形
		if (CBStringUtil.isEmpty(cardNo)) {
			this.cardIcon.setVisibility(View.GONE);
			this.formatInput = true;
			Parameters.lastCard = null;
			Parameters.isEditCardNo = true;
		} else {
			this.cardIcon.setVisibility(View.VISIBLE);
			if (this.formatInput) {
				String cardNoFormat = Util.formatCardNo(cardNo);
				if (!cardNo.equals(cardNoFormat)) {
					// setText fires afterTextChanged again, and that nested pass sees text that is
					// already formatted. The equality check then stops the loop.
					this.cardNoEdit.setText(cardNoFormat);
					// 调转光标到末尾 这里注意format之后的对象是this.cardNoEdit.getText(),不要直接传cardNoFormat
					Selection.setSelection(this.cardNoEdit.getText(),
							cardNoFormat.length());
				}
			}
		}

	}
}
