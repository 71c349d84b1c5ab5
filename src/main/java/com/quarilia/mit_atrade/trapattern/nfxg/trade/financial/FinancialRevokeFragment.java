/*
 * Shows the cancellable orders as a checkable list and cancels the checked ones in one batch. The
 * handler made in onCreate is given to the TradeHelper and to the list adapter, and processMessage
 * handles what arrives on it: the order query reply (10007), the cancel reply (10011) and
 * selection changes (10010). loadData clears the selection and asks for orders. Row taps add or
 * remove serial numbers in selectedSerials. The button opens a confirm dialog whose OK runs
 * TokenFetchTask, which hands the token and selectedSerials to batchCancel. onCreate must run
 * before onCreateView, because the adapter is built with handler.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.RevokeListAdapter;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.TradeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 融资委托撤单列表
 */
public class FinancialRevokeFragment extends IdleTimeoutFragment implements View.OnClickListener{

    private static final String TAG = LogUtils.getTag(FinancialRevokeFragment.class);

    ListView listView;
    ProgressBar progressBar;
    Button revokeButton;

    /**
     * Issues the order query and the batch cancel. It is built with handler in onCreate, so it
     * exists before onCreateView calls loadData.
     */
    private TradeHelper revokeService;

    RevokeListAdapter listAdapter;
    CustomLoadingDialog progressDialog;

    Handler handler;
    TokenFetchTask tokenTask;

    /**
     * Scratch list for the 10011 branch: it collects the rows whose SERIALNO was selected, so they
     * can be removed from dataList in one step. It is cleared on each use.
     */
    ArrayList revokedItems = new ArrayList();

    /**
     * Rows shown by listAdapter, each a Map read by SERIALNO. It is only ever changed in place
     * (clear, addAll, removeAll) and never reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList dataList = new ArrayList();
    /**
     * Serial numbers of the checked rows, kept as strings from 10010 messages. Being a Set,
     * checking the same serial twice counts once. Its size drives the button label and whether the
     * confirm dialog opens.
     */
    Set selectedSerials = new HashSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created first because the TradeHelper on the next lines and the adapter
        // in onCreateView both take it.
        this.handler = new FragmentHandler(this);
        this.tokenTask = new TokenFetchTask();
        this.revokeService = new TradeHelper(handler);
        // The same dialog is retitled and reshown by RevokeConfirmListener, and it is dismissed by
        // both TokenFetchTask and the 10011 reply.
        this.progressDialog = CustomLoadingDialog.show(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_financial_today_apply_for, container, false);
        this.listView = (ListView) view.findViewById(R.id.xg_trade_today_financial_apply_for);
        this.progressBar = (ProgressBar) view.findViewById(R.id.xg_trade_pbar_revoke);
        this.revokeButton = (Button) view.findViewById(R.id.xg_trade_btn_revoke);
        this.listAdapter = new RevokeListAdapter(activity, this.dataList, this.handler);
        this.listView.setAdapter(this.listAdapter);
        // Row taps toggle the row's checkbox and report the change as a 10010 message instead of
        // editing selectedSerials directly.
        this.listView.setOnItemClickListener(new ItemCheckListener(this));

        // The bar stays visible until a 10007 message with a non-null obj hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        this.revokeButton.setOnClickListener(this);

        // 标记各种状态
        this.loaded = true;
        this.visible = true;

        // 加载数据
        this.loadData();

