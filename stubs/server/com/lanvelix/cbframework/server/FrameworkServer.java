package com.lanvelix.cbframework.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONObject;

/**
 * Stands in for the framework server behind cbframework and the cyberpay SDK (raw/cbframework_config
 * server_base = http://127.0.0.1:18082/cyberpay/). A business request is posted to {@code <path>/<name>.do?act=<code>}
 * (or {@code ?serviceId=<code>}) as the framework's package (CBComPackage JSON, dataPackage {encryptFlag, hashFlag,
 * hash, business}); the Service of that code answers its decoded business, and the reply goes back encoded as the
 * request came. act=handshake comes RSA-encrypted (flag 4) with the public key of raw/cbframework_cert and is answered
 * with its private key (framework-key.pem here); it opens a session: cookie JSESSIONID, header Service-Number (the
 * server random), and the 3DES key (flag 1) serverRandom[4,12) + clientRandom[4,12) + sessionId[len-9,len-1), as
 * CBDataPackage builds it. Every reply carries the header sessionState: 100 logged in, 1 not, 3 no such session.
 * Sessions live in memory; act=login checks the account of framework-data.properties. {@code <path>/cbframework/data/}
 * serves the files of src/main/assets/data.zip (written by FrameworkDataMaker), which fileSync/fileDownload fetch,
 * with the pages published since (FrameworkDataMaker.updates()) in place of their data.zip version.
 * By hand, from the project root:
 * {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.lanvelix.cbframework.server.FrameworkServer}
 * (port 18082, the one server_base names; another with {@code -Dexec.args=<port>}).
 */
public final class FrameworkServer {

    public static final String DIR = "stubs/server/com/lanvelix/cbframework/server/";
    public static final String DATA = DIR + "framework-data.properties";
    public static final String ZIP = "src/main/assets/data.zip";
    static final String PATH = "/cyberpay/";

    /** The reply business of one code (act or serviceId) to the request business, in the caller's session. */
    interface Service {
        JSONObject answer(Session session, JSONObject business) throws Exception;
    }

    /** A client's session, opened by its handshake. */
    static final class Session {
        final String id = random(16);
        final String serverRandom = random(16);
        String clientRandom;
        /** The account logged in, null before login and after logout. */
        String account;

        byte[] des(int mode, byte[] data) throws Exception {
            String key = serverRandom.substring(4, 12) + clientRandom.substring(4, 12)
                    + id.substring(id.length() - 9, id.length() - 1);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
            return cipher.doFinal(data);
        }
    }

    final Properties data = new Properties();
    final Map<String, Service> services = new HashMap<String, Service>();
    public final PaymentServices payment = new PaymentServices(services);
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final HttpServer http;

