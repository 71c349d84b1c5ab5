/*
 * Wraps the servlet's hideSecurityKeyboard() call in a Runnable so whatever runs it later performs
 * the hide.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class HideKeyboardRunnable implements Runnable {
	final CBKeyboardServlet keyboardServlet;

	HideKeyboardRunnable(CBKeyboardServlet _keyboardServlet) {
		this.keyboardServlet = _keyboardServlet;
	}

	@Override
	public void run() {
		keyboardServlet.hideSecurityKeyboard();
	}

}
