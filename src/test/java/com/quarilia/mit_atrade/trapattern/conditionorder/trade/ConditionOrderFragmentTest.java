/*
 * Opens the condition order page as 9001 and waits for the product, the holding detail and any
 * loading dialog to settle. Each test then types into the form row of the list to check
 * validation, to place an order that waits and cancel it, or to place one the moving quote
 * triggers. Every test gets a new LiveServer from open() and stops it in close().
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.list;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.pull;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;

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

/** 条件单（侧滑菜单）：校验规则；未触发的条件单列出后撤销；行情满足条件时条件单成为委托并成交 */
@RunWith(RobolectricTestRunner.class)
public class ConditionOrderFragmentTest {

    private LiveServer live;
    private ConditionOrderFragment fragment;
    private ListView list;
    private View header;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
        XGAtyFragmentTransaction trade = XGAtyFragmentTransactionTest.trade(live);
        fragment = (ConditionOrderFragment) XGAtyFragmentTransactionTest.menu(live, trade, R.id.sd_menu_item_xg_condition);
        // Waiting for settled() keeps a load from resetting the form after the test has typed into
        // it.
        waitFor(() -> fragment.wareName != null && fragment.ownDetail != null && XGAtyFragmentTransactionTest.settled());
        list = list(fragment, R.id.xg_cond_listview);
        // rows: the pull-to-refresh header, the order form, then the condition orders
        header = list.getAdapter().getView(1, null, list);
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    /**
     * Returns LiveServer.latestMessage() right after the click: the validation text when the form
     * is refused, otherwise whatever the confirm step shows, which place() does not check.
     */
    private String submit(String touch, String entrust, String num) {
        ((EditText) header.findViewById(R.id.xg_cond_edit_price)).setText(touch);
        ((EditText) header.findViewById(R.id.xg_cond_edit_wprice)).setText(entrust);
        ((EditText) header.findViewById(R.id.xg_cond_edit_trade)).setText(num);
        header.findViewById(R.id.xg_cond_btn_submit).performClick();
        return LiveServer.latestMessage();
    }

    /** Submits a buy condition order (at or above touch) and confirms it; the list then shows it first. */
    private void place(String touch, String entrust, String num) throws Exception {
        submit(touch, entrust, num);
        // Confirms the order in the dialog that submit() opened.
        LiveServer.press(R.id.positiveButton);
        // Three rows are the pull header, the form and the one new order.
        waitFor(() -> "条件单已提交，等待触发".equals(LiveServer.latestMessage()) && list.getAdapter().getCount() == 3);
    }

    /**
     * Reads row 2, the first order row, where a newly placed order appears.
     */
    private String state() {
        return text(list.getAdapter().getView(2, null, list), R.id.xg_cond_lv_item_state);
    }

    @Test
    public void quantityAndPricesAreCheckedBeforeConfirming() {
        // The limit is appended to the message; for example, maxBuyQty 100 means 101 is submitted
        // and the message ends in 100.
        assertEquals("订单数量不能大于可委托数量" + fragment.maxBuyQty, submit("2600", "2600", "" + (fragment.maxBuyQty + 1)));
        // Each case puts one field just outside the limits 2340 to 2860: here the condition price
        // is 2339, and next the entrust price is 2861.
        assertEquals("输入的条件价格需要在跌停价与涨停价之间【2340,2860】", submit("2339", "2600", "2"));
        assertEquals("输入的委托价格需要在跌停价与涨停价之间【2340,2860】", submit("2600", "2861", "2"));
    }

    @Test
    public void waitingConditionOrderIsListedAndCancelled() throws Exception {
        // A trigger at the upper limit 2860 stays unmet here, so the order remains 未触发.
        place("2860", "2860", "1");
        assertEquals("未触发", state());

        // The operate button on the order row starts the cancellation and asks for confirmation.
        list.getAdapter().getView(2, null, list).findViewById(R.id.xg_cond_lv_item_operate).performClick();
        waitFor(() -> "确定撤销此条件单？".equals(LiveServer.latestMessage()));
        LiveServer.press(R.id.common_dialog_positiveButton);

        waitFor(() -> "撤单成功".equals(LiveServer.latestMessage()) && "已撤销".equals(state()));
    }

    @Test
    public void conditionMetByTheMovingQuoteBecomesAnOrder() throws Exception {
        // 最新价 >= 跌停价：下一次行情变动即满足，以涨停价买入立即成交
        place("2340", "2860", "2");
        // Each attempt pulls the list to refresh it before reading. The form's quantity 22 is the
        // 20 already held plus the 2 bought.
        waitFor(() -> {
            pull(fragment, R.id.xg_cond_listview);
            return "已成交".equals(state()) && "数量: 22".equals(text(header, R.id.xg_cond_tv_num));
        });
    }
}
