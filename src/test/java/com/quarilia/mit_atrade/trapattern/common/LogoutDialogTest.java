package com.quarilia.mit_atrade.trapattern.common;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.quote.trade.TradeOrderFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 交易页侧滑菜单“退出登录”：确认后服务器登出，会话清空，交易页关闭 */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {

    private XgServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void confirmedLogoutLogsOutOnTheServerAndResetsTheSession() throws Exception {
        server = TradeOrderFragmentTest.jqServer();
        server.replies.put("MT1003", "{\"STATE\":\"0\",\"MSG\":\"退出成功\"}");
        AtyFragmentTransaction trade = XgServer.open(Robolectric.buildActivity(AtyFragmentTransaction.class));

        trade.findViewById(R.id.sd_menu_item_logout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.logout_bt_sure).performClick();

        assertEquals("PW", server.await("MT1003").get("PWDINDEX"));
        waitFor(() -> trade.isFinishing());
        assertNull(ATradeApp.config.findPattern(TradeMode.JQ).getTheme());
    }
}
