/*
 * Shows one kind of trade query result as a list, picked by a query type of 0, 1 or 2 that is
 * stored in the fragment arguments. onCreate reads the type and prepares the API and task.
 * onCreateView binds the views, and onActivityCreated then sets column titles, adapter, refresh
 * mode and sort fields before calling startQuery. QueryTask sends the request for that type off
 * the main thread and, back on the main thread, fills the shared items list that the adapter
 * renders. Only type 1 pages, through pageNum, which startQuery and onPostExecute both step back
 * when a page is not loaded.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.quarilia.mit_atrade.trapattern.jq.adapter.QueryRevokeAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.QueryTransferAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.TradeQueryAgentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trade query list; the query type picks the column titles, the adapter and the request.
 */
public class QueryResultFragment extends IdleTimeoutFragment {

    /**
     * Set by the constructor and again in onCreate from the arguments, so a fragment rebuilt
     * through the no-argument constructor still gets its type back.
     */
    private int queryType = 0;

    private static final String LOG_TAG = LogUtils.getTag(QueryResultFragment.class);

    private ProgressBar progressBar;
    private Button titleBtnOne;
    private Button titleBtnTwo;
    private Button titleBtnThree;
    private Button titleBtnFour;
    ImageButton sortBtnOne;
    ImageButton sortBtnTwo;
    private PullToRefreshListView listView;
    BaseListAdapter adapter;
    /**
     * The one list the adapter is given. It is changed only in onPostExecute, on the main thread,
     * and the adapter is then notified.
     */
    private ArrayList items = new ArrayList();

    /**
     * One-based page for type 1 requests. Callers step it back when a request does not go out or
     * comes back empty, so the same page is asked for again.
     */
    int pageNum = 1;
    int sortState;
    View[] sortViews;
    /**
     * Rows per page, kept as a string because it goes straight into the request map, and sent only
     * for type 1.
     */
    private static String pageSize = "12";

    private Context context;
    /**
     * An AsyncTask instance can run only once, so startQuery replaces a finished one.
     */
    private QueryTask queryTask;
    private JqApi queryService;

    View.OnClickListener noopClickListener = new EmptyClickListener(this);
    String sortField;
    String secondSortField;
    com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 refreshListener = new QueryRefreshListener(this);

    public QueryResultFragment() {
    }

    /**
     * 查询类型: 0, 1 或 2
     */
    public QueryResultFragment(int inQueryType) {
        // The type is put in the arguments as well as the field because the arguments are restored
        // when the fragment is recreated.
        queryType = inQueryType;
        Bundle arguments = new Bundle();
        arguments.putInt("queryType", inQueryType);
        setArguments(arguments);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each type gets its own titles, adapter and primary sort field. Type 2 also gets a second
        // sort field for the fourth column.
        switch (queryType) {
        case 0:
            titleBtnOne.setText("委托编号");
            titleBtnTwo.setText("商品");
            titleBtnThree.setText("价格/数量");
            titleBtnFour.setText("撤单时间");
            adapter = new QueryRevokeAdapter(this.getActivity(), items);
            // DISABLED turns off pulling, so this list is filled once when the fragment starts.
            listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
            sortField = "TRUSTNUM";
            break;
            
        case 1:
            titleBtnOne.setText("委托编号");
            titleBtnTwo.setText("商品");
            titleBtnThree.setText("委托价/量");
            titleBtnFour.setText("状态");
            adapter = new TradeQueryAgentAdapter(this.getActivity(), items);
            // Only type 1 enables pulling at both ends, matching the fact that only its request
            // carries ROWS and PAGE.
            listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
            sortField = "TRUSTNUM";
            break;
            
        case 2:
            // 转让单查询
            titleBtnOne.setText("转让编号");
            titleBtnTwo.setText("商品");
            titleBtnThree.setText("买/卖价");
            titleBtnFour.setText("数量/盈亏");
            adapter = new QueryTransferAdapter(this.getActivity(), items);
            listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
            sortField = "S_PRICE";
            secondSortField = "FLATLOSE";
            break;
            
        default:
        }

        // The array is kept if it already exists, and its two slots are refilled with the sort
        // indicators of the current view.
        sortState = 0;
        if (sortViews == null) {
            sortViews = new View[2];
        }
        sortViews[0] = sortBtnOne;
        sortViews[1] = sortBtnTwo;

        // The third column sorts by sortField for every type.
        titleBtnThree.setOnClickListener(new FirstSortClickListener(this));
        
        // only query type 2 sorts by the fourth column
        if (queryType != 0 && queryType != 1) {
            titleBtnFour.setOnClickListener(new SecondSortClickListener(this));
            RowSortTask.hideViews(sortViews);
        }

        // Adapters go on the inner ListView that the pull-to-refresh wrapper holds.
        final ListView lv = this.listView.getRefreshableView();
        lv.setAdapter(adapter);

        // Starting at page one makes onPostExecute clear old rows before adding new ones for type
        // 1.
        pageNum = 1;
        startQuery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        queryType = getArguments().getInt("queryType");
        this.queryService = new JqApi();
        this.context = this.getActivity();
        // A fresh task starts PENDING, so the first startQuery executes it directly.
        this.queryTask = new QueryTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View result = inflater.inflate(R.layout.jq_trade_query_results,
                container, false);

        this.progressBar = (ProgressBar) result.findViewById(R.id.jq_query_result_progressbar);
        this.titleBtnOne = (Button) result.findViewById(R.id.jq_query_result_title_btn_one);
        this.titleBtnTwo = (Button) result.findViewById(R.id.jq_query_result_title_btn_two);
        this.titleBtnThree = (Button) result.findViewById(R.id.jq_query_result_title_btn_three);
        this.titleBtnFour = (Button) result.findViewById(R.id.jq_query_result_title_btn_four);
        this.sortBtnOne = (ImageButton) result.findViewById(R.id.jq_query_result_sort_ibt_one);
        this.sortBtnTwo = (ImageButton) result.findViewById(R.id.jq_query_result_sort_ibt_two);

        this.listView = (PullToRefreshListView) result.findViewById(R.id.jq_query_result_ptr_lv);
        this.listView.setOnRefreshListener(refreshListener);

        return result;
    }

