/*
 * Singleton servlet whose handleRequest returns false for every request, so each call is reported
 * as unsupported and the task is left untouched.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

/**
 * @description 手机相关功能(Phone)
 *
 */
public class CBPhoneServlet extends CBSingletonServletBase{
    
    @Override
    public boolean handleRequest(CBServletRequest _request, CBTask _task) throws Exception {
        //TODO implement this method
        return false;
    }

}
