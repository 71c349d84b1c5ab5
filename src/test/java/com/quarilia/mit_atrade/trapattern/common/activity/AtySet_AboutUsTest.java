/*
 * Checks the hidden server dialog on the about screen against a LiveServer that is stopped after
 * the test. Nine taps on the icon open the dialog, which must show the current server's loopback
 * address and HTTP port. The test then runs a connection test with the OK button, waits for the
 * button to show its idle label again, and checks that cancelling leaves ATradeApp.appTitle as it
 * was.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AtySet_AboutUsTest {

    private LiveServer server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** 关于我们：连点图标 8 次以上打开服务器对话框，测试连接当前服务器成功；取消后服务器地址不变（不再多加一个 http://） */
    @Test
    public void hiddenServerDialogOpensAfterNineTapsTestsTheServerAndCancelKeepsIt() throws Exception {
        server = new LiveServer();
        // The server address is saved before the dialog so the cancel check can compare against
        // it.
        String title = ATradeApp.appTitle;
        AtySet_AboutUs about = server.open(Robolectric.buildActivity(AtySet_AboutUs.class));

        // Nine taps, one more than the eight the dialog needs.
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.set_aboutus_icon).performClick();
        }

        assertNotNull(about.serverDialog);
        assertEquals("127.0.0.1", about.ipEdit.getText().toString());
        assertEquals(String.valueOf(server.server.httpPort()), about.portEdit.getText().toString());
        about.okButton.performClick();
        // The OK button label returns to 确定 only after the connection test ends, so the toast is
        // read after that.
        LiveServer.waitFor(() -> "确定".equals(about.okButton.getText().toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接成功"));
        about.serverDialog.findViewById(R.id.btnServerCancel).performClick();
        assertEquals(title, ATradeApp.appTitle);
    }
}
