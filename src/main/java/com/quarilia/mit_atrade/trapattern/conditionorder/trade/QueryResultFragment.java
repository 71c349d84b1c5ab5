/*
 * Shows one of four trade query lists, picked by an integer query type kept in the fragment
 * arguments. onCreate reads the type and creates the API wrapper and the first background task.
 * onCreateView binds the header buttons and the pull-to-refresh list. onActivityCreated then sets
 * the headers, adapter and refresh mode for that type, resets page to 1 and starts the first
 * query. QueryTask sends the stored trader credentials to an endpoint chosen by type, off the main
 * thread, and merges the returned DATAS list into results, the list the adapter displays.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的-查询
 */
public final class QueryResultFragment extends IdleTimeoutFragment {

  private static final String logTag = LogUtils
      .getTag(com.quarilia.mit_atrade.trapattern.quote.trade.QueryResultFragment.class);

  /**
   * Taken from getActivity in onCreate; used for the network check and for error handling after a
   * failed query.
   */
  private Context context;
  private NfxgAdapter api;

  /**
   * 查询类型 0没成交，1历史委托，2今日成交，3历史成交。
   */
  private int queryType = 0;

  /** 查询结果集合 */
  private ArrayList results = new ArrayList(0);
  private ProgressBar progressBar;
  private Button titleBtnOne, titleBtnTwo, titleBtnThree, titleBtnFour,
      titleBtnFive;
  private ImageView titleDivider;
  private PullToRefreshListView listView;

  /** 列表适配器 */
  private BaseListAdapter adapter;
  /**
   * One-based page sent as PAGE for types 1 and 3. It is stepped back whenever a request cannot
   * start or returns no rows, so the next load asks for the same page again instead of skipping
   * one.
   */
  int page = 1;

  public QueryResultFragment() {
  }

  /**
   * The type is also put in the arguments bundle because onCreate reads it back from there and
   * overwrites the field.
   */
  public QueryResultFragment(int queryType) {
    this.queryType = queryType;
    Bundle arguments = new Bundle();
    arguments.putInt("queryType", queryType);
    setArguments(arguments);
  }

  /**
   * An AsyncTask can run only once, so startQuery swaps in a fresh instance after this one has
   * finished.
   */
  private QueryTask queryTask;
  PullToRefreshBase.OnRefreshListener2 pagingListener = new QueryPagingListener(this);
  View.OnClickListener titleClickListener = new QueryTitleClickListener(this);
  // 什么也不做
  PullToRefreshBase.OnRefreshListener2 emptyListener = new EmptyRefreshListener(this);

  /**
   * Left empty because the first query is started from onActivityCreated.
   */
  @Override
  protected final void loadData() {}

  /**
   * Acts on the task's state. A pending task is run. A finished one is replaced and run, since
   * calling execute on it again throws. A running one is left alone and the user is told to wait.
   * With no network the refresh spinner is closed so the list is not left stuck refreshing.
   */
  final void startQuery() {

    if(DisplayUtils.isNetworkAvailable(context)){
      if(queryTask.getStatus() == AsyncTask.Status.PENDING){
        queryTask.execute();
      }else if(queryTask.getStatus() == AsyncTask.Status.RUNNING){
        showToast("请稍后，正在请求...");
        // Undoes a page step for a request that never ran, and never goes below 1. For example, if
        // page was raised from 2 to 3 while a task was still running, it drops back to 2.
        if(page > 1){
          page--;
        }
      }else if(queryTask.getStatus() == AsyncTask.Status.FINISHED){
        queryTask = new QueryTask();
        queryTask.execute();
      }
    }else{
      showToast(R.string.network_except);
      listView.onRefreshComplete();
      if(page > 1){
        page--;
      }
    }
    
  }

  /**
   * Runs after onCreateView, so the header buttons and list are already bound here.
   */
  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    switch (this.queryType) {
      case 0: // 今日委托（没成交）
        titleBtnOne.setText("类型");
        titleBtnTwo.setText("商品");
        titleBtnThree.setText("委托价\n保证金");
        titleBtnFour.setText("数量\n成交");
        titleBtnFive.setText("状态");

        titleDivider.setVisibility(View.VISIBLE);
        titleBtnFive.setVisibility(View.VISIBLE);

        // Each adapter is given the same results list, so changes made in onPostExecute followed
        // by notifyDataSetChanged refresh the screen.
        adapter =
            new com.quarilia.mit_atrade.trapattern.nfxg.adapter.TodayEntrustAdapter(
                this.getActivity(), results);

        // 没下拉刷新
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        break;
      case 1: // 历史委托
        titleBtnOne.setText("类型");
        titleBtnTwo.setText("商品");
        titleBtnThree.setText("委托价\n数量");
        titleBtnFour.setText("状态");
        titleBtnFive.setText("时间");

        titleDivider.setVisibility(View.VISIBLE);
        titleBtnFive.setVisibility(View.VISIBLE);

        adapter =
            new com.quarilia.mit_atrade.trapattern.nfxg.adapter.TradeHistoryEntrustAdapter(
                this.getActivity(), results);

        // 下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Replaces the no-op listener installed in onCreateView. Only the two paged types get
        // pullable lists.
        listView.setOnRefreshListener(pagingListener);

        break;

      case 2: // 实时成交
        titleBtnOne.setText("买/卖");
        titleBtnTwo.setText("商品");
        titleBtnThree.setText("成交价\n成交量");
        titleBtnFour.setText("成交额");

        // Type 2 uses four columns, so the fifth button and its divider are hidden.
        titleDivider.setVisibility(View.GONE);
        titleBtnFive.setVisibility(View.GONE);

        adapter =
            new com.quarilia.mit_atrade.trapattern.nfxg.adapter.TodayDealAdapter(
                this.getActivity(), results);

        // 没下拉刷新
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        break;
      case 3: // 历史成交
        titleBtnOne.setText("类型");
        titleBtnTwo.setText("商品");
        titleBtnThree.setText("成交价\n成交量");
        titleBtnFour.setText("成交额");

        titleDivider.setVisibility(View.VISIBLE);
        titleBtnFive.setVisibility(View.VISIBLE);
        titleBtnFive.setText("时间");

        adapter =
            new com.quarilia.mit_atrade.trapattern.nfxg.adapter.TradeHistoryDealAdapter(
                this.getActivity(), results);
        // 下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(pagingListener);
        break;
    }

