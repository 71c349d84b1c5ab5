/*
 * Screen that lists subscription orders and lets the user revoke one. OrderQueryTask fetches the
 * orders in the background and fills orderList in place, and the adapter is built over that list.
 * A double click sets selectedOrder and opens a confirm dialog. Confirming shows progressDialog
 * and starts TokenFetchTask, which passes the token and selectedOrder to SaleTradeHelper. Messages
 * with what 10009 then reach handleResultMessage through the FragmentHandler, and a success
 * reloads the list.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TradeApplyQueryAdapter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 申购撤单查询界面
 * 
 */
public class SubscribeQueryFragment extends IdleTimeoutFragment
{
    static final String TAG = LogUtils.getTag(SubscribeQueryFragment.class);

    // 订单显示列表
    private PullToRefreshListView listView;
    // 列表显示适配器
    TradeApplyQueryAdapter adapter;
    // 定义List集合用来存储列表数据
    private ArrayList orderList = new ArrayList();
    // 进度对话框
    CustomLoadingDialog progressDialog;
    /**
     * Its alias and theme are sent as TRADERID and TRADEPWD in the order query.
     */
    private PatternConfig userAccount;
    // 定义一个Handler类
    private Handler handler;
    // 获取HisDealTask查询订单异步线程类
    private OrderQueryTask queryTask;
    // 用户点击撤单按钮获取的线程
    TokenFetchTask tokenTask;
    // 撤单请求管理对象
    private SaleTradeHelper requestManager;
    // 获取点击记录的定单信息
    String pendingOrderNo;
    // 获取定单信息记录的点击时间
    long pendingClickTime;
    // 获取点击的子目Map
    Map selectedOrder;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fills the inherited activity field that the dialogs, network checks and adapter read.
        // onCreate runs before onCreateView, so it is set by then.
        activity = getActivity();
        userAccount = ATradeApp.config.getDefaultPattern();

        // One loading dialog is reused: the confirm listener shows it, and the token task and the
        // result handler dismiss it.
        progressDialog = CustomLoadingDialog.show(activity);
        // Must exist before requestManager, which is given this handler.
        handler = new FragmentHandler(this);
        // Created up front so requestRevokeToken can read its status.
        tokenTask = new TokenFetchTask();

