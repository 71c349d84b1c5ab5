/*
 * Sets the bound web view's title from the data's title field, using an empty title when the field
 * is missing.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import org.json.JSONObject;

class SetTitleRunnable implements Runnable {
	private final JSONObject data;
	final CBBrowserServlet browserServlet;

	SetTitleRunnable(CBBrowserServlet _browserServlet, JSONObject _data) {
		this.browserServlet = _browserServlet;
		data = _data;
	}

	@Override
	public void run() {
		String title = data.optString("title", "");
		browserServlet.webView.setTitle(title);
	}

}
