/*
 * Captures one HTTP response as a flat Header array, the body bytes and the JSESSIONID to use
 * next. The constructor walks HttpURLConnection's header map once. It copies each value as its own
 * header and scans Set-Cookie values for a JSESSIONID that overrides the request's id.
 */
package com.lanvelix.cbframework.communication;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 服务端的一次响应:响应头、会话Cookie与响应体
 */
public class CBHttpResponse {

    private final Header[] headers;
    private final String sessionId;
    private final byte[] body;

    /**
     * @param headerFields 响应头(HttpURLConnection.getHeaderFields(),null键为状态行)
     * @param request 对应的请求
     * @param body 响应体
     */
    CBHttpResponse(Map<String, List<String>> headerFields, CBHttpRequest request, byte[] body) {
        List<Header> list = new ArrayList<Header>();
        String cookie = request.getSessionId();
        for (Map.Entry<String, List<String>> field : headerFields.entrySet()) {
            // Skipping the null-keyed entry keeps the status line out of the header list.
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                // A header with several values becomes several entries with the same name.
                list.add(new BasicHeader(field.getKey(), value));
                if ("Set-Cookie".equalsIgnoreCase(field.getKey())) {
                    for (HttpCookie httpCookie : HttpCookie.parse(value)) {
                        if ("JSESSIONID".equals(httpCookie.getName())) {
                            // If several Set-Cookie values carry JSESSIONID, the last one seen
                            // wins.
                            cookie = httpCookie.getValue();
                        }
                    }
                }
            }
        }
        this.headers = list.toArray(new Header[list.size()]);
        this.sessionId = cookie;
        this.body = body;
    }

    /**
     * @return 会话Cookie(JSESSIONID)的值;响应未设置时为请求所带的值
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return 指定名称(不区分大小写)的第一个响应头的值,没有时为null
     */
    public String getHeader(String name) {
        // This is a linear search, so when a name repeats only its first stored value is returned;
        // getAllHeaders gives the rest.
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public Header[] getAllHeaders() {
        // The internal array itself is returned, so changes made by callers are visible here.
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
