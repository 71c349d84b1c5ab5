package com.lanvelix.cbframework.webview.bridge;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.taskexecutor.CBTaskListener;

import org.json.JSONObject;

/**
 * The contract between native code and page JS. Messages are JSONObjects keyed by the ATTR_ names
 * below.
 */
public interface CBJSBridge {

    // result
	public final static int RESULT_SUCCESS = 0;
	public final static int RESULT_ERROR = 1;
	/**
	 * Cancel and timeout use negative codes so they never collide with success 0 or error 1.
	 */
	public final static int RESULT_CANCEL = -200;
	public final static int RESULT_TIMEOUT = -100;

	// type
	public final static String COMMAND_TYPE_REQUEST = "request";
	public final static String COMMAND_TYPE_RESPONSE = "response";
	public final static String COMMAND_TYPE_CANCEL = "cancel";
	public final static String COMMAND_TYPE_TIMEOUT = "timeout";

	// attr
	public final static String ATTR_COMMAND_TYPE = "_type_";
	/**
	 * _type_ and _id_ are internal keys. dispatchMessage rewrites the incoming requestId or
	 * responseId into them.
	 */
	public final static String ATTR_COMMAND_ID = "_id_";

	public final static String ATTR_URL = "url";
	public final static String ATTR_DATA = "data";
	/**
	 * The wire key is "waiting", and only the value "1" blocks.
	 */
	public final static String ATTR_BLOCK = "waiting";
	public final static String ATTR_TIMEOUT = "timeout";
	public final static String ATTR_RESULT = "result";
	public final static String ATTR_REQUEST_ID = "requestId";
	public final static String ATTR_RESPONSE_ID = "responseId";
	public final static String ATTR_ERROR_MESSAGE = "errmsg";

	public final static String ATTR_CONTINUE = "continue";

	/**
	 * Milliseconds the page has after onPageLoad to reach onPageReady before onHandshakeTimeout
	 * fires.
	 */
	public final static long JSBRIDGE_HANDSHAKE_TIMEOUT = 5000;

	/**
	 * Passed as the task timeout when an outgoing command has no "timeout" attribute.
	 */
	public final static int JSCOMMAND_DEFAULT_TIMEOUT = 200;

    // cbui.js
	public final static String JAVASCRIPT_BRIDGE = "WebViewJavascriptBridge";
	/**
	 * Called with each outgoing message as a single JSON string argument.
	 */
	public final static String JSBF_SEND_MESSAGE = "CBUI.Bridge.sendMessage";

 	// api
 	/**
	 * 同步发送命令给 javascript 并得到结果
	 *
     * @param command 命令
     * @return json格式的结果
	 */
	public JSONObject sendCommand(JSONObject command);

	/**
	 * 异步发送命令给 javascript
	 *
	 * @param message 命令
     * @param receiver 命令返回消息的监听
	 */
	public void sendCommand(JSONObject message,
                            CBTaskListener receiver);

	/**
	 * 执行javascript
	 *
	 * @param script javascript代码
	 */
	public void doJs(String script);

	/**
	 * 处理javascript发来的消息
	 *
	 * @param command 命令
	 * @param option 命令的附加消息
	 * @param result 结果
	 * @return 返回true表示已经处理
	 */
	public boolean handleJsCommand(JSONObject command, JSONObject option,
                                   Object result);

	/**
	 * 页面加载的消息
	 */
	public void onPageLoad();

	/**
	 * 页面就绪的消息
	 */
	public void onPageReady();

	/**
	 * jsBridge 处理过程的监听
	 */
	public interface JSBridgeListener {

		/**
		 * 开始处理异步的 javascript 命令
		 *
		 * @param jsonObject 命令
		 * @param task 当前的处理任务
		 */
		public void onAsyncJsCommand(JSONObject jsonObject, CBTask task);

		/**
		 * 开始处理同步的 javascript 命令
		 *
		 * @param jsonObject 命令
		 */
		public void onSyncJsCommand(JSONObject jsonObject);

		/**
		 * 当前页面初始化完成
		 */
		public void onHandshakeReady();

		/**
		 * 当前页面初始化超时
		 */
		public void onHandshakeTimeout();

	}

}
