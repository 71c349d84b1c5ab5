/*
 * Answers session-state queries and login requests from the page, and registers a session event
 * listener when constructed.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

/**
 * @description 会话管理(Session)
 *
 */
public class CBSessionServlet extends CBSingletonServletBase{

	CBTask pendingTask;
	
	public CBSessionServlet() {
		super();
		// Each instance that is constructed adds another listener to the message center.
		CBMessageCenter.addListener(new SessionEventListener(this));
	}

	@Override
    public boolean handleRequest(CBServletRequest _request, CBTask _task) throws Exception {
		String action = _request.getParameter("act");
        final JSONObject data = new JSONObject();
        CBLogger.d("----->"+action);
        
        if("getSessionState".equals(action)){
        	// Session state 6 is reported as the string 0, and any other state as 1.
        	data.put("data", CBSessionManager.getSessionState()==6 ? "0" : "1");
        }else if("login".equals(action)){
        	switch (CBFramework.getSessionState()) {
			case 4:
				// From framework state 4, the task is stored rather than answered and framework
				// event 3006 is raised. State 5 returns without answering. Any other state falls
				// through to success with empty data.
				pendingTask = _task;
				CBMessageCenter.riseFrameworkEvent(3006);
				return true;
			case 5:{
				return true;
			}
			}
        }else if("logout".equals(action)){
        	
        }else{
        	return false;
        }
        _task.success(data);
        return true;
    }
}
