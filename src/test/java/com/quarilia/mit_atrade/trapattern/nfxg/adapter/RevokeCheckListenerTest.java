package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.TradeRevokeFragment;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.nfxg.trade.financial.FinancialRevokeFragment;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 撤单勾选：委托撤单（按委托记录）和理财当日申请撤单（按流水号）两种用法 */
@RunWith(RobolectricTestRunner.class)
public class RevokeCheckListenerTest {

    private static final String ORDERS = "{\"STATE\":\"0\",\"DATAS\":[{\"SERIALNO\":\"S1\",\"WAREID\":\"W1\",\"BUYORSAL\":\"B\"},"
            + "{\"SERIALNO\":\"S2\",\"WAREID\":\"W2\",\"BUYORSAL\":\"S\"}]}";

    private XgServer server;

    @Before
    public void open() throws Exception {
        server = XgServer.nfxg();
    }

    @After
    public void close() {
        server.stop();
    }

    private static CheckBox rowBox(final ListView list, int row, int boxId) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        return (CheckBox) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(boxId);
    }

    @Test
    public void checkedOrdersAreRevokedByOrderRecord() throws Exception {
        server.replies.put("011002", ORDERS);
        server.replies.put("011015", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        TradeRevokeFragment fragment = XgServer.show(new TradeRevokeFragment());
        View root = fragment.getView();
        ListView list = (ListView) ((PullToRefreshListView) root.findViewById(R.id.xg_revoke_listview)).getRefreshableView();
        Button submit = (Button) root.findViewById(R.id.xg_revoke_btn_submit);

        CheckBox box = rowBox(list, 0, R.id.xg_revoke_item_checkbox);
        box.setChecked(true);
        waitFor(() -> submit.isEnabled());
        assertEquals("已选择1条，确认撤单", submit.getText().toString());
        box.setChecked(false);
        waitFor(() -> !submit.isEnabled());
        box.setChecked(true);
        waitFor(() -> submit.isEnabled());

        submit.performClick();
        XgServer.press(R.id.common_dialog_positiveButton);

        Map<String, String> sent = server.await("011015");
        assertEquals("S1", sent.get("SERIALNO"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("TK1", sent.get("TOKEN"));
    }

    @Test
    public void checkedFinancialAppliesAreRevokedBySerialNumber() throws Exception {
        server.replies.put("011037", ORDERS);
        server.replies.put("011036", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        FinancialRevokeFragment fragment = XgServer.show(new FinancialRevokeFragment());
        View root = fragment.getView();
        ListView list = (ListView) root.findViewById(R.id.xg_trade_today_financial_apply_for);
        Button revoke = (Button) root.findViewById(R.id.xg_trade_btn_revoke);

        CheckBox box = rowBox(list, 1, R.id.cb_selected);
        box.setChecked(true);
        waitFor(() -> revoke.getText().toString().startsWith("已选择"));
        assertEquals("已选择1条，确认撤单", revoke.getText().toString());
        box.setChecked(false);
        waitFor(() -> "确认撤单".equals(revoke.getText().toString()));
        box.setChecked(true);
        waitFor(() -> revoke.getText().toString().startsWith("已选择"));

        revoke.performClick();
        XgServer.press(R.id.positiveButton);

        assertEquals("S2", server.await("011036").get("SERIALNO"));
        assertFalse(server.received.containsKey("011015"));
    }
}
