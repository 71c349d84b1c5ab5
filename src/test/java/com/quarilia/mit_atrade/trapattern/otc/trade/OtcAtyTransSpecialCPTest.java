package com.quarilia.mit_atrade.trapattern.otc.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 指价平仓：交易规则读入各自的限定值，带止损止盈按建仓单平仓 */
@RunWith(RobolectricTestRunner.class)
public class OtcAtyTransSpecialCPTest {

    private XgServer server;
    private OtcAtyTransSpecialCP activity;

    /** A bought position of build B9, opened from the position list as the rows do. */
    static Intent closing(Class<?> screen) {
        Map<String, String> position = new HashMap<String, String>();
        position.put("WARE_ID", "W1");
        position.put("WARE_NAME", "白银");
        position.put("BUY_SALE", "1");
        position.put("HOLD_NUM", "2");
        position.put("BUILD_NO", "B9");
        position.put("BUILD_DATE", "20240102");
        MapWrapper product = new MapWrapper();
        product.setValues(position);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("OtcEntyProduct", product);
    }

    @Before
    public void open() throws Exception {
        server = OtcAtyFragmentTransactionTest.otcServer();
        server.replies.put("MTOTC1010", "{\"STATE\":\"0\",\"DATAS\":[{\"MINTRADE\":\"1\",\"MINPRICE\":\"0.01\",\"MAXBQTY\":\"50\","
                + "\"MAXSQTY\":\"40\",\"ONCENUM\":\"20\"}]}");
        activity = XgServer.open(Robolectric.buildActivity(OtcAtyTransSpecialCP.class, closing(OtcAtyTransSpecialCP.class)));
        waitFor(() -> ((EditText) activity.findViewById(R.id.otc_trade_edit_tip_gain_price)).length() > 0);
    }

    @After
    public void close() {
        server.stop();
    }

    @Test
    public void tradeRulesAreReadIntoTheirOwnLimits() {
        assertEquals(0.01, (Double) ReflectionHelpers.getField(activity, "minPrice"), 1e-9);
        assertEquals(1, (int) (Integer) ReflectionHelpers.getField(activity, "minTradeQty"));
        assertEquals(40, (int) (Integer) ReflectionHelpers.getField(activity, "maxSellQty"));
    }

    @Test
    public void limitCloseIsSentForTheBuildAndItsResultClosesTheScreen() throws Exception {
        server.replies.put("MTOTC1004", "{\"STATE\":\"0\",\"MSG\":\"委托成功\"}");
        // 卖出平仓：止损须小于 101 - 3，止盈须大于 101 + 3
        ((EditText) activity.findViewById(R.id.otc_trade_edit_loss_price)).setText("97");
        ((EditText) activity.findViewById(R.id.otc_trade_edit_gain_price)).setText("105");
        activity.findViewById(R.id.otc_trade_btn_order).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTOTC1004");
        assertEquals("S", sent.get("BUYORSAL"));
        assertEquals("B9", sent.get("CONTNO"));
        assertEquals("20240102", sent.get("FDATE"));
        assertEquals("101", sent.get("PRICE"));
        assertEquals("97", sent.get("DOWNPRICE"));
        assertEquals("105", sent.get("UPPRICE"));
        // 加载框之后的结果框
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        XgServer.press(R.id.positiveButton);
        waitFor(activity::isFinishing);
    }
}
