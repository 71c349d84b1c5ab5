/*
 * Process-wide table from name to encryptor, read by the default keyboard under "default"; the
 * static ConcurrentHashMap lets registration and lookup run on different threads.
 */
package com.lanvelix.cbframework.securitykeyboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 输入加密器注册表,安全键盘使用名为"default"的加密器
 */
public class CBInputEncryptorManager {

    private static final Map<String, CBInputEncryptor> encryptors = new ConcurrentHashMap<String, CBInputEncryptor>();

    public static void registEncryptor(String name, CBInputEncryptor encryptor) {
        // Registering under an existing name replaces the earlier encryptor.
        encryptors.put(name, encryptor);
    }

    /**
     * @return 已注册的加密器,没有时为null
     */
    public static CBInputEncryptor getEncryptor(String name) {
        return encryptors.get(name);
    }
}
