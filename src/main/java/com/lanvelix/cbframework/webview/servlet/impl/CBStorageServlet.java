/*
 * Keeps string key-value pairs in an in-memory map per servlet instance, and serves get and set
 * actions on it from the request's data object.
 */
package com.lanvelix.cbframework.webview.servlet.impl;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.webview.servlet.CBServletRequest;
import com.lanvelix.cbframework.webview.servlet.CBSingletonServletBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 本地/本机存储 (Storage)
 *
 */
public class CBStorageServlet extends CBSingletonServletBase {

    private Map storage = new HashMap();

    @Override
    public boolean handleRequest(CBServletRequest _request, CBTask _task)
            throws Exception {
        String action = _request.getParameter("act");
        final JSONObject data = new JSONObject();
        if ("get".equals(action)) {
            JSONObject param = _request.getData();
            String key = param.optString("key", null);
            // An unknown or null key gives null. Putting null into a JSONObject leaves data unset,
            // so the reply has no data field.
            data.put("data", storage.get(key));
        } else if ("set".equals(action)) {
            JSONObject param = _request.getData();
            String key = param.optString("key", null);
            // A set without a key is ignored but still succeeds; a missing value stores null.
            if (key != null) {
                String value = param.optString("value", null);
                storage.put(key, value);
            }
        } else {
            return false;
        }
        _task.success(data);
        return true;
    }
}
