package com.quarilia.mit_atrade.funds;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.quote.trade.TradeOrderFragmentTest;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 资金：资金明细定时刷新（MisServer）；修改资金密码、修改交易密码、当日转账明细仍用固定应答（它们的功能号 MTFUNDS1003、
 * MTFUNDS1004、MT1008 由 issue 17 加入 MisServer）
 */
@RunWith(RobolectricTestRunner.class)
public class FundsScreensTest {

    private XgServer server;
    private PatternConfig trader;

    @Before
    public void open() throws Exception {
        server = TradeOrderFragmentTest.jqServer();
        trader = ATradeApp.config.findPattern(TradeMode.JQ);
    }

    @After
    public void close() {
        server.stop();
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** 8001 of the data file: 1000000, plus the transfer profit (4005 - 3990) x 4, less the fees 19.95 and 8.01 */
    @Test
    public void fundsDetailIsQueriedAgainEveryRefreshIntervalUntilPaused() throws Exception {
        LiveServer live = new LiveServer();
        try {
            live.login(TradeMode.JQ, "8001", "111111");
            FundsDetailFragment funds = live.show(new FundsDetailFragment());
            final ListView list = (ListView) funds.getView().findViewById(R.id.jq_trade_funds_listview);
            waitFor(() -> list.getAdapter().getCount() == 13);
            assertEquals("8001", ((FundsDetailFragment.FundsRow) list.getAdapter().getItem(0)).value);
            assertEquals("1000032.04", ((FundsDetailFragment.FundsRow) list.getAdapter().getItem(6)).value);

            final int asked = live.server.requests.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(funds.refreshInterval));
            waitFor(() -> live.server.requests.size() == asked + 1);
            assertTrue(live.server.requests.get(asked).contains("ADAPTER=MTJQ1012"));

            funds.onPause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * funds.refreshInterval));
            Thread.sleep(200);
            assertEquals(asked + 1, live.server.requests.size());
        } finally {
            live.stop();
        }
    }

    @Test
    public void fundsPasswordChangeChecksTheNewPasswordAndSendsTheBankAccount() throws Exception {
        server.replies.put("MTFUNDS1004", "{\"STATE\":\"0\",\"MSG\":\"修改成功\"}");
        trader.setSize("TR9");
        trader.setLayout("BK1");
        View form = XgServer.show(new ChangePwdActivity()).getView();
        type(form, R.id.trade_funds_change_pwd_edit_current, "111111");
        type(form, R.id.trade_funds_change_pwd_edit_new, "2222");
        type(form, R.id.trade_funds_change_pwd_edit_repeat, "2222");
        form.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        assertEquals("密码长度限制在6位，且为数字！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.trade_funds_change_pwd_edit_new, "222222");
        type(form, R.id.trade_funds_change_pwd_edit_repeat, "222222");
        form.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        Map<String, String> sent = server.await("MTFUNDS1004");
        assertEquals("T1", sent.get("CUSTTRADEID"));
        assertEquals("111111", sent.get("CUSTMONEYPWD"));
        assertEquals("222222", sent.get("NCUSTMONEYPWD"));
        assertEquals("TR9", sent.get("TRADERNO"));
        assertEquals("BK1", sent.get("BANKID"));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tradePasswordChangeLogsTheTraderOut() throws Exception {
        server.replies.put("MT1008", "{\"STATE\":\"0\",\"MSG\":\"修改密码成功\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtyFragmentTransactionMore.class)
                .putExtra("intent_key_which", R.id.sd_menu_item_change_pwd).putExtra("intent_key_title", "修改密码");
        AtyFragmentTransactionMore more = XgServer.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class, intent));
        View form = more.findViewById(R.id.base_more_container);
        type(form, R.id.trade_funds_change_pwd_edit_current, "oldpw1");
        type(form, R.id.trade_funds_change_pwd_edit_new, "newpw1");
        type(form, R.id.trade_funds_change_pwd_edit_repeat, "newpw1");
        form.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();

        Map<String, String> sent = server.await("MT1008");
        assertEquals("T1", sent.get("TRADERID"));
        assertEquals("oldpw1", sent.get("TRADEPWD"));
        assertEquals("newpw1", sent.get("NEWPWD"));
        waitFor(() -> more.isFinishing());
        assertEquals(AtyLogin.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertNull(trader.getAlias());
    }

    @Test
    public void transferDetailsListTheNewestFirst() throws Exception {
        server.replies.put("MTFUNDS1003", "{\"STATE\":\"0\",\"DATAS\":["
                + "{\"COMPWATERID\":\"F1\",\"TRADETIME\":\"090000\",\"TRADETYPE\":\"0\",\"CHANGEMONEY\":\"10\"},"
                + "{\"COMPWATERID\":\"F2\",\"TRADETIME\":\"100000\",\"TRADETYPE\":\"1\",\"CHANGEMONEY\":\"20\"}]}");
        View page = XgServer.show(new FundsTodayDetailFragment()).getView();
        final ListView list = (ListView) page.findViewById(R.id.trade_funds_today_detail_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("F2", ((TextView) first.findViewById(R.id.trade_funds_today_tv_compwaterid)).getText().toString());
        assertEquals("转入", ((TextView) first.findViewById(R.id.trade_funds_today_tv_tradetype)).getText().toString());
        assertTrue(server.got("MTFUNDS1003").containsKey("CUSTTRADEID"));
    }
}
