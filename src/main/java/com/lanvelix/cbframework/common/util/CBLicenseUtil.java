/*
 * Derives a per-object key by hashing the license's SHA-1 together with an object name through
 * CBHash.
 */
package com.lanvelix.cbframework.common.util;

import java.io.ByteArrayOutputStream;

/**
 * 由许可文件的SHA-1派生各对象的密钥
 */
public class CBLicenseUtil {

    /**
     * 派生密钥:SHA-1(许可哈希+对象名) 后接 MD5(许可哈希+对象名),共36字节(可作DESede密钥)
     *
     * @param licenseHash 许可文件的SHA-1,为null时(无许可)返回null
     * @param objectName 对象名,可为null
     * @return 密钥
     */
    public static byte[] getKey(byte[] licenseHash, String objectName) {
        if (licenseHash == null) {
            return null;
        }
        try {
            ByteArrayOutputStream seed = new ByteArrayOutputStream();
            // The seed is the license hash followed by the name's UTF-8 bytes; a null name hashes
            // the license hash alone, so null and "" give the same key.
            seed.write(licenseHash);
            if (objectName != null) {
                seed.write(objectName.getBytes("UTF-8"));
            }
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            key.write(CBHash.getHashByBytes(2, seed.toByteArray()));
            key.write(CBHash.getHashByBytes(1, seed.toByteArray()));
            return key.toByteArray();
        } catch (Exception e) {
            // Any failure while encoding or hashing yields null, the same result as having no
            // license.
            return null;
        }
    }
}
