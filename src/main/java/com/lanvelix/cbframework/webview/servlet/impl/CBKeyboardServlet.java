/*
 * Shows or hides the security keyboard for the bound web view on request. The show action takes
 * the framework's keyboard, keeps the task as pendingTask, then posts ShowKeyboardRunnable.
 * KeyboardEventListener answers that task as keys arrive and clears this state through
 * hideSecurityKeyboard when input finishes.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBInvokeLater;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboard;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboardListener;
import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.servlet.CBJSWebviewAware;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

/**
 * @description 键盘(Keyboard)
 *
 */
public class CBKeyboardServlet extends CBSingletonServletBase implements CBJSWebviewAware {

    CBJSWebView webView;
    CBSecurityKeyboard securityKeyboard;
    CBSecurityKeyboardListener listener = new KeyboardEventListener(this);
    CBTask pendingTask;
    
    @Override
    public void bindJSWebview(CBJSWebView _webview) {
        webView = _webview;
    }

    @Override
    public boolean handleRequest(CBServletRequest _request, CBTask _task) throws Exception {
        String action = _request.getParameter("act");
        final JSONObject data = new JSONObject();
        CBLogger.d("----->"+action);
        
        if("show".equals(action)){
        	securityKeyboard = CBFramework.getSecurityKeyboard();
        	// Set before posting, since the runnable reads securityKeyboard and the listener
        	// answers through pendingTask. A second show replaces the earlier pending task.
        	pendingTask = _task;
        	CBInvokeLater.post(new ShowKeyboardRunnable(this));
        } else if("hide".equals(action)){
        	CBInvokeLater.post(new HideKeyboardRunnable(this));
        }else{
        	return false;
        }
        // Neither action answers the task here; for show, replies come later through the listener.
        return true;
    }
    
    public void hideSecurityKeyboard(){
        // Only acts while a keyboard is held, so a second call does nothing.
        if(securityKeyboard!=null){
            securityKeyboard.hide();
            securityKeyboard = null;
            pendingTask = null;
        }
    }
}
