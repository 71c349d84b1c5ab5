/*
 * Opens the stop order page as 9001, whose holding is RC01 bought 20, and waits for the product,
 * position data and loading dialogs to settle. One test checks the validation messages, which
 * quote the live market price. Another places stop-loss and take-profit one tick around the market
 * so that the next quote move closes the position. A third places an order far from the market and
 * revokes it.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.list;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.pull;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 止盈止损（侧滑菜单）：持仓 RC01 买入 20；校验规则；到价平仓；未触发的撤销 */
@RunWith(RobolectricTestRunner.class)
public class StopOrderFragmentTest {

    private LiveServer live;
    private StopOrderFragment fragment;
    private ListView list;
    private View header;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
        XGAtyFragmentTransaction trade = XGAtyFragmentTransactionTest.trade(live);
        fragment = (StopOrderFragment) XGAtyFragmentTransactionTest.menu(live, trade, R.id.sd_menu_item_xg_zyzs);
        // Waiting for settled() keeps a load from resetting the form after the test has typed into
        // it.
        waitFor(() -> fragment.wareName != null && fragment.positionData != null && XGAtyFragmentTransactionTest.settled());
        list = list(fragment, R.id.xg_zszy_listview);
        // rows: the pull-to-refresh header, the order form, then the stop orders
        header = list.getAdapter().getView(1, null, list);
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    private String submit(String loss, String profit, String num) {
        ((EditText) header.findViewById(R.id.xg_zszy_edit_price_loss)).setText(loss);
        ((EditText) header.findViewById(R.id.xg_zszy_edit_price_profit)).setText(profit);
        ((EditText) header.findViewById(R.id.xg_zszy_edit_num)).setText(num);
        header.findViewById(R.id.xg_zszy_btn_submit).performClick();
        // This is the validation text when the form is refused, and null when it passes and only
        // the confirm dialog opens.
        return LiveServer.latestMessage();
    }

    private void place(String loss, String profit, String num) throws Exception {
        // A null message means validation passed before confirming.
        assertNull(submit(loss, profit, num));
        LiveServer.press(R.id.positiveButton);
        // Three rows are the pull header, the form and the new order.
        waitFor(() -> "止盈止损单已提交".equals(LiveServer.latestMessage()) && list.getAdapter().getCount() == 3);
    }

    /**
     * Row 2 is the first order row, where the new order appears.
     */
    private String state() {
        return text(list.getAdapter().getView(2, null, list), R.id.xg_zszy_lv_item_state);
    }

    @Test
    public void buyPositionPricesMustLieOnTheRightSideOfTheMarket() {
        // The market is read once; each message quotes it as a string.
        String market = fragment.latestPrice;
        // The holding is 20, so 21 is one over.
        assertEquals("订单数量不能大于持仓数量20", submit("2500", "", "21"));
        // The lower limit 2340 itself is refused, not only prices below it.
        assertEquals("当持仓方向为买入时,止损价格不能低于跌停价2340", submit("2340", "", "5"));
        // This case and the next need the market to lie strictly between 2341 and 2859.
        assertEquals("当持仓方向为买入时,止损价格不能高于市价" + market, submit("2859", "", "5"));
        assertEquals("当持仓方向为买入时,止盈价格不能低于市价" + market, submit("", "2341", "5"));
    }

    @Test
    public void stopOrderClosesThePositionWhenItsPriceIsReached() throws Exception {
        // 止损价 = 市价 - 1，止盈价 = 市价 + 1：下一次行情变动必到其一
        int market = Integer.parseInt(fragment.latestPrice);
        // For example, market 2600 gives loss 2599 and profit 2601. Using the whole 20 makes the
        // form show "--" once the order deals.
        place("" + (market - 1), "" + (market + 1), "20");
        waitFor(() -> {
            pull(fragment, R.id.xg_zszy_listview);
            return "已成交".equals(state()) && "数量: --".equals(text(header, R.id.xg_zszy_tv_num));
        });
    }

    @Test
    public void untriggeredStopOrderIsRevokedAfterConfirmation() throws Exception {
        // Both prices lie one tick inside the limits, so with the market between them neither is
        // reached.
        place("2341", "2859", "5");
        assertEquals("未触发", state());

        // The operate button on the order row asks for confirmation before revoking.
        list.getAdapter().getView(2, null, list).findViewById(R.id.xg_zszy_lv_item_operate).performClick();
        waitFor(() -> "确定撤销此条止盈止损单？".equals(LiveServer.latestMessage()));
        LiveServer.press(R.id.common_dialog_positiveButton);

        waitFor(() -> "撤单成功".equals(LiveServer.latestMessage()) && "已撤销".equals(state()));
    }
}
