/*
 * Lists today's deals page by page in a pull-to-refresh list that can be pulled both ways.
 * onCreateView loads page 1, and TodayDealRefreshListener either reloads page 1 or asks for the
 * next page by raising pageIndex before it calls loadPage. HisDealTask fetches the page on a
 * worker thread and merges it into dataList on the UI thread. pageIndex is shared by all three and
 * is stepped back when a request fails, finds no network or returns no rows, so the next pull-up
 * asks for the same page again.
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
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TodayDealAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 今日成交单查询
 */
public class TodayDealFragment extends IdleTimeoutFragment {

    private static final String TAG = LogUtils.getTag(TodayDealFragment.class);

    private View rootView;

    private TodayDealAdapter adapter;

    private PatternConfig account;

    private HisDealTask hisDealTask;

    private PullToRefreshListView listView;
    private ArrayList dataList = new ArrayList();
    /**
     * Package-private so that TodayDealRefreshListener can change it. Callers raise it before
     * calling loadPage, and loadPage or the task lowers it again on failure or an empty page.
     */
    int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        account = ATradeApp.config.getDefaultPattern();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_today_deal_query,
                container, false);
        adapter = new TodayDealAdapter(activity, dataList);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which reach the listener's two methods.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new TodayDealRefreshListener(this));
        pageIndex = 0;
        // Pre-increment makes pageIndex 1 before the call, so the first reply replaces dataList.
        loadPage(++pageIndex);
        return rootView;
    }

    /**
     * Empty; loading starts from onCreateView and from the refresh listener.
     */
    @Override
    protected final void loadData() {

    }

    /**
     * The parameter hides the field, so the rollback below must write this.pageIndex.
     */
    final void loadPage(int pageIndex) {
        if (hisDealTask == null) hisDealTask = new HisDealTask();
        if (DisplayUtils.isNetworkAvailable(activity)) {
            // An AsyncTask executes at most once. A fresh PENDING task is run, and a FINISHED one
            // is replaced by a new instance.
            if (hisDealTask.getStatus() == AsyncTask.Status.PENDING) {
                hisDealTask.execute(String.valueOf(pageIndex));
            } else if (hisDealTask.getStatus() == AsyncTask.Status.RUNNING) {
                // While a task is running, the new request is only logged and dropped, and
                // pageIndex is not changed here.
                LogUtils.logDebug(TAG, "mGetHisDealTask() is running");
            } else if (hisDealTask.getStatus() == AsyncTask.Status.FINISHED) {
                hisDealTask = new HisDealTask();
                hisDealTask.execute(String.valueOf(pageIndex));
            }
        } else {
            // With no network the spinner is stopped and the caller's increment is undone; for
            // example, pageIndex 3 goes back to 2.
            showToast(R.string.network_except);
            listView.onRefreshComplete();
            this.pageIndex--;
        }
    }

    private final class HisDealTask extends AsyncTask<String, Void, Map<String, Object>> {
        @Override
        protected final Map<String, Object> doInBackground(String... params) {
            Map tradeParams = new HashMap();
            tradeParams.put("TRADERID", account.getAlias());
            tradeParams.put("TRADEPWD", account.getTheme());
            // Only the alias, the theme and the page number are sent; no page size is given.
            tradeParams.put("PAGEINDEX", params[0]);
            SaleApi api = new SaleApi();
            Map result = api.queryTodayDeals(tradeParams);
            return result;
        }

        @Override
        protected final void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            LogUtils.logDebug(TAG,
                    JsonUtils.formatJson(result.toString(), "  "));
            // Stops the refresh indicator before the result is checked, whatever the outcome.
            listView.onRefreshComplete();
            if (DisplayUtils.isSuccess(result)) {
                List<Map<String, Object>> trades = (ArrayList) result.get("DATAS");
                if (trades != null && trades.size() > 0) {
                    // Page 1 (first load or pull-down) replaces the rows; later pages are added to
                    // the end.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(trades);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        showToast(R.string.no_data);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                    // Stepping back after an empty page makes the next pull-up ask for the same
                    // page. For example, after pages 1 and 2 have loaded, an empty page 3 leaves
                    // pageIndex at 2.
                    pageIndex--;
                }

            } else {
                // A failed reply also steps back, so a retry asks for the same page; the raw
                // result then goes to the inherited helper.
                pageIndex--;
                helper.handle(null, activity, result, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
