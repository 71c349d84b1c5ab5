/*
 * Covers leaving trading: a confirmed logout from the side menu, a logout while the server is
 * unreachable, and the idle timeout. Before each test a LiveServer is started and account 8001
 * logs in to JQ mode and opens its trade screen; the server is stopped after each test. The logout
 * confirm button sits in a popup window, so it is reached through the application's latest popup.
 * Results arrive asynchronously, which is why the checks wait with waitFor before asserting.
 */
package com.quarilia.mit_atrade.trapattern.common;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 离开交易：侧滑菜单“退出登录”确认后服务器登出、会话清空、交易页关闭（连不上服务器时提示重试）；空闲超过超时分钟数后回到登录页 */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {

    private LiveServer server;
    private Activity trade;

    @Before
    public void login() throws Exception {
        server = new LiveServer();
        // The returned activity is the opened trade screen that the logout tests act on.
        trade = server.loginAndOpen(TradeMode.JQ, "8001", "111111");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void confirmedLogoutLogsOutOnTheServerAndResetsTheSession() throws Exception {
        // The session value is read before logout because it is cleared afterwards, and it is
        // expected inside the logout request.
        String session = ATradeApp.config.findPattern(TradeMode.JQ).getTheme();
        trade.findViewById(R.id.sd_menu_item_logout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.logout_bt_sure).performClick();

        waitFor(() -> trade.isFinishing());
        assertNull(ATradeApp.config.findPattern(TradeMode.JQ).getTheme());
        // The server keeps the text of every request it received; one must contain MT1003 and
        // PWDINDEX equal to the old session.
        assertTrue(server.server.requests.stream().anyMatch(r -> r.contains("MT1003") && r.contains("PWDINDEX=" + session)));
    }

    @Test
    public void logoutWithTheServerUnreachableAsksToRetry() throws Exception {
        // Only the inner server is stopped; the LiveServer is still stopped again in @After.
        server.server.stop();
        trade.findViewById(R.id.sd_menu_item_logout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.logout_bt_sure).performClick();

        waitFor(() -> "登出失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed logout keeps the trade screen open so the user can retry.
        assertFalse(trade.isFinishing());
    }

    @Test
    public void idleTradeScreenReturnsToTheLogin() throws Exception {
        // Back-dates the page load time by 11 minutes, beyond the timeout; waitFor then polls
        // until the app starts the next activity.
        ATradeApp.config.setPageLoadTime(System.currentTimeMillis() - 11 * 60000L); // 超时为 10 分钟
        waitFor(() -> shadowOf(trade).peekNextStartedActivity() != null);
        assertEquals(AtyLogin.class.getName(), shadowOf(trade).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        // The timeout also clears the stored account alias.
        assertNull(ATradeApp.config.findPattern(TradeMode.JQ).getAlias());
    }
}
