/*
 * Sends a servlet task's outcome back to the page as the reply to one request id. Success sends
 * the servlet's JSON, while cancel, error and timeout send an empty object. Each reply is tagged
 * with result and responseId.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.taskexecutor.CBTaskListenerAdapter;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;

import org.json.JSONException;
import org.json.JSONObject;

class JSResponseListener extends CBTaskListenerAdapter  {

    final CBJSBridgeBaseImp bridge;
    private final String requestId;

    JSResponseListener(CBJSBridgeBaseImp bridge, String requestId) {
        this.bridge = bridge;
        this.requestId = requestId;
    }


	/**
	 * Changes the given object in place. For example, a timeout for request "abc" sends
	 * {"result":-100,"responseId":"abc"}, and a success object gains "result":0.
	 */
	private void sendResult(int result, JSONObject json) {

        try {
            json.put(CBJSBridge.ATTR_RESULT, result);
			json.put(CBJSBridge.ATTR_RESPONSE_ID, this.requestId);
		} catch (JSONException e) {
		}

        bridge.sendMessageToJs(json);
	}

	public void sendSuccess(JSONObject json) {

		this.sendResult(CBJSBridge.RESULT_SUCCESS, json);
	}

	public void onCancel() {

		this.sendResult(CBJSBridge.RESULT_CANCEL,new JSONObject());
	}

	public void onError(Exception e) {


		this.sendResult(CBJSBridge.RESULT_ERROR, new JSONObject());
	}
    public void onSuccess(Object data) {
            this.sendSuccess((JSONObject) data);
        }

	public void onTimeout() {

		this.sendResult(CBJSBridge.RESULT_TIMEOUT, new JSONObject());
	}

}
