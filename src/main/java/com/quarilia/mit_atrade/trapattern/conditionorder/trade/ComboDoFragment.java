/*
 * Lists the packages that can be applied for and submits an application for the one the user
 * picks. onCreate builds the query and token tasks, the handler and a non-cancelable loading
 * dialog, and onActivityCreated runs QueryComboListTask (call011042) to fill comboList. A what-0
 * message carrying a package map reaches ComboDoHandler, which stores selectedCombo and asks for
 * confirmation. Confirming calls startFetchToken: FetchTokenTask gets a token from ApiClient, then
 * SubmitOrderTask sends it with the package's COMM and TAOCANID through call011039 and shows the
 * outcome in a reused dialog.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ComboDoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComboDoFragment extends IdleTimeoutFragment
{
    private static final String TAG = LogUtils.getTag(ComboDoFragment.class);

    /**
     * Replaced by a new instance once finished, because an AsyncTask can execute only once.
     */
    private QueryComboListTask queryTask;
    /**
     * Shared with ComboDoAdapter and refilled in place, so the adapter keeps reading the same list
     * object.
     */
    private final ArrayList comboList = new ArrayList();
    private BaseListAdapter comboAdapter;
    private PullToRefreshListView comboListView;
    /**
     * Read in onCreate; its alias is sent as TRADERID and its theme as TRADEPWD in every request
     * this fragment makes.
     */
    private PatternConfig tradeSession;

    private Handler handler;
    /**
     * Built on the first submit result and reused for later results, each of which sets its own
     * message and button.
     */
    private CommonDialog.CommonDialogBuilder resultDialog;
    private LoadingDialog loadingDialog;
    FetchTokenTask tokenTask;
    /**
     * Created by ComboDoHandler on first use and reused for later selections.
     */
    CommonDialog.CommonDialogBuilder confirmDialog;
    /**
     * Set by ComboDoHandler before the confirm dialog opens, and read by SubmitOrderTask on its
     * worker thread, so it must be set before startFetchToken leads to a submit.
     */
    Map selectedCombo;

    /**
     * Left empty; the list query is started from onActivityCreated instead.
     */
    @Override
    protected final void loadData()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // With no network the query is not attempted and only a toast is shown.
        if (DisplayUtils.isNetworkAvailable(this.activity))
        {
            // PENDING runs the task made in onCreate, RUNNING is only logged so two queries never
            // overlap, and FINISHED needs a fresh task, since execute on a finished AsyncTask
            // throws IllegalStateException.
            if (this.queryTask.getStatus() == AsyncTask.Status.PENDING)
            {
                this.queryTask.execute(new Void[0]);
            }
            else if (this.queryTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
            }
            else if (this.queryTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                this.queryTask = new QueryComboListTask();
                this.queryTask.execute(new Void[0]);
            }

        }
        else
        {
            showToast(R.string.network_except);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        this.tradeSession = ATradeApp.config.getDefaultPattern();

        this.queryTask = new QueryComboListTask();
        this.tokenTask = new FetchTokenTask();
        // Must exist before onCreateView, which hands it to the adapter; onCreate runs first, so
        // the order holds.
        this.handler = new ComboDoHandler(ComboDoFragment.this);

        // One dialog serves both the token and the submit task; setCancelable(false) keeps the
        // user from closing it while a request is in flight.
        this.loadingDialog = LoadingDialog.show(this.activity);
        this.loadingDialog.setTitle("操作已经提交");
        LoadingDialog.setMessage("请稍候……");
        this.loadingDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.xg_trade_combo_do, container, false);
        this.comboListView = ((PullToRefreshListView) v.findViewById(R.id.xg_combo_do_lv));
        // The adapter gets the list and the handler, whose what-0 case expects a package map in
        // msg.obj.
        this.comboAdapter = new ComboDoAdapter(getActivity(), this.comboList, this.handler);
        this.comboListView.getRefreshableView().setAdapter(this.comboAdapter);
        // Pull-to-refresh is turned off, so the rows come only from the query started in
        // onActivityCreated.
        this.comboListView.setMode(PullToRefreshBase.Mode.DISABLED);
        return v;
    }

    // Requests a submit token; the selected combo is submitted once it arrives
    void startFetchToken()
    {
        if (DisplayUtils.isNetworkAvailable(this.activity))
        {
            // A second token request is refused only while the first is still running; once it has
            // finished, a new task is built and run.
            if (this.tokenTask.getStatus() == AsyncTask.Status.PENDING)
            {
                this.tokenTask.execute(new Void[0]);
            }
            else if (this.tokenTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                showToast("请稍后，正在请求...");
            }
            else if (this.tokenTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                this.tokenTask = new FetchTokenTask();
                this.tokenTask.execute(new Void[0]);
            }

        }
        else
            showToast(R.string.network_except);
    }

    private final class QueryComboListTask extends AsyncTask
    {
        private QueryComboListTask()
        {
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // Only the session credentials are sent; the rows come back in the response's DATAS
            // list.
            Map test = new HashMap();
            test.put("TRADERID", ComboDoFragment.this.tradeSession.getAlias());
            test.put("TRADEPWD", ComboDoFragment.this.tradeSession.getTheme());
            return new NfxgAdapter().call011042(test);
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map dataMap = (Map) result;
            super.onPostExecute(dataMap);
            LogUtils.logDebug(TAG, JsonUtils.formatJson(dataMap.toString(), "  "));

            // Called before the success check so the list leaves its refreshing state whether or
            // not the query worked.
            ComboDoFragment.this.comboListView.onRefreshComplete();
            if (DisplayUtils.isSuccess(dataMap))
            {
                LogUtils.logDebug(ComboDoFragment.TAG, dataMap.toString());

                // Clearing and adding in place keeps the adapter bound to comboList;
                // notifyDataSetChanged then redraws the rows.
                ArrayList data = (ArrayList) dataMap.get("DATAS");
                ComboDoFragment.this.comboList.clear();
                ComboDoFragment.this.comboList.addAll(data);
                ComboDoFragment.this.comboAdapter.notifyDataSetChanged();
            }
            else
            {
                ComboDoFragment.this.helper.handle(null, ComboDoFragment.this.activity, dataMap, true);
            }
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    private final class FetchTokenTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] params)
        {
            return new ApiClient().requestToken();
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map dataMap = (Map) result;
            super.onPostExecute(dataMap);
            LogUtils.logDebug(TAG, JsonUtils.formatJson(dataMap.toString(), "  "));

            // A token is used only when the call succeeded and the map holds TOKEN; a success
            // reply without TOKEN still takes the error path.
            if ((DisplayUtils.isSuccess(dataMap)) && (dataMap.containsKey("TOKEN")))
            {
                // The loading dialog is left showing; SubmitOrderTask finds it already up and
                // dismisses it when the submit returns.
                new ComboDoFragment.SubmitOrderTask(dataMap.get("TOKEN").toString()).execute(new Void[0]);
            }
            else
            {
                ComboDoFragment.this.helper.handle(null, ComboDoFragment.this.activity, dataMap, true);
                // A failed token request ends the flow, so the dialog is closed here.
                if (ComboDoFragment.this.loadingDialog.isShowing()) {
                    ComboDoFragment.this.loadingDialog.dismiss();
                }
            }
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // The isShowing check keeps the dialog from being shown twice when it is already up.
            if (!ComboDoFragment.this.loadingDialog.isShowing()) {
                ComboDoFragment.this.loadingDialog.show();
            }
        }
    }

    private final class SubmitOrderTask extends AsyncTask
    {
        private String token;

        public SubmitOrderTask(String token)
        {
            this.token = token;
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // Built on the worker thread from selectedCombo; its TAOCANID value is sent under the
            // key PACKAGEID.
            Map map = new HashMap();
            map.put("TRADEPWD", ComboDoFragment.this.tradeSession.getTheme());
            map.put("TRADERID", ComboDoFragment.this.tradeSession.getAlias());
            map.put("TOKEN", this.token);
            map.put("COMM", ComboDoFragment.this.selectedCombo.get("COMM"));
            map.put("PACKAGEID", ComboDoFragment.this.selectedCombo.get("TAOCANID"));
            return new NfxgAdapter().call011039(map);
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map dataMap = (Map) result;
            super.onPostExecute(dataMap);
            LogUtils.logDebug(TAG, JsonUtils.formatJson(dataMap.toString(), "  "));

            // Closed before either result dialog appears.
            if (ComboDoFragment.this.loadingDialog.isShowing()) {
                ComboDoFragment.this.loadingDialog.dismiss();
            }
            if (DisplayUtils.isSuccess(dataMap))
            {
                // Created with the activity on first use; the same builder is reused on both
                // branches.
                if (ComboDoFragment.this.resultDialog == null) {
                    ComboDoFragment.this.resultDialog = new CommonDialog.CommonDialogBuilder(ComboDoFragment.this.getActivity());
                }
                ComboDoFragment.this.resultDialog.setMessage(ComboDoFragment.this.getMessageOrDefault(dataMap, "撤单成功")).setPositiveButton("确定", new ConfirmDismissListener(ComboDoFragment.this));
                ComboDoFragment.this.resultDialog.create(Boolean.valueOf(false)).show();
            }
            else
            {
                if (ComboDoFragment.this.resultDialog == null) {
                    ComboDoFragment.this.resultDialog = new CommonDialog.CommonDialogBuilder(ComboDoFragment.this.getActivity());
                }
                ComboDoFragment.this.resultDialog.setMessage(ComboDoFragment.this.getMessageOrDefault(dataMap, "申请套餐出错")).setPositiveButton("确定", new ConfirmDismissListener(ComboDoFragment.this));
                ComboDoFragment.this.resultDialog.create(Boolean.valueOf(false)).show();
                // This error path passes false to helper.handle, after the error dialog has been
                // shown; the other error paths pass true.
                ComboDoFragment.this.helper.handle(null, ComboDoFragment.this.activity, dataMap, false);
            }
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            if (!ComboDoFragment.this.loadingDialog.isShowing()) {
                ComboDoFragment.this.loadingDialog.show();
            }
        }
    }
}