    public FrameworkServer(int port, String dataFile) throws IOException {
        InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            data.load(in);
        } finally {
            in.close();
        }
        ZipInputStream zip = new ZipInputStream(new FileInputStream(ZIP));
        try {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                files.put(entry.getName(), read(zip));
            }
        } finally {
            zip.close();
        }
        files.putAll(FrameworkDataMaker.updates());
        services.put("handshake", this::handshake);
        services.put("login", this::login);
        services.put("logout", this::logout);
        services.put("bugreport", this::bugreport);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        FrameworkServer server = new FrameworkServer(args.length > 0 ? Integer.parseInt(args[0]) : 18082, DATA);
        System.out.println("framework server http://127.0.0.1:" + server.http.getAddress().getPort() + PATH);
    }

    public void stop() {
        http.stop(0);
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("RETCODE", "AAAAAAA");
    }

    static JSONObject fail(String code, String message) throws Exception {
        return new JSONObject().put("RETCODE", code).put("RETMSG", message);
    }

    private JSONObject handshake(Session session, JSONObject business) throws Exception {
        session.clientRandom = business.getString("cr");
        return ok().put("UUIDKEY", data.getProperty("uuidkey"));
    }

    private JSONObject login(Session session, JSONObject business) throws Exception {
        if (!data.getProperty("account").equals(business.optString("USERNAME"))
                || !data.getProperty("password").equals(business.optString("PASSWORD"))) {
            return fail("PELG001", "用户名或密码错误");
        }
        session.account = data.getProperty("account");
        return ok();
    }

    private JSONObject logout(Session session, JSONObject business) throws Exception {
        session.account = null;
        return ok();
    }

    private JSONObject bugreport(Session session, JSONObject business) throws Exception {
        System.out.println("bug report " + business.optString("REPORTTIME") + "\n" + business.optString("BUGREPORT"));
        return ok();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            if (path.startsWith("cbframework/data/") && files.containsKey(path.substring(17))) {
                send(exchange, 200, files.get(path.substring(17)));
                return;
            }
            Map<String, String> query = new HashMap<String, String>();
            String rawQuery = exchange.getRequestURI().getQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
            }
            String code = query.containsKey("act") ? query.get("act") : query.get("serviceId");
            Service service = services.get(code);
            if (!path.endsWith(".do") || service == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            // a request without business (logout) comes without dataPackage: 3DES, as CBDataPackage defaults
            JSONObject dataPackage = new JSONObject(new String(read(exchange.getRequestBody()), "UTF-8"))
                    .optJSONObject("dataPackage");
            dataPackage = dataPackage == null ? new JSONObject() : dataPackage;
            int flag = dataPackage.optInt("encryptFlag", dataPackage.optInt("cryptFlag", 1));
            Session session = "handshake".equals(code) ? new Session() : sessions.get(String.valueOf(cookie(exchange)));
            JSONObject reply;
            if (session == null) {
                flag = 0;
                reply = fail("PESE001", "会话已超时，请重新进入");
            } else {
                String business = dataPackage.optString("business", null);
                byte[] plain = business == null ? "{}".getBytes("UTF-8")
                        : flag == 4 ? rsa(Base64.getMimeDecoder().decode(business))
                        : flag == 1 ? session.des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(business))
                        : business.getBytes("UTF-8");
                reply = service.answer(session, new JSONObject(new String(plain, "UTF-8").replace("\0", "")));
                sessions.put(session.id, session);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/");
                exchange.getResponseHeaders().add("Service-Number", session.serverRandom);
            }
            exchange.getResponseHeaders().add("sessionState", session == null ? "3" : session.account != null ? "100" : "1");
            byte[] out = reply.toString().getBytes("UTF-8");
            String encoded = flag == 4 ? Base64.getEncoder().encodeToString(rsa(pad(out)))
                    : flag == 1 ? Base64.getEncoder().encodeToString(session.des(Cipher.ENCRYPT_MODE, out))
                    : new String(out, "UTF-8");
            JSONObject replyPackage = new JSONObject().put("encryptFlag", flag).put("hashFlag", 2).put("signatureFlag", 0)
                    .put("business", encoded).put("hash", Base64.getEncoder().encodeToString(
                            MessageDigest.getInstance("SHA-1").digest(encoded.getBytes("UTF-8"))));
            send(exchange, 200, new JSONObject().put("dataPackage", replyPackage).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (HttpCookie cookie : header == null ? new ArrayList<HttpCookie>() : HttpCookie.parse(header)) {
            if ("JSESSIONID".equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /** Pads the reply with spaces to whole RSA blocks, so that each block comes back whole (no zero bytes). */
    private static byte[] pad(byte[] bytes) throws Exception {
        int block = key().getModulus().bitLength() / 8;
        byte[] padded = new byte[(bytes.length + block - 1) / block * block];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        return padded;
    }

    /** RSA with the private key, without padding, block by block: decrypts the client's flag 4, signs the replies. */
    static byte[] rsa(byte[] data) throws Exception {
        RSAPrivateCrtKey key = key();
        int block = key.getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            BigInteger in = new BigInteger(1, Arrays.copyOfRange(data, offset, Math.min(data.length, offset + block)));
            byte[] result = in.modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
            byte[] whole = new byte[block];
            int length = Math.min(result.length, block);
            System.arraycopy(result, result.length - length, whole, block - length, length);
            out.write(whole);
        }
        return out.toByteArray();
    }

    private static RSAPrivateCrtKey key() throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(DIR + "framework-key.pem")), "US-ASCII");
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        return (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    private static String random(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return String.format("%0" + bytes * 2 + "X", new BigInteger(1, random));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
