/*
 * Reuses OtcAtyFragmentTransactionTest the same way as the market-close test. Opens the limit
 * close screen from the first position row, reads its loaded trading rules from private fields,
 * and turns the stop loss off and on. It then types a stop loss 1 under and a take profit 1 over
 * the shown bounds, and checks that the revoke page lists one waiting close order with the
 * position's BUILD_NO and both prices.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 指价平仓：从持仓行打开，读入交易规则，止损可去掉再勾上，带止损止盈的平仓委托等待行情到达，在撤单页列出 */
@RunWith(RobolectricTestRunner.class)
public class OtcAtyTransSpecialCPTest {

    private final OtcAtyFragmentTransactionTest trade = new OtcAtyFragmentTransactionTest();

    @Before
    public void open() throws Exception {
        trade.open();
    }

    @After
    public void close() throws Exception {
        trade.close();
    }

    @Test
    public void limitCloseOfAPositionRowWaitsWithItsStopLossAndTakeProfit() throws Exception {
        Map<String, String> position = trade.row(0, R.id.ase_lview_otc_trade_position_detail, 0);
        OtcAtyTransSpecialCP screen = trade.openFromRow(R.id.btnSpecialClosePosition, OtcAtyTransSpecialCP.class);
        View root = screen.getWindow().getDecorView();
        // Waits for the gain tip before reading the rule fields below.
        waitFor(() -> OtcAtyFragmentTransactionTest.text(root, R.id.otc_trade_edit_tip_gain_price).length() > 0);
        // ReflectionHelpers reads the private fields by name, so a renamed field fails here;
        // minPrice must be 0.01 within 1e-9, and maxSellQty must be 10000.
        assertEquals(0.01, (Double) ReflectionHelpers.getField(screen, "minPrice"), 1e-9);
        assertEquals(10000, (int) (Integer) ReflectionHelpers.getField(screen, "maxSellQty"));
        CheckBox lossCheck = (CheckBox) screen.findViewById(R.id.otc_trade_cb_loss_price);
        lossCheck.performClick();
        // Unchecking must both clear the box and disable the stop-loss input.
        assertFalse(lossCheck.isChecked() || screen.findViewById(R.id.otc_trade_edit_loss_price).isEnabled());
        lossCheck.performClick();
        assertTrue(lossCheck.isChecked() && screen.findViewById(R.id.otc_trade_edit_loss_price).isEnabled());
        // 买入的持仓卖出平仓：止损须小于、止盈须大于界面给出的限定值
        String loss = new BigDecimal(OtcAtyFragmentTransactionTest.text(root, R.id.otc_trade_edit_tip_loss_price)).subtract(BigDecimal.ONE).toPlainString();
        String gain = new BigDecimal(OtcAtyFragmentTransactionTest.text(root, R.id.otc_trade_edit_tip_gain_price)).add(BigDecimal.ONE).toPlainString();
        OtcAtyFragmentTransactionTest.type(root, R.id.otc_trade_edit_loss_price, loss);
        OtcAtyFragmentTransactionTest.type(root, R.id.otc_trade_edit_gain_price, gain);
        screen.findViewById(R.id.otc_trade_btn_order).performClick();
        OtcAtyFragmentTransactionTest.confirm(screen);

        // The limit close waits for the quote, so it shows up as one row in the revoke list.
        waitFor(() -> trade.rows(2, R.id.otc_revoke_listview) == 1);
        Map<String, String> order = trade.row(2, R.id.otc_revoke_listview, 0);
        assertEquals("2", order.get("BUILD_FLAT"));
        assertEquals(position.get("BUILD_NO"), order.get("BUILD_NO"));
        assertEquals(loss, order.get("LOSS_PRICE"));
        assertEquals(gain, order.get("GAIN_PRICE"));
    }
}
