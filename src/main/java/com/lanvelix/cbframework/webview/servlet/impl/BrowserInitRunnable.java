/*
 * Fills the given reply object's data field with the bound web view's parameters. CBBrowserServlet
 * runs it directly, so the reply is filled before success is sent. A JSONException is only
 * printed.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import org.json.JSONException;
import org.json.JSONObject;

class BrowserInitRunnable implements Runnable {

	private final JSONObject data;
	final CBBrowserServlet browserServlet;

	BrowserInitRunnable(CBBrowserServlet _browserServlet, JSONObject _data) {
		this.browserServlet = _browserServlet;
		this.data = _data;
	}

	@Override
	public void run() {
		try {
			data.put("data", browserServlet.webView.getParam());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
