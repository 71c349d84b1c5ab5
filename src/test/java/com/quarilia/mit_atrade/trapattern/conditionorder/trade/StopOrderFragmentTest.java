package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;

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

/** 止盈止损：持仓、校验规则、下单与撤单 */
@RunWith(RobolectricTestRunner.class)
public class StopOrderFragmentTest {

    private XgServer server;
    private StopOrderFragment fragment;
    private View header;

    @Before
    public void open() throws Exception {
        server = XgServer.nfxg();
        server.replies.put("011009", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"铜\"}]}");
        server.replies.put("011043", "{\"STATE\":\"0\",\"DATAS\":[{\"BUYORSAL\":\"B\",\"NUM\":\"10\",\"AVGPRICE\":\"98\","
                + "\"LIMITDOWN\":\"90\",\"NEWPRICE\":\"100\",\"LIMITUP\":\"110\",\"MINPRICE\":\"1\"}]}");
        server.replies.put("011020", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"铜\",\"STATE\":\"N\","
                + "\"BILLNO\":\"B77\",\"NUM\":\"2\",\"UPPRICE\":\"105\",\"DOWNPRICE\":\"95\"}]}");
        fragment = XgServer.show(new StopOrderFragment());
        waitFor(() -> fragment.positionData != null);
        ListView list = (ListView) ((PullToRefreshListView) fragment.getView().findViewById(R.id.xg_zszy_listview)).getRefreshableView();
        // rows: the pull-to-refresh header, the order form, then the stop orders
        header = list.getAdapter().getView(1, null, list);
    }

    @After
    public void close() {
        server.stop();
    }

    private String submitAndReadTip(String loss, String profit, String num) {
        ((EditText) header.findViewById(R.id.xg_zszy_edit_price_loss)).setText(loss);
        ((EditText) header.findViewById(R.id.xg_zszy_edit_price_profit)).setText(profit);
        ((EditText) header.findViewById(R.id.xg_zszy_edit_num)).setText(num);
        header.findViewById(R.id.xg_zszy_btn_submit).performClick();
        return XgServer.latestMessage();
    }

    @Test
    public void buyPositionPricesMustLieOnTheRightSideOfTheMarket() {
        assertEquals("订单数量不能大于持仓数量10", submitAndReadTip("95", "", "11"));
        assertEquals("当持仓方向为买入时,止损价格不能低于跌停价90", submitAndReadTip("90", "", "5"));
        assertEquals("当持仓方向为买入时,止损价格不能高于市价100", submitAndReadTip("101", "", "5"));
        assertEquals("当持仓方向为买入时,止盈价格不能低于市价100", submitAndReadTip("", "99", "5"));
    }

    @Test
    public void confirmedStopOrderIsSentWithAToken() throws Exception {
        server.replies.put("011016", "{\"STATE\":\"0\",\"MSG\":\"下单成功\"}");
        assertEquals(null, submitAndReadTip("95", "105", "5"));

        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("011016");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("95", sent.get("DOWNPRICE"));
        assertEquals("105", sent.get("UPPRICE"));
        assertEquals("5", sent.get("NUM"));
    }

    @Test
    public void untriggeredStopOrderIsRevokedAfterConfirmation() throws Exception {
        server.replies.put("011017", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        ListView list = (ListView) ((PullToRefreshListView) fragment.getView().findViewById(R.id.xg_zszy_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(2, null, list).findViewById(R.id.xg_zszy_lv_item_operate).performClick();
        waitFor(() -> "确定撤销此条止盈止损单？".equals(XgServer.latestMessage()));

        XgServer.press(R.id.common_dialog_positiveButton);

        Map<String, String> sent = server.await("011017");
        assertEquals("B77", sent.get("SERIALNO"));
        assertEquals("W1", sent.get("WAREID"));
    }
}
