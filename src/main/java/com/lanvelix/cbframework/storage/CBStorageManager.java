/*
 * Routes each boolean key to the private or the system storage file by a key-to-class table,
 * defaulting to private. initialization() must run before any get or put, since storages is empty
 * until then. Puts are buffered in each storage's editor until the static commit() writes every
 * storage.
 */
package com.lanvelix.cbframework.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储管理:按配置把各键存入私有存储或系统存储,put后commit生效
 */
public enum CBStorageManager {
    INSTANCE;

    /** 键到存储类型的配置,未配置的键使用私有存储 */
    private final Map<String, Class> keyConfig = new HashMap<String, Class>();

    private final Map<Class, CBPrivateStorage> storages = new HashMap<Class, CBPrivateStorage>();

    public static void initialization() {
        synchronized (INSTANCE) {
            INSTANCE.storages.clear();
            INSTANCE.storages.put(CBPrivateStorage.class, new CBPrivateStorage());
            INSTANCE.storages.put(CBSystemStorage.class, new CBSystemStorage());
        }
    }

    /**
     * 配置键的存储类型
     *
     * @param config 键到 CBPrivateStorage.class 或 CBSystemStorage.class 的表
     */
    public static void config(Map<String, Class> config) {
        synchronized (INSTANCE) {
            // Merges: a later config for the same key replaces the earlier class.
            INSTANCE.keyConfig.putAll(config);
        }
    }

    /**
     * A synchronized instance method locks INSTANCE, the same lock the static blocks take.
     */
    private synchronized CBPrivateStorage storageOf(String key) {
        Class type = keyConfig.get(key);
        // Example: with "k" configured to CBSystemStorage.class, storageOf("k") returns the
        // cbstorage_system instance; an unconfigured key gets the private one.
        return storages.get(type == null ? CBPrivateStorage.class : type);
    }

    public static boolean getBoolean(String key) {
        // Reads committed data only, false when the key is absent.
        return INSTANCE.storageOf(key).preferences.getBoolean(key, false);
    }

    public final void put(String key, boolean value) {
        storageOf(key).edit().putBoolean(key, value);
    }

    /**
     * 保存所有存储中put的数据
     */
    public static void commit() {
        synchronized (INSTANCE) {
            for (CBPrivateStorage storage : INSTANCE.storages.values()) {
                storage.commit();
            }
        }
    }
}
