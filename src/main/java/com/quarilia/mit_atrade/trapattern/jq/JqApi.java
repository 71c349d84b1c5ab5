package com.quarilia.mit_atrade.trapattern.jq;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.api.RequestBase;

import java.util.Map;

/**
 * JQ接口数据请求类
 */
public class JqApi extends RequestBase {

	/** 日志输出标志 **/
	private static final String TAG = LogUtils.getTag(JqApi.class);

	/**
	 * <p>
	 * 初始化请求地址
	 */
	public JqApi() {
		// 这里初始化请求地址
		super("jqAdapter.action?");
	}

	/**
	 * <p>
	 * 发送一个请求
	 * <p>
	 * 
	 * @param params
	 *            参数列表
	 * @param funcid
	 *            功能号
	 * @return 请求返回的MAP
	 */
	private Map sendRequest(Map params, String funcid) {
		// Every public method goes through here. All JQ function ids therefore share the same two
		// false flags, and the params map and the returned map pass through unchanged.
		return request(params, funcid, false, false);
	}

	/**
	 * <p>
	 * 访问MTJQ1004
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1004内容
	 */
	public final Map requestFunc1004(Map map) {
		// The function id string is the only thing that differs between the public methods. The
		// caller's map must already hold the parameters that id expects.
		return sendRequest(map, "MTJQ1004");
	}

	/**
	 * <p>
	 * 访问MTJQ1005
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1005内容
	 */
	public final Map requestFunc1005(Map map) {
		return sendRequest(map, "MTJQ1005");
	}

	/**
	 * <p>
	 * 访问MTJQ1014
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1014内容
	 */
	public final Map requestFunc1014(Map map) {
		return sendRequest(map, "MTJQ1014");
	}

	/**
	 * <p>
	 * 访问MTJQ1001
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1001内容
	 */
	public final Map requestFunc1001(Map map) {
		// Methods are not in id order. The string literal, not the method name or position,
		// selects the remote function, so a rename must keep the two numbers matching.
		return sendRequest(map, "MTJQ1001");
	}

	/**
	 * <p>
	 * 访问MTJQ1006
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1006内容
	 */
	public final Map requestFunc1006(Map map) {
		return sendRequest(map, "MTJQ1006");
	}

	/**
	 * <p>
	 * 访问MTJQ1003
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1003内容
	 */
	public final Map requestFunc1003(Map map) {
		return sendRequest(map, "MTJQ1003");
	}

	/**
	 * <p>
	 * 访问MTJQ1010
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1010内容
	 */
	public final Map requestFunc1010(Map map) {
		return sendRequest(map, "MTJQ1010");
	}

	/**
	 * <p>
	 * 访问MTJQ1009
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1009内容
	 */
	public final Map requestFunc1009(Map map) {
		return sendRequest(map, "MTJQ1009");
	}

	/**
	 * <p>
	 * 访问MTJQ1013
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1013内容
	 */
	public final Map requestFunc1013(Map map) {
		return sendRequest(map, "MTJQ1013");
	}

	/**
	 * <p>
	 * 访问MTJQ1002
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1002内容
	 */
	public final Map requestFunc1002(Map map) {
		return sendRequest(map, "MTJQ1002");
	}

	/**
	 * <p>
	 * 访问MTJQ1008
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1008内容
	 */
	public final Map requestFunc1008(Map map) {
		return sendRequest(map, "MTJQ1008");
	}

	/**
	 * <p>
	 * 访问MTJQ1007
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1007内容
	 */
	public final Map requestFunc1007(Map map) {
		return sendRequest(map, "MTJQ1007");
	}

	/**
	 * <p>
	 * 访问MTJQ1011
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1011内容
	 */
	public final Map requestFunc1011(Map map) {
		return sendRequest(map, "MTJQ1011");
	}

	/**
	 * <p>
	 * 访问MTJQ1012
	 * <p>
	 * 
	 * @param map
	 *            请求参数列表MAP，包含各功能号需要的参数
	 * @return 返回MTJQ1012内容
	 */
	public final Map requestFunc1012(Map map) {
		return sendRequest(map, "MTJQ1012");
	}
}
