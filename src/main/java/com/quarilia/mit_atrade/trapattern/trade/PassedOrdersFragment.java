/*
 * Shows past orders for a date range. Two text views hold the start and end dates in yyyy/MM/dd
 * form, defaulting to a week ago and today. Tapping either view opens a DatePickerDialog whose
 * listener validates the range and calls loadOrders. loadOrders runs HisOrderTask, which sends the
 * trader alias and both dates to TzpAdapter.requestCode1020 in the background and, on success,
 * replaces the shown list with the returned DATAS rows. The date listeners share year, month,
 * dayOfMonth, the date views and the needsReload flag with this fragment through package access.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.PassedOrderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PassedOrdersFragment extends IdleTimeoutFragment {
    private static final String logTag = LogUtils.getTag(PassedOrdersFragment.class);
    DatePickerDialog endDatePicker;
    private DatePickerDialog.OnDateSetListener endDateListener;
    /**
     * One formatter writes the default dates into the views and parses them back in the date
     * listeners, so the view text and the parsing use the same yyyy/MM/dd pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    TextView endDateView;
    int dayOfMonth;
    private HisOrderTask hisOrderTask;
    private PullToRefreshListView listView;
    int month;
    /**
     * Backing list shared with PassedOrderAdapter; HisOrderTask replaces its contents in place, so
     * the adapter keeps working on the same list.
     */
    private ArrayList orders;
    private BaseListAdapter adapter;
    private DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog startDatePicker;
    TextView startDateView;
    private View rootView;
    private PatternConfig session;
    /**
     * True when a date field was tapped and no load has followed yet; the date listeners reload
     * only while it is set.
     */
    boolean needsReload;
    int year;

    public PassedOrdersFragment() {
        orders = new ArrayList();
        startDateListener = new StartDateSetListener(this);
        endDateListener = new EndDateSetListener(this);
        needsReload = true;
    }

    /**
     * Starts a load of the order history, or shows a network error toast when DisplayUtils reports
     * no network. A pending task is executed, and a running one is only logged, so loads never
     * overlap.
     */
    final void loadOrders() {
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (hisOrderTask.getStatus() == AsyncTask.Status.PENDING) {
                hisOrderTask.execute(new Void[0]);
            } else if (hisOrderTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logDebug(logTag, "mGetHisOrderTask() is running");
            } else if (hisOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
                // a finished AsyncTask cannot be executed again
                hisOrderTask = new HisOrderTask();
                hisOrderTask.execute(new Void[0]);
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The first load happens here, after onCreate has created hisOrderTask and onCreateView
        // has filled the date views that the task reads.
        loadOrders();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate must run before loadOrders: it supplies the activity used for the network
        // check, the session whose alias is sent, and the first task.
        this.activity = this.getActivity();
        this.session = ATradeApp.config.getDefaultPattern();
        this.hisOrderTask = new HisOrderTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.tzp_trade_passed, container, false);
        this.startDateView = (TextView) this.rootView.findViewById(R.id.tzp_date_picker_tv_start);
        this.endDateView = (TextView) this.rootView.findViewById(R.id.tzp_date_picker_tv_end);
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects as its month
        // argument.
        this.month = calendar.get(Calendar.MONTH);
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // the start date defaults to one week ago
        this.startDateView.setText(this.dateFormat.format(new Date(System.currentTimeMillis() - 604800000L)));
        this.endDateView.setText(this.dateFormat.format(new Date()));
        // Both pickers open on today's date, even though the start view shows a date a week
        // earlier.
        this.startDatePicker = new DatePickerDialog(this.getActivity(), this.startDateListener, this.year, this.month, this.dayOfMonth);
        this.endDatePicker = new DatePickerDialog(this.getActivity(), this.endDateListener, this.year, this.month, this.dayOfMonth);
        this.startDateView.setOnClickListener(new StartDateClickListener(this));
        this.endDateView.setOnClickListener(new EndDateClickListener(this));
        this.adapter = new PassedOrderAdapter(this.getActivity(), this.orders);
        this.listView = (PullToRefreshListView) this.rootView.findViewById(R.id.tzp_passed_listview);
        // The adapter wraps orders itself, so later changes to that list appear after
        // notifyDataSetChanged.
        this.listView.getRefreshableView().setAdapter(this.adapter);
        // Pull-to-refresh gestures are turned off; loads come only from onActivityCreated and the
        // date listeners.
        this.listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
        return this.rootView;
    }

    /**
     * Background fetch of the order history; it reads the date views in doInBackground and updates
     * the list in onPostExecute.
     */
    private final class HisOrderTask extends AsyncTask {
        private HisOrderTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Map request = new HashMap();
            request.put("TRADERID", PassedOrdersFragment.this.session.getAlias());
            // Slashes are stripped so the dates go out as yyyyMMdd, the start as BDATE and the end
            // as EDATE.
            request.put("BDATE", PassedOrdersFragment.this.startDateView.getText().toString().replace("/", ""));
            request.put("EDATE", PassedOrdersFragment.this.endDateView.getText().toString().replace("/", ""));
            // The returned object is treated as a Map in onPostExecute.
            return new TzpAdapter().requestCode1020(request);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map map = (Map) result;
            super.onPostExecute(map);
            LogUtils.logDebug(PassedOrdersFragment.logTag, JsonUtils.formatJson(map.toString(), "  "));
            // The refresh indicator is stopped before the result is checked, so it also ends on
            // failure.
            PassedOrdersFragment.this.listView.onRefreshComplete();
            if (DisplayUtils.isSuccess(map)) {
                LogUtils.logDebug(PassedOrdersFragment.logTag, map.toString());
                // The list is replaced only when DATAS is present; a successful result without it
                // leaves the old rows shown.
                List list = (ArrayList) map.get("DATAS");
                if (list != null) {
                    PassedOrdersFragment.this.orders.clear();
                    PassedOrdersFragment.this.orders.addAll(list);
                    PassedOrdersFragment.this.adapter.notifyDataSetChanged();
                }
            } else {
                // Failed results are handed to the inherited helper with the activity, and the
                // list keeps its old rows.
                PassedOrdersFragment.this.helper.handle(null, PassedOrdersFragment.this.activity, map, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
