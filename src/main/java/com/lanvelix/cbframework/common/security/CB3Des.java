/*
 * Triple-DES encryption and decryption with DESede/ECB/PKCS5Padding. The string overloads reject
 * null or empty input with CBInvalidParameterException, right-pad each of the three key parts with
 * '0' to at least 8 characters, and join them into UTF-8 key bytes. They then pass those bytes to
 * the byte-array overloads. The byte-array overloads log every failure through CBLogger.t and
 * return null instead of throwing, so callers must check for null.
 */
package com.lanvelix.cbframework.common.security;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.log.CBLogger;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3Des加密/解密
 *
 */
public class CB3Des {

    /**
     * 3DES加密
     *
     * @param brrString “私钥源数据”加密前的源数据
     * @param facString 第一段密钥
     * @param sndString 第二段密钥
     * @param trsString 第三段密钥
     * @return 使用3Des加密后的byte[],如果尚未正确获得密钥设置的话,返回null
     * @throws CBInvalidParameterException
     */
    public static byte[] encrypt(final byte[] brrString,
                                 String facString,
                                 String sndString,
                                 String trsString)
                                                  throws CBInvalidParameterException {
        // Any null or empty argument throws before any key is built; an empty key part is refused
        // rather than padded.
        if (brrString == null
            || brrString.length <= 0
            || facString == null
            || facString.length() <= 0
            || sndString == null
            || sndString.length() <= 0
            || trsString == null
            || trsString.length() <= 0) {
            throw new CBInvalidParameterException("MPSE003");
        }
        // 判断密钥是否完整（8位），如果不是，补齐密钥
        if (facString.length() < 8) {
            StringBuffer tempBuffer = new StringBuffer();
            // A part shorter than 8 gets 8 minus its length zeros; for example, "abc" becomes
            // "abc00000". Parts of 8 or more characters are left as they are.
            for (int i = 0; i < 8 - facString.length(); i++) {
                tempBuffer.append("0");
            }
            facString = facString + tempBuffer.toString();
        }
        if (sndString.length() < 8) {
            StringBuffer tempBuffer = new StringBuffer();
            for (int i = 0; i < 8 - sndString.length(); i++) {
                tempBuffer.append("0");
            }
            sndString = sndString + tempBuffer.toString();
        }
        if (trsString.length() < 8) {
            StringBuffer tempBuffer = new StringBuffer();
            for (int i = 0; i < 8 - trsString.length(); i++) {
                tempBuffer.append("0");
            }
            trsString = trsString + tempBuffer.toString();
        }
        byte[] retMsg;
        try {
            // DESedeKeySpec reads only the first 24 key bytes, so a part longer than 8 shifts the
            // parts after it. For example, "123456789", "a" and "b" join to 25 characters, and the
            // final '0' is dropped. Non-ASCII characters take several UTF-8 bytes and shift the
            // key in the same way.
            retMsg = encrypt(brrString, (facString + sndString + trsString).getBytes("UTF-8"));
        }
        catch (final UnsupportedEncodingException e) {
            // If the key cannot be encoded, the method returns null after logging, not an
            // exception.
            retMsg = null;
            CBLogger.t(e);
        }
        return retMsg;

    }

    /**
     * 3DES加密
     *
     * @param rawBytes 加密前的数据
     * @param keyBytes 加密密钥
     * @return 加密后的byte[]
     */
    public static byte[] encrypt(final byte[] rawBytes, final byte[] keyBytes) {
        try {
            final DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
            final SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);

            // PKCS5 padding always adds 1 to 8 bytes, so 10 plain bytes give 16 cipher bytes and
            // 16 give 24.
            final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(rawBytes);

        }
        catch (final Exception e) {
            // A key shorter than 24 bytes, a null array or a provider error all end up here and
            // yield null.
            CBLogger.t(e);
        }
        return null;
    }

    /**
     * 3DES解密
     *
     * @param brrString “私钥源数据”加密后的数据
     * @param facString 第一段密钥
     * @param sndString 第二段密钥
     * @param trsString 第三段密钥
     * @return 使用3Des解密后的byte[],如果尚未正确获得密钥设置的话,返回null
     * @throws CBInvalidParameterException
     */
    public static byte[] decrypt(final byte[] brrString,
                                 String facString,
                                 String sndString,
                                 String trsString)
                                                  throws CBInvalidParameterException {
        if (brrString == null
            || brrString.length <= 0
            || facString == null
            || facString.length() <= 0
            || sndString == null
            || sndString.length() <= 0
            || trsString == null
            || trsString.length() <= 0) {
            // This uses its own message code, so a caller can tell a rejected decrypt from a
            // rejected encrypt.
            throw new CBInvalidParameterException("MPSE004");
        }
        // 判断密钥是否完整（8位），如果不是，补齐密钥
        if (facString.length() < 8) {
            StringBuffer tempBuffer = new StringBuffer();
            for (int i = 0; i < 8 - facString.length(); i++) {
                tempBuffer.append("0");
            }
            facString = facString + tempBuffer.toString();
        }
        if (sndString.length() < 8) {
            StringBuffer tempBuffer = new StringBuffer();
            for (int i = 0; i < 8 - sndString.length(); i++) {
                tempBuffer.append("0");
            }
            sndString = sndString + tempBuffer.toString();
        }
        if (trsString.length() < 8) {
            StringBuffer tempBuffer = new StringBuffer();
            for (int i = 0; i < 8 - trsString.length(); i++) {
                tempBuffer.append("0");
            }
            trsString = trsString + tempBuffer.toString();
        }
        byte[] retMsg;
        try {
            // "UTF8" is the Java alias of the charset encrypt uses, so the same key parts give the
            // same key bytes.
            retMsg = decrypt(brrString, (facString + sndString + trsString).getBytes("UTF8"));
        }
        catch (final UnsupportedEncodingException e) {
            retMsg = null;
            CBLogger.t(e);
        }
        return retMsg;

    }

    /**
     * 3DES解密
     *
     * @param cipherBytes 加密后的数据
     * @param keyBytes 加密密钥
     * @return 解密后的byte[]
     */
    public static byte[] decrypt(final byte[] cipherBytes, final byte[] keyBytes) {
        try {
            final DESedeKeySpec spec = new DESedeKeySpec(keyBytes);
            final SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);

            final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // doFinal strips the PKCS5 padding. A wrong key or damaged data usually fails the
            // padding check, which is caught below and returns null.
            return cipher.doFinal(cipherBytes);

        }
        catch (final Exception e) {
            CBLogger.t(e);
        }
        return null;
    }
}