    listView.getRefreshableView().setAdapter(adapter);
    
    // Starting at page 1 makes the first result replace the list rather than append to it.
    page = 1;
    startQuery();
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the type from the arguments, so it outlives the constructor-set field.
    queryType = getArguments().getInt("queryType");
    api = new NfxgAdapter();

    this.context = getActivity();

    // Created here so startQuery in onActivityCreated has a pending task to run.
    queryTask = new QueryTask();
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.xg_trade_query_results, container, false);

    progressBar =
        (ProgressBar) view.findViewById(R.id.xg_query_result_progressbar);

    titleBtnOne =
        (Button) view.findViewById(R.id.xg_query_result_title_btn_one);
    titleBtnTwo =
        (Button) view.findViewById(R.id.xg_query_result_title_btn_two);
    titleBtnThree =
        (Button) view.findViewById(R.id.xg_query_result_title_btn_three);
    titleBtnFour =
        (Button) view.findViewById(R.id.xg_query_result_title_btn_four);
    titleDivider =
        (ImageView) view.findViewById(R.id.xg_query_result_title_divider_five);
    titleBtnFive =
        (Button) view.findViewById(R.id.xg_query_result_title_btn_five);

    listView =
        (PullToRefreshListView) view
            .findViewById(R.id.xg_query_result_ptr_lv);
    // Default no-op listener; types 1 and 3 replace it in onActivityCreated.
    listView.setOnRefreshListener(emptyListener);

    return view;
  }

  /**
   * Builds the request map, calls the endpoint for queryType in the background, then updates
   * results and the list on the main thread.
   */
  private final class QueryTask extends AsyncTask<Void, Void, Object> {

    @Override
    protected final Object doInBackground(final Void... params) {
      Map<String, String> map = new HashMap<String, String>();
      Map<String, Object> api_map = new HashMap<String, Object>();

      // Credentials come from the NFXG pattern config: its alias is sent as TRADERID and its theme
      // as TRADEPWD.
      PatternConfig c =
          ATradeApp.config.findPattern(TradeMode.NFXG);

      map.put("TRADERID", c.getAlias());
      map.put("TRADEPWD", c.getTheme());

      switch (queryType) {
        case 0: // 今日委托
          api_map = api.call011011(map);

          break;
        case 1: // 历史委托
          // Twenty rows per page; together with PAGE this selects the slice of history to fetch.
          map.put("ROWS", "20");
          map.put("PAGE", page + "");
          api_map = api.call011012(map);

          break;

        case 2: // 实时成交
          api_map = api.call011003(map);

          break;
        case 3: // 历史成交
          map.put("ROWS", "20");
          map.put("PAGE", page + "");
          api_map = api.call011005(map);
          break;
      }

      // Returns an empty map if queryType is outside 0 to 3.
      return api_map;

    }

    @Override
    protected final void onPostExecute(final Object result) {
      Map<String, Object> map = (Map<String, Object>) result;
      super.onPostExecute(map);

      progressBar.setVisibility(View.GONE);

      // On failure, results keep their old contents and the map goes to the shared error handler.
      if (DisplayUtils.isSuccess(map)) {
        LogUtils.logDebug(logTag, map.toString());
        ArrayList list = (ArrayList) map.get("DATAS");

        switch (queryType) {
          case 0: // 今日委托
            // The non-paged types always show exactly the latest reply, and an empty reply clears
            // the list.
            if(list.size()>0){
              results.clear();
              results.addAll(list);
            }else{
              results.clear();
            }
            

            break;
          case 1: // 历史委托
            if(list.size() > 0){
              // Page 1 replaces the list and later pages append to it. For example, page 2 adds
              // rows 21 to 40 after the first 20. An empty page steps page back so the next pull
              // asks for it again.
              if(1==page){
                results.clear();
              }
              
              results.addAll(list);
              
            }else{
              page--;
            }

            break;

          case 2: // 实时成交
            if(list.size()>0){
              results.clear();
              results.addAll(list);
            }else{
              results.clear();
            }
            
            break;
          case 3: // 历史成交
            if(list.size() > 0){
              if(1==page){
                results.clear();
              }
              
              results.addAll(list);
            }else{
              page--;
            }
            
            break;
        }

        adapter.notifyDataSetChanged();

      } else {
        helper.handle(null, context, map, true);
      }
      
      // Ends the pull-to-refresh animation whether the query succeeded or failed.
      listView.onRefreshComplete();

    }

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();

      // Shown before the request starts and hidden again at the start of onPostExecute.
      progressBar.setVisibility(View.VISIBLE);
    }

  }
}
