/*
 * Computes MD5 or SHA-1 digests, chosen by type 1 or 2, over a byte array, a UTF-8 string or a
 * whole stream. Each call gets a new MessageDigest from digest(), so no digest state is shared
 * between calls or threads. The string variant encodes its input and forwards it to the byte
 * variant.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.exception.CBInvalidTypeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 哈希计算,类型:1 MD5, 2 SHA-1
 */
public class CBHash {

    private static MessageDigest digest(int type) throws CBException {
        try {
            switch (type) {
            case 1:
                return MessageDigest.getInstance("MD5");
            case 2:
                return MessageDigest.getInstance("SHA-1");
            default:
                // Any other type is rejected before a digest is created.
                throw new CBInvalidTypeException("hash type " + type);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CBException(e, "hash type " + type);
        }
    }

    public static byte[] getHashByBytes(int type, byte[] bytes) throws CBException {
        // The output is 16 bytes for MD5 and 20 bytes for SHA-1.
        return digest(type).digest(bytes);
    }

    /**
     * 字符串按UTF-8编码后计算哈希
     */
    public static byte[] getHashByString(int type, String text) throws CBException {
        try {
            return getHashByBytes(type, text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CBException(e, "UTF-8");
        }
    }

    /**
     * 读完流计算哈希(不关闭流)
     */
    public static byte[] getHashByInputStream(int type, InputStream is) throws CBException {
        if (is == null) {
            throw new CBInvalidParameterException("stream is null");
        }
        MessageDigest md = digest(type);
        byte[] buffer = new byte[4096];
        int count;
        try {
            // Feeding the digest in 4096-byte chunks keeps memory use flat for large streams.
            while ((count = is.read(buffer)) != -1) {
                md.update(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new CBException(e, "read stream");
        }
        return md.digest();
    }
}
