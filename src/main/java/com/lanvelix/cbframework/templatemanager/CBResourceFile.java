/*
 * Reads a signed resource file into memory, cuts the signature and version code off its tail,
 * checks the signature and exposes the remaining payload. The constructor does all the work in one
 * pass: the file extension picks a binary or text layout, the version code becomes a string, the
 * signature is decrypted with the client public key and compared with a hash of everything before
 * it. Callers then read the getters; after any failure pass stays false and other fields may be
 * null.
 */
package com.lanvelix.cbframework.templatemanager;

import com.lanvelix.cbframework.common.security.CBRSA;
import com.lanvelix.cbframework.common.util.CBArrayUtil;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.common.util.CBHash;
import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBClientKeyStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 资源文件解析及签名校验
 */
public class CBResourceFile{
    /** 验证结果 */
    private boolean pass = false;
    /** 解析后数据INPUT流 */
    private InputStream dataStream;
    /** 数据的Hash */
    private String hash;
    /** 数据的版本号 */
    private String version;
    /** 数据中的版本号编码 */
    private byte[] versionCode;
    /** HASH算法类型 */
    private int hashType;

    /**
     * 构造一个新的资源文件处理类实例
     *
     * @param filePath 处理的文件路径
     */
    public CBResourceFile(final String filePath) {
        this(filePath, 1);
    }

    /**
     * 构造一个新的资源文件处理类实例
     *
     * @param filePath 处理的文件路径
     * @param hashType HASH算法类型
     */
    public CBResourceFile(final String filePath, final int hashType) {
        try {
            this.hashType = hashType;
            byte[] result = CBFileOperator.getFileContent(filePath);
            String startComment = null;
            String lastComment = null;
            //需要过滤最后的注释
            String path = filePath.toLowerCase(Locale.CHINA);
            if (path.endsWith(".js")) {
                lastComment = "";
                startComment = "//";
            } else if (path.endsWith(".json")) {
                lastComment = "*/";
                startComment = "/*";
            } else if (path.endsWith(".css")) {
                lastComment = "*/";
                // For CSS, the three-byte closer is skipped only when the last two bytes are '*'
                // and '/'. A file shorter than two bytes throws here and ends in the catch.
                if (0x2a == result[result.length - 2] && 0x2f == result[result.length - 1]) {
                    startComment = "/*";
                } else {
                    lastComment = "";
                    startComment = "/*";
                }
            } else if (path.endsWith(".xml")) {
                lastComment = "-->";
                startComment = "<!--";
            }
            //抽取处理数据
            byte[] signatureByte;
            int signatureByteLen;
            //文件中签名部分所占的长度
            int signatureDataLen;
            int bufferInsertLen = 0;
            int splitPos;
            //校验信息
            signatureByteLen = CBClientKeyStore.INSTANCE.getPublicKey().getModulus().bitLength() / 8;
            // Binary layout is [payload][6-byte version code][signature], with nothing after the
            // signature.
            if (startComment == null) {//二进制数据
                signatureByte = new byte[signatureByteLen];
                signatureDataLen = signatureByteLen;
                splitPos = result.length - signatureByteLen;
                System.arraycopy(result, splitPos, signatureByte, 0, signatureByteLen);
                //版本号
                versionCode = new byte[6];
                splitPos -= 6;
                System.arraycopy(result, splitPos, versionCode, 0, versionCode.length);
            } else {//字符型数据
                if (lastComment != null) {
                    bufferInsertLen = lastComment.length();
                } else {
                    bufferInsertLen = 0;
                }
                //校验信息
                byte[] buffer = new byte[signatureByteLen / 3 * 4 + (signatureByteLen % 3 != 0 ? 4 : 0)];
                signatureDataLen = buffer.length;
                // Text layout is [payload][8 Base64 chars of version code][Base64
                // signature][comment closer]; splitPos walks back from the end through these
                // parts. Eight Base64 characters decode to the 6 bytes the binary layout stores
                // raw.
                splitPos = result.length - buffer.length - bufferInsertLen;
                System.arraycopy(result, splitPos, buffer, 0, buffer.length);
                signatureByte = CBConverter.base64ToBytes(new String(buffer));
                //版本号
                buffer = new byte[8];
                splitPos -= buffer.length;
                System.arraycopy(result, splitPos, buffer, 0, buffer.length);
                versionCode = CBConverter.base64ToBytes(new String(buffer));
            }
            //解析版本号
            version = CBVersionCodeUtil.getVersionString(versionCode);
            byte[] signature = CBRSA.decrypt(CBClientKeyStore.INSTANCE.getPublicKey(), signatureByte);
            // The hashed range ends where the signature starts, so it covers the version code too
            // and a changed version fails the check.
            pass = verifyContent(result, result.length - signatureDataLen - bufferInsertLen, signature);
            // The stream stops at splitPos, before the version code, so readers get only the
            // payload.
            dataStream = new ByteArrayInputStream(result, 0, splitPos);
        } catch (Exception e) {
            CBLogger.d("Parse resource file error: " + filePath);
            CBLogger.t(e);
        }
    }

    /**
     * Hashes data[0, dataLen) with the configured hash type and keeps the hex form for getHash
     * even when the match fails. The result is whether the raw hash bytes equal the decrypted
     * signature.
     */
    private boolean verifyContent(byte[] data, int dataLen, byte[] signature) throws Exception {
        ByteArrayInputStream stream = new ByteArrayInputStream(data, 0, dataLen);
        //计算hash
        byte[] temp = CBHash.getHashByInputStream(hashType, stream);
        hash = CBConverter.bytesToHex(temp);
        CBStreamOperator.close(stream);
        //校验
        return CBArrayUtil.isEqual(temp, signature, false);
    }

    /**
     * 获取已解析的数据
     *
     * @return 已解析的数据流
     */
    public InputStream getData() {
        return dataStream;
    }

    /**
     * 获取数据的Hash
     *
     * @return 数据的Hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * 获取版本号
     *
     * @return 版本号字符串
     */
    public String getVersion() {
        return version;
    }

    /**
     * 获取版本号编码
     *
     * @return 版本号编码
     */
    public byte[] getVersionCode() {
        return versionCode;
    }

    /**
     * 判断文件是否验证通过
     *
     * @return 验证结果
     */
    public boolean isPass() {
        return pass;
    }
}
