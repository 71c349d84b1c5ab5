/*
 * Reuses OtcAtyFragmentTransactionTest as a plain object and calls its open and close from its own
 * @Before and @After, since JUnit runs only this class's annotated methods. The test closes the
 * first position at market from its row with the max point difference enabled. It then checks that
 * the deals gain a closing row for that position and that the own-funds page shows no margin and
 * no holdings.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 市价平仓：从持仓行打开，勾选最大点差，按建仓单平仓；持仓、资金、成交随之变化 */
@RunWith(RobolectricTestRunner.class)
public class OtcAtyTransMarketCPTest {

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
    public void marketCloseOfAPositionRowChangesThePositionsFundsAndDeals() throws Exception {
        // Read before closing so the deal's BUILD_NO can be matched to this position.
        Map<String, String> position = trade.row(0, R.id.ase_lview_otc_trade_position_detail, 0);
        OtcAtyTransMarketCP screen = trade.openFromRow(R.id.btnMarketClosePosition, OtcAtyTransMarketCP.class);
        View root = screen.getWindow().getDecorView();
        // Both the price and the max point-difference tip must be filled before the box is used.
        waitFor(() -> OtcAtyFragmentTransactionTest.text(root, R.id.otc_trade_edit_price_input).length() > 0
                && OtcAtyFragmentTransactionTest.text(root, R.id.otc_trade_tv_tip_max_dif_point).length() > 0);
        CheckBox maxDifPoint = (CheckBox) screen.findViewById(R.id.otc_trade_cb_max_dif_point);
        maxDifPoint.performClick();
        assertTrue(maxDifPoint.isChecked());
        // Checking the box enables the point-difference input.
        assertTrue(screen.findViewById(R.id.otc_trade_edit_max_dif_pointet).isEnabled());
        OtcAtyFragmentTransactionTest.type(root, R.id.otc_trade_edit_num_input, "2");
        screen.findViewById(R.id.otc_trade_btn_order).performClick();
        OtcAtyFragmentTransactionTest.confirm(screen);

        waitFor(() -> trade.rows(4, R.id.otc_trade_deal_listview) == 2);
        Map<String, String> deal = trade.row(4, R.id.otc_trade_deal_listview, 0);
        assertEquals("2", deal.get("BUILD_FLAT"));
        assertEquals(position.get("BUILD_NO"), deal.get("BUILD_NO"));
        View own = trade.page(3).getView();
        // Margin reads "0" and the holdings list is empty once the only position is closed.
        waitFor(() -> "0".equals(OtcAtyFragmentTransactionTest.text(own, R.id.otc_own_funds_tv_occupancy))
                && trade.rows(3, R.id.otc_own_listview_one) == 0);
    }
}
