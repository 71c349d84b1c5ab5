/*
 * Turns security keyboard events into progress replies on the keyboard servlet's pending task.
 * Events are numbered 0 for popup, 1 for input, 2 for delete and 3 for done, and cancel is handled
 * as done.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboardListener;

import org.json.JSONObject;

class KeyboardEventListener implements CBSecurityKeyboardListener {
	final CBKeyboardServlet keyboardServlet;

	KeyboardEventListener(CBKeyboardServlet _keyboardServlet) {
		this.keyboardServlet = _keyboardServlet;
	}

	@Override
	public void onCancel() {
		onDone();
	}

	@Override
	public void onKeyboardPopup() {
		sendEvent(0, false, false);
	}

	@Override
	public void onInput(char _input) {
		sendEvent(1, true, false);
	}

	@Override
	public void onDelete() {
		sendEvent(2, true, false);
	}

	@Override
	public void onDone() {
		sendEvent(3, true, true);
		// Runs after sending, so the final value is read before hideSecurityKeyboard clears the
		// keyboard and the task.
		keyboardServlet.hideSecurityKeyboard();
	}

	private void sendEvent(int _type, boolean _withValue, boolean _isFinish) {
		// Events that arrive with no pending task are dropped; only done passes the finish flag.
		if (keyboardServlet.pendingTask != null) {

			JSONObject dst = new JSONObject();

			try {
				JSONObject data = new JSONObject();
				data.put("optype", _type);
				if (_withValue) {
					data.put("value", keyboardServlet.securityKeyboard
							.getValue());
				}
				dst.put("data", data);
				keyboardServlet.pendingTask.success(dst, _isFinish);
			} catch (Exception e) {
				keyboardServlet.pendingTask.error(e);
			}
		}
	}
}
