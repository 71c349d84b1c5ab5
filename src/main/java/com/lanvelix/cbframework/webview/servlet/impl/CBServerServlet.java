/*
 * Forwards a request's data to the business backend at the request's resolved url through
 * CBCommunicationHelper. It replies with the returned business payload, parsed as JSON, under the
 * data key.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBComPackage;
import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import org.json.JSONObject;

/**
 * @description 业务服务(Service)<br>
 *              处理URL以 https 或者 http 开始的请求
 */
public class CBServerServlet extends CBSingletonServletBase {

    @Override
    public boolean handleRequest(CBServletRequest _request, CBTask _task)
            throws Exception {
        CBLogger.d("------->CBServerServlet");

        JSONObject param;
        try {
            // getData returns null rather than throwing when data is missing, so param may be null
            // here.
            param = _request.getData();
        } catch (Exception ignored) {
            param = new JSONObject();
        }

        JSONObject data = new JSONObject();
        try {
            CBComPackage cbcp = CBCommunicationHelper.businessRequest(
                    _request.getUrl(), param);
            byte[] b = cbcp.getDataPackage().getBusiness();
            // Decoded with the platform default charset, and the text must be a JSON object. Any
            // failure returns false and leaves the task unanswered.
            String tmp = new String(b);
            data.put("data", new JSONObject(tmp));
        } catch (Exception e) {
            return false;
        }
        _task.success(data);
        return true;
    }
}
