package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 条件单：校验规则、下单、撤销未触发的条件单 */
@RunWith(RobolectricTestRunner.class)
public class ConditionOrderFragmentTest {

    private XgServer server;
    private ListView list;
    private View header;

    @Before
    public void open() throws Exception {
        server = XgServer.nfxg();
        server.replies.put("011009", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"铜\"}]}");
        server.replies.put("011043", "{\"STATE\":\"0\",\"DATAS\":[{\"BUYORSAL\":\"B\",\"NUM\":\"10\",\"LIMITDOWN\":\"90\","
                + "\"NEWPRICE\":\"100\",\"LIMITUP\":\"110\",\"MINPRICE\":\"1\",\"MAXBQTY\":\"3\",\"MAXSQTY\":\"10\"}]}");
        server.replies.put("011021", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"铜\",\"STATE\":\"N\","
                + "\"BILLNO\":\"C9\",\"BUYORSAL\":\"B\",\"NUM\":\"1\",\"PRICE\":\"99\",\"CONDITION\":\">=100\"}]}");
        final ConditionOrderFragment fragment = XgServer.show(new ConditionOrderFragment());
        waitFor(() -> fragment.ownDetail != null);
        list = (ListView) ((PullToRefreshListView) fragment.getView().findViewById(R.id.xg_cond_listview)).getRefreshableView();
        // rows: the pull-to-refresh header, the order form, then the condition orders
        waitFor(() -> list.getAdapter().getCount() == 3);
        header = list.getAdapter().getView(1, null, list);
    }

    @After
    public void close() {
        server.stop();
    }

    private String submitAndReadTip(String touch, String entrust, String num) {
        ((EditText) header.findViewById(R.id.xg_cond_edit_price)).setText(touch);
        ((EditText) header.findViewById(R.id.xg_cond_edit_wprice)).setText(entrust);
        ((EditText) header.findViewById(R.id.xg_cond_edit_trade)).setText(num);
        header.findViewById(R.id.xg_cond_btn_submit).performClick();
        return XgServer.latestMessage();
    }

    @Test
    public void quantityAndPricesAreCheckedBeforeConfirming() {
        assertEquals("订单数量不能大于可委托数量3", submitAndReadTip("100", "100", "4"));
        assertEquals("输入的条件价格需要在跌停价与涨停价之间【90,110】", submitAndReadTip("89", "100", "2"));
        assertEquals("输入的委托价格需要在跌停价与涨停价之间【90,110】", submitAndReadTip("100", "111", "2"));
    }

    @Test
    public void confirmedConditionOrderIsSentWithAToken() throws Exception {
        server.replies.put("011018", "{\"STATE\":\"0\",\"MSG\":\"下单成功\"}");
        assertNull(submitAndReadTip("101", "102", "2"));

        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("011018");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("A", sent.get("CONDITION"));
        assertEquals("B", sent.get("BUYORSAL"));
        assertEquals("101", sent.get("TOUCHPRICE"));
        assertEquals("102", sent.get("PRICE"));
        assertEquals("2", sent.get("NUM"));
    }

    @Test
    public void untriggeredConditionOrderIsRevokedAfterConfirmation() throws Exception {
        server.replies.put("011019", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        list.getAdapter().getView(2, null, list).findViewById(R.id.xg_cond_lv_item_operate).performClick();
        waitFor(() -> "确定撤销此条件单？".equals(XgServer.latestMessage()));

        XgServer.press(R.id.common_dialog_positiveButton);

        assertEquals("C9", server.await("011019").get("SERIALNO"));
    }
}
