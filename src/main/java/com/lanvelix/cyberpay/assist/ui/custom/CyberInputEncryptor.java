/*
 * Keeps the secure keyboard's typed text in step with a ciphertext that is built one character at
 * a time. The single enum instance picks its key on first use. It refreshes the key on session
 * event 3004 or when the keyboard calls updateKey. input encrypts each char with 3DES and appends
 * it as hex, delete trims both strings, and reset empties them.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.util.CBHex;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;

/**
 * 安全键盘输入加密：密钥由 DESR key、CR key 与 session key 拼接而成，
 * 每个输入字符单独经 3DES 加密后以十六进制追加到密文中。
 */
public enum CyberInputEncryptor implements CBInputEncryptor {
	INSTANCE;
	
	byte[] key;
	private String inputText;
	private String encryptedText;

	private CyberInputEncryptor(){
		// Below session state 4 the session keys are not read, and a fixed constant key is used
		// until a refresh replaces it.
		if (CBSessionManager.getSessionState() >= 4) {
			refreshKey();
		} else {
			key = "000000000000000000000000".getBytes();
		}
		
		CBMessageCenter.addListener(new CBFrameworkListener.SessionEventListener() {
			
			@Override
			public void onSessionEvent(int what, Object object) {
				switch (what) {
				case 3004:
					refreshKey();
					LoggerUtil.warn("键盘更新密钥成功：key=", ""+key);
					break;
				}
			}
		});
	}
	
	final void refreshKey() {
		String descKey = CBSessionManager.getDESRKey();
		String serverKey = CBSessionManager.getCRKey();
		String sessionKey = CBSessionManager.getSessionkey();
		// The key bytes are the three session strings joined in DESR, CR, session order, encoded
		// with the platform default charset.
		key = (descKey + serverKey + sessionKey).getBytes();
	}

	@Override
	public final void delete() {
		if (!CBStringUtil.isEmpty(inputText) && inputText.length() > 0) {
			inputText = inputText.substring(0, inputText.length() - 1);
		}
		if (!CBStringUtil.isEmpty(encryptedText)) {
            // Each input appends one encrypted block as hex. This removal assumes that block is
            // exactly 16 hex characters.
            encryptedText = encryptedText.substring(0, encryptedText.length() - 16);
        }
	}

	@Override
	public final CBInputEncryptor getInstance() {
		return this;
	}

	@Override
	public final String getValue() {
		return encryptedText;
	}

	@Override
	public final void input(char c) {
		inputText = inputText + c;
		try {
			// Only the low 8 bits of the char are encrypted, because the cast to byte drops the
			// high byte.
			byte[] encrypted = CB3Des.encrypt(new byte[]{(byte)c}, key);
			encryptedText = encryptedText + CBHex.encode(encrypted);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
	}

	@Override
	public final void reset() {
		// Both fields start as null and input appends to them, so reset has to run before the
		// first input.
		inputText = "";
		encryptedText = "";
	}
	
	/**
	 * 供键盘调用更新密钥
	 */
	public final void updateKey() {
		refreshKey();
		LoggerUtil.warn("键盘更新密钥成功：updateKey=", ""+key);
	}


}