    final void startQuery() {
        // With no network no task starts.
        if (DisplayUtils.isNetworkAvailable(this.context)) {
            // Branches on the task state. If a request is RUNNING it is not repeated, and pageNum
            // is undone. For example, a pull that moved pageNum to 3 while page 2 was loading goes
            // back to 2.
            if (this.queryTask.getStatus() == AsyncTask.Status.PENDING) {
                this.queryTask.execute();
            }
            else if (this.queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                showToast("请稍后，正在请求...");
                if (pageNum > 1) {
                    --pageNum;
                }
            }
            else if (this.queryTask.getStatus() == AsyncTask.Status.FINISHED) {
                // A FINISHED task cannot be executed again, so a new instance takes its place.
                this.queryTask = new QueryTask();
                this.queryTask.execute();
            }
        }
        else {
            // onRefreshComplete releases the pull indicator even though no request was sent. The
            // page step is undone as in the RUNNING case.
            showToast(R.string.network_except);
            listView.onRefreshComplete();
            if (pageNum > 1) {
                --pageNum;
            }
        }
    }

    private final class QueryTask extends AsyncTask<Object, Object, Object> {

        private QueryTask() {
        }

        @Override
        protected final Object doInBackground(final Object... params) {
            // Stays an empty map when the type matches no case.
            Map result = new HashMap();

            final Map queryParameter = new HashMap();
            // Credentials come from the JQ pattern config: the alias is sent as TRADERID and the
            // theme as TRADEPWD.
            PatternConfig pc = ATradeApp.config.findPattern(TradeMode.JQ);

            queryParameter.put("TRADERID", pc.getAlias());
            queryParameter.put("TRADEPWD", pc.getTheme());
            
            if (queryType == 1) {
                queryParameter.put("ROWS", pageSize);
                // Concatenating with "" turns the number into a string, so page 2 is sent as "2".
                queryParameter.put("PAGE", "" + pageNum);
            }

            // Each type maps to one request method on JqApi.
            switch (queryType) {
            case 0:
                result = queryService.requestFunc1008(queryParameter);
                break;
            case 1:
                result = queryService.requestFunc1007(queryParameter);
                break;
                
            case 2:
                result = queryService.requestFunc1011(queryParameter);
                break;
                
            default:
            }

            return result;
        }

        @Override
        protected final void onPostExecute(final Object result) {

            Map resultParameter = (Map) result;

            super.onPostExecute(resultParameter);

            // stop progress
            progressBar.setVisibility(View.GONE);

            if (DisplayUtils.isSuccess(resultParameter)) {
                // show result
                LogUtils.logDebug(LOG_TAG, resultParameter.toString());
                // Rows come back under DATAS as a list.
                List qrItems = (ArrayList)resultParameter.get("DATAS");
                
                // Type 1 adds each page to the end, and page one first clears the list. An empty
                // page steps pageNum back. For example, page 3 with no rows leaves pageNum at 2
                // and the list unchanged, so the next pull asks for page 3 again.
                if (queryType == 1) {
                    if (pageNum == 1) {
                        items.clear();
                    }
                    if (qrItems.size() == 0) {
                        --pageNum;
                    }
                    items.addAll(qrItems);
                } else {
                    // Unpaged types replace the whole list with every response.
                    items.clear();
                    items.addAll(qrItems);
                }
                
                // The adapter holds the same list, so it only needs to be told that the list
                // changed.
                adapter.notifyDataSetChanged();
            }
            else {
                // show error
                helper.handle(null, context, resultParameter, true);
            }
            // Runs on both success and error, ending any pull in progress.
            listView.onRefreshComplete();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the request, so the bar is visible for
            // the whole request.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
