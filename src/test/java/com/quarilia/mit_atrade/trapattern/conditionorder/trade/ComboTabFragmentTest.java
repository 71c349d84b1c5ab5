/*
 * Logs in through XGAtyFragmentTransactionTest.trade and opens the combo page from the side menu.
 * The test applies for the package in row 1 of the apply tab and confirms the dialog. It then
 * checks on the "mine" tab that the package appears with its quota. Tabs are switched by checking
 * a RadioButton, and executePendingTransactions then runs so that currentFragment names the new
 * child page before it is read.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.list;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 组合单（套餐，侧滑菜单）：申请数据文件中的套餐后，我的套餐列出它和它的额度 */
@RunWith(RobolectricTestRunner.class)
public class ComboTabFragmentTest {

    /**
     * Built by a field initializer, so each test instance gets its own server.
     */
    private final LiveServer live = new LiveServer();

    /**
     * Declares what the field initializer may throw; Java requires every constructor to declare an
     * initializer's checked exceptions.
     */
    public ComboTabFragmentTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    @Test
    public void appliedPackageIsListedWithItsQuota() throws Exception {
        XGAtyFragmentTransaction trade = XGAtyFragmentTransactionTest.trade(live);
        ComboTabFragment combo = (ComboTabFragment) XGAtyFragmentTransactionTest.menu(live, trade, R.id.sd_menu_item_xg_combo);
        ((RadioButton) combo.getView().findViewById(R.id.xg_combo_bt_do)).setChecked(true);
        // Without this, currentFragment could still be the page from before the switch.
        combo.getChildFragmentManager().executePendingTransactions();
        ListView packages = list(combo.currentFragment, R.id.xg_combo_do_lv);
        // The apply list is used only once it holds three rows; row 1 is the one the confirm text
        // then names as 300套餐.
        waitFor(() -> packages.getAdapter().getCount() == 3);

        packages.getAdapter().getView(1, null, packages).findViewById(R.id.xg_combo_do_btn_submit).performClick();
        waitFor(() -> "确定申请:300套餐吗?".equals(LiveServer.latestMessage()));
        // Confirms the application; the next wait sees the server's success reply.
        LiveServer.press(R.id.common_dialog_positiveButton);
        waitFor(() -> "申请套餐成功".equals(LiveServer.latestMessage()));

        ((RadioButton) combo.getView().findViewById(R.id.xg_combo_bt_my)).setChecked(true);
        combo.getChildFragmentManager().executePendingTransactions();
        Fragment mine = combo.currentFragment;
        ListView list = list(mine, R.id.xg_combo_my_listview);
        // The quota summary is filled apart from the list, so both the row count and a non-empty
        // quota are awaited before reading.
        waitFor(() -> list.getAdapter().getCount() == 2 && !"".equals(text(mine.getView(), R.id.xg_combo_collect_tv_quota)));
        assertEquals("月度套餐", text(list.getAdapter().getView(1, null, list), R.id.xg_combo_my_tv_taocanname));
        // Right after the application, total quota and usable quota both read 500000.
        assertEquals("500000", text(mine.getView(), R.id.xg_combo_collect_tv_quota));
        assertEquals("500000", text(mine.getView(), R.id.xg_combo_collect_tv_useable_quota));
    }
}
