/*
 * Shows order records in a pull-to-refresh list that is loaded page by page through
 * SaleApi.queryOrderApply. The page field holds the last requested page: onCreateView and
 * pull-down reset it and load page 1, and pull-up advances it. loadPage runs an AsyncTask whose
 * onPostExecute replaces or appends rows in dataList and rolls page back when nothing arrives or
 * the call fails. The adapter wraps dataList directly, so changes appear after
 * notifyDataSetChanged.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleTradeOrderQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单记录分页查询
 */
public final class OrderQueryFragment extends IdleTimeoutFragment {

    private static final String LOG_TAG = LogUtils.getTag(TodayDealFragment.class);
    private PatternConfig account;
    private SaleTradeOrderQueryAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced.
     */
    private ArrayList dataList = new ArrayList();
    private HistoryDealTask historyTask;
    private PullToRefreshListView listView;
    /**
     * Last requested page, 1 after the first load; callers increment it before calling loadPage,
     * and failures decrement it so the same page is asked for again.
     */
    int page = 0;
    private View rootView;

    /**
     * Left empty; the first load starts from onCreateView instead.
     */
    @Override
    protected final void loadData() {
    }

    /**
     * Description: To load Hist Deal Data<br>
     * Paramater: @param pageIndex<br>
     */
    final void loadPage(int pageIndex) {
        if (historyTask == null) {
            historyTask = new HistoryDealTask();
        }
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (historyTask.getStatus() == AsyncTask.Status.PENDING) {
                historyTask.execute(new String[]{String.valueOf(pageIndex)});
            } else if (historyTask.getStatus() == AsyncTask.Status.RUNNING) {
                // A request made while another is in flight is only logged and dropped.
                LogUtils.logDebug(LOG_TAG, "mGetHisDealTask() is running");
            } else if (historyTask.getStatus() == AsyncTask.Status.FINISHED) {
                // An AsyncTask can execute only once, so a finished task is replaced before the
                // next load.
                historyTask = new HistoryDealTask();
                historyTask.execute(new String[]{String.valueOf(pageIndex)});
            }
        } else {
            // Without a network, the refresh spinner is stopped and page is rolled back: a pull-up
            // from page 1 that fails here leaves page at 1.
            showToast(R.string.network_except);
            listView.onRefreshComplete();
            page--;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The default pattern supplies the alias and theme sent as TRADERID and TRADEPWD.
        account = ATradeApp.config.getDefaultPattern();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_order_query, container, false);
        adapter = new SaleTradeOrderQueryAdapter(activity, dataList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        page = 0;
        // The pre-increment makes the first request page 1.
        loadPage(++page);
        return rootView;
    }

    /**
     * Description: 按页查询订单记录
     */
    private final class HistoryDealTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            String[] args = (String[]) params;
            Map requestMap = new HashMap();
            requestMap.put("TRADERID", OrderQueryFragment.this.account.getAlias());
            requestMap.put("TRADEPWD", OrderQueryFragment.this.account.getTheme());
            // The page number arrives as a string; the page size is fixed at 20 rows.
            requestMap.put("PAGEINDEX", args[0]);
            requestMap.put("PAGESIZE", "20");
            return new SaleApi().queryOrderApply(requestMap);
        }

        @Override
        protected final void onPostExecute(Object _result) {
            // The result is cast to a Map, and its toString is pretty-printed for the debug log.
            Map result = (Map) _result;
            super.onPostExecute(result);
            LogUtils.logDebug(OrderQueryFragment.LOG_TAG, JsonUtils.formatJson(result.toString(), "  "));
            // The spinner is stopped before the result is checked, so it ends on every outcome.
            OrderQueryFragment.this.listView.onRefreshComplete();
            if (DisplayUtils.isSuccess(result)) {
                List<Map<String, Object>> dataList = (ArrayList) result.get("DATAS");
                // A null or empty DATAS list on page 1 clears stale rows; on later pages the
                // existing rows stay and only a notice is shown.
                if (dataList == null || dataList.size() <= 0) {
                    if (OrderQueryFragment.this.page == 1) {
                        OrderQueryFragment.this.dataList.clear();
                        OrderQueryFragment.this.adapter.notifyDataSetChanged();
                        OrderQueryFragment.this.showToast(R.string.no_data);
                    } else {
                        OrderQueryFragment.this.showToast(R.string.no_more_data);
                    }
                    // 没有数据时页码退回
                    OrderQueryFragment.this.page--;
                } else {
                    // Page 1 replaces the list and later pages append to it, so after pages 1 and
                    // 2 the list holds up to 40 rows.
                    if (OrderQueryFragment.this.page == 1) {
                        OrderQueryFragment.this.dataList.clear();
                    }
                    OrderQueryFragment.this.dataList.addAll(dataList);
                    OrderQueryFragment.this.adapter.notifyDataSetChanged();
                }
            } else {
                // On failure, page is rolled back and the result is passed to helper.handle.
                OrderQueryFragment.this.page--;
                OrderQueryFragment.this.helper.handle(null, OrderQueryFragment.this.activity, result, true);
            }
        }

        private HistoryDealTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
