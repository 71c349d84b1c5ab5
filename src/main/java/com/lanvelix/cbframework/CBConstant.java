/*
 * Holds the framework's fixed strings and status codes, and uses a static block to derive server
 * URLs and storage paths from a raw properties resource and the running Application. The block
 * reads CBFramework.getApplication(), so CBFramework.initialization must store the Application
 * before any non-constant field here is first read or initialization() is called. Int constants
 * and literal-initialised strings are constant variables, so reading them does not run that block.
 * The block runs only once per class loader, so later calls to CBFramework.reInitialization do not
 * reload the configuration.
 */
package com.lanvelix.cbframework;

import android.app.Application;

import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.log.CBLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CBConstant {

    public static final String    NS_RESOURCE                    = "http://schemas.android.com/apk/res/android";

    public static final String    FRAMEWORK_SERVICE              = "cbframework.do";
    public static final String    FRAMEWORK_VERSION              = "1.0";
    public static final String    PATH_DATAFILE                  = "file:///android_asset/data.zip";
    public static final String    URL_BASE;
    public static final String    URL_DATA;
    public static final String    CLIENT_VERSION;
    /**
     * These are built with String.format, so they are not constant variables. For example,
     * URL_HANDSHAKE is "cbframework.do?act=handshake", a path relative to the service name rather
     * than a full URL.
     */
    public final static String    URL_HANDSHAKE                  = String
                                                                         .format("%s?act=handshake",
                                                                                 FRAMEWORK_SERVICE);
    public final static String    URL_MANIFESTUPDATE             = String
                                                                         .format("%s?act=update",
                                                                                 FRAMEWORK_SERVICE);
    public final static String    URL_LOGIN                      = String.format("%s?act=login",
                                                                                 FRAMEWORK_SERVICE);
    public final static String    URL_LOGOUT                     = String.format("%s?act=logout",
                                                                                 FRAMEWORK_SERVICE);
    public final static String    URL_BUGREPORT                  = String
                                                                         .format("%s?act=bugreport",
                                                                                 FRAMEWORK_SERVICE);
    public static final String    PATH_RELEASE;
    public static final String    PATH_BACKUP;
    public static final String    URL_RESOURCEMANIFEST;
    public static final String    URL_MENU;
    public static final String    FILE_MANIFEST_RESOURCE         = "resource.json";
    public static final String    FILE_MANIFEST_BUSINESS         = "business.xml";
    public static final String    BUSINESS                       = "business";
    public static final String    FILE_MENU                      = "menu.xml";

    // * 常量
    public static final int       TRUE                           = 1;
    public static final int       FALSE                          = 0;
    public static final int       NULL                           = -1;

    /**
     * getInitState compares against STATE_DOING (-2), STATE_DONE (0) and STATE_FAILED (1). These
     * larger negative codes do not overlap those three.
     */
    public static final int       STATE_COMPLETE                 = -1000;
    public static final int       STATE_CANCEL                   = -200;
    public static final int       STATE_TIMEOUT                  = -100;
    public static final int       STATE_DOING                    = -2;                               // 当前状态
    // -
    // 操作中
    public static final int       STATE_DONE                     = 0;                                // 当前状态
    // -
    // 操作执行成功响应
    public static final int       STATE_FAILED                   = 1;                                // 当前状态
    // -
    // 操作执行失败响应
    public static final int       STATE_NULL                     = -1;

    public static final int       TIMEOUT_FRAMEWORKINIT          = 5000;

    public static final String    RESULT                         = "result";
    static {
        // 1.读取配置文件属性
        final Properties p = new Properties();
        final Application application = CBFramework.getApplication();
        InputStream configInput = null;
        try {
            // The properties come from the raw resource cbframework_config. A failed load is only
            // logged and leaves p empty.
            configInput = application.getResources().openRawResource(R.raw.cbframework_config);
            p.load(configInput);
        } catch (final IOException e) {
            CBLogger.t(e);
        } finally {
            // Closing in finally releases the stream whether or not load throws.
            CBStreamOperator.close(configInput);
        }

        // getProperty returns null for a missing key. With an empty p, URL_BASE and CLIENT_VERSION
        // are null, and the concatenation below then starts URL_DATA with the text "null".
        URL_BASE = p.getProperty("server_base");
        CLIENT_VERSION = p.getProperty("client_version");

        // 2.根据默认配置文件变量值转换
        URL_DATA = URL_BASE + "cbframework/data/";
        URL_RESOURCEMANIFEST = URL_DATA + CBConstant.FILE_MANIFEST_RESOURCE;
        URL_MENU = URL_DATA + CBConstant.FILE_MENU;
        // getFilesDir() is turned into its path string. PATH_RELEASE is the prefix that
        // CBFramework.getFileContent and getFileStream add to relative file names.
        PATH_RELEASE = application.getFilesDir() + "/release/";
        PATH_BACKUP = application.getFilesDir() + "/backup/";

    }

    /**
     * Calling this static method makes the JVM run the static block above if it has not run yet.
     * CBFramework.reInitialization calls it after the Application has been stored.
     */
    public static void initialization() {

    }

}
