/*
 * Posts form parameters to an MIS adapter endpoint under ATradeApp.appTitle and turns the JSON
 * reply into plain Java collections. request builds the URL, timeouts and body from a
 * ServiceConfig, requires HTTP 200, reads the whole body and hands the parsed root object to
 * toValue, which walks it recursively. A timeout, another I/O error or a non-200 status, and a
 * reply that is not JSON each end as a NetworkException with its own code.
 */
package com.quarilia.mit_atrade.api;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.exception.NetworkException;
import com.quarilia.mit_atrade.commons.util.request.ServiceConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MIS适配器的HTTP请求：向 appTitle/MIS-Adapter/适配器地址 POST 参数，
 * 将返回的JSON转为Map（标量为String，列表为ArrayList&lt;HashMap&gt;）
 */
public final class MisAdapterHttpClient {

	@SuppressWarnings("rawtypes")
	public static Map request(String adapterPath, Map params) throws NetworkException {
		ServiceConfig service = new ServiceConfig(adapterPath, params);
		HttpURLConnection connection = null;
		try {
			// The adapter name from ServiceConfig is appended to appTitle, so appTitle must carry
			// scheme, host and port; without a protocol new URL throws MalformedURLException, an
			// IOException, which ends as CODE_9002.
			URL url = new URL(ATradeApp.appTitle + "/MIS-Adapter/" + service.getName());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(service.getConnectTimeout());
			connection.setReadTimeout(service.getReadTimeout());
			// 参数(含密码)放在POST正文中,不进地址
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream body = connection.getOutputStream();
			// The bytes are UTF-8 to match the charset declared in the header; writing to the
			// output stream is what makes HttpURLConnection send a POST.
			body.write(service.getParams().getBytes("UTF-8"));
			body.close();
			// Calling getResponseCode sends the request; any status other than 200, including
			// other 2xx codes, is treated as a network failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new NetworkException(NetworkException.CODE_9002, NetworkException.MESSAGE_2);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The body is collected whole and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads stays intact.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The root is a JSONObject, so toValue returns a HashMap here and the cast to Map
			// holds.
			return (Map) toValue(new JSONObject(out.toString("UTF-8")));
		} catch (SocketTimeoutException e) {
			throw new NetworkException(NetworkException.CODE_9001, NetworkException.MESSAGE_1);
		} catch (IOException e) {
			throw new NetworkException(NetworkException.CODE_9002, NetworkException.MESSAGE_2);
		} catch (JSONException e) {
			throw new NetworkException(NetworkException.CODE_9005, e.getMessage());
		} finally {
			// Runs on success and on every exception, so the connection is released on each path.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Objects become HashMaps under the same keys, arrays become ArrayLists in the same order, and
	 * every other value becomes its toString, so 12.5 becomes "12.5", true becomes "true" and JSON
	 * null becomes "null".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object toValue(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			HashMap map = new HashMap();
			for (Iterator keys = object.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				map.put(key, toValue(object.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return json.toString();
	}
}
