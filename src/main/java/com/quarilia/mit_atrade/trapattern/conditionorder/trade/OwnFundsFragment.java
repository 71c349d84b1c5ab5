/*
 * Shows the account's funds summary in a list header and its live positions in a pull-to-refresh
 * list below it. onCreate takes the default pattern config and creates one task per request.
 * onCreateView builds the header and list, marks the fragment loaded and calls loadData, which
 * starts both requests only when the fragment is also visible. Each AsyncTask sends the pattern's
 * alias and theme to NfxgAdapter on a worker thread and writes the reply into the views on the UI
 * thread. A pull down reruns both requests, and hiding or pausing the fragment calls
 * cancelRefresh.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OwnListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * “实时持仓/资金”页面
 */
public class OwnFundsFragment extends IdleTimeoutFragment {

  private static final String logTag = LogUtils.getTag(OwnFundsFragment.class);

  /**
   * cancelRefresh removes message 0 from this handler and then sets it to null; the null check
   * there lets it run when no handler is set.
   */
  private Handler handler;
  /** 下拉刷新列表视图 */
  private PullToRefreshListView listView;
  /** 头部视图 */
  private View headerView;
  /** 内容视图 */
  private View contentView;

  // 头部视图
  private TextView assetTotalText, enableMoneyText, assetNetValueText,
      enableOutMoneyText, riskRatioText, profitLossText;

  /**
   * Default pattern config read in onCreate; both tasks read its alias and theme on their worker
   * threads to fill the request parameters.
   */
  private PatternConfig accountInfo;
  /** 实时持仓列表 */
  private ArrayList positions = new ArrayList(0);
  /** 列表适配器 */
  private BaseListAdapter adapter;

  private long refreshDelayMs = 2000;

  /**
   * One task per request, first created in onCreate; an AsyncTask instance can execute only once,
   * so the load methods replace a finished task with a new one.
   */
  private FundsDetailTask fundsTask;
  private OwnPositionTask positionTask;

  /**
   * Starts the funds request only if the network is up. A pending task is executed, a running one
   * is only logged so two funds requests never overlap, and a finished one is replaced, because
   * calling execute again on the same instance throws. With no network it shows a toast and sends
   * nothing.
   */
  final void loadFunds() {

    // 检查网络状态
    if (DisplayUtils.isNetworkAvailable(activity)) {
      // 如果AsyncTask还没启动
      if (this.fundsTask.getStatus() == AsyncTask.Status.PENDING) {
        this.fundsTask.execute();
        // 如果AsyncTask还正在运行
      } else if (this.fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
        LogUtils.logDebug(logTag, "startGetFundsDetail() is running");
        // 如果AsyncTask已经结束
      } else if (this.fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
        this.fundsTask = new FundsDetailTask();
        this.fundsTask.execute();
      }
    } else {
      showToast(R.string.network_except);
    }

  }

  /**
   * Same status check as loadFunds, applied to the position task; loadData and the pull-down
   * listener always call the two methods together.
   */
  final void loadPositions() {

    // 检查网络状态
    if (DisplayUtils.isNetworkAvailable(activity)) {
      // 如果AsyncTask还没启动
      if (this.positionTask.getStatus() == AsyncTask.Status.PENDING) {
        this.positionTask.execute();
        // 如果AsyncTask还正在运行
      } else if (this.positionTask.getStatus() == AsyncTask.Status.RUNNING) {
        LogUtils.logDebug(logTag, "startGetOwnDetail() is running");
        // 如果AsyncTask已经结束
      } else if (this.positionTask.getStatus() == AsyncTask.Status.FINISHED) {
        this.positionTask = new OwnPositionTask();
        this.positionTask.execute();
      }
    } else {
      showToast(R.string.network_except);
    }

  }

  /**
   * Both flags must be set: loaded is set only in onCreateView, so an earlier call does nothing
   * instead of writing to text views that don't exist yet. visible is inherited. After starting
   * the requests it clears the host's selected data, so the host activity must be an
   * XGAtyFragmentTransaction or the cast fails.
   */
  @Override
  protected final void loadData() {
    if (visible && loaded) {
      this.loadFunds();
      this.loadPositions();
      ((XGAtyFragmentTransaction) getActivity()).clearSelectedData();
    }
  }

  /**
   * Hiding the page also drops pending handler messages, as onPause does.
   */
  @Override
  public final void onHidden() {
    super.onHidden();
    this.cancelRefresh();
  }

  /**
   * Removes pending messages whose what is 0 and releases the handler; a second call finds null
   * and only assigns null again.
   */
  public final void cancelRefresh() {
    if (this.handler != null) {
      this.handler.removeMessages(0);
    }
    this.handler = null;
  }

