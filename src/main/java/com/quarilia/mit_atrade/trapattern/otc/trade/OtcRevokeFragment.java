/*
 * Lists the trader's orders fetched with queryCommission, lets the user pick some of them and
 * sends a revoke request for the picked ones. QueryTask loads 20 rows per page into orders, which
 * RevokeListAdapter shows; the pull gestures set page and loadingMore before calling
 * requestOrders. Row selections arrive as messages on selectionHandler, which edits selectedIds
 * and the submit button. Submitting shows a confirmation whose positive button calls submitRevoke,
 * and RevokeTask then sends the selected entries and, on success, clears them and reloads. Both
 * tasks are replaced by new instances once finished, because an AsyncTask runs only once.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.otc.adapter.RevokeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OtcRevokeFragment extends IdleTimeoutFragment {

    private static final String tag = LogUtils.getTag(OtcRevokeFragment.class);
    /**
     * The current list query; it is replaced by a fresh instance once it has finished.
     */
    private QueryTask queryTask;
    RevokeTask revokeTask;
    private PullToRefreshListView listView;
    Button submitButton;
    private PatternConfig traderInfo;
    private Button priceSortButton;
    private Button numSortButton;
    ImageButton priceSortIcon;
    ImageButton numSortIcon;

    RevokeListAdapter adapter;
    /**
     * Backing list shared with adapter; it is cleared on a fresh load, appended to on load-more,
     * and then the adapter is notified.
     */
    private ArrayList orders;
    private LoadingDialog loadingDialog;
    TradeQueryHelper sorter;
    /**
     * The 1-based number sent as PAGE; RevokeRefreshListener sets it, and QueryTask steps it back
     * when a further page comes back empty.
     */
    int page;
    /**
     * Header sort toggles; onCreateView resets them to 0, and the two sort listeners flip them
     * between 0 and 1.
     */
    int priceSortState;
    int numSortState;
    /**
     * The two sort icons, hidden as a group before each sort and on each reload.
     */
    View sortViews[];
    View.OnClickListener submitListener;
    /**
     * True while the request is a pull-up for the next page; it decides whether the results
     * replace orders or extend it.
     */
    boolean loadingMore;
    /**
     * SubmitClickListener builds this on first use and reuses it on later clicks.
     */
    CommonDialog.CommonDialogBuilder confirmDialog;

    /**
     * The listeners and the selection handler are created here, so they already exist when
     * onCreateView attaches them to views.
     */
    public OtcRevokeFragment() {
        selectedIds = new HashSet();
        page = 1;
        loadingMore = false;
        submitListener = new SubmitClickListener(this);
        selectionHandler = new SelectionHandler(this);
    }

    /**
     * The toString() values of the selected rows' message objects; RevokeTask splits each one on
     * commas. Because it is a set, selecting the same entry twice stores it once.
     */
    Set selectedIds;
    /**
     * Created on the first successful revoke and reused afterwards.
     */
    private CommonDialog.CommonDialogBuilder resultDialog;
    private Handler selectionHandler;

    /**
     * Starts the list query according to queryTask's state: a pending task runs, a running one
     * only shows a wait toast so that queries never overlap, and a finished one is replaced and
     * run. Without a network, only a toast is shown.
     */
    final void requestOrders() {
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
                queryTask.execute();
                return;
            }
            if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                showToast("请稍后，正在请求...");
                return;
            }
            if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
                queryTask = new QueryTask();
                queryTask.execute();
                return;
            }
        } else {
            showToast(R.string.network_except);
            return;
        }
    }

    /**
     * Applies the same state checks as requestOrders to RevokeTask; ConfirmRevokeListener calls it
     * after dismissing the dialog.
     */
    final void submitRevoke() {
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (revokeTask.getStatus() == AsyncTask.Status.PENDING)
                revokeTask.execute();
            else
            if (revokeTask.getStatus() == AsyncTask.Status.RUNNING)
                showToast("请稍后，正在请求...");
            else
            if (revokeTask.getStatus() == AsyncTask.Status.FINISHED) {
                revokeTask = new RevokeTask();
                revokeTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * Reloads only when the fragment is visible and loaded is set. It first clears any selection
     * and disables the submit button so that old entries are not revoked against a new list, then
     * queries and hides the sort icons.
     */
    @Override
    protected final void loadData() {
        if(visible) {
            if(loaded) {
                if(selectedIds != null && selectedIds.size() > 0) {
                    selectedIds.clear();
                    submitButton.setText("确认撤单");
                    submitButton.setEnabled(false);
                }
                requestOrders();
                if(sortViews != null) {
                    RowSortTask.hideViews(sortViews);
                }
                return;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        activity = getActivity();
        // traderInfo supplies the TRADERID, TRADERNO and TRADEPWD values sent by both tasks.
        traderInfo = ATradeApp.config.getDefaultPattern();
        queryTask = new QueryTask();
        revokeTask = new RevokeTask();
        sorter = new TradeQueryHelper();
        loadingDialog = LoadingDialog.show(activity);
        loadingDialog.setTitle("操作已经提交");
        LoadingDialog.setMessage("请稍候……");
        // Because it is not cancelable, the dialog stays up until RevokeTask's onPostExecute
        // dismisses it.
        loadingDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup vgroup, Bundle savedInstanceBundle) {

        View view = inflater.inflate(R.layout.otc_trade_revoke, vgroup, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.otc_revoke_listview);
        submitButton = (Button) view.findViewById(R.id.otc_revoke_btn_submit);

        priceSortButton = (Button) view.findViewById(R.id.otc_own_revoke_title_bt_three);
        numSortButton = (Button) view.findViewById(R.id.otc_own_revoke_title_bt_four);
        priceSortIcon = (ImageButton) view.findViewById(R.id.otc_own_revoke_sort_ibt_three);
        numSortIcon = (ImageButton) view.findViewById(R.id.otc_own_revoke_sort_ibt_four);

        submitButton.setOnClickListener(submitListener);
        // The button stays disabled until SelectionHandler sees at least one selected entry.
        submitButton.setEnabled(false);

        orders = new ArrayList();
        // adapter reads the same orders list, so changes to orders show once notifyDataSetChanged
        // is called.
        adapter = new RevokeListAdapter(activity, orders, selectionHandler);

        listView.getRefreshableView().setAdapter(
                new com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter(adapter, (byte) 0));

        // BOTH enables pull-down reloading and pull-up paging, and RevokeRefreshListener handles
        // both.
        listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new RevokeRefreshListener(this));
        priceSortState = 0;
        numSortState = 0;
        // An existing array is reused, and it receives the icons of the newly inflated view.
        if(sortViews == null) {
            sortViews = new View[2];
        }
        sortViews[0] = priceSortIcon;
        sortViews[1] = numSortIcon;

        priceSortButton.setOnClickListener(new OrderPriceSortListener(this));
        numSortButton.setOnClickListener(new OrderNumSortListener(this));
        RowSortTask.hideViews(sortViews);

        // loaded must be set before loadData runs; otherwise loadData returns without querying.
        loaded = true;
        loadData();

        return view;

    }

    /**
     * Fetches one page of orders off the main thread, then merges it into orders on the main
     * thread.
     */
    private final class QueryTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object params[]) {
            Map args = new HashMap();
            args.put("TRADERID", traderInfo.displayName);
            args.put("TRADERNO", traderInfo.getAlias());
            args.put("TRADEPWD", traderInfo.getTheme());
            // page is read when the task runs, so the value the refresh listener set just before
            // requestOrders is the one sent.
            args.put("ROWS", "20");
            args.put("PAGE", String.valueOf(page));
            Map map = new OtcService().queryCommission(args);
            return map;
        }

        @Override
        protected void onPostExecute(Object obj) {
            Map objMap = (Map) obj;
            super.onPostExecute(objMap);
            LogUtils.logDebug(tag, JsonUtils.formatJson(objMap.toString(), "  "));
            // Called before the result check, so the pull indicator stops on both success and
            // failure.
            listView.onRefreshComplete();
            if (DisplayUtils.isSuccess(objMap)) {
                if (objMap != null && objMap.size() > 0) {
                    List list = (ArrayList) objMap.get("DATAS");
                    // Example: a pull-up on page 3 that returns an empty DATAS sets page back to
                    // 2, so the next pull-up asks for page 3 again, and orders is left unchanged.
                    if (loadingMore && list.size() <= 0) {
                        page--;
                        showToast("加载完毕");
                        return;
                    }
                    // A pull-down or first load replaces the list, while a pull-up appends to it.
                    if (!loadingMore) {
                        orders.clear();
                    }
                    if (list.size() > 0) {
                        orders.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                return;
            } else {
                helper.handle(null, activity, objMap, true);
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private QueryTask() {
            super();
        }

    }

    /**
     * Sends every selected entry in one request and, on success, clears the selection, reloads the
     * list and shows a result dialog.
     */
    private final class RevokeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object params[]) {
            Map args = new HashMap();
            args.put("TRADERID", traderInfo.displayName);
            args.put("TRADERNO", traderInfo.getAlias());
            args.put("TRADEPWD", traderInfo.getTheme());
            StringBuilder sb1 = new StringBuilder("");
            StringBuilder sb2 = new StringBuilder("");
            StringBuilder sb3 = new StringBuilder("");
            StringBuilder sb4 = new StringBuilder("");
            // Each selected entry is "direction,ware id,date,serial number"
            for (Iterator iterator = selectedIds.iterator(); iterator.hasNext(); ) {
                String info = (String) iterator.next();
                String arr[] = info.split(",");
                // Each field goes into its own comma-joined string in the same loop, so position n
                // of every string belongs to the same entry; for example, entries a,b,c,d and
                // e,f,g,h give BUYORSAL a,e and WAREID b,f.
                sb1.append(arr[0] + ",");
                sb2.append(arr[1] + ",");
                sb3.append(arr[2] + ",");
                sb4.append(arr[3] + ",");
            }

            String buyOrSal = sb1.toString();
            String wareIds = sb2.toString();
            String dates = sb3.toString();
            String serialNos = sb4.toString();

            // substring drops the trailing comma added after the last entry; this relies on at
            // least one entry being selected, and the submit button is enabled only while that
            // holds.
            args.put("BUYORSAL", buyOrSal.substring(0, buyOrSal.length() - 1));
            args.put("WAREID", wareIds.substring(0, wareIds.length() - 1));
            args.put("FDATE", dates.substring(0, dates.length() - 1));
            args.put("SERIALNO", serialNos.substring(0, serialNos.length() - 1));
            Map map = new OtcService().queryContracts(args);
            return map;
        }

        @Override
        protected void onPostExecute(Object obj) {
            Map objMap = (Map) obj;
            super.onPostExecute(objMap);
            LogUtils.logDebug(tag, JsonUtils.formatJson(objMap.toString(), "  "));
            // The loading dialog shown in onPreExecute is dismissed whatever the outcome.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (DisplayUtils.isSuccess(objMap)) {
                selectedIds.clear();
                // An arg1 of -1 matches neither add nor remove in SelectionHandler, so the message
                // only resets the submit button now that the set is empty.
                Message msg = selectionHandler.obtainMessage(0);
                msg.arg1 = -1;
                msg.sendToTarget();
                // The reload uses the page and loadingMore values left by the last pull gesture.
                requestOrders();
                if (resultDialog == null) {
                    resultDialog = new CommonDialog.CommonDialogBuilder(getActivity());
                }
                resultDialog.setTitle("").setMessage(getMessageOrDefault(objMap, "撤单成功")).setPositiveButton("确定", new DismissDialogListener(OtcRevokeFragment.this));
                resultDialog.create(Boolean.valueOf(false)).show();
                return;
            } else {
                helper.handle(null, activity, objMap, true);
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if it is not already up, so repeated runs do not show it
            // twice.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        private RevokeTask() {
            super();
        }

    }
}
