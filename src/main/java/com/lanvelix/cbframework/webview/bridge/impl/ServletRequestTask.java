/*
 * Runs one page request through a servlet. doTask calls handleRequest with this task, and the
 * outcome reaches the receiving listener through this task's success, error, cancel or timeout.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.taskexecutor.CBTaskListener;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;
import com.lanvelix.cbframework.webview.servlet.CBServlet;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ServletRequestTask extends CBTask {

    final CBJSBridgeBaseImp bridge;
    private final CBServlet servlet;
    private final CBServletRequest request;

	ServletRequestTask(CBJSBridgeBaseImp bridge, CBTaskListener listener, CBServlet servlet,
			CBServletRequest servletRequest) {

		super(listener);

		this.bridge = bridge;
		this.servlet = servlet;
		this.request = servletRequest;
	}

	public JSONObject handleServletRequest() {

		try {

			// A false return, or any exception, fails the task; the null return value is never the
			// reply.
			boolean ret = servlet.handleRequest(request, this);
			if (ret) {
			} else {
				this.error(null);
			}


		} catch (Exception e) {
			this.error(e);
		}

		return null;
	}


	public void successOrContinue(JSONObject json, boolean completed) {

        // Partial results are marked with continue=true; only the final, completed result goes out
        // without the flag.
        if(!completed) {
            try {
                json.put(CBJSBridge.ATTR_CONTINUE, true);
            } catch (JSONException e) {
            }
        }

		// Calls the base success directly, so routing success through here causes no recursion.
		super.success(json, completed);

	}

	@Override
	public void cancel() {
		// The servlet is told of cancellation by request id before the base task cancels; timeout
		// follows the same order with markTimeout.
		servlet.cancelRequest(request.getId());
		super.cancel();
	}

    @Override
    public Object doTask() {
        return handleServletRequest();
    }

    public void success(Object data, boolean completed) {
        this.successOrContinue((JSONObject) data, completed);
    }

	@Override
	public void timeout() {
		servlet.markTimeout(request.getId());
		super.timeout();
	}



}
