package com.quarilia.mit_atrade.commons.util.request;

import com.quarilia.mit_atrade.commons.util.http.ParamEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务类.<br>
 * 此类为请求参数服务类，包含服务名称、请求参数、超时时间及请求头<br>
 * 
 */
public final class ServiceConfig {

	private String name;  // 服务名称
	private Map params;  // 请求参数
	private int connectTimeout;  // 连接超时时间
	private int readTimeout;  // 读取超时时间
	private Map headers;  // 请求头集合

	/**
	 * 构造函数.<br>
	 * 
	 * @param name
	 *            服务名称
	 * @param params
	 *            请求参数集合
	 */
	public ServiceConfig(String name, Map params) {
		this.name = name;
		// The caller's map is kept by reference, and getParams encodes its current contents.
		this.params = params;
		// Both timeouts are fixed at 10000 in this class.
		this.connectTimeout = 10000;
		this.readTimeout = 10000;
		this.headers = new HashMap();
	}

	/**
	 * 返回服务名称.<br>
	 * 
	 * @return 服务名称
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 获取连接超时时间.<br>
	 * 
	 * @return 服务连接超时时间
	 */
	public final int getConnectTimeout() {
		return this.connectTimeout;
	}

	/**
	 * 获取读取超时时间.<br>
	 * 
	 * @return 获取读取超时时间
	 */
	public final int getReadTimeout() {
		return this.readTimeout;
	}

	/**
	 * 获取参数.<br>
	 * 
	 * @return 编码后的请求参数字符串
	 */
	public final String getParams() {
		// The parameters are encoded again on every call.
		return ParamEncoder.encode(this.params);
	}

	/**
	 * 获取请求头.<br>
	 * 
	 * @return 请求头集合
	 */
	public final Map getHeaders() {
		// Returns the stored map itself, so changes by the caller apply to this config.
		return this.headers;
	}
}
