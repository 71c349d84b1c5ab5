/*
 * Opens the given url with its data through the CBWebView that is the parent of the bound web
 * view. The parent must be a CBWebView or the cast fails, and a CBException is only printed.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.webview.CBWebView;

import org.json.JSONObject;

class OpenUrlRunnable implements Runnable {
	final CBBrowserServlet browserServlet;
	private final String url;
	private final JSONObject data;

	OpenUrlRunnable(CBBrowserServlet _browserServlet, String _url,
			JSONObject _data) {
		this.browserServlet = _browserServlet;
		this.url = _url;
		this.data = _data;
	}

	@Override
	public void run() {
		CBWebView cbWebView = (CBWebView) browserServlet.webView.getParent();
		try {
			cbWebView.openUrl(url, data);
		} catch (CBException e1) {
			e1.printStackTrace();
		}
	}

}
