package com.quarilia.mit_atrade.trapattern.otc.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 市价平仓：按建仓单平仓，结果确认后关闭界面 */
@RunWith(RobolectricTestRunner.class)
public class OtcAtyTransMarketCPTest {

    private XgServer server;

    @After
    public void close() {
        server.stop();
    }

    @Test
    public void marketCloseOfABuildIsSentWithItsContractAndItsResultClosesTheScreen() throws Exception {
        server = OtcAtyFragmentTransactionTest.otcServer();
        server.replies.put("MTOTC1002", "{\"STATE\":\"0\",\"MSG\":\"平仓成功\"}");
        final OtcAtyTransMarketCP activity = XgServer.open(Robolectric.buildActivity(OtcAtyTransMarketCP.class,
                OtcAtyTransSpecialCPTest.closing(OtcAtyTransMarketCP.class)));
        ((EditText) activity.findViewById(R.id.otc_trade_edit_num_input)).setText("1");
        activity.findViewById(R.id.otc_trade_btn_order).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTOTC1002");
        assertEquals("S", sent.get("BUYORSAL"));
        assertEquals("C", sent.get("OPENFLAT"));
        assertEquals("B9", sent.get("CONTNO"));
        assertEquals("20240102", sent.get("FDATE"));
        assertEquals("1", sent.get("NUM"));
        assertEquals("TK1", sent.get("TOKEN"));
        // 加载框之后的结果框
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        XgServer.press(R.id.positiveButton);
        waitFor(activity::isFinishing);
    }
}
