/*
 * Immutable record of one outgoing request: the absolute URL, an optional body and the session id
 * captured at creation, built only inside the communication package.
 */
package com.lanvelix.cbframework.communication;

/**
 * 发往服务端的一次请求
 */
public class CBHttpRequest {

    private final String url;
    private final String body;
    /**
     * CBHttpResponse also reads this value as its fallback session id.
     */
    private final String sessionId;

    /**
     * @param url 完整URL
     * @param body 请求体,GET请求时为null
     * @param sessionId 随请求带上的会话Cookie(JSESSIONID),没有时为null
     */
    CBHttpRequest(String url, String body, String sessionId) {
        this.url = url;
        this.body = body;
        this.sessionId = sessionId;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getSessionId() {
        return sessionId;
    }
}
