/*
 * WebView that renders in-memory templates instead of fetching URLs. Each loadData variant ends in
 * loadDataWithBaseURL with the stored base URL, template and history URL, and keeps the template
 * and its JSON parameters so reload can render them again. Commands for the page go through a
 * CBJSBridge, with JSCommandTaskListener as the default reply listener. goBack asks the page
 * through that bridge, while setTitle and close are handed to the CBWebViewListener set by the
 * owner.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.graphics.Color;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.taskexecutor.CBTaskListener;
import com.lanvelix.cbframework.ui.CBDialogManager;
import com.lanvelix.cbframework.webview.bridge.CBJSBridge;
import com.lanvelix.cbframework.webview.bridge.impl.CBJSBridgeJavaInterfaceImp;
import com.lanvelix.cbframework.webview.bridge.impl.CBJSBridgePromptImp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用JS通讯的WebView
 * <p>
 * 1、通过Command发送命令
 * </p>
 * <p>
 * 2、重新加载页面
 * </p>
 */
public class CBJSWebView extends CBBaseWebView {

    /** 标识当前是否是Reload操作 */
    private boolean reloading;

    /** 当前显示的模版对应的JSON数据 */
    private JSONObject param;

    /**
     * MIME type passed to every template load; only the five-argument constructor sets it.
     */
    private String mimeType;

    private String encoding;

    /**
     * History URL handed to loadDataWithBaseURL on each load.
     */
    private String historyUrl;

    /** 当前加载的template文件以及模版文件 */
    private String data;

    /** 桥接对象 */
    CBJSBridge jsBridge;

    /** WebView监听 */
    private CBJSBridge.JSBridgeListener bridgeListener = new WebViewBridgeListener(this);

    /** 事件监听对象 */
    private CBTaskListener taskListener = new JSCommandTaskListener(this);

    /**
     * Base URL for the current load; the relative loadData variant points it at the template's
     * folder and the two-argument variant resets it.
     */
    private String baseUrl;
    /**
     * Base URL from the constructor, kept unchanged as the root that relative folders are appended
     * to.
     */
    private String originalBaseUrl;

    /**
     * 构造函数
     *
     * @param context
     */
    public CBJSWebView(Context context) {
        super(context);
        setupWebView();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param baseUrl
     * @param mimeType
     * @param encoding
     * @param historyUrl
     */
    public CBJSWebView(Context context, String baseUrl, String mimeType, String encoding, String historyUrl) {
        super(context);
        this.baseUrl = baseUrl;
        this.originalBaseUrl = baseUrl;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
        // This runs after CBBaseWebView's setup and before this class's setup, so the user agent
        // already ends with CBClient when any page loads.
        String agent = getSettings().getUserAgentString();
        agent += " CBClient";
        getSettings().setUserAgentString(agent);
        setupWebView();
    }

    /**
     * Called after field initializers, so bridgeListener and taskListener already exist when the
     * bridge is built.
     */
    private void setupWebView() {
        CBDialogManager.bindContext(getContext());
        setBackgroundColor(Color.TRANSPARENT);
        jsBridge = new CBJSBridgeJavaInterfaceImp(this, bridgeListener);
        setWebViewClient(new CBJSWebViewClient(this));
        if (jsBridge instanceof CBJSBridgePromptImp) {
            setWebChromeClient(new CBJSWebChromeClient(this));
        }
    }

    /**
     * 重新根据模版和JSON数据生成页面
     */
    private void reloadData() {
        // 调用loadData
        loadData(this.data, this.param, this.mimeType, this.encoding);
    }

    /**
     * 功能简述 关闭Activity
     */
    public void close() {
        listener.onGoBack();
    }

    /**
     * 功能简述 返回桥接对象
     *
     * @return 返回桥接对象
     */
    public CBJSBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * 功能简述 返回JSON对象的参数
     *
     * @return 返回JSON对象的参数
     */
    public JSONObject getParam() {
        return param;
    }

    /**
     * 发送返回命令
     */
    @Override
    public void goBack() {
        JSONObject jsonToJs = new JSONObject();
        try {
            // The reply goes to a GoBackTimeoutListener rather than the default task listener.
            jsonToJs.put("url", "fun:history_back");
            sendCommand(jsonToJs, new GoBackTimeoutListener(this));
        } catch (JSONException ex) {
            // 记录错误
            CBLogger.t(ex);
        }
    }

    /**
     * 加载模版数据
     *
     * @param data
     *            模版数据
     * @param mimeType
     *            媒体类型，如text/html
     * @param encoding
     *            编码
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // The platform loadData is routed through the template path with no parameters, so content
        // still loads against the current base URL.
        loadData(data, null, mimeType, encoding);
    }

    /**
     * 功能简述 加载模版文件和JSON数据，加载相对路径的文件
     *
     * @param relCaption
     *            相对路径标题，格式为：file relPath
     * @param template
     *            模版
     * @param param
     *            JSON参数
     */
    public void loadData(String relCaption, String template, JSONObject param) {
        // For relCaption "pages/user/info.html" the last slash is at 10, relPath is "pages/user/"
        // and the base becomes originalBaseUrl + "pages/user/"; with no slash or a null caption it
        // is originalBaseUrl alone.
        int index = relCaption == null ? -1 : relCaption.lastIndexOf("/");
        String relPath = index == -1 ? "" : relCaption.substring(0, index + 1);
        baseUrl = originalBaseUrl + relPath;
        loadData(template, param, this.mimeType, this.encoding);
    }

    /**
     * 加载模版文件和JSON数据
     *
     * @param template
     *            模版
     * @param param
     *            JSON数据
     */
    public void loadData(String template, JSONObject param) {
        baseUrl = originalBaseUrl;
        loadData(template, param, this.mimeType, this.encoding);
    }

    /**
     * 加载模版和JSON数据
     *
     * @param template
     *            模版文件和处理后的模版
     * @param param
     *            JSON参数数据
     * @param mimeType
     *            媒体类型，如text/html
     * @param encoding
     *            编码
     */
    public void loadData(String template, JSONObject param, String mimeType, String encoding) {
        // During reload the stored template stays in place; any other call replaces it.
        if (!reloading) {
            this.data = template;
        }
        this.param = param;
        loadDataWithBaseURL(this.baseUrl, this.data, mimeType, encoding, this.historyUrl);
    }

    /**
     * 重新加载
     */
    @Override
    public void reload() {
        // Nothing is reloaded while baseUrl is null; the flag is cleared right after, because
        // reloadData finishes before returning.
        if (baseUrl != null) {
            reloading = true;
            // 重新加载
            reloadData();
            reloading = false;
        }
    }

    /**
     * 发送命令给Native程序，JsonobJect所对应的JSON字符串需要包含下列属性：
     * <li>url：命令对应的URL</li>
     *
     * @param jsonToJs
     *            命令对应的URL
     */
    public void sendCommand(JSONObject jsonToJs) {
        sendCommand(jsonToJs, taskListener);
    }

    /**
     * 发送命令给Native程序，JsonObject所对应的JSON字符串需要包含下列属性：
     * <li>url：命令对应的URL</li>
     *
     * @param jsonToJs
     *            命令对应的URL
     * @param listener
     *            命令返回事件响应程序
     */
    public void sendCommand(JSONObject jsonToJs, CBTaskListener listener) {
        jsBridge.sendCommand(jsonToJs, listener);
    }

    /**
     * 功能简述 设置Activity标题
     *
     * @param title
     *            标题
     */
    public void setTitle(String title) {
        listener.onSetTitle(title);
    }

}
