package com.lanvelix.cbframework.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.security.CBComPackage;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBCommunicationHelperTest {

    static final String SERVER_RANDOM = "SR0012345678ABCD";
    static final String COOKIE = "0000SESSION-ID-4711:clone9";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    HttpServer server;
    String base;
    /** 服务端收到的明文业务与Cookie */
    final List<String> received = new CopyOnWriteArrayList<String>();
    final List<String> cookies = new CopyOnWriteArrayList<String>();
    volatile boolean tamperHash;

    /** 业务服务:解出请求业务(明文或3DES),原样加密返回,并下发会话头 */
    final class EchoHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                JSONObject dataPackage = request.getJSONObject("dataPackage");
                int flag = dataPackage.getInt("encryptFlag");
                String business = dataPackage.getString("business");
                String plain = flag == 0 ? business
                        : new String(des(Cipher.DECRYPT_MODE, Base64.decode(business, Base64.DEFAULT)), "UTF-8");
                received.add(plain);
                cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
                String out = flag == 0 ? plain
                        : Base64.encodeToString(des(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8")), Base64.NO_WRAP);
                JSONObject reply = new JSONObject().put("dataPackage", new JSONObject()
                        .put("encryptFlag", flag).put("hashFlag", 2).put("signatureFlag", 0)
                        .put("business", out).put("hash", tamperHash ? "AAAA" : sha1Base64(out)));
                exchange.getResponseHeaders().add("Service-Number", SERVER_RANDOM);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + COOKIE + "; Path=/");
                exchange.getResponseHeaders().add("sessionState", "1");
                send(exchange, 200, reply.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                send(exchange, 500, new byte[0]);
            }
        }
    }

    final class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (exchange.getRequestURI().getPath().endsWith("resource.json")) {
                send(exchange, 200, "{\"VERSION\":\"1.0.0\"}".getBytes("UTF-8"));
            } else {
                send(exchange, 404, new byte[0]);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String sha1Base64(String text) throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** 会话密钥:服务端随机数[4,12) + 客户端随机数[4,12) + 会话id(":"之前)的倒数第9到倒数第2位 */
    static byte[] des(int mode, byte[] data) throws Exception {
        String sessionId = COOKIE.substring(0, COOKIE.lastIndexOf(':'));
        String key = SERVER_RANDOM.substring(4, 12)
                + CBSessionManager.INSTANCE.getClientRandom().substring(4, 12)
                + sessionId.substring(sessionId.length() - 9, sessionId.length() - 1);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
        return cipher.doFinal(data);
    }

    @Before
    public void startServer() throws IOException {
        CBSessionManager.initialization();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/cbframework.do", new EchoHandler());
        server.createContext("/app/cbframework/data/", new FileHandler());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** 明文请求建立会话后,3DES请求按会话密钥加密,返回包按同一密钥解密,Cookie随请求带回 */
    @Test
    public void sessionFromFirstReplyKeysTheEncryptedRoundTrip() throws Exception {
        CBComPackage first = CBCommunicationHelper.businessRequest(base + "cbframework.do?act=handshake",
                new JSONObject().put("step", 1), 0);
        assertEquals("{\"step\":1}", new String(first.getDataPackage().getBusiness(), "UTF-8"));
        assertEquals(CBSessionManager.STATE_UNLOGIN, CBSessionManager.getSessionState());
        assertEquals("N-ID-471", CBSessionManager.getSessionkey());

        CBComPackage second = CBCommunicationHelper.businessRequest(base + "cbframework.do?act=PECPMINF",
                new JSONObject().put("WEBADDR", "支付"));

        assertEquals("{\"WEBADDR\":\"支付\"}", received.get(1));
        assertEquals("JSESSIONID=" + COOKIE, cookies.get(1));
        assertEquals("{\"WEBADDR\":\"支付\"}", new String(second.getDataPackage().getBusiness(), "UTF-8"));
    }

    /** 返回业务的哈希不符时请求失败 */
    @Test
    public void replyWithWrongHashIsRejected() throws Exception {
        tamperHash = true;
        try {
            CBCommunicationHelper.businessRequest(base + "cbframework.do", new JSONObject().put("a", 1), 0);
            fail("tampered reply accepted");
        } catch (CBException expected) {
        }
    }

    static final class DownloadRecorder implements CBFileDownloadListener {
        long total;
        long done;
        boolean finished;

        public void onData(long totalLength, long dataLength) {
            total = totalLength;
            done = dataLength;
        }

        public void onFinish() {
            finished = true;
        }
    }

    /** 下载的文件落在本地路径(创建上级目录),进度到总长后通知完成;服务端404时抛出异常且不通知完成 */
    @Test
    public void fileDownloadLandsTheFileOrFails() throws Exception {
        File local = new File(folder.getRoot(), "release/sub/resource.json");
        DownloadRecorder ok = new DownloadRecorder();
        CBCommunicationHelper.fileDownload(base + "cbframework/data/resource.json", local.getPath(), ok);

        assertArrayEquals("{\"VERSION\":\"1.0.0\"}".getBytes("UTF-8"), Files.readAllBytes(local.toPath()));
        assertEquals(ok.total, ok.done);
        assertTrue(ok.finished);

        DownloadRecorder missing = new DownloadRecorder();
        try {
            CBCommunicationHelper.fileDownload(base + "cbframework/data/none.png",
                    new File(folder.getRoot(), "none.png").getPath(), missing);
            fail("404 accepted");
        } catch (CBException expected) {
            assertFalse(missing.finished);
        }
    }
}
