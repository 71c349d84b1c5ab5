/*
 * Shows one page of distribution records in a pull-to-refresh list. onCreate reads the default
 * pattern config. onCreateView builds the adapter over dataList and starts a DistributionTask for
 * page 1. The task's onPostExecute runs on the UI thread, fills dataList and notifies the adapter.
 * The fragment and its inner task share the list, the adapter and pageIndex, so onCreateView must
 * set listView and adapter before the task finishes.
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
import com.quarilia.mit_atrade.trapattern.sale.adapter.DistributionQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 当日分销单查询
 */
public class DistributionQueryFragment extends IdleTimeoutFragment {

    private static final String TAG = LogUtils
            .getTag(DistributionQueryFragment.class);

    private View rootView;

    /**
     * Backing rows for the adapter. The adapter holds this same list instance, so the list is
     * changed in place and each change is followed by notifyDataSetChanged rather than by a new
     * list.
     */
    private ArrayList dataList = new ArrayList();

    private DistributionQueryAdapter adapter;

    private PatternConfig account;

    private PullToRefreshListView listView;

    /**
     * Page last requested. onPostExecute reads it to decide whether to clear the old rows, and
     * steps it back when a page comes back empty.
     */
    private int pageIndex = 0;

    private DistributionTask distributionTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Credentials come from the default pattern and are read once here. The task reads this
        // field later, on its worker thread.
        account = ATradeApp.config.getDefaultPattern();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_distribution_query,
                container, false);
        adapter = new DistributionQueryAdapter(activity, dataList);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        // pageIndex is reset to 0 and then raised to 1, so every new view asks for page 1 and the
        // reply replaces dataList rather than adding to it.
        pageIndex = 0;
        int page = pageIndex + 1;

        pageIndex = page;
        // An AsyncTask instance can execute only once. A fresh PENDING task is run, a RUNNING one
        // is left alone, and a FINISHED one is replaced by a new instance before executing.
        if (distributionTask == null)
            distributionTask = new DistributionTask();
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (distributionTask.getStatus() == AsyncTask.Status.PENDING) {
                distributionTask.execute(String.valueOf(page));
            } else if (distributionTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logDebug(TAG, "mGetHisDealTask() is running");
            } else if (distributionTask.getStatus() == AsyncTask.Status.FINISHED) {
                distributionTask = new DistributionTask();
                distributionTask.execute(String.valueOf(page));
            }
        } else {
            // With no network nothing is requested, and pageIndex stays at 1.
            showToast(R.string.network_except);
        }
        return rootView;
    }

    private final class DistributionTask extends
            AsyncTask<String, Void, Map<String, Object>> {
        /**
         * Runs on a worker thread. params[0] is the page number as a string, sent with a fixed
         * page size of 20 and the account's alias and theme.
         */
        @Override
        protected final Map<String, Object> doInBackground(String... params) {
            Map tradeParams = new HashMap();
            tradeParams.put("TRADERID", account.getAlias());
            tradeParams.put("TRADEPWD", account.getTheme());
            tradeParams.put("PAGEINDEX", params[0]);
            tradeParams.put("PAGESIZE", "20");
            SaleApi api = new SaleApi();
            Map result = api.queryTransferRecords(tradeParams);
            return result;
        }

        @Override
        protected final void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            LogUtils.logDebug(TAG,
                    JsonUtils.formatJson(result.toString(), "  "));
            // The refresh indicator is stopped before the result is inspected, so it ends whether
            // or not the call succeeded.
            listView.onRefreshComplete();
            if (DisplayUtils.isSuccess(result)) {
                List<Map<String, Object>> trades = (List<Map<String, Object>>) result
                        .get("DATAS");
                if (trades != null && trades.size() > 0) {
                    // Page 1 replaces the list; any later page is added to the end of it.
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
                    // Stepping back keeps pageIndex on the last page that held rows. For example,
                    // an empty page 1 leaves it at 0.
                    pageIndex--;
                }

            } else {
                // On failure the raw result goes to the inherited helper together with activity,
                // and pageIndex is left unchanged.
                helper.handle(null, activity, result, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Empty; loading is started from onCreateView instead.
     */
    @Override
    protected final void loadData() {

    }
}
