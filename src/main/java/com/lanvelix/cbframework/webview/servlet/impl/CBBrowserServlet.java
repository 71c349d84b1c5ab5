/*
 * Handles browser actions named by the act query parameter: page init and ready, title, message
 * box, confirm and input, close, and opening or loading a url. Work on the bound web view is
 * wrapped in runnables from this package and posted through CBInvokeLater, while init and msgbox
 * run on the calling thread. Unknown actions return false. Every other path answers the task once:
 * with an error when a required data object is missing, otherwise with success and the shared
 * reply object.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.common.util.CBInvokeLater;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.ui.CBDialogManager;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.servlet.CBJSWebviewAware;
import com.lanvelix.cbframework.webview.servlet.CBServlet;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

/**
 * @description 浏览器相关功能,控制网页 (Browser)
 *
 */
public class CBBrowserServlet extends CBSingletonServletBase implements CBJSWebviewAware{

    CBJSWebView webView;

    @Override
    public void bindJSWebview(CBJSWebView _webview) {
        webView = _webview;
        // Binding also passes the web view's context to CBDialogManager. webView must be bound
        // before any action that reaches it.
        CBDialogManager.bindContext(_webview.getContext());
    }

    /* (non-Javadoc)
     * @see com.lanvelix.cbframework.webview.servlet.CBServletBase#cancelRequest(java.lang.String)
     */
    @Override
    public void cancelRequest(String _id) {
        //TODO implement this method
    }

    @Override
    public CBServlet getInstance() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.lanvelix.cbframework.webview.servlet.CBServlet#handleRequest(com.lanvelix.cbframework.webview.servlet.CBServletRequest, com.lanvelix.cbframework.taskexecutor.CBTask)
     */
    @Override
    public boolean handleRequest(final CBServletRequest _request, final CBTask _task) throws Exception {
        String action = _request.getParameter("act");
        final JSONObject data = new JSONObject();
        CBLogger.d("----->"+action);
        JSONObject param = _request.getData();
        if ("init".equals(action)) {
            // Runs at once rather than being posted, so the parameters are in data before success
            // is sent below.
            new BrowserInitRunnable(this, data).run();
        } else if ("ready".equals(action)) {
            CBInvokeLater.post(new ReadyRunnable(this));
        } else if ("setTitle".equals(action)) {
            if (param == null) {
                _task.error(null);
                return true;
            }
            CBInvokeLater.post(new SetTitleRunnable(this, param));
        } else if ("msgbox".equals(action)) {
            if (param == null) {
                _task.error(null);
                return true;
            }
            CBDialogManager.showMsgDlg(param.optString("title", ""), param.optString("message", ""));
        } else if ("confirm".equals(action) || "input".equals(action)) {
            // 直接返回成功
        } else if ("close".equals(action)) {
            CBInvokeLater.post(new CloseRunnable(this));
        } else if ("openUrl".equals(action)) {
            // Without a data object no runnable is posted, yet the task still gets success.
            if (param != null ) {
                final String url = param.optString("url", "");
                CBInvokeLater.post(new OpenUrlRunnable(this, url, param));
            }
        } else if("loadUrl".equals(action)) {
            if (param != null) {
                final String url = param.optString("url", "");
                CBInvokeLater.post(new LoadUrlRunnable(this, url, param));
            }
        } else {
            // Returning false without touching the task tells the caller this act is unsupported.
            return false;
        }
        // The posted runnables hold no task and only print their own failures, so this success
        // does not report their outcome.
        _task.success(data);
        return true;
    }

    /* (non-Javadoc)
     * @see com.lanvelix.cbframework.webview.servlet.CBServletBase#markTimeout(java.lang.String)
     */
    @Override
    public void markTimeout(String _id) {
        //TODO implement this method
    }
}
