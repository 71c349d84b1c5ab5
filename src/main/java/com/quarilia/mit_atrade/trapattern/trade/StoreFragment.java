/*
 * Shows a fund summary and a pull-to-refresh list of rows for the default trading pattern, with
 * three column titles that toggle sorting. onCreate builds two AsyncTasks, and onActivityCreated
 * starts the summary request (requestCode1012) and the list request (requestCode1008). Their
 * replies fill four TextViews and the dataList behind the adapter. The title listeners share the
 * three sort-state fields and the sortButtons array with this fragment, and each list refresh
 * re-applies whichever sort is active.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.StoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFragment extends IdleTimeoutFragment
{
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Both tasks read activity and tradeAccount, so these are set before either task can start.
      activity = getActivity();
      tradeAccount = ATradeApp.config.getDefaultPattern();
      fundsDetailTask = new FundsDetailTask();
      ownDetailTask = new OwnDetailTask();
   }

   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      // No network shows a toast and skips the summary request. PENDING runs the task made in
      // onCreate, and RUNNING only logs. FINISHED gets a new instance because an AsyncTask
      // instance can execute only once.
      if(!DisplayUtils.isNetworkAvailable(activity))
         showToast(R.string.network_except);
      else if(fundsDetailTask.getStatus() == AsyncTask.Status.PENDING)
         fundsDetailTask.execute(new Void[0]);
      else if(fundsDetailTask.getStatus() == AsyncTask.Status.RUNNING)
         LogUtils.logDebug(TAG, "startGetFundsDetail() is running");
      else if(fundsDetailTask.getStatus() == AsyncTask.Status.FINISHED)
      {
         fundsDetailTask = new FundsDetailTask();
         fundsDetailTask.execute(new Void[0]);
      }
      // Runs whichever branch was taken above; startGetOwnDetail makes its own network check.
      startGetOwnDetail();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      rootView = inflater.inflate(R.layout.tzp_trade_store, container, false);
      enableMoneyView = (TextView) rootView.findViewById(R.id.tzp_store_tv_enablemoney);
      moneyRemainView = (TextView) rootView.findViewById(R.id.tzp_store_tv_moneyremain);
      newMarketValView = (TextView) rootView.findViewById(R.id.tzp_store_tv_newmarketval);
      assetsSumView = (TextView) rootView.findViewById(R.id.tzp_store_tv_assetssum);
      listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_store_listview);
      titleButtonTwo = (Button) rootView.findViewById(R.id.tzp_store_title_bt_two);
      titleButtonThree = (Button) rootView.findViewById(R.id.tzp_store_title_bt_three);
      titleButtonFour = (Button) rootView.findViewById(R.id.tzp_store_title_bt_four);
      sortButtonTwo = (ImageButton) rootView.findViewById(R.id.tzp_store_sort_ibt_two);
      sortButtonThree = (ImageButton) rootView.findViewById(R.id.tzp_store_sort_ibt_three);
      sortButtonFour = (ImageButton) rootView.findViewById(R.id.tzp_store_sort_ibt_four);
      // The adapter wraps dataList itself, so OwnDetailTask changes rows by editing that list and
      // calling notifyDataSetChanged.
      adapter = new StoreAdapter(getActivity(), this.dataList);
      listView.getRefreshableView().setAdapter(adapter);
      // Only pull-from-start is enabled, which matches PullRefreshListener acting on pull-down
      // alone.
      listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      listView.setOnRefreshListener(new PullRefreshListener(this));
      // A newly created view starts unsorted, so all three states reset alongside its fresh
      // arrows.
      cansSortState = 0;
      costSortState = 0;
      bsSortState = 0;
      // The array is allocated once but refilled on each view creation, so its entries point at
      // the current view's arrows; indexes 0, 1 and 2 hold the arrows of columns two, three and
      // four.
      if(sortButtons == null)
         sortButtons = new View[3];
      sortButtons[0] = sortButtonTwo;
      sortButtons[1] = sortButtonThree;
      sortButtons[2] = sortButtonFour;
      titleButtonTwo.setOnClickListener(new SortTwoClickListener(this));
      titleButtonThree.setOnClickListener(new SortThreeClickListener(this));
      titleButtonFour.setOnClickListener(new SortFourClickListener(this));
      // All arrows go through hideViews at start, matching the all-zero sort states.
      RowSortTask.hideViews(sortButtons);
      return rootView;
   }

   /**
    * Left empty; requests start from onActivityCreated and startGetOwnDetail.
    */
   protected final void loadData()
   {
   }

   private static final String TAG = LogUtils.getTag(StoreFragment.class);
   private View rootView;
   private TextView enableMoneyView;
   private TextView moneyRemainView;
   private TextView newMarketValView;
   private TextView assetsSumView;
   private PullToRefreshListView listView;
   private Button titleButtonTwo;
   private Button titleButtonThree;
   private Button titleButtonFour;
   ImageButton sortButtonTwo;
   ImageButton sortButtonThree;
   ImageButton sortButtonFour;
   /**
    * Sort state per column (CANSNUM, COSTPRICE, BSFLOAT): 0 is unsorted, 1 is up arrow with
    * STATE_ACTIVE, and 2 is down arrow with STATE_IDLE. Each title listener sets its own state to
    * 1 or 2 and zeroes the other two, so at most one is non-zero after any click.
    */
   int cansSortState;
   int costSortState;
   int bsSortState;
   /**
    * The three sort arrows, passed together to RowSortTask.hideViews before the active one is made
    * visible.
    */
   View[] sortButtons;
   /**
    * Default pattern from the app config; its getAlias and getTheme values fill TRADERID and
    * TRADEPWD in both request maps here.
    */
   private PatternConfig tradeAccount;
   BaseListAdapter adapter;
   private FundsDetailTask fundsDetailTask;
   private OwnDetailTask ownDetailTask;
   /**
    * Rows behind the adapter, replaced in place on each successful list refresh.
    */
   private ArrayList dataList = new ArrayList();

   /**
    * Fetches the fund summary off the UI thread and writes the first returned row into the four
    * summary TextViews.
    */
   private final class FundsDetailTask extends AsyncTask
   {
      protected final Object doInBackground(Object[] params)
      {
         Map map = new HashMap();
         map.put("TRADEPWD", tradeAccount.getTheme());
         map.put("TRADERID", tradeAccount.getAlias());
         // The reply from requestCode1012 becomes the result handed to onPostExecute on the UI
         // thread.
         return new TzpAdapter().requestCode1012(map);
      }

      protected final void onPostExecute(Object result)
      {
         Map map = (Map) result;
         super.onPostExecute(map);
         LogUtils.logDebug(TAG, JsonUtils.formatJson(map.toString(), "  "));
         // DisplayUtils.isSuccess decides between filling the views and passing the map to
         // helper.handle.
         if(DisplayUtils.isSuccess(map))
         {
            List list = (ArrayList) map.get("DATAS");
            // An empty DATAS list leaves the four views showing their previous text; otherwise
            // only row 0 is read.
            if(list.size() > 0)
            {
               map = (Map) list.get(0);
               // Each field is written only when its key is present with a non-null value, so a
               // row lacking MONEYREMAIN still updates the other three views.
               if(map.containsKey("ENABLEMONEY") && map.get("ENABLEMONEY") != null)
               {
                  enableMoneyView.setText(map.get("ENABLEMONEY").toString());
               }
               if(map.containsKey("MONEYREMAIN") && map.get("MONEYREMAIN") != null)
               {
                  moneyRemainView.setText(map.get("MONEYREMAIN").toString());
               }
               if(map.containsKey("NEWMARKETVAL") && map.get("NEWMARKETVAL") != null)
               {
                  newMarketValView.setText(map.get("NEWMARKETVAL").toString());
               }
               // ASSETSSUM is the last field, so this early return skips nothing else.
               if(!map.containsKey("ASSETSSUM") || map.get("ASSETSSUM") == null)
                  return;
               assetsSumView.setText(map.get("ASSETSSUM").toString());
            }
         } else
         {
            // Failure replies go to the inherited helper with the raw map; the views keep their
            // text.
            helper.handle(null, activity, map, true);
         }
      }

      protected final void onPreExecute()
      {
         super.onPreExecute();
      }

      private FundsDetailTask()
      {
         super();
      }

   }

   /**
    * Starts or restarts the list request, called from onActivityCreated and from a pull-down. A
    * pull while RUNNING only logs, and the running task's onPostExecute still ends the refresh
    * indicator. A FINISHED task is replaced because an AsyncTask runs only once.
    */
   final void startGetOwnDetail()
   {
      if(!DisplayUtils.isNetworkAvailable(activity))
         showToast(R.string.network_except);
      else if(ownDetailTask.getStatus() == AsyncTask.Status.PENDING)
         ownDetailTask.execute(new Void[0]);
      else if(ownDetailTask.getStatus() == AsyncTask.Status.RUNNING)
         LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
      else if(ownDetailTask.getStatus() == AsyncTask.Status.FINISHED)
      {
         ownDetailTask = new OwnDetailTask();
         ownDetailTask.execute(new Void[0]);
      }
   }

   /**
    * Re-applies the CANSNUM sort from cansSortState without changing that state, for rows just
    * reloaded by OwnDetailTask. For example, state 2 puts the down arrow on sortButtonTwo and runs
    * a RowSortTask with STATE_IDLE, while state 0 starts no sort.
    */
   final void sortByCansNum()
   {
      RowSortTask.hideViews(sortButtons);
      if(cansSortState != 0)
      {
         ProgressItem sortItem;
         if(cansSortState == 1)
         {
            sortButtonTwo.setImageResource(R.drawable.ic_arrow_up);
            sortButtonTwo.setVisibility(View.VISIBLE);
            sortItem = new ProgressItem(ProgressItem.STATE_ACTIVE, "CANSNUM", adapter);
         } else
         {
            sortButtonTwo.setImageResource(R.drawable.ic_arrow_down);
            sortButtonTwo.setVisibility(View.VISIBLE);
            sortItem = new ProgressItem(ProgressItem.STATE_IDLE, "CANSNUM", adapter);
         }
         (new RowSortTask()).execute(new ProgressItem[] { sortItem });
      }
   }

   /**
    * Same as sortByCansNum for COSTPRICE and sortButtonThree; costSortState 1 gives the up arrow
    * and STATE_ACTIVE.
    */
   final void sortByCostPrice()
   {
      RowSortTask.hideViews(sortButtons);
      if(costSortState != 0)
      {
         ProgressItem sortItem;
         if(costSortState == 1)
         {
            sortButtonThree.setImageResource(R.drawable.ic_arrow_up);
            sortButtonThree.setVisibility(View.VISIBLE);
            sortItem = new ProgressItem(ProgressItem.STATE_ACTIVE, "COSTPRICE", adapter);
         } else
         {
            sortButtonThree.setImageResource(R.drawable.ic_arrow_down);
            sortButtonThree.setVisibility(View.VISIBLE);
            sortItem = new ProgressItem(ProgressItem.STATE_IDLE, "COSTPRICE", adapter);
         }
         (new RowSortTask()).execute(new ProgressItem[] { sortItem });
      }
   }

   /**
    * Same as sortByCansNum for BSFLOAT and sortButtonFour, reading bsSortState without changing
    * it.
    */
   final void sortByBsFloat()
   {
      RowSortTask.hideViews(sortButtons);
      if(bsSortState != 0)
      {
         ProgressItem sortItem;
         if(bsSortState == 1)
         {
            sortButtonFour.setImageResource(R.drawable.ic_arrow_up);
            sortButtonFour.setVisibility(View.VISIBLE);
            sortItem = new ProgressItem(ProgressItem.STATE_ACTIVE, "BSFLOAT", adapter);
         } else
         {
            sortButtonFour.setImageResource(R.drawable.ic_arrow_down);
            sortButtonFour.setVisibility(View.VISIBLE);
            sortItem = new ProgressItem(ProgressItem.STATE_IDLE, "BSFLOAT", adapter);
         }
         (new RowSortTask()).execute(new ProgressItem[] { sortItem });
      }
   }

   /**
    * Fetches the list rows through requestCode1008 off the UI thread, then replaces dataList with
    * them and re-applies the active sort.
    */
   private final class OwnDetailTask extends AsyncTask
   {
      protected final Object doInBackground(Object[] params)
      {
         Map map = new HashMap();
         map.put("TRADERID", tradeAccount.getAlias());
         map.put("TRADEPWD", tradeAccount.getTheme());
         return new TzpAdapter().requestCode1008(map);
      }

      protected final void onPostExecute(Object result)
      {
         Map map = (Map) result;
         super.onPostExecute(map);
         LogUtils.logDebug(TAG, JsonUtils.formatJson(map.toString(), "  "));
         // The refresh indicator ends before the success check, so it stops on failure replies
         // too.
         listView.onRefreshComplete();
         if(DisplayUtils.isSuccess(map))
         {
            LogUtils.logDebug(TAG, map.toString());
            ArrayList list = (ArrayList) map.get("DATAS");
            // Clear then addAll replaces rows in place, so a successful reply with an empty DATAS
            // empties the list.
            dataList.clear();
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
            // re-apply the active column sort to the refreshed rows
            if(cansSortState != 0 || costSortState != 0 || bsSortState != 0)
            {
               // The else-if order checks cans, then cost, then bs. Because the title listeners
               // keep at most one state non-zero, one sort runs at most.
               if(cansSortState != 0)
                  sortByCansNum();
               else if(costSortState != 0)
                  sortByCostPrice();
               else if(bsSortState != 0)
                  sortByBsFloat();
            }
         } else
         {
            // On failure, dataList and the sort arrows stay as they were.
            helper.handle(null, activity, map, true);
         }
      }

      protected final void onPreExecute()
      {
         super.onPreExecute();
      }

      private OwnDetailTask()
      {
         super();
      }

   }

}
