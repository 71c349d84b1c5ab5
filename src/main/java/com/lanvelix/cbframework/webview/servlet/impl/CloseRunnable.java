/*
 * Closes the browser servlet's bound web view when run; the web view must already be bound.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class CloseRunnable implements Runnable {
	final CBBrowserServlet browserServlet;

	CloseRunnable(CBBrowserServlet _browserServlet) {
		this.browserServlet = _browserServlet;
	}

	@Override
	public void run() {
		browserServlet.webView.close();
	}

}
