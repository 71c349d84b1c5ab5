/*
 * Supplies extra JSON that handshake copies into its request before adding its own fields.
 */
package com.lanvelix.cbframework.security;

import org.json.JSONObject;

/**
 * 扩展握手数据接口定义
 *
 */
public interface CBHandshakeDataProvider {
	public JSONObject getHandshakeData();
}
