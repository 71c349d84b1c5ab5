/*
 * Shows the keyboard servlet's security keyboard over its web view with its listener. It relies on
 * the show action having set securityKeyboard first.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class ShowKeyboardRunnable implements Runnable {
	final CBKeyboardServlet keyboardServlet;

	ShowKeyboardRunnable(CBKeyboardServlet _keyboardServlet) {
		this.keyboardServlet = _keyboardServlet;
	}

	@Override
	public void run() {
		keyboardServlet.securityKeyboard.show(keyboardServlet.webView
				, keyboardServlet.listener, null);
	}

}
