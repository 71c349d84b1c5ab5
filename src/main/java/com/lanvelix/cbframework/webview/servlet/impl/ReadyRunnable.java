/*
 * Tells the bound web view's JS bridge that the page is ready; the ready action posts it.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

class ReadyRunnable implements Runnable {

	final CBBrowserServlet browserServlet;

	ReadyRunnable(CBBrowserServlet _browserServlet) {
		this.browserServlet = _browserServlet;
	}

	@Override
	public void run() {
		browserServlet.webView.getJsBridge().onPageReady();
	}

}
