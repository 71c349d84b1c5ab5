package com.quarilia.mit_atrade.commons.util.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求构造类.<br>
 * 用于保存请求URL以及请求头等属性<br>
 * 
 */
public final class RequestBuilder {

	private String url;
	private Map headers;
	/**
	 * Stays -1 until setRetryCount is called.
	 */
	private int retryCount = -1;
	private String tag;
	private int attempts;
	private boolean cacheEnabled;
	private boolean followRedirects;

	public RequestBuilder() {
		// Both constructors create the header map. The no-arg form leaves tag null.
		this.headers = new HashMap();
	}

	/**
	 * 构造函数.<br>
	 * 
	 * @param tag
	 *            请求标签
	 */
	public RequestBuilder(String tag) {
		this.tag = tag;
		this.attempts = 0;
		this.cacheEnabled = false;
		this.followRedirects = false;
		this.headers = new HashMap();
	}

	/**
	 * 获取请求的URL地址.<br>
	 * 
	 * @return 请求的URL地址
	 */
	public final String getUrl() {
		return this.url;
	}

	/**
	 * 设置该请求的重试次数.<br>
	 * 默认值为-1<br>
	 * 
	 * @param retryCount
	 *            请求重试次数
	 */
	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * 设置请求的URL地址.<br>
	 * 
	 * @param url
	 *            请求的URL地址
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 添加请求头.<br>
	 * 
	 * @param key
	 *            请求头Key值
	 * @param value
	 *            请求头对应的值
	 */
	public final void addHeader(String key, String value) {
		// Headers are kept in a HashMap, so a repeated key replaces the earlier value.
		if (this.headers != null)
			this.headers.put(key, value);
	}
}
