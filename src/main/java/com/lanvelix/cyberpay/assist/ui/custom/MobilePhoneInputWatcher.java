/*
 * Formats a phone-number field with Util.formatPhoneNo as it is edited. When the number typed
 * changes, it ends the linked PayCheckVercodeView countdown and clears CheckVercodeInfo.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

public class MobilePhoneInputWatcher implements TextWatcher{
	
	private PayCheckVercodeView vercodeView;
	private EditText phoneEdit;

	public MobilePhoneInputWatcher(EditText phoneEdit,PayCheckVercodeView vercodeView){
		this.phoneEdit = phoneEdit;
		this.vercodeView = vercodeView;
	}
	
	public void onTextChanged(CharSequence cs, int start, int before, int count) {

	}

	public void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable et) {
		String phone = et.toString();
		if(!CBStringUtil.isEmpty(phone)){
			String phoneNumber = Util.formatPhoneNo(phone);
			if (!phone.equals(phoneNumber)) {
				// The nested afterTextChanged call sees already-formatted text and leaves it
				// unchanged, which ends the loop.
				this.phoneEdit.setText(phoneNumber);
				// 调转光标到末尾
				Selection.setSelection(this.phoneEdit.getText(), phoneNumber.length());
			}
		}
		
		// 输入了新的完整手机号时，重置验证码倒计时和已获取的验证码信息
		if(vercodeView != null){
			// Fires only when the number has 11 characters once Util.trimAll removes spaces,
			// differs from the number last used to request a code, and contains no "*" mask. A
			// masked number therefore never resets the timer.
			if(11 == Util.trimAll(phone).length() && !et.toString().trim().equals(Parameters.phoneNumber)&& et.toString().trim().indexOf("*")==-1){
				vercodeView.stopTimer() ;
				CheckVercodeInfo.getInstance().clear() ;
			}
		}
		
	}
	
}
