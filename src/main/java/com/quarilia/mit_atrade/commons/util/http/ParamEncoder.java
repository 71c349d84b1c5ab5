/*
 * Builds URL query strings from a map: the first encode writes each entry as key=value, with both
 * sides URL-encoded as UTF-8 and pairs joined by &, and the second puts a base URL in front. Pair
 * order follows the map's iteration order; a null value gives "key=", and a null or empty map
 * gives an empty string.
 */
package com.quarilia.mit_atrade.commons.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求参数编码类.<br>
 * 将参数集合按UTF-8编码为 key=value&amp;key=value 的查询字符串<br>
 * 
 */
public final class ParamEncoder {

	/**
	 * 编码请求参数.<br>
	 * 
	 * @param params
	 *            请求参数集合
	 * @return 编码后的查询字符串
	 */
	public static String encode(Map params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return sb.toString();
		}
		try {
			for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				// & is added only between pairs, so the result never starts or ends with one.
				// Example: entries A=1 then B=x y give A=1&B=x+y.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
				sb.append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 在请求地址后拼接编码后的请求参数.<br>
	 * 
	 * @param url
	 *            请求地址（以?结尾）
	 * @param params
	 *            请求参数集合
	 * @return 完整的请求地址
	 */
	public static String encode(String url, Map params) {
		// With a null or empty map this returns url unchanged.
		return url + encode(params);
	}
}
