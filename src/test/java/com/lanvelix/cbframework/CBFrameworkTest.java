/*
 * Drives CBFramework's start-up and CBSessionManager login and logout against a FrameworkServer on
 * port 18082. Init-result and session callbacks are recorded into one ordered list. Each test gets
 * a fresh server from @Before and calls start(). start() initializes the framework, attaches the
 * recorder, and blocks until the start has clearly succeeded or failed. The test then compares the
 * whole recorded sequence. @After detaches the recorder and stops the server, so the fixed port is
 * free for the next test.
 */
package com.lanvelix.cbframework;

import static org.junit.Assert.assertEquals;

import com.lanvelix.cbframework.common.util.CBJSONBusinessUtil;
import com.lanvelix.cbframework.security.CBClientKeyStore;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.templatemanager.CBResourceManager;
import com.lanvelix.cbframework.server.FrameworkServer;
import com.quarilia.mit_atrade.LiveServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The framework's start as the payment SDK starts it, against FrameworkServer on the port server_base names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBFrameworkTest {

    /** 记录初始化结果与会话事件 */
    static final class Recorder implements CBFrameworkListener.InitResultListener, CBFrameworkListener.SessionEventListener {
        /**
         * A copy-on-write list lets the test thread read it inside waitFor while callbacks append
         * to it. Entries keep arrival order, which every assertion compares exactly.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        public void onDataPrepareResult(boolean result) {
            // Each result is stored as a fixed code plus the outcome, for example "1001 true", so
            // one list captures both the stage and whether it passed.
            events.add("1001 " + result);
        }

        public void onHandshakeResult(boolean result) {
            events.add("1002 " + result);
        }

        public void onManifestCheckResult(boolean result) {
            events.add("1004 " + result);
        }

        /**
         * Menu update results are not recorded, so no expected sequence contains an entry for
         * them.
         */
        public void onMeunUpdateResult(boolean result) {
        }

        public void onSessionEvent(int actionType, Object msgObject) {
            // Session events are stored as the bare action number, for example "3004".
            events.add(String.valueOf(actionType));
        }
    }

    /** 业务成功约定:RETCODE为AAAAAAA(同InitCyberPay) */
    static final class RetCode implements CBJSONBusinessUtil.JSONBusinessProvider {
        public boolean isSuccess(JSONObject business) {
            // optString yields an empty string when RETCODE is absent, so a reply without it
            // counts as a failure.
            return "AAAAAAA".equals(business.optString("RETCODE"));
        }

        public JSONObject getSuccessBusiness() {
            // Empty templates; nothing in these tests asserts on them.
            return new JSONObject();
        }

        public JSONObject getErrorBusiness(String code, String msg) {
            return new JSONObject();
        }
    }

    private FrameworkServer server;
    private final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        // The port is fixed, so the previous test's server must have been stopped in @After or
        // this bind collides.
        server = new FrameworkServer(18082, FrameworkServer.DATA);
    }

    @After
    public void stopServer() {
        // Detached before the server stops so the recorder takes no further events once the test
        // is over.
        CBFramework.removeListener(recorder);
        server.stop();
    }

    /** Starts the framework (initialization clears the listeners, so the recorder joins after it). */
    private void start() throws Exception {
        // The same recorder serves both start() calls in the tampering test, so each start is
        // judged only on its own events.
        recorder.events.clear();
        CBFramework.initialization(RuntimeEnvironment.getApplication());
        CBFramework.addListener(recorder);
        // Waits for either end: a passed manifest check ends a good start, and a failed data
        // preparation ends a bad one. Without the second clause the tampered start would wait
        // until waitFor gives up.
        LiveServer.waitFor(() -> recorder.events.contains("1004 true") || recorder.events.contains("1001 false"));
    }

    @Test
    public void startRunsThroughHandshakeAndResourceCheck() throws Exception {
        start();

        // Exact order of a clean start: data prepared, session events 3003 and 3004 (3004 is
        // EVENT_HANDSHAKESUCCESS), then the handshake and manifest results.
        assertEquals(Arrays.asList("1001 true", "3003", "3004", "1002 true", "1004 true"), recorder.events);
        // After a clean start the manifest update state, init state and handshake state all read
        // 0.
        assertEquals(0, CBResourceManager.getResourceManifestUpdateState());
        assertEquals(0, CBFramework.getInitState());
        assertEquals(0, CBFramework.getHandshakeState());
    }

    /** resource.json changed on the device, its backup too: the next start fails its data preparation */
    @Test
    public void tamperedResourceManifestFailsTheStart() throws Exception {
        start();
        // The first start() leaves the manifest under PATH_RELEASE; the test edits that copy.
        File manifest = new File(CBConstant.PATH_RELEASE + "resource.json");
        // Rewrites one version string inside the manifest, so its content no longer matches what
        // the framework laid down.
        Files.write(manifest.toPath(), new String(Files.readAllBytes(manifest.toPath()), "UTF-8")
                .replace("16.6.1.0.0.0", "16.6.2.0.0.0").getBytes("UTF-8"));
        // The backup's file name comes from makeHashString over the manifest's absolute path and
        // the bytes of "resource.json", so the test derives it the same way to find and delete it.
        new File(CBConstant.PATH_RELEASE + CBClientKeyStore.makeHashString(manifest.getAbsolutePath(),
                "resource.json".getBytes())).delete();

        start();

        // Only the failed preparation appears. No handshake or manifest entries follow, which is
        // why start() needed the "1001 false" exit.
        assertEquals(Arrays.asList("1001 false"), recorder.events);
        // The init state becomes 1 after this failure, against 0 after a clean start.
        assertEquals(1, CBFramework.getInitState());
    }

    @Test
    public void sessionLogsInAndOut() throws Exception {
        start();
        // The provider is installed after start, so login replies are judged by RETCODE "AAAAAAA".
        CBJSONBusinessUtil.INSTANCE.setJSONBusinessProvider(new RetCode());
        // Start-up events are dropped so that only the events of the two logins and the logout are
        // compared.
        recorder.events.clear();

        // Wrong password: the session must stay STATE_UNLOGIN.
        CBSessionManager.login(new JSONObject().put("USERNAME", "cyber01").put("PASSWORD", "654321"));
        assertEquals(CBSessionManager.STATE_UNLOGIN, CBSessionManager.getSessionState());
        JSONObject business = CBSessionManager.login(new JSONObject().put("USERNAME", "cyber01").put("PASSWORD", "123456"));
        assertEquals("AAAAAAA", business.getString("RETCODE"));
        assertEquals(CBSessionManager.STATE_LOGIN, CBSessionManager.getSessionState());
        CBSessionManager.logout();
        // Logout's last event arrives later, so the test waits for 3012 before comparing.
        LiveServer.waitFor(() -> recorder.events.contains("3012"));

        // The full list must match in order; 3008 is EVENT_LOGINSUCCESS and appears once, for the
        // correct password.
        assertEquals(Arrays.asList("3007", "3010", "3007", "3008", "3011", "3012"), recorder.events);
        assertEquals(CBSessionManager.STATE_UNLOGIN, CBSessionManager.getSessionState());
    }
}