  /**
   * The task fields are filled here, so loadFunds and loadPositions must not be called before
   * onCreate.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = this.getActivity();
    this.accountInfo = ATradeApp.config.getDefaultPattern();

    this.fundsTask = new FundsDetailTask();
    this.positionTask = new OwnPositionTask();
  }

  /**
   * Every text view and the adapter are created before loaded is set and loadData runs, so the
   * first replies always have views to write into.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    this.headerView = LayoutInflater.from(this.getActivity()).inflate(
        R.layout.xg_trade_own_header, null);

    this.assetTotalText = (TextView) this.headerView
        .findViewById(R.id.xg_own_funds_tv_assettotalvalue);
    this.profitLossText = (TextView) this.headerView
        .findViewById(R.id.xg_own_funds_tv_yingkui);
    this.riskRatioText = (TextView) this.headerView
        .findViewById(R.id.xg_own_funds_tv_fengxianlv);
    this.enableMoneyText = (TextView) this.headerView
        .findViewById(R.id.xg_own_funds_tv_enablemoney);
    this.assetNetValueText = (TextView) this.headerView
        .findViewById(R.id.xg_own_funds_tv_assetnetvalue);
    this.enableOutMoneyText = (TextView) this.headerView
        .findViewById(R.id.xg_own_funds_tv_enableoutmoney);

    this.contentView = inflater.inflate(R.layout.xg_trade_own, container,
        false);
    this.listView = (PullToRefreshListView) this.contentView
        .findViewById(R.id.xg_own_listview_one);

    // The adapter wraps the positions list itself, so OwnPositionTask updates rows by changing
    // that list in place and notifying the adapter.
    this.adapter = new OwnListAdapter(this.getActivity(), this.positions);

    // The header is added before setAdapter; on older platform versions ListView rejects
    // addHeaderView once an adapter has been set.
    this.listView.getRefreshableView().addHeaderView(this.headerView);
    this.listView.getRefreshableView().setAdapter(this.adapter);

    // Only pull-down is enabled; OwnRefreshListener's pull-up callback is empty anyway.
    this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    this.listView.setOnRefreshListener(new OwnRefreshListener(this));
    this.loaded = true;
    this.loadData();
    return this.contentView;
  }

  /**
   * Pausing drops pending message 0, so no handler refresh stays queued while the page is off
   * screen.
   */
  @Override
  public void onPause() {
    super.onPause();
    this.cancelRefresh();
  }

  /**
   * Loads the funds summary; doInBackground only builds the request and calls the API, while
   * onPostExecute touches the views on the UI thread.
   */
  private final class FundsDetailTask extends AsyncTask<Void, Void, Object> {

    @Override
    protected final Object doInBackground(final Void... params) {
      Map<String, String> map = new HashMap<String, String>();

      map.put("TRADEPWD", accountInfo.getTheme());
      map.put("TRADERID", accountInfo.getAlias());

      return new NfxgAdapter().call011008(map);

    }

    @Override
    protected final void onPostExecute(final Object result) {
      Map<String, Object> map = (Map<String, Object>) result;
      super.onPostExecute(map);
      LogUtils.logDebug(logTag,
          JsonUtils.formatJson(map.toString(), "  "));
      // On success only the first record of DATAS is used. Each field is written only if its key
      // is present with a non-null value, so a missing field keeps its old text.
      if (DisplayUtils.isSuccess(map)) {
        ArrayList listKuaiXunsData = (ArrayList) map.get("DATAS");

        // An empty DATAS list leaves the whole header unchanged.
        if (listKuaiXunsData.size() > 0) {
          Map<String, String> m = (Map<String, String>) listKuaiXunsData.get(0);

          if (m.containsKey("ASSETTOTALVALUE")
              && m.get("ASSETTOTALVALUE") != null) {
            assetTotalText.setText(m.get("ASSETTOTALVALUE").toString());
          }

          if (m.containsKey("ENABLEMONEY") && m.get("ENABLEMONEY") != null) {
            enableMoneyText.setText(m.get("ENABLEMONEY").toString());
          }

          if (m.containsKey("ASSETNETVALUE") && m.get("ASSETNETVALUE") != null) {
            assetNetValueText.setText(m.get("ASSETNETVALUE").toString());
          }

          if (m.containsKey("ENABLEOUTMONEY")
              && m.get("ENABLEOUTMONEY") != null) {
            enableOutMoneyText.setText(m.get("ENABLEOUTMONEY").toString());
          }

          if (m.containsKey("SAFERATE") && m.get("SAFERATE") != null) {
            // The safety rate gets a percent sign, so 12.5 shows as 12.5%.
            riskRatioText.setText(m.get("SAFERATE").toString() + "%");
          }

          if (m.containsKey("CONSULTFLAT") && m.get("CONSULTFLAT") != null) {
            profitLossText.setText(m.get("CONSULTFLAT").toString());
          }
        }

      } else {
        // On failure the shared helper handles the reply and pending handler refreshes are
        // stopped.
        OwnFundsFragment.this.helper
            .handle(null, OwnFundsFragment.this.activity, map, true);
        OwnFundsFragment.this.cancelRefresh();
      }
    }

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
    }

  }

  /**
   * Loads the position list, sending the same two parameters as FundsDetailTask.
   */
  private final class OwnPositionTask extends AsyncTask<Void, Void, Object> {

    @Override
    protected final Object doInBackground(final Void... params) {
      Map<String, String> map = new HashMap<String, String>();

      map.put("TRADERID", accountInfo.getAlias());
      map.put("TRADEPWD", accountInfo.getTheme());

      return new NfxgAdapter().call011007b(map);

    }

    @Override
    protected final void onPostExecute(final Object result) {
      Map<String, Object> map = (Map<String, Object>) result;
      super.onPostExecute(map);
      LogUtils.logDebug(logTag,
          JsonUtils.formatJson(map.toString(), "  "));
      // The pull-down indicator is cleared before the success check, so it also stops when the
      // request fails.
      listView.onRefreshComplete();
      if (DisplayUtils.isSuccess(map)) {
        LogUtils.logDebug(logTag, map.toString());
        ArrayList list = (ArrayList) map.get("DATAS");

        // The list is cleared and refilled in place so the adapter sees the new rows; for example,
        // 3 old positions and 5 returned leave exactly 5.
        positions.clear();
        positions.addAll(list);
        adapter.notifyDataSetChanged();

      } else {
        helper.handle(null, activity, map, true);
      }
    }

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
    }

  }
}
