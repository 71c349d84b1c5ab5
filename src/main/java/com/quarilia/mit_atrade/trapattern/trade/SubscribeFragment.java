/*
 * Shows a pull-to-refresh list of rows for the default trading pattern, loaded by one AsyncTask
 * that calls requestCode1010 each time the view is created. onCreate reads the activity and the
 * pattern, and onCreateView builds the adapter over dataList and starts or restarts the task. The
 * task's onPostExecute then refills dataList and notifies the adapter.
 */
package com.quarilia.mit_atrade.trapattern.trade;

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
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.ApplyQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeFragment extends IdleTimeoutFragment
{
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      activity = getActivity();
      tradeAccount = ATradeApp.config.getDefaultPattern();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      rootView = inflater.inflate(R.layout.tzp_trade_subscribe, container, false);
      // The adapter wraps dataList, so the task changes rows by editing this list instead of
      // setting a new adapter.
      adapter = new ApplyQueryAdapter(activity, this.dataList);
      listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
      listView.setAdapter(adapter);
      // The task field outlives view re-creation, so it is created only when null. The checks
      // below run a PENDING task, only log for a RUNNING one, and replace a FINISHED one, since an
      // AsyncTask instance executes once.
      if(historyDealTask == null)
         historyDealTask = new HistoryDealTask();
      if(!DisplayUtils.isNetworkAvailable(activity))
         showToast(R.string.network_except);
      else if(historyDealTask.getStatus() == AsyncTask.Status.PENDING)
         historyDealTask.execute(new Void[0]);
      else if(historyDealTask.getStatus() == AsyncTask.Status.RUNNING)
         LogUtils.logDebug(TAG, "mGetHisDealTask() is running");
      else if(historyDealTask.getStatus() == AsyncTask.Status.FINISHED)
      {
         historyDealTask = new HistoryDealTask();
         historyDealTask.execute(new Void[0]);
      }
      return rootView;
   }

   protected final void loadData()
   {
   }

   private static final String TAG = LogUtils.getTag(SubscribeFragment.class);
   private View rootView;
   private ApplyQueryAdapter adapter;
   private PullToRefreshListView listView;
   private PatternConfig tradeAccount;
   private ArrayList dataList = new ArrayList();
   private HistoryDealTask historyDealTask;

   private final class HistoryDealTask extends AsyncTask
   {
      protected final Object doInBackground(Object[] params)
      {
         // TRADERID and TRADEPWD come from the default pattern read in onCreate.
         Map map = new HashMap();
         map.put("TRADERID", tradeAccount.getAlias());
         map.put("TRADEPWD", tradeAccount.getTheme());
         return new TzpAdapter().requestCode1010(map);
      }

      protected final void onPostExecute(Object result)
      {
         Map map = (Map) result;
         super.onPostExecute(map);
         LogUtils.logDebug(TAG, JsonUtils.formatJson(map.toString(), "  "));
         // Called before the success check, so the refresh indicator ends on any reply.
         listView.onRefreshComplete();
         if(DisplayUtils.isSuccess(map))
         {
            LogUtils.logDebug(TAG, map.toString());
            List list = (ArrayList) map.get("DATAS");
            // Only a non-empty DATAS replaces the rows; with 3 rows shown and 0 returned, the 3
            // old rows stay on screen.
            if(list.size() > 0)
            {
               if(dataList != null && dataList.size() > 0)
                  dataList.clear();
               dataList.addAll(list);
               adapter.notifyDataSetChanged();
            }
         } else
         {
            // On failure the map goes to the inherited helper, and dataList is left unchanged.
            helper.handle(null, activity, map, true);
         }
      }

      protected final void onPreExecute()
      {
         super.onPreExecute();
      }

      private HistoryDealTask()
      {
         super();
      }

   }

}
