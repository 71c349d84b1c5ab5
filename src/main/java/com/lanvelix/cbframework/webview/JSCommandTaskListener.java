/*
 * Listens to bridge command tasks and only logs. Each lifecycle callback writes a debug line.
 * onComplete and onSuccess cast their data to JSONObject and forward it to handleComplete and
 * handleSuccess, which also only log.
 */
package com.lanvelix.cbframework.webview;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.taskexecutor.CBTaskListenerAdapter;

import org.json.JSONObject;

class JSCommandTaskListener extends CBTaskListenerAdapter {

	final CBJSWebView webView;

	JSCommandTaskListener(CBJSWebView webView) {
		this.webView = webView;
	}

	public void handleComplete(int result, JSONObject data) {

		CBLogger.d("------------------------------->JS Command onComplete !!!");

	}

	public void handleSuccess(JSONObject data) {

		CBLogger.d("------------------------------->JS Command onSuccess !!!");
	}

	public void onCancel() {

		CBLogger.d("------------------------------->JS Command onCancel !!!");

	}

	/**
	 * The data must be a JSONObject or null, or the cast throws ClassCastException; onSuccess has
	 * the same requirement.
	 */
	public void onComplete(int result, Object data) {

		handleComplete(result, (JSONObject) data);

	}

	public void onProgress(int currentProgress) {

		CBLogger.d("------------------------------->JS Command onProgress: "
				+ currentProgress);

	}

	public void onStart() {

		CBLogger.d("------------------------------->JS Command onStart !!!");

	}

	public void onSuccess(Object data) {

		handleSuccess((JSONObject) data);

	}

	public void onTimeout() {

		CBLogger.d("------------------------------->JS Command onTimeout !!!");

	}

}
