/*
 * Drives the framework against a local FrameworkServer the way an embedding app would: menus and
 * their actions, templates, a web page talking to the client through the JavaScript bridge, the
 * security keyboard and QR scanning. Each test starts from a fresh server and an initialized
 * framework set up in start and torn down in stop. The helpers send and answer stand in for page
 * script: send injects a bridge message by reflection, answer waits for the next script the client
 * loads into the page and extracts its JSON argument.
 */
package com.lanvelix.cbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvelix.cbframework.barcode.camera.CameraManager;
import com.lanvelix.cbframework.barcode.decode.QRDecodeHandler;
import com.lanvelix.cbframework.barcode.ui.CaptureActivity;
import com.lanvelix.cbframework.barcode.util.BaseLuminanceSource;
import com.lanvelix.cbframework.barcode.util.QrcodeManager;
import com.lanvelix.cbframework.menu.CBMenuActionProcessor;
import com.lanvelix.cbframework.menu.CBMenuManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptorManager;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityKeyboard;
import com.lanvelix.cbframework.server.FrameworkDataMaker;
import com.lanvelix.cbframework.server.FrameworkServer;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager;
import com.lanvelix.cbframework.webview.CBJSWebView;
import com.lanvelix.cbframework.webview.CBWebView;
import com.lanvelix.cbframework.webview.CBWebViewListener;
import com.lanvelix.cyberpay.assist.ui.custom.CyberInputEncryptor;
import com.quarilia.mit_atrade.LiveServer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The framework's own jobs as its caller meets them, against FrameworkServer on the port server_base names. Also the
 * example: mvn -B -q test -Dtest=CBFrameworkExampleTest prints the menus, a template, each servlet's answer to the
 * page, the text scanned from a QR code and the security keyboard's value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // 示例输出的顺序:菜单、页面与servlet、二维码、模板
public class CBFrameworkExampleTest {

    /** 记录菜单动作事件(5003) */
    static final class MenuActions implements CBFrameworkListener.MenuEventListener {
        /**
         * Copy-on-write because menu events may be added from another thread while the test polls
         * the list.
         */
        final List<String> actions = new CopyOnWriteArrayList<String>();

        public void onMenuAction(int actionType, Element menu) {
            // Records entries as "<actionType> <menu id>", the form the tests compare against.
            actions.add(actionType + " " + menu.attributeValue("id"));
        }

        public void onMenuDataChange(List dsList) {
        }

        public void onMenuReady(Element menu) {
        }
    }

    /** 页面标题 */
    static final class Titles implements CBWebViewListener {
        String title;

        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        }

        public void onGoBack() {
        }

