/*
 * Robolectric test of the NFXG financial-services page, reached through the trade screen's side
 * menu with the trade-screen test's shared helpers. It opens the terms and applies for part of a
 * held ware, then revokes the application from today's list. It checks that the held quantity goes
 * down and back up, and that the query tab pages through the records. The LiveServer is created
 * with the test instance and stopped after the test.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.list;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 理财服务（侧滑菜单）：看过条款后申请（占用所持商品），当日申请中勾选撤销（释放），理财查询列出 */
@RunWith(RobolectricTestRunner.class)
public class FinancialServicesFragmentTest {

    private final LiveServer live = new LiveServer();
    private FinancialServicesFragment services;

    /**
     * Needed only because the field's LiveServer constructor declares a checked exception.
     */
    public FinancialServicesFragmentTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    /** Taps a tab and returns the page it shows. */
    private Fragment tab(int id) {
        services.getView().findViewById(id).performClick();
        // Commits the tab's fragment transaction so the lookup below sees the new page.
        services.getChildFragmentManager().executePendingTransactions();
        return services.getChildFragmentManager().findFragmentById(R.id.xg_fragment_financial_services_content);
    }

    /** The apply tab's row of RC01, the goods held that may be applied for. */
    private View goods() throws Exception {
        ListView wares = (ListView) tab(R.id.xg_trade_financial_apply_for).getView().findViewById(R.id.xg_trade_lv_order_summary);
        // One row: RC01 is the only ware offered for application.
        waitFor(() -> wares.getAdapter().getCount() == 1);
        return wares.getAdapter().getView(0, null, wares);
    }

    @Test
    public void applicationAfterTheTermsIsListedRevokedAndQueried() throws Exception {
        services = (FinancialServicesFragment) XGAtyFragmentTransactionTest.menu(live,
                XGAtyFragmentTransactionTest.trade(live), R.id.layout_nfxg_financial_services);
        View rc01 = goods();
        assertEquals(NumberUtils.formatZeroAs("20", 2), text(rc01, R.id.tv_num));
        rc01.findViewById(R.id.tv_apply_for).performClick();
        // The latest dialog is polled for until it has the quantity field, which marks it as the
        // apply dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_input_number) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_number)).setText("5");

        dialog.findViewById(R.id.tv_apply_for_term).performClick();
        XGAtyApplyTerms terms = live.open(Robolectric.buildActivity(XGAtyApplyTerms.class,
                shadowOf(services.getActivity()).getNextStartedActivity()));
        // The terms URL carries the trader, the ware and the quantity typed, 5.
        assertEquals(ATradeApp.appTitle + "/MIS-Adapter/nfxgXyAdapter.action?TRADERID=9001&WAREID=RC01&NUM=5",
                shadowOf((WebView) terms.findViewById(R.id.show_news_webView)).getLastLoadedUrl());
        terms.findViewById(R.id.trade_ibtn_back).performClick();

        ((CheckBox) dialog.findViewById(R.id.trade_cb_agree)).setChecked(true);
        dialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "理财申请已提交".equals(LiveServer.latestMessage()));
        // Applying for 5 of 20 leaves 15; goods() opens the apply tab again, which reloads the
        // row.
        assertEquals(NumberUtils.formatZeroAs("15", 2), text(goods(), R.id.tv_num));

        Fragment today = tab(R.id.xg_trade_today_apply_for);
        ListView applications = (ListView) today.getView().findViewById(R.id.xg_trade_today_financial_apply_for);
        Button revoke = (Button) today.getView().findViewById(R.id.xg_trade_btn_revoke);
        waitFor(() -> applications.getAdapter().getCount() == 1);
        ((CheckBox) applications.getAdapter().getView(0, null, applications).findViewById(R.id.cb_selected)).setChecked(true);
        // The button's text updates with the count of checked rows.
        waitFor(() -> "已选择1条，确认撤单".equals(revoke.getText().toString()));
        revoke.performClick();
        // Confirms the revoke in its dialog.
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> "撤单成功".equals(LiveServer.latestMessage()) && applications.getAdapter().getCount() == 0);
        // Revoking frees the 5 again.
        assertEquals(NumberUtils.formatZeroAs("20", 2), text(goods(), R.id.tv_num));

        Map<String, String> apply = new HashMap<String, String>();
        apply.put("TRADERID", "9001");
        // The direct calls use the NFXG pattern's theme as the trade password.
        apply.put("TRADEPWD", ATradeApp.config.findPattern(TradeMode.NFXG).getTheme());
        apply.put("WAREID", "RC01");
        apply.put("NUM", "1");
        // Twenty applications of 1 each are made straight through the adapter; with the revoked
        // one, that gives 21 records.
        for (int i = 0; i < 20; i++) {
            new NfxgAdapter().call011035(apply);
        }
        QueryFragment query = (QueryFragment) tab(R.id.xg_trade_financial_query);
        ListView records = list(query, R.id.xg_financial_query_list);
        waitFor(() -> records.getAdapter().getCount() == 21); // 列表头与第一页20条
        query.refreshListener.onPullUpToRefresh(); // 上拉加载第二页,接在第一页之后
        // The 21 records make 20 on the first page and 1 on the second, after the header.
        waitFor(() -> records.getAdapter().getCount() == 22);
        // Row 21, the last one, reads 已终止.
        assertEquals("已终止", text(records.getAdapter().getView(21, null, records), R.id.tv_state));
    }
}
