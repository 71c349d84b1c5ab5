/*
 * Lists open orders and lets the user pick several and revoke them together. A RevokeHandler
 * routes every result through the static handleOrderMessage. Loaded orders replace the shown list,
 * and row taps add or remove a key in selectedKeys and update the revoke button. A successful
 * revoke drops the selected orders and reloads. loadData runs only once the view exists and the
 * fragment is visible, and it clears the selection before queueing the load on OrderLoader's
 * executor. onCreate must precede onCreateView, because the handler and orderLoader it creates are
 * used by the adapter and by the first loadData call.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.RevokeOrderAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RevokeOrderFragment extends IdleTimeoutFragment implements View.OnClickListener {
    /**
     * Receives load results, row selection changes and revoke results; the adapter and orderLoader
     * are given this same handler.
     */
    Handler handler;
    OrderLoader orderLoader;
    CustomLoadingDialog loadingDialog;
    private Button numButton;
    private Button statusButton;
    ImageButton numArrow;
    ImageButton statusArrow;
    ProgressBar progressBar;
    PullToRefreshListView listView;
    /**
     * Sort direction, 0 or 1, flipped by SortClickListener; it starts at 1 when the view is built.
     */
    int sortType;
    /**
     * The sort arrows hidden together by RowSortTask.hideViews: index 0 holds numArrow and index 1
     * holds statusArrow.
     */
    View[] sortIndicators;
    RevokeOrderAdapter adapter;
    Button revokeButton;
    ArrayList orders = new ArrayList();
    /**
     * Scratch list reused on each successful revoke to collect the orders to remove from orders.
     */
    ArrayList checkedOrders = new ArrayList();
    /**
     * Keys of the checked rows, taken from each checkbox tag; being a set, checking the same row
     * twice keeps one entry.
     */
    Set selectedKeys = new HashSet();

    // 10006: orders loaded, 10007: selection changed, 10008: revoke result, 20001: load failed
    static void handleOrderMessage(RevokeOrderFragment fragment, Message message) {
        switch (message.what) {
            case 10006:
                // A finished load hides the sort arrows and the progress bar whatever its result.
                RowSortTask.hideViews(fragment.sortIndicators);
                fragment.progressBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        // Only a successful result with a DATAS list replaces the rows; other
                        // results go to the helper, and a null obj leaves everything as it was.
                        if (DisplayUtils.isSuccess(result)) {
                            List list = (ArrayList) result.get("DATAS");
                            if (list != null) {
                                fragment.orders.clear();
                                fragment.orders.addAll(list);
                                // The list is asked for a new layout and the adapter is notified
                                // while the adapter's lock is held.
                                synchronized (fragment.adapter) {
                                    fragment.listView.getRefreshableView().requestLayout();
                                    fragment.adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            fragment.helper.handle(null, fragment.activity, result, true);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the result, such as an obj that is not a Map,
                        // is printed and the list stays unchanged.
                        e.printStackTrace();
                    }
                }
                // The pull indicator is always completed, even when obj is null or reading it
                // failed.
                fragment.listView.onRefreshComplete();
                break;
            case 10007:
                switch (message.arg1) {
                    case 20002:
                        // The key is the string form of the checkbox tag sent by
                        // RevokeItemClickListener; removing a key that is absent does nothing.
                        fragment.selectedKeys.add(message.obj.toString());
                        break;
                    case 20003:
                        fragment.selectedKeys.remove(message.obj.toString());
                        break;
                    default:
                        break;
                }
                // With at least one key, the button shows the count and the active background;
                // with 0 keys it falls back to the plain gray label.
                if (fragment.selectedKeys.size() > 0) {
                    fragment.revokeButton.setText("已选择" + fragment.selectedKeys.size() + "条，确认撤单");
                    fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                    break;
                }
                fragment.revokeButton.setText("确认撤单");
                fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                break;
            case 10008:
                // A revoke result always closes the loading dialog and re-enables the button that
                // onClick disabled, even if obj is null.
                fragment.loadingDialog.dismiss();
                fragment.revokeButton.setEnabled(true);
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            if (fragment.orders != null) {
                                fragment.checkedOrders.clear();
                                for (Map order : (ArrayList<Map>) fragment.orders) {
                                    // Orders are matched by ORDERNO, WAREID and ORDERDATE joined
                                    // with commas, so fields 7, X and D give the key 7,X,D; only
                                    // orders whose joined key is in selectedKeys are collected.
                                    if (fragment.selectedKeys.contains((String) order.get("ORDERNO") + "," + (String) order.get("WAREID") + "," + (String) order.get("ORDERDATE"))) {
                                        fragment.checkedOrders.add(order);
                                    }
                                }
                                // The matched orders are taken out of the backing list before the
                                // reload.
                                fragment.orders.removeAll(fragment.checkedOrders);
                            }
                            // The MSG text from the result is shown when DisplayUtils.hasMessage
                            // reports one; otherwise a fixed success message is shown.
                            if (DisplayUtils.hasMessage(result)) {
                                fragment.showConfirmDialog(fragment.activity, result.get("MSG").toString());
                            } else {
                                fragment.showConfirmDialog(fragment.activity, "撤单成功");
                            }
                            // The selection and the button are reset and a fresh load is queued;
                            // loadData clears them again itself.
                            fragment.adapter.clearItems();
                            fragment.selectedKeys.clear();
                            fragment.revokeButton.setText("确认撤单");
                            fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
                            fragment.loadData();
                            break;
                        }
                        // A failed revoke goes to the helper, and the orders and the selection are
                        // left unchanged.
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A failed load stops the same indicators as 10006 but keeps the rows already shown.
            case 20001:
                RowSortTask.hideViews(fragment.sortIndicators);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.listView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    public static RevokeOrderFragment newInstance() {
        RevokeOrderFragment fragment = new RevokeOrderFragment();
        // An empty argument bundle is attached so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected final void loadData() {
        // Both flags must be true: loaded is set in onCreateView just before its own loadData
        // call, and visible is inherited from the base fragment.
        if (this.visible && this.loaded) {
            this.adapter.clearItems();
            this.selectedKeys.clear();
            this.revokeButton.setText("确认撤单");
            this.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
            RowSortTask.hideViews(this.sortIndicators);
            OrderLoader loader = this.orderLoader;
            // AccountTask is an inner class of OrderLoader, so it is created on the existing
            // loader, which was built with this fragment's handler.
            OrderLoader.executor.execute(loader.new AccountTask());
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tzp_trade_btn_revoke:
                // The button stays disabled while the confirm dialog is open and is re-enabled by
                // the 10008 case after a revoke result; with nothing selected, it is re-enabled
                // right away below.
                this.revokeButton.setEnabled(false);
                if (this.selectedKeys.size() > 0) {
                    ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(this.activity);
                    builder.setMessage("确认撤销选中的委托单？");
                    builder.setTitle("信息提示");
                    builder.setPositiveButton("确定", new RevokeOrderSubmitConfirmListener(this));
                    builder.setNegativeButton("取消", new RevokeOrderCancelDialogListener(this));
                    builder.create().show();
                    break;
                }

                this.revokeButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The handler and orderLoader must exist before onCreateView, which passes the handler to
        // the adapter and triggers the first load.
        this.handler = new RevokeHandler(this);
        this.orderLoader = new OrderLoader(this.handler);
        this.loadingDialog = CustomLoadingDialog.show(this.activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.tzp_trade_revoke, container, false);
        this.listView = (PullToRefreshListView) view.findViewById(R.id.tzp_trade_ptr_lv_revoke);
        this.progressBar = (ProgressBar) view.findViewById(R.id.tzp_trade_pbar_revoke);
        this.revokeButton = (Button) view.findViewById(R.id.tzp_trade_btn_revoke);
        this.numButton = (Button) view.findViewById(R.id.tzp_trade_btn_trust_price_num);
        this.numArrow = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_trust_price_num);
        this.statusButton = (Button) view.findViewById(R.id.tzp_trade_btn_status);
        this.statusArrow = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_status);
        this.listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
        // The adapter shares the orders list and the handler, so changes made in
        // handleOrderMessage appear after notifyDataSetChanged.
        this.adapter = new RevokeOrderAdapter(this.activity, this.orders, this.handler);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new RevokeItemClickListener(this));
        // The progress bar stays visible until a 10006 or 20001 message hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        this.revokeButton.setOnClickListener(this);
        this.numArrow.setVisibility(View.GONE);
        this.statusArrow.setVisibility(View.GONE);
        // Starting at 1 means the first tap on the sort button switches the direction to 0.
        this.sortType = 1;
        // The array is created once and refilled, so its two slots point at the arrows of the
        // current view.
        if (this.sortIndicators == null) {
            this.sortIndicators = new View[2];
        }

        sortIndicators[0] = this.numArrow;
        sortIndicators[1] = this.statusArrow;
        this.numButton.setOnClickListener(new SortClickListener(this));
        this.statusButton.setOnClickListener(new CancelOrderListener(this));
        RowSortTask.hideViews(this.sortIndicators);
        // loaded must be set before loadData, which otherwise returns without loading.
        this.loaded = true;
        this.loadData();
        return view;
    }
}
