/*
 * Singleton servlet whose handleRequest returns false for any request, so the call is treated as
 * unsupported and the task stays unanswered.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

/**
 * @description 二维码(QRCode)
 *
 */
public class CBQRCodeServlet extends CBSingletonServletBase {
    
    @Override
    public boolean handleRequest(CBServletRequest _request, CBTask _task) throws Exception {
        //TODO implement this method
        return false;
    }

}
