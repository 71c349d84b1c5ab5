package com.lanvelix.cbframework.server;

import com.lanvelix.cbframework.common.util.CBLicenseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes src/main/assets/data.zip, the framework's data package (CBResourceManager.unpackResource unzips it into
 * files/release/, FrameworkServer serves its files), from data/ beside this file, as the framework checks it: each
 * file ends with its 6-byte version and an RSA block, FrameworkServer's private key over the MD5 of content and
 * version (CBResourceFile); .xml and .json carry both in base64 inside a closing comment. A template (data/*.html) is
 * 3DES-encrypted with the licence key of "html" (CBLicenseUtil over the SHA-1 of raw/cbframework_license) and named by
 * the MD5 of its name and that key (CBTemplateManager); business.xml gives each template's version, resource.json
 * lists them with their MD5 (CBResourceManager.checkResource); menu.xml is copied. The pages of data/update/ are
 * published after data.zip, as version {@link #UPDATE}: FrameworkServer serves them in place of data.zip's
 * ({@link #updates()}), and a menu refreshed to that version downloads them.
 * From the project root:
 * {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.lanvelix.cbframework.server.FrameworkDataMaker}
 */
public final class FrameworkDataMaker {

    static final String VERSION = "16.6.1.0.0.0";
    public static final String UPDATE = "16.6.2.0.0.0";

    public static void main(String[] args) throws Exception {
        Map<String, byte[]> files = new TreeMap<String, byte[]>();
        JSONArray keys = new JSONArray();
        JSONArray hashes = new JSONArray();
        StringBuilder business = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<business>\n");
        File[] pages = new File(FrameworkServer.DIR + "data").listFiles();
        Arrays.sort(pages);
        for (File page : pages) {
            if (page.getName().endsWith(".html")) {
                byte[] signed = encrypted(Files.readAllBytes(page.toPath()), VERSION);
                String name = templateName(page.getName());
                files.put(name, sign(signed));
                keys.put(name);
                hashes.put(hex(md5(signed)));
                business.append("    <item url=\"html|").append(page.getName()).append("\" version=\"").append(VERSION).append("\"/>\n");
            }
        }
        byte[] version = version(VERSION);
        files.put("business.xml", signText(business.append("</business>\n").toString(), "<!--", "-->", version));
        files.put("menu.xml", signText(new String(Files.readAllBytes(new File(FrameworkServer.DIR + "data/menu.xml").toPath()), "UTF-8"),
                "<!--", "-->", version));
        JSONObject manifest = new JSONObject().put("VERSION", VERSION)
                .put("FILELIST", new JSONObject().put("KEY", keys).put("VALUE", hashes));
        files.put("resource.json", signText(manifest.toString(), "/*", "*/", version));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(FrameworkServer.ZIP));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            ZipEntry entry = new ZipEntry(file.getKey());
            entry.setTime(0); // the same sources make the same zip
            zip.putNextEntry(entry);
            zip.write(file.getValue());
        }
        zip.close();
        System.out.println(FrameworkServer.ZIP + ": " + files.keySet());
    }

    /** The data files of the pages of data/update/, by name, as version UPDATE. */
    static Map<String, byte[]> updates() throws IOException {
        Map<String, byte[]> files = new TreeMap<String, byte[]>();
        try {
            for (File page : new File(FrameworkServer.DIR + "data/update").listFiles()) {
                files.put(templateName(page.getName()), sign(encrypted(Files.readAllBytes(page.toPath()), UPDATE)));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return files;
    }

    /** The name of a page's data file (CBTemplateManager.convertTemplateUrl): MD5 hex of its name and the html key. */
    private static String templateName(String page) throws Exception {
        return hex(md5(concat(page.getBytes("UTF-8"), htmlKey())));
    }

    /** A page 3DES-encrypted with the html key, followed by its version. */
    private static byte[] encrypted(byte[] page, String version) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(htmlKey())));
        return concat(cipher.doFinal(page), version(version));
    }

    /** The licence key of "html" (CBLicenseUtil over the SHA-1 of raw/cbframework_license). */
    private static byte[] htmlKey() throws Exception {
        byte[] license = Files.readAllBytes(new File("src/main/res/raw/cbframework_license.lic").toPath());
        return CBLicenseUtil.getKey(MessageDigest.getInstance("SHA-1").digest(license), "html");
    }

    /** The 6-byte version of a dotted version code. */
    private static byte[] version(String code) {
        byte[] version = new byte[6];
        String[] numbers = code.split("\\.");
        for (int i = 0; i < version.length; i++) {
            version[i] = Byte.parseByte(numbers[i]);
        }
        return version;
    }

    /** content followed by the RSA block over its MD5 (CBResourceFile) */
    private static byte[] sign(byte[] signed) throws Exception {
        return concat(signed, FrameworkServer.rsa(md5(signed)));
    }

    /** text, the opening comment, base64 of the version and of the signature, the closing comment. */
    private static byte[] signText(String text, String open, String close, byte[] version) throws Exception {
        byte[] signed = (text + open + Base64.getEncoder().encodeToString(version)).getBytes("UTF-8");
        return concat(signed, (Base64.getEncoder().encodeToString(FrameworkServer.rsa(md5(signed))) + close).getBytes("UTF-8"));
    }

    private static byte[] md5(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("MD5").digest(bytes);
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    private static byte[] concat(byte[] first, byte[] second) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first, 0, first.length);
        out.write(second, 0, second.length);
        return out.toByteArray();
    }
}
