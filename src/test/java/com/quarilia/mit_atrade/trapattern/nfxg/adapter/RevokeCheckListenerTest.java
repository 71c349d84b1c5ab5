/*
 * Places an order that waits for a deal, then on the revoke page checks that the submit button
 * follows the row's checkbox, revokes the order and finds it marked revoked in today's entrusts.
 * The screen, page, list, text and menu helpers come from XGAtyFragmentTransactionTest, and each
 * step that depends on a server answer goes through waitFor with a condition.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.list;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.page;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 撤单勾选（按委托记录）：勾选、取消勾选，撤销等待成交的委托，当日委托显示已撤单 */
@RunWith(RobolectricTestRunner.class)
public class RevokeCheckListenerTest {

    private final LiveServer live = new LiveServer();

    /**
     * Declared only so that the LiveServer field initializer may throw checked exceptions, which
     * Java allows when every constructor declares them.
     */
    public RevokeCheckListenerTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    @Test
    public void checkedWaitingOrderIsRevokedByOrderRecord() throws Exception {
        XGAtyFragmentTransaction trade = XGAtyFragmentTransactionTest.trade(live);
        // The reply must start with accepted-and-waiting, so the order still stands when the
        // revoke page is opened.
        assertTrue(XGAtyFragmentTransactionTest.order(trade, 0, "2340", "1").startsWith("委托成功，等待成交"));
        ((ViewPager) trade.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(2);
        ListView list = list(page(trade, 2), R.id.xg_revoke_listview);
        Button submit = (Button) page(trade, 2).getView().findViewById(R.id.xg_revoke_btn_submit);
        // Two adapter entries once the order has loaded; the order's row is taken at position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);

        // convertView is null, so the adapter builds a fresh row for position 1, and its checkbox
        // is the one toggled below.
        CheckBox box = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.xg_revoke_item_checkbox);
        box.setChecked(true);
        waitFor(() -> submit.isEnabled());
        assertEquals("已选择1条，确认撤单", submit.getText().toString());
        // Unchecking takes the count back to 0, so the button must turn disabled; checking again
        // must re-enable it.
        box.setChecked(false);
        waitFor(() -> !submit.isEnabled());
        box.setChecked(true);
        waitFor(() -> submit.isEnabled());

        submit.performClick();
        LiveServer.press(R.id.common_dialog_positiveButton);
        waitFor(() -> "撤单成功".equals(LiveServer.latestMessage()));
        // One entry fewer once the revoked order leaves the list.
        waitFor(() -> list.getAdapter().getCount() == 1);

        ListView entrusts = list(XGAtyFragmentTransactionTest.menu(live, trade, R.id.layout_today_entrust), R.id.xg_query_result_ptr_lv);
        waitFor(() -> entrusts.getAdapter().getCount() == 2);
        assertEquals("已撤单", text(entrusts.getAdapter().getView(1, null, entrusts), R.id.tv_c_status));
    }
}
