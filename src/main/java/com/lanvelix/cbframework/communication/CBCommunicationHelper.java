/*
 * Sends business requests and downloads files over HttpURLConnection, sharing one timeout and one
 * JSESSIONID value across all calls. businessRequest wraps the business JSON in a CBComPackage and
 * POSTs it. It then stores the response's session cookie and updates CBSessionManager with the
 * request and response, and only after that parses the reply into a new CBComPackage. fileDownload
 * streams a GET response straight to disk with optional progress callbacks. Every call runs on the
 * caller's thread and blocks until it is done.
 */
package com.lanvelix.cbframework.communication;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.exception.CBCommunicationException;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBClientKeyStore;
import com.lanvelix.cbframework.security.CBComPackage;
import com.lanvelix.cbframework.security.CBSessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 与服务端的通信:业务请求(CBComPackage)与文件下载
 * <p>
 * 相对URL以配置的 server_base 为前缀;会话Cookie(JSESSIONID)在请求间保持。
 * </p>
 */
public class CBCommunicationHelper {

    /** 连接与读取超时(毫秒) */
    private static int timeout = 30 * 1000;

    /** 当前会话Cookie(JSESSIONID)的值 */
    private static String sessionId;

    /**
     * 设置连接与读取超时
     *
     * @param ms 毫秒
     */
    public static void setTimeout(int ms) {
        // The new timeout applies only to connections opened afterwards, and zero tells
        // HttpURLConnection to wait without limit.
        timeout = ms;
    }

    private static String absoluteUrl(String url) {
        // Only these two scheme prefixes count as absolute; anything else, such as "api/login", is
        // appended unchanged to CBConstant.URL_BASE.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return CBConstant.URL_BASE + url;
    }

    private static HttpURLConnection open(CBHttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        // The cookie header is sent only once a session id has been captured, so the first request
        // goes without one.
        if (request.getSessionId() != null) {
            connection.setRequestProperty("Cookie", "JSESSIONID=" + request.getSessionId());
        }
        return connection;
    }

    /**
     * 业务请求(3DES加密)
     *
     * @param url 请求URL,相对于server_base或为完整URL
     * @param business 业务数据,可为null
     * @return 服务端返回的数据包
     * @throws CBException 通信或解析出错
     */
    public static CBComPackage businessRequest(String url, JSONObject business) throws CBException {
        return businessRequest(url, business, -1);
    }

    /**
     * 业务请求
     *
     * @param url 请求URL,相对于server_base或为完整URL
     * @param business 业务数据,可为null
     * @param encryptFlag 加密方式(CBDataPackage.FLAG_ENCRYPT_*),-1为默认(3DES)
     * @return 服务端返回的数据包
     * @throws CBException 通信或解析出错
     */
    public static CBComPackage businessRequest(String url, JSONObject business, int encryptFlag) throws CBException {
        CBComPackage requestPackage = new CBComPackage(CBSessionManager.INSTANCE, CBClientKeyStore.INSTANCE);
        CBHttpRequest request;
        CBHttpResponse response;
        try {
            // Only a non-default flag is written to the data package; -1 keeps the flag the
            // package was constructed with.
            if (encryptFlag != -1) {
                requestPackage.getDataPackage().setEncryptFlag(encryptFlag);
            }
            if (business != null) {
                // The business JSON travels as UTF-8 bytes inside the data package, which
                // toJSONString then serializes into the request body.
                requestPackage.getDataPackage().setBusiness(business.toString().getBytes("UTF-8"));
            }
            // The request captures the current sessionId, which CBHttpResponse uses as the
            // fallback when the server sets no new cookie.
            request = new CBHttpRequest(absoluteUrl(url), requestPackage.toJSONString(), sessionId);
            CBLogger.d("业务请求: " + request.getUrl());
            HttpURLConnection connection = open(request);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request.getBody().getBytes("UTF-8"));
            } finally {
                CBStreamOperator.close(out);
            }
            // Any status other than 200, including other 2xx codes, ends the call before the body
            // is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CBCommunicationException("HTTP " + connection.getResponseCode() + ": " + request.getUrl());
            }
            // The whole body is buffered in memory, and the input stream is closed after reading.
            byte[] body = CBStreamOperator.getInputStreamBytes(connection.getInputStream(), true);
            response = new CBHttpResponse(connection.getHeaderFields(), request, body);
        } catch (IOException e) {
            throw new CBCommunicationException(e, "通信失败: " + url);
        }
        // Replacing the shared value carries the session into later requests; because the response
        // falls back to the request's id, an unchanged session keeps the same value.
        sessionId = response.getSessionId();
        // 会话参数(服务端随机数、会话id)更新后才能解密返回的数据包
        CBSessionManager.updateSession(request, response);
        CBComPackage responsePackage = new CBComPackage(CBSessionManager.INSTANCE, CBClientKeyStore.INSTANCE);
        try {
            responsePackage.parseJSONString(new String(response.getBody(), "UTF-8"));
        } catch (IOException e) {
            throw new CBCommunicationException(e, "UTF-8");
        }
        return responsePackage;
    }

    /**
     * 下载框架数据文件:server_base/cbframework/data/下的文件保存到本地资源目录同名文件
     *
     * @param fileName 文件名(含相对路径)
     * @param listener 下载监听,可为null
     * @throws CBException 下载失败
     */
    public static void fileDownload(String fileName, CBFileDownloadListener listener) throws CBException {
        // For example, "config.json" is fetched from URL_DATA + "config.json" and written to
        // PATH_RELEASE + "config.json", overwriting any existing file.
        fileDownload(CBConstant.URL_DATA + fileName, CBConstant.PATH_RELEASE + fileName, listener);
    }

    /**
     * 下载文件(在当前线程中完成)
     *
     * @param url 文件URL,相对于server_base或为完整URL
     * @param localPath 本地保存路径
     * @param listener 下载监听,可为null
     * @throws CBException 下载失败
     */
    public static void fileDownload(String url, String localPath, CBFileDownloadListener listener) throws CBException {
        CBHttpRequest request = new CBHttpRequest(absoluteUrl(url), null, sessionId);
        InputStream in = null;
        OutputStream out = null;
        try {
            HttpURLConnection connection = open(request);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CBCommunicationException("HTTP " + connection.getResponseCode() + ": " + request.getUrl());
            }
            // getContentLength returns -1 when the server sends no length, and then no progress
            // callbacks fire.
            long total = connection.getContentLength();
            File file = new File(localPath);
            // Missing parent directories are created, so nested names such as "a/b.zip" can be
            // saved.
            file.getAbsoluteFile().getParentFile().mkdirs();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long done = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                // With a total of 10000 and full 4096-byte reads, onData receives done = 4096,
                // then 8192, then 10000.
                if (listener != null && total > 0) {
                    listener.onData(total, done);
                }
            }
        } catch (IOException e) {
            throw new CBCommunicationException(e, "下载失败: " + url);
        } finally {
            CBStreamOperator.close(in);
            CBStreamOperator.close(out);
        }
        // onFinish runs only after a complete download with both streams closed; on failure the
        // exception is thrown and onFinish is skipped.
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 同步框架数据文件:从server_base/cbframework/data/下载并覆盖本地资源目录中的同名文件
     *
     * @param fileName 文件名
     * @throws CBException 下载失败
     */
    public static void fileSync(String fileName) throws CBException {
        // A null listener means the download runs without progress or finish callbacks.
        fileDownload(fileName, null);
    }
}