        return view;
    }

    @Override
    protected final void loadData() {
        // Runs only after onCreateView has set both flags, so a call before the views exist does
        // nothing.
        if (this.visible && this.loaded) {

            // 委托单数据
            this.listAdapter.clearCache();
            // The selection is dropped before the new query, so serials of rows no longer listed
            // cannot reach batchCancel.
            this.selectedSerials.clear();
            this.revokeButton.setText("确认撤单");
            this.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

            this.revokeService.queryOrders();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xg_trade_btn_revoke: {
                // Disabled at once so repeated taps cannot open several dialogs. It is re-enabled
                // here when nothing is selected, by the dialog's cancel button, by a failed token
                // fetch, or by the 10011 reply.
                this.revokeButton.setEnabled(false);
                if (this.selectedSerials.size() > 0) {
                    ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(this.getActivity());
                    builder.setMessage("确认撤销选中的委托单？");
                    builder.setTitle("信息提示");
                    builder.setPositiveButton("确定", new RevokeConfirmListener(this));
                    builder.setNegativeButton("取消", new RevokeCancelListener(this));
                    builder.create().show();
                } else {
                    this.revokeButton.setEnabled(true);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Dispatches on msg.what. A reply that DisplayUtils.isSuccess rejects goes to helper.handle.
     * Exceptions such as a bad cast are printed and dropped, which leaves dataList as it was.
     */
    void processMessage(Message msg) {
        switch (msg.what) {
            // 查询委托数据
            case 10007: {
                // Hidden before obj is checked, so a message with a non-null obj hides the bar
                // whether the query succeeded or failed.
                this.progressBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map map = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(map)) {
                            // DATAS is cast to ArrayList. A missing list keeps the current rows
                            // and leaves the list view's enabled state unchanged.
                            List list = (ArrayList) map.get("DATAS");
                            if (list != null) {
                                this.dataList.clear();
                                this.dataList.addAll(list);
                                synchronized (this.listAdapter) {
                                    this.listAdapter.notifyDataSetChanged();
                                }
                                this.listView.setEnabled(true);
                            }
                        } else {
                            this.helper.handle(null, this.activity, map, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // 撤单指定的委托
            case 10011: {
                // 撤单后的刷新
                this.progressDialog.dismiss();
                // Re-enabled before the reply is parsed, so a failed or empty reply also frees the
                // button.
                this.revokeButton.setEnabled(true);
                if (msg.obj != null) {
                    try {
                        Map map = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(map)) {
                            // Matching rows are gathered first and removed with one removeAll,
                            // because removing inside the for-each over dataList would throw
                            // ConcurrentModificationException. For example, rows A, B and C with A
                            // and C selected leave only B.
                            if (this.dataList != null) {
                                this.revokedItems.clear();
                                for (Object obj : this.dataList) {
                                    Map tmp = ((Map) obj);
                                    if (this.selectedSerials.contains(tmp.get("SERIALNO"))) {
                                        this.revokedItems.add(tmp);
                                    }
                                }
                                this.dataList.removeAll(this.revokedItems);
                            }
                            // A server MSG replaces the default success text.
                            if (DisplayUtils.hasMessage(map)) {
                                this.showConfirmDialog(this.getActivity(), map.get("MSG").toString());
                            } else {
                                this.showConfirmDialog(this.getActivity(), "撤单成功");
                            }
                            // 选中状态重置
                            this.listAdapter.clearCache();
                            this.selectedSerials.clear();
                            this.revokeButton.setText("确认撤单");
                            this.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

                            // Refreshing here makes the cancelled rows disappear without sending a
                            // new query.
                            this.listAdapter.notifyDataSetChanged();
                        } else {
                            this.helper.handle(null, this.activity, map, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // 选中状态
            case 10010: {
                // ItemCheckListener sends 20002 when a row becomes checked and 20003 when it
                // becomes unchecked; obj carries the checkbox tag. Adding a serial already
                // present, or removing one that is absent, leaves the set unchanged.
                switch (msg.arg1) {
                    case 20002: {
                        this.selectedSerials.add(msg.obj.toString());
                        break;
                    }
                    case 20003: {
                        this.selectedSerials.remove(msg.obj.toString());
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Two checked rows give the label 已选择2条，确认撤单 on the active background. Zero rows
                // restore the grey default.
                if (this.selectedSerials.size() > 0) {
                    this.revokeButton.setText("已选择" + this.selectedSerials.size() + "条，确认撤单");
                    this.revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                } else {
                    this.revokeButton.setText("确认撤单");
                    this.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                }
            }
            default: {
                break;
            }
        }
    }

    /**
     * An AsyncTask can execute only once. The first call runs the task made in onCreate, a
     * FINISHED task is replaced by a new one, and a call while one is RUNNING does nothing, so a
     * second confirm during a fetch sends no second cancel.
     */
    void startTokenTask() {
        if (this.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
            this.tokenTask.execute();
        } else if (this.tokenTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (this.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                this.tokenTask = new TokenFetchTask();
                this.tokenTask.execute();
            }
        }
    }

    /**
     * Fetches a trade token off the main thread, then submits the batch cancel from onPostExecute
     * on the main thread.
     */
    private final class TokenFetchTask extends AsyncTask {

        /**
         * Returns the requestToken reply as is (even null), or an empty map if requestToken
         * throws.
         */
        private Map loadAccountMap() {
            Map map = new HashMap();
            try {
                ApiClient client = new ApiClient();
                map = client.requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            return loadAccountMap();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map map = (Map) result;
            // The cancel is sent only when the reply holds a TOKEN key. A null, empty or
            // token-less reply just re-enables the button so the user can try again.
            if (map != null && map.size() > 0 && map.containsKey("TOKEN")) {
                ATradeApp.config.setTradeMode(TradeMode.NFXG);
                // 撤销委托单
                FinancialRevokeFragment.this.revokeService.batchCancel(FinancialRevokeFragment.this.selectedSerials, map.get("TOKEN").toString());
            } else {
                FinancialRevokeFragment.this.revokeButton.setEnabled(true);
            }
            // 隐藏撤销进度
            FinancialRevokeFragment.this.progressDialog.dismiss();
            super.onPostExecute(map);
        }
    }
}
