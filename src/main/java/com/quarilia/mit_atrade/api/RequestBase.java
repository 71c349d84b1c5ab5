/*
 * Base for adapter-backed services: each subclass fixes one adapter path, and request tags the
 * parameters with a function code before sending them through MisAdapterHttpClient.
 */
package com.quarilia.mit_atrade.api;

import com.quarilia.mit_atrade.commons.exception.NetworkException;

import java.util.HashMap;
import java.util.Map;

/**
 * MIS适配器接口请求的基类：子类给出适配器地址，按功能号（ADAPTER）请求
 */
public class RequestBase {

	/** 适配器地址，如 jqAdapter.action? **/
	private final String adapterPath;

	public RequestBase(String adapterPath) {
		this.adapterPath = adapterPath;
	}

	/**
	 * 请求一个功能号，网络异常时返回空的Map
	 * 
	 * @param params
	 *            请求参数
	 * @param adapterCode
	 *            功能号
	 * @param detailsFlag
	 *            调用方传入的标志（保留）
	 * @param extraFlag
	 *            调用方传入的标志（保留）
	 * @return 返回结果
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected final Map request(Map params, String adapterCode, boolean detailsFlag, boolean extraFlag) {
		if (params == null)
			params = new HashMap();
		// Writes into the caller's map, so a reused params map keeps this ADAPTER value; failures
		// are swallowed and yield an empty map, which looks the same as an empty reply.
		params.put("ADAPTER", adapterCode);
		Map map = new HashMap();
		try {
			map = MisAdapterHttpClient.request(adapterPath, params);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return map;
	}
}