        // 异步请求管理对象创建
        requestManager = new SaleTradeHelper(this.handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.sale_trade_subscribe_query, container, false);
        // 申购撤单列表适配器
        adapter = new TradeApplyQueryAdapter(activity, orderList);
        // 获取PullToRefreshListView控件的ID
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        // 设置显示ListView的Adapter
        listView.setAdapter(adapter);
        // ListView列表的条目点击监听事件
        listView.setOnItemClickListener(new OrderItemClickListener(this));
        // 加载订单列表数据
        loadOrders();
        return rootView;
    }

    // 加载订单列表显示数据
    final void loadOrders()
    {
        // Created lazily on the first load, and replaced below once it has finished.
        if (queryTask == null)
        {
            queryTask = new OrderQueryTask();
        }

        if (DisplayUtils.isNetworkAvailable(activity))
        {
            // An AsyncTask runs only once. A pending task is started, a running one is left alone
            // so loads don't overlap, and a finished one is replaced by a fresh instance.
            if (queryTask.getStatus() == AsyncTask.Status.PENDING)
            {
                queryTask.execute();
            }
            else if (queryTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                LogUtils.logDebug(TAG, "mGetHisDealTask() is running");
            }
            else if (queryTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                queryTask = new OrderQueryTask();

                queryTask.execute();
            }
        }
        else
        {
            // With no network, no query starts and the list keeps its current rows.
            this.showToast(R.string.network_except);
        }
    }

    // 处理撤单请求的回调消息
    final void handleResultMessage(Message msg)
    {
        // Only 10009 is handled, and every other what value is ignored.
        switch (msg.what)
        {
            // 撤单请求服务回调
            case 10009:
                // Dismissed first so the dialog closes even when obj is null or the cast fails.
                progressDialog.dismiss();
                if (msg.obj != null)
                {
                    try
                    {
                        Map ret = (Map) msg.obj;
                        // On success the list is reloaded so it shows the state after the revoke.
                        if (DisplayUtils.isSuccess(ret))
                        {
                            showConfirmDialog(activity, "撤单成功");
                            loadOrders();
                        }
                        else
                        {
                            // A failed response goes to the inherited helper.
                            helper.handle(null, activity, ret, true);
                        }
                    }
                    catch (Exception e)
                    {
                        // A ClassCastException from a non-Map obj lands here and is only printed.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 弹出撤销申购确认对话框
    final void showRevokeDialog()
    {
        // Reads selectedOrder, which the click listener sets just before calling this. WARENAME,
        // PRICE and NUM are cast to CharSequence for the three text views.
        ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(
                activity);
        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(activity).inflate(
                R.layout.subquery_revoke_confirm_order_dialog, null);
        ((TextView) view.findViewById(R.id.kind_id)).setText((CharSequence) selectedOrder
                .get("WARENAME"));
        ((TextView) view.findViewById(R.id.kind_price)).setText((CharSequence) selectedOrder
                .get("PRICE"));
        ((TextView) view.findViewById(R.id.kind_num)).setText((CharSequence) selectedOrder
                .get("NUM"));
        // 设置对话框显示的View对象
        builder.setCustomView(view);
        // 设置对话框Msg显示信息
        builder.setMessage("撤销本次申购？");
        // 设置确定按钮
        builder.setPositiveButton("确定", new SubscribeRevokeConfirmListener(this));
        // 设置取消按钮
        builder.setNegativeButton("取消", new SubscribeRevokeCancelListener(this));

        builder.create().show();
    }

    // 启动撤单前的TOKEN请求
    final void requestRevokeToken()
    {
        // 判断网络是否正常
        if (DisplayUtils.isNetworkAvailable(activity))
        {
            // Same status rules as loadOrders: a confirm while a token request runs only logs, and
            // a finished task is replaced.
            if (tokenTask.getStatus() == AsyncTask.Status.PENDING)
            {
                tokenTask.execute();
            }
            else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                LogUtils.logError(TAG, "请稍后，正在请求...");
            }
            else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                tokenTask = new TokenFetchTask();
                tokenTask.execute();
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
    }

    /**
     * 执行要处理的异步任务
     * 
     */
    private final class OrderQueryTask extends AsyncTask
    {
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. It sends the account alias and theme, and returns the response
         * map to onPostExecute on the main thread.
         */
        protected final Object doInBackground(Object... params)
        {
            Map query = new HashMap();

            query.put("TRADERID", userAccount.getAlias());
            query.put("TRADEPWD", userAccount.getTheme());
            return new SaleApi().queryPositions(query);
        }

        protected final void onPostExecute(Object result)
        {
            Map results = (Map) result;
            super.onPostExecute(results);
            // results is used without a null check from here on.
            LogUtils.logDebug(TAG, JsonUtils.formatJson(results.toString(), "  "));
            // 更新界面
            listView.onRefreshComplete();

            // On success, the DATAS list replaces the old rows.
            if (DisplayUtils.isSuccess(results))
            {
                LogUtils.logDebug(TAG, results.toString());
                // 获取结果数据，刷新数据
                ArrayList datasList = (ArrayList) results.get("DATAS");

                // 清空原数据列表
                if (orderList != null && orderList.size() > 0)
                {
                    // Cleared and refilled in place because the adapter holds this same list
                    // object.
                    orderList.clear();
                }

                // 增加数据列表
                if (datasList.size() > 0)
                {
                    orderList.addAll(datasList);
                }

                // Required after the in-place change so the ListView redraws.
                adapter.notifyDataSetChanged();
            }
            else
            {
                helper.handle(null, activity, results, true);
            }
        }
    }

    /**
     * 请求成功之后继续请求
     * 
     */
    private final class TokenFetchTask extends AsyncTask
    {
        /**
         * requestLogin catches any exception and then returns the empty map it started with.
         */
        protected final Object doInBackground(Object... params)
        {
            return requestLogin();
        }

        protected final void onPostExecute(Object result)
        {
            Map json = (Map) result;

            // Needs a TOKEN key, so the empty map left by a failure shows the error toast.
            if (json != null && json.size() > 0 && json.containsKey("TOKEN"))
            {
                // Sets the trade mode to SALE before the revoke work starts. The
                // OrderDetailRunnable, built on requestManager with the token and selectedOrder,
                // runs on SaleTradeHelper's shared executor.
                ATradeApp.config.setTradeMode(TradeMode.SALE);

                // 登录token
                SaleTradeHelper.executor.execute(requestManager.new OrderDetailRunnable(
                        json.get("TOKEN").toString(), selectedOrder));
            }
            else
            {
                showToast("网络错误！");
            }

            // Dismissed on both branches, so the dialog closes once the token step ends;
            // handleResultMessage dismisses it again later.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        /**
         * 进行撤单刷新TOKEN
         * 
         */
        private Map requestLogin()
        {
            Map result = new HashMap();

            try
            {
                ApiClient client = new ApiClient();
                result = client.requestToken();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return result;
        }

    }

    /**
     * Overrides the base hook with an empty body, because this screen loads through loadOrders.
     */
    @Override
    protected final void loadData()
    {

    }

}