        /**
         * Keeps only the last title set, which the bridge test checks after act=setTitle.
         */
        public void onSetTitle(String title) {
            this.title = title;
        }
    }

    /** 扫描界面:扫出的文字交给调用方 */
    public static final class Scanner extends CaptureActivity {
        String text;

        @Override
        public void callback(String str) {
            // Receives the decoded text; the test polls this field until it is non-null.
            text = str;
        }
    }

    /**
     * Recreated before each test on port 18082 and stopped after it, so each test binds the port
     * anew.
     */
    private FrameworkServer server;
    /**
     * Static so that requestId values keep increasing across all sends in the run.
     */
    private static int requests;

    @Before
    public void start() throws Exception {
        // The framework only counts as ready once the recorder has seen the event "1004 true"; the
        // recorder is removed afterwards so it does not collect events of the test itself.
        server = new FrameworkServer(18082, FrameworkServer.DATA);
        CBFrameworkTest.Recorder recorder = new CBFrameworkTest.Recorder();
        CBFramework.initialization(RuntimeEnvironment.getApplication());
        CBFramework.addListener(recorder);
        LiveServer.waitFor(() -> recorder.events.contains("1004 true"));
        CBFramework.removeListener(recorder);
    }

    @After
    public void stop() {
        // Frees port 18082 for the next test's server.
        server.stop();
    }

    /** 子菜单与网页菜单发出菜单动作事件;刷新为新版本的模板菜单先下载新模板,之后显示新模板 */
    @Test
    public void menuActionRaisesItsEventOrUpdatesItsTemplate() throws Exception {
        System.out.println("menus of data.zip:");
        for (Object menu : CBMenuManager.getMenusByXPath("//menu")) {
            // attributeValue with a default prints an empty string for menus without a url.
            System.out.println("  " + ((Element) menu).attributeValue("id") + " " + ((Element) menu).attributeValue("title")
                    + " " + ((Element) menu).attributeValue("url", ""));
        }
        MenuActions listener = new MenuActions();
        CBFramework.addListener(listener);
        // MAKS_ALL is passed for both menus; "more" is expected to raise a submenu action and
        // "site" an open-URL action.
        CBMenuManager.doAction(CBMenuManager.getMenu("more"), CBMenuActionProcessor.MAKS_ALL);
        CBMenuManager.doAction(CBMenuManager.getMenu("site"), CBMenuActionProcessor.MAKS_ALL);
        // Events may arrive after doAction returns, so the test waits for both before comparing
        // their order.
        LiveServer.waitFor(() -> listener.actions.size() == 2);
        assertEquals(Arrays.asList(CBMenuActionProcessor.TYPE_SUBMENU + " more", CBMenuActionProcessor.TYPE_OPENURL + " site"),
                listener.actions);
        System.out.println("doAction: 5003 " + listener.actions);

        // Refreshing with a newer version and a url for "notice" marks that menu for update, so
        // doAction downloads the template instead of only raising an event.
        CBMenuManager.refreshMenus(new JSONObject().put("notice",
                new JSONObject().put("version", FrameworkDataMaker.UPDATE).put("url", "html|notice.html")));
        Element notice = CBMenuManager.getMenu("notice");
        CBMenuManager.doAction(notice, CBMenuActionProcessor.MAKS_ALL);
        // The test waits for the second update parameter of the menu to read "d" before reading
        // the template.
        LiveServer.waitFor(() -> "d".equals(CBMenuManager.getUpdateParams(notice)[1]));
        String updated = CBTemplateManager.getTemplateByUrl("html|notice.html");
        // After the update the template must equal the file under data/update, not the one shipped
        // in data.zip.
        assertEquals(new String(Files.readAllBytes(Paths.get(FrameworkServer.DIR + "data/update/notice.html")), "UTF-8"), updated);
        System.out.println("doAction notice " + FrameworkDataMaker.UPDATE + ": " + updated.split("\n")[0]);
    }

    /** 要求更新版本客户端的菜单与未登录时的非公共菜单,发出的是要求更新与要求登录 */
    @Test
    public void menuNeedingANewerClientOrALoginRaisesThatRequirement() throws Exception {
        MenuActions listener = new MenuActions();
        CBFramework.addListener(listener);
        // minver 99 is above the client version, so the action asks for a client update instead of
        // opening the page.
        CBMenuManager.doAction(DocumentHelper.createElement("menu").addAttribute("id", "newer")
                .addAttribute("minver", "99").addAttribute("url", "web|http://127.0.0.1:18082/"), CBMenuActionProcessor.MAKS_DEFAULT);
        // public="false" without a login makes the action ask for a login.
        CBMenuManager.doAction(DocumentHelper.createElement("menu").addAttribute("id", "member")
                .addAttribute("public", "false").addAttribute("url", "web|http://127.0.0.1:18082/"), CBMenuActionProcessor.MAKS_DEFAULT);
        LiveServer.waitFor(() -> listener.actions.size() == 2);
        assertEquals(Arrays.asList(CBMenuActionProcessor.TYPE_CLIENTUPDATEREQUIRE + " newer",
                CBMenuActionProcessor.TYPE_LOGINREQUIRE + " member"), listener.actions);
    }

    /**
     * The template read from data.zip must equal the plain file under data byte for byte, so the
     * framework's decryption round-trips.
     */
    @Test
    public void templateOfDataZipIsDecrypted() throws Exception {
        String template = CBTemplateManager.getTemplateByUrl("html|notice.html");
        assertEquals(new String(Files.readAllBytes(Paths.get(FrameworkServer.DIR + "data/notice.html")), "UTF-8"), template);
        System.out.println("html|notice.html: " + template.split("\n")[0]);
    }

    /** 以www开头、不带协议的网址按http网页载入 */
    @Test
    public void pageOfAWwwAddressLoadsOverHttp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CBWebView web = new CBWebView(activity);
        activity.setContentView(web);
        web.openUrl("www.example.com/pay.html", null);
        assertEquals("http://www.example.com/pay.html", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
    }

    /** 页面经桥请求五个servlet,每个应答经CBUI.Bridge.sendMessage回到页面 */
    @Test
    public void pageTalksToTheServletsThroughTheBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CBWebView web = new CBWebView(activity);
        Titles titles = new Titles();
        web.setWebViewListener(titles);
        activity.setContentView(web);
        // The JSON passed here is what the page later gets back from act=init.
        web.openUrl("html|index.html", new JSONObject().put("ORDERNO", "20160601001"));
        CBJSWebView page = (CBJSWebView) web.getChildAt(0);
        // html| pages are loaded as data with a base URL, so the printed line is the first line of
        // the page source.
        System.out.println("html|index.html: " + shadowOf(page).getLastLoadDataWithBaseURL().data.split("\n")[0]);
        shadowOf(page).getWebViewClient().onPageStarted(page, null, null); // 浏览器内核载入页面
        shadowOf(page).getWebViewClient().onPageFinished(page, null);

        // Each send waits for the client's reply script, so the calls below run strictly one after
        // another.
        assertEquals(0, send(page, "client:///browser.do?act=ready", null).getInt("result"));
        assertEquals("20160601001", send(page, "client:///browser.do?act=init", null).getJSONObject("data").getString("ORDERNO"));
        send(page, "client:///browser.do?act=setTitle", new JSONObject().put("title", "订单支付"));
        assertEquals("订单支付", titles.title);
        System.out.println("  title: " + titles.title);
        send(page, "client:///browser.do?act=msgbox", new JSONObject().put("title", "提示").put("message", "请确认订单"));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请确认订单", dialog.getMessage().toString());
        System.out.println("  dialog: " + dialog.getTitle() + " / " + dialog.getMessage());
        // Session state is "1" before the login and "0" after it, so the login through the server
        // request changes the client session.
        assertEquals("1", send(page, "client:///session.do?act=getSessionState", null).getString("data"));
        JSONObject login = new JSONObject().put("USERNAME", "cyber01").put("PASSWORD", "123456");
        assertEquals("AAAAAAA", send(page, "server:///cbframework.do?act=login", login).getJSONObject("data").getString("RETCODE"));
        assertEquals("0", send(page, "client:///session.do?act=getSessionState", null).getString("data"));
        // A value stored under a key is read back by act=get with the same key.
        send(page, "client:///storage.do?act=set", new JSONObject().put("key", "ORDERNO").put("value", "20160601001"));
        assertEquals("20160601001", send(page, "client:///storage.do?act=get", new JSONObject().put("key", "ORDERNO")).getString("data"));

        // The keyboard and the "default" encryptor must be installed before act=show, or the page
        // has no keyboard to open.
        CBFramework.setSecurityKeyboard(CBDefaultSecurityKeyboard.INSTANCE);
        CBInputEncryptorManager.registEncryptor("default", CyberInputEncryptor.INSTANCE);
        assertEquals(0, send(page, "client:///keyboard.do?act=show", null).getJSONObject("data").getInt("optype"));
        // The keyboard is a popup window; its first child row holds the keys pressed below.
        ViewGroup keys = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 3; i++) { // 1 2 3
            // Each key press makes the client send the page a new script, so the URL before the
            // click is kept to wait for the next one.
            String before = shadowOf(page).getLastLoadedUrl();
            ((ViewGroup) keys.getChildAt(0)).getChildAt(i).performClick();
            System.out.println("  key " + (i + 1) + " -> " + answer(page, before));
        }
        // Hiding returns optype 3 and the encrypted value, which must equal what the keyboard
        // itself reports.
        JSONObject done = send(page, "client:///keyboard.do?act=hide", null).getJSONObject("data");
        assertEquals(3, done.getInt("optype"));
        assertEquals(CBFramework.getSecurityKeyboard().getValue(), done.getString("value"));
        // Three keys at 16 hex digits each give 3 × 16 = 48 characters.
        assertEquals(48, done.getString("value").length()); // 每个字符16位十六进制密文
        System.out.println("keyboard value: " + done.getString("value"));
    }

    /** 扫描界面在相机下打开;相机一帧为二维码图像的灰度时,扫出其文字 */
    @Test
    public void qrCodeIsScannedBackToItsText() throws Exception {
        String text = "http://127.0.0.1:18082/cyberpay/pay.do?ORDERNO=20160601001";
        // The code image is made from the same text the scan must return.
        Bitmap code = QrcodeManager.Create2DCode(text);
        Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        // The camera preview surface is the first child of the scanner's main layout.
        SurfaceView surface = (SurfaceView) scanner.getMainLayout().getChildAt(0);
        // Calling surfaceCreated on each registered callback stands for the surface appearing,
        // which is what opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertNull(ShadowToast.getLatestToast()); // 相机已打开
        // A DECODE message carries width and height as arg1 and arg2 and the bitmap's luminance
        // bytes as obj, as if the camera had delivered that frame.
        CameraManager.get().getDecodeHandler().obtainMessage(QRDecodeHandler.DECODE, code.getWidth(), code.getHeight(),
                BaseLuminanceSource.getDataFromBitmap(code)).sendToTarget();
        LiveServer.waitFor(() -> scanner.text != null);
        assertEquals(text, scanner.text);
        System.out.println("QR code " + code.getWidth() + "x" + code.getHeight() + " scanned: " + scanner.text);
    }

    /** 页面的请求(页面脚本交给WebViewJavascriptBridge.sendMessage的消息)与客户端的下一个应答 */
    private static JSONObject send(CBJSWebView page, String url, JSONObject data) throws Exception {
        // Kept so that answer waits for a script newer than any loaded before this request.
        String before = shadowOf(page).getLastLoadedUrl();
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        // The bridge object's class is known only at runtime, so sendMessage is found and called
        // by reflection.
        Method sendMessage = bridge.getClass().getMethod("sendMessage", String.class);
        sendMessage.setAccessible(true);
        // JSONObject.put with a null value leaves the key out, so requests without data carry no
        // data field.
        sendMessage.invoke(bridge, new JSONObject().put("requestId", String.valueOf(++requests)).put("url", url).put("data", data).toString());
        JSONObject answer = answer(page, before);
        System.out.println(url + " -> " + answer);
        return answer;
    }

    /** 客户端经CBUI.Bridge.sendMessage("...")给页面的下一个应答 */
    private static JSONObject answer(CBJSWebView page, String before) throws Exception {
        // String.valueOf turns a null before into "null", so the first reply of a page is still
        // detected.
        LiveServer.waitFor(() -> !String.valueOf(before).equals(shadowOf(page).getLastLoadedUrl()));
        String script = shadowOf(page).getLastLoadedUrl();
        // Takes the text between the first '(' and the final ')', e.g.
        // sendMessage("{\"result\":0}") gives the quoted literal "{\"result\":0}".
        String argument = script.substring(script.indexOf('(') + 1, script.length() - 1);
        // Parsing the literal as the single element of a JSON array undoes its escaping, giving
        // {"result":0}, which is then parsed as the answer.
        return new JSONObject(new JSONArray("[" + argument + "]").getString(0));
    }
}
