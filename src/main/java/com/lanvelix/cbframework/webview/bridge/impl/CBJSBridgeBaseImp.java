/*
 * Core of the JavaScript bridge. Messages from the page go through dispatchMessage: requests are
 * routed to servlets and replies complete earlier native commands. Commands and replies go back to
 * the page as script through sendMessageToJs and doJs. A per-page handshake timer decides when
 * sendCommand may send. onPageLoad must run before onPageReady, which uses the timer that
 * onPageLoad creates.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvelix.cbframework.common.exception.CBParseException;
import com.lanvelix.cbframework.common.util.CBInvokeLater;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.taskexecutor.CBTaskExecuteService;
import com.lanvelix.cbframework.taskexecutor.CBTaskListener;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;
import com.lanvelix.cbframework.webview.servlet.CBJSWebviewAware;
import com.lanvelix.cbframework.webview.servlet.CBServlet;
import com.lanvelix.cbframework.webview.servlet.CBServletManager;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CBJSBridgeBaseImp implements CBJSBridge {

	/**
	 * Set false by onPageLoad and true by onPageReady; while it is false, sendCommand fails at
	 * once with onTimeout.
	 */
	private boolean handshakeReady;

	private HandshakeTimer handshakeTimer;

	/**
	 * Maps each outgoing command's request id to its CommandTask until a response arrives or the
	 * task completes. It is wrapped synchronized because task listeners and message dispatch both
	 * touch it.
	 */
	Map pendingTasks;

	/**
	 * Bound to the main looper, so the handshake timeout check runs on the main thread.
	 */
	Handler handler;

	WebView webView;

	CBJSBridge.JSBridgeListener listener;

	public CBJSBridgeBaseImp(WebView jsWebView,
                             CBJSBridge.JSBridgeListener jsBridgeListener) {

		this.pendingTasks = Collections
				.synchronizedMap(new HashMap());
		this.handler = new Handler(Looper.getMainLooper());

		// Both ways of receiving messages and every doJs call rely on page script, so JavaScript
		// is switched on here.
		jsWebView.getSettings().setJavaScriptEnabled(true);

		this.webView = jsWebView;
		this.listener = jsBridgeListener;
	}

	/**
	 * The command travels as one quoted JSON string argument. For example, {"a":1} becomes
	 * CBUI.Bridge.sendMessage("{\"a\":1}").
	 */
	final void sendMessageToJs(JSONObject command) {

        // 以转义后的字符串字面量传入，避免数据中的引号破坏脚本
        String cmdstr = String.format("%s(%s)", CBJSBridge.JSBF_SEND_MESSAGE,
                JSONObject.quote(command.toString()));

		doJs(cmdstr);
	}

    /*
    发送数据到js端的格式
    {
	        "_type_":"response/request",
	        "_id_":id,
	        "data":数据，
	        "timeout":超时时间(毫秒),
	        "result":结果(0-成功，其余为失败),
	        "continue":"true/false",
		"errmsg":出错信息;

    }

    配置选项格式
    {
	"sync":true/false,
	"waiting":"1"

    }
    */
	protected JSONObject dispatchMessage(JSONObject msg) {

		// With no listener to notify, nothing is dispatched at all.
		if (listener == null || msg == null) {
			return null;
		}
		try {
			// 先检查消息的格式，是请求还是返回值

			String responseId = (String) msg
					.remove(CBJSBridge.ATTR_RESPONSE_ID);

			if (responseId != null) {
				msg.put(CBJSBridge.ATTR_COMMAND_TYPE,
						CBJSBridge.COMMAND_TYPE_RESPONSE);
				msg.put(CBJSBridge.ATTR_COMMAND_ID, responseId);
			} else {
                String requestId = (String) msg
                        .remove(CBJSBridge.ATTR_REQUEST_ID);

				msg.put(CBJSBridge.ATTR_COMMAND_TYPE,
						CBJSBridge.COMMAND_TYPE_REQUEST);
				msg.put(CBJSBridge.ATTR_COMMAND_ID, requestId);
			}

			String cmdType = msg.optString(
					CBJSBridge.ATTR_COMMAND_TYPE, null);
			String cmdId = msg.optString(
					CBJSBridge.ATTR_COMMAND_ID, null);

			if (cmdId != null
					&& CBJSBridge.COMMAND_TYPE_REQUEST.equals(cmdType)) {

				// The sync flag is read from the message itself; only requests where it is absent
				// or false are routed to a servlet.
				boolean syncCommand = msg.optBoolean("sync", false);

				if (!syncCommand) {
					// All replies for this request, errors included, go back to the page tagged
					// with cmdId.
					CBTaskListener receiver = new JSResponseListener(this, cmdId);
					try {
						CBServletRequest servletRequest = new CBServletRequest(
								msg);

						CBServlet servlet = null;
						String url = servletRequest.getScheme();
						if ("client".equals(url)) {
							url = servletRequest.getPath();
						} else if ("https".equals(url) || "http".equals(url)) {
							url = "server.do";
						} else {
							receiver.onError(null);
							return null;
						}

						servlet = CBServletManager.getServlet(url);
						// If no servlet is registered, or it has no instance, an error reply is
						// sent and nothing runs.
						if (servlet == null || servlet.getInstance() == null) {
							receiver.onError(null);
							return null;
						}

						CBServlet instance = servlet.getInstance();

						if (servlet instanceof CBJSWebviewAware) {
							((CBJSWebviewAware) servlet)
									.bindJSWebview((CBJSWebView) webView);
						}

						// The task runs on the "default" executor, and the listener is notified
						// after submission so that a wait dialog can bind to the running task.
						ServletRequestTask task = new ServletRequestTask(this, receiver,
                                instance, servletRequest);

                        CBTaskExecuteService.excute(
                                "default", task);

                        // 通知接收者
                        listener.onAsyncJsCommand(msg, task);

                    } catch (CBParseException e) {
                        receiver.onError(e);
                    }
				}
			} else if (cmdId != null
					&& CBJSBridge.COMMAND_TYPE_RESPONSE
							.equals(cmdType)) {
				// A response completes the matching pending task. Unknown ids, or ids already
				// removed by PendingRemoveListener, are ignored.
				CBTask task = (CBTask) pendingTasks.get(cmdId);
				if (task != null) {
					task.success(msg);
				}
			} else if (cmdId != null
					&& CBJSBridge.COMMAND_TYPE_CANCEL.equals(cmdType)) {

			} else if (cmdId != null
					&& CBJSBridge.COMMAND_TYPE_TIMEOUT.equals(cmdType)) {

			} else if (cmdId != null) {

			}
		} catch (JSONException e) {
		}

		return null;
	}

	/**
	 * The script is not evaluated inline; it is wrapped in EvaluateJsRunnable and posted through
	 * CBInvokeLater.
	 */
	public void doJs(String code) {

		CBInvokeLater.post(new EvaluateJsRunnable(this, code));
		return;
	}

    @Override
    public void onPageLoad() {
	    // Each page load resets readiness. Cancelling the previous timer removes its delayed
	    // check, so an old page cannot trigger a timeout for the new one.
	    this.handshakeReady = false;

	    // 启动握手计时器
	    if (this.handshakeTimer != null) {
		    handshakeTimer.cancel();
        }
	    this.handshakeTimer = new HandshakeTimer();
	    handshakeTimer.start();
    }

    /**
     * Completes the current timer, which fires onHandshakeReady once, and then lets sendCommand
     * send.
     */
    @Override
    public void onPageReady() {
        // 停止握手计时器
        handshakeTimer.completeNow();
        this.handshakeReady = true;

    }

    // 同步处理javascript的消息
    public JSONObject sendCommand(JSONObject options) {

        // Synchronous commands are not supported; this overload always throws.
        throw new UnsupportedOperationException();

    }

	public void sendCommand(JSONObject msg,
			CBTaskListener receiver) {

		// Before the handshake completes, the receiver is told of a timeout at once and nothing is
		// sent.
		if (handshakeReady) {

			// The CommandTask constructor registers, schedules and executes the command, so the
			// instance is not kept.
			new CommandTask(receiver, msg);
		} else {
			receiver.onTimeout();
		}

	}

	/**
	 * Its delay field also records the outcome that HandshakeCheckRunnable reads: 5000 while
	 * pending, 0 when ready, -1 when cancelled. The done flag lets only the first outcome count.
	 */
	class HandshakeTimer {

		final CBJSBridgeBaseImp bridge = CBJSBridgeBaseImp.this;

		private Runnable timeoutRunnable;

		long delay;
		boolean done = false;

		public HandshakeTimer() {

			timeoutRunnable = new HandshakeCheckRunnable(this);

		}

		public void start() {

			this.delay = JSBRIDGE_HANDSHAKE_TIMEOUT;

			// If this post fires before completeNow or cancel, delay is still 5000, so the check
			// reports a timeout.
			handler.postDelayed(timeoutRunnable, delay);

		}

		public void completeNow() {

			this.delay = 0;

			// Runs the check directly on the caller's thread, without waiting for the handler.
			timeoutRunnable.run();

		}

		public void cancel() {

			this.delay = -1;

			timeoutRunnable.run();
		}

	}

	class CommandTask extends CBTask {

		final CBJSBridgeBaseImp bridge = CBJSBridgeBaseImp.this;

		private JSONObject message;
		String requestId;

		public CommandTask(CBTaskListener listener,
				JSONObject jsonObject) {

			this.message = jsonObject;
			// The page must send this id back as responseId for dispatchMessage to find the task.
			this.requestId = UUID.randomUUID().toString();

			// 添加到等待列表
			pendingTasks.put(requestId, this);
			this.addTaskListener(new PendingRemoveListener(this));

			// Uses the message's "timeout" value, or 200 if it is missing or not a number.
			int timeout = message.optInt(
                    ATTR_TIMEOUT, JSCOMMAND_DEFAULT_TIMEOUT);

            execute(listener, timeout,
                    "default");

		}

		public JSONObject sendRequest() {


			try {

				// The id is written just before sending. The null return is not the reply; the
				// reply arrives later through task.success in dispatchMessage.
				message.put(CBJSBridge.ATTR_REQUEST_ID, requestId);

				CBJSBridgeBaseImp.this.sendMessageToJs(message);

			} catch (JSONException e) {

				CBLogger.t(e);
			}

			return null;
		}

		@Override
		public Object doTask() {
			return sendRequest();
		}

	}
}
