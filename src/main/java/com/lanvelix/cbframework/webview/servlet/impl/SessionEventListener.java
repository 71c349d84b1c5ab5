/*
 * Completes the session servlet's pending task from framework session events: three action codes
 * end it as success, cancel or error, and any other code leaves it waiting.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.taskexecutor.CBTask;

import org.json.JSONObject;

/**
 * 页面发起的登录请求:登录结果事件到达时完成等待中的任务
 */
class SessionEventListener implements CBFrameworkListener.SessionEventListener {
	final CBSessionServlet sessionServlet;

	SessionEventListener(CBSessionServlet _sessionServlet) {
		this.sessionServlet = _sessionServlet;
	}

	@Override
	public void onSessionEvent(int actionType, Object msgObject) {
		// With no pending task, every event is ignored.
		CBTask task = sessionServlet.pendingTask;
		if (task == null) {
			return;
		}
		switch (actionType) {
		case 3008: // 登录成功
			// pendingTask is cleared before completing, so a repeated event cannot reach the same
			// task.
			sessionServlet.pendingTask = null;
			try {
				JSONObject data = new JSONObject();
				// msgObject is wrapped under "data"; an exception from building the JSON ends the
				// task as an error instead.
				data.put("data", msgObject);
				task.success(data);
			} catch (Exception e) {
				task.error(e);
			}
			break;
		case 3009: // 登录取消
			sessionServlet.pendingTask = null;
			task.cancel();
			break;
		case 3010: // 登录失败
			sessionServlet.pendingTask = null;
			task.error(null);
			break;
		default:
			break;
		}
	}
}
