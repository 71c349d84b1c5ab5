/*
 * Exposes the session values, both randoms and the session id, together with the side the context
 * belongs to.
 */
package com.lanvelix.cbframework.security;

/**
 * 会话上下文:数据包加解密所需的会话参数
 */
public interface CBSessionContext {

    String getClientRandom();

    String getServerRandom();

    String getSessionId();

    /**
     * @return 0 客户端, 1 服务端
     */
    int getContextType();
}
