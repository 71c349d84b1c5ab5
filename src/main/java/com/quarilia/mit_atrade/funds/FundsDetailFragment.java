/*
 * Shows the account's funds breakdown as a list. LoadTask calls the service that matches the
 * global trade mode (JQ, OTC or TZP), using credentials from the default PatternConfig. It then
 * rebuilds the shared items list as FundsRow entries, in a fixed order for each mode, and notifies
 * JqFundsAdapter. requestFunds starts or restarts that task. onResume creates a RefreshHandler and
 * sends it message 0 at once; onPause removes pending message-0 entries and drops the handler.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.funds.adapter.JqFundsAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金明细<br/>
 */
public class FundsDetailFragment extends IdleTimeoutFragment {

    private static final String TAG = LogUtils
            .getTag(FundsDetailFragment.class);

    private ListView listView;

    private JqFundsAdapter adapter;

    /**
     * Filled by LoadTask and shown by JqFundsAdapter, which was given this list object in
     * onCreateView. It is cleared and refilled in place rather than reassigned, so the adapter
     * keeps reading the same object.
     */
    private ArrayList items = new ArrayList();

    /**
     * Created in onCreate and replaced by requestFunds once it has finished, because an AsyncTask
     * instance runs only once.
     */
    LoadTask loadTask;

    private JqApi jqApi;

    Context context;

    private PatternConfig account;

    /**
     * Set in onResume and nulled in onPause, so it is non-null only while the fragment is resumed.
     */
    Handler handler;

    long refreshInterval = 5000;

    /**
     * One list line: a label, the display string and three int codes read by JqFundsAdapter. The
     * builders below set valueType to 2 or 3, trend to -1, 0 or 1, and colorMode to 2, 3, 4 or 8.
     * Any field left unset keeps Java's default of 0 or null.
     */
    public static final class FundsRow {
        public String title;

        public int valueType;
        
        public int trend;

        public int colorMode;

        public String value;
    }

    // 查询资金；任务已结束时重新创建任务
    void requestFunds() {
        // Same lifecycle as in ChangePwdActivity: offline shows a toast, a PENDING task is
        // executed, a RUNNING one only gets a toast, and a FINISHED one is replaced by a new
        // LoadTask before executing.
        if (DisplayUtils.isNetworkAvailable(context)) {
            if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
                loadTask.execute();
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                showToast("请稍后，正在请求...");
            } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new LoadTask();
                loadTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    private final class LoadTask extends AsyncTask<Object, Object, Object> {

        /**
         * Turns exactly "0.00" into "0" and returns every other value unchanged. For example,
         * "12.50" stays "12.50", "0.000" stays "0.000", and a missing key gives null.
         */
        private final String formatValue(Map data, String key) {
            return "0.00".equals(data.get(key)) ?
                    "0" : (String) data.get(key);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread and picks the service from ATradeApp.pattern. JQ and TZP send
            // the alias as TRADERID. OTC sends the alias as TRADERNO and displayName as TRADERID.
            // All three send getTheme as TRADEPWD.
            Map map = new HashMap();
            if (TradeMode.JQ == ATradeApp.pattern) {
                map.put("TRADERID", account.getAlias());
                map.put("TRADEPWD", account.getTheme());
                return new JqApi().requestFunc1012(map);
            } else if (TradeMode.OTC == ATradeApp.pattern) {
                map.put("TRADERNO", account.getAlias());
                map.put("TRADEPWD", account.getTheme());
                map.put("TRADERID", account.displayName);
                return new OtcService().queryCapital(map);
            } else if (TradeMode.TZP == ATradeApp.pattern) {
                map.put("TRADERID", account.getAlias());
                map.put("TRADEPWD", account.getTheme());
                return new TzpAdapter().requestCode1012(map);
            }
            // When the mode matches none of the three branches, the empty request map itself is
            // returned as the result.
            return map;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground, with either a service response or the
            // empty fallback map.
            Map map = (Map) result;
            super.onPostExecute(map);
            LogUtils.logDebug(TAG,
                    JsonUtils.formatJson(map.toString(), "  "));
            if (DisplayUtils.isSuccess(map)) {
                // Only the first record of DATAS is read. items is cleared before refilling, so
                // each refresh replaces the rows instead of appending to them. An empty DATAS list
                // leaves the view blank after the notify below.
                List list = (ArrayList) map.get("DATAS");
                items.clear();
                if (list.size() > 0) {
                    Map data = (Map) list.get(0);
                    FundsRow row;
                    // JQ builds 13 rows (i from 1 to 13). Each index has its own case, so the
                    // switch position fixes the display order.
                    if (TradeMode.JQ == ATradeApp.pattern) {
                        for (int i = 1; i < 14; i++) {
                            row = new FundsRow();
                            switch (i) {
                            case 1:
                                row.title = "交易商";
                                row.valueType = 3;
                                row.trend = 0;
                                row.colorMode = 2;
                                // The trader row shows the account alias from PatternConfig, not a
                                // field from the response.
                                row.value = account.getAlias();
                                break;
                            case 2:
                                row.title = "期初资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "FISTMONEY");
                                break;
                            case 3:
                                row.title = "当日入金";
                                row.valueType = 3;
                                row.trend = 1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "DAYINMONEY");
                                break;
                            case 4:
                                row.title = "当日出金";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "DAYOUTMONEY");
                                break;
                            case 5:
                                row.title = "交易手续费";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "TRADECOMM");
                                break;
                            case 6:
                                row.title = "转让盈亏";
                                row.valueType = 3;
                                // ZRSR's sign is read from its first character. "-12.30" gives
                                // trend -1 and colorMode 4, while "12.30" or "0.00" gives trend 1
                                // and colorMode 8. The raw string is shown without formatValue.
                                row.trend = (((String) data.get("ZRSR"))
                                        .toString()
                                        .startsWith("-") ?
                                                -1 :
                                                        1);
                                row.colorMode = (((String) data
                                        .get("ZRSR"))
                                        .toString()
                                        .startsWith("-") ?
                                                4 : 8);
                                row.value = (String) data.get("ZRSR");
                                break;
                            case 7:
                                row.title = "期末资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "LASTMONEY");
                                break;
                            case 8:
                                row.title = "交易保证金";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "DBAIL");
                                break;
                            case 9:
                                row.title = "预扣保证金";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "KBAIL");
                                break;
                            case 10:
                                row.title = "预扣手续费";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "YKCOMM");
                                break;
                            case 11:
                                row.title = "订货盈亏";
                                row.valueType = 3;
                                // DHYK is parsed with Float.valueOf, which throws
                                // NumberFormatException on a non-numeric string. "-5" gives trend
                                // -1 and colorMode 4. "0" or "5" gives trend 0 and colorMode 8,
                                // so, unlike ZRSR, a positive value has no upward trend.
                                row.trend = (Float.valueOf((String) data
                                        .get("DHYK")) < 0f ?
                                                -1 :
                                                    0);
                                row.colorMode = (Float.valueOf((String) data
                                        .get("DHYK")) < 0f ?
                                                4 : 8);
                                row.value = (String) data.get("DHYK");
                                break;
                            case 12:
                                row.title = "总可用资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                // AKY is shown raw, so "0.00" stays "0.00" here, unlike the rows
                                // built with formatValue.
                                row.value = (String) data.get("AKY");
                                break;
                            case 13:
                                row.title = "总可出资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "ABLEOUTMONEY");
                                break;
                            }
                            items.add(row);
                        }

                    } else if (TradeMode.OTC == ATradeApp.pattern) {
                        // OTC builds 16 rows (i from 1 to 16). Rows 3 to 5 use colorMode 3 instead
                        // of 2.
                        for (int i = 1; i < 17; i++) {
                            row = new FundsRow();
                            switch (i) {
                            case 1:
                                row.title = "账  户";
                                row.valueType = 3;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "ACCOUNT_ID");
                                break;
                            case 2:
                                row.title = "期初权益";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "START_RIGHT");
                                break;
                            case 3:
                                row.title = "当日入金";
                                row.valueType = 3;
                                row.trend = 1;
                                row.colorMode = 3;
                                row.value = formatValue(data, "IN_MONEY");
                                break;
                            case 4:
                                row.title = "当日出金";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 3;
                                row.value = formatValue(data, "OUT_MONEY");
                                break;
                            case 5:
                                // Several OTC titles come from string resources through context,
                                // so context must have been set in onCreate before results arrive.
                                row.title = context.getResources().getString(
                                        R.string.otc_sxf);
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 3;
                                row.value = formatValue(data, "TRADE_COMM");
                                break;
                            case 6:
                                row.title = context.getResources().getString(
                                        R.string.otc_pcyk);
                                row.valueType = 3;
                                // Trend and colorMode are set only when NumberUtils.isNumeric
                                // accepts FLAT_DIFF; otherwise both stay 0. "3.5" gives 1 and 8,
                                // "0" gives 0 and 3, and "-2" gives -1 and 4.
                                if(NumberUtils.isNumeric(((String) data
                                        .get("FLAT_DIFF"))
                                        .toString())){
                                    
                                    if(Double.valueOf(((String) data
                                            .get("FLAT_DIFF"))
                                            .toString()) > 0){
                                        row.trend = 1;
                                        row.colorMode = 8;
                                    }else if(Double.valueOf(((String) data
                                            .get("FLAT_DIFF"))
                                            .toString()) == 0){
                                        row.trend = 0;
                                        row.colorMode = 3;
                                    }else{
                                        row.trend = -1;
                                        row.colorMode = 4;
                                    }
                                }
                                // FLAT_DIFF is shown raw, so "0.00" is not shortened to "0".
                                row.value = (String) data
                                        .get("FLAT_DIFF");
                                break;
                            case 7:
                                row.title = "浮动盈亏";
                                row.valueType = 3;
                                
                                // Same sign rule as FLAT_DIFF: a positive value gives 1 and 8,
                                // zero gives 0 and 3, a negative value gives -1 and 4, and a
                                // non-numeric value leaves both at 0.
                                if(NumberUtils.isNumeric(((String) data
                                        .get("COUNT_DIFF"))
                                        .toString())){
                                    
                                    if(Double.valueOf(((String) data
                                            .get("COUNT_DIFF"))
                                            .toString()) > 0){
                                        row.trend = 1;
                                        row.colorMode = 8;
                                    }else if(Double.valueOf(((String) data
                                            .get("COUNT_DIFF"))
                                            .toString()) == 0){
                                        row.trend = 0;
                                        row.colorMode = 3;
                                    }else{
                                        row.trend = -1;
                                        row.colorMode = 4;
                                    }
                                }
                                // Unlike FLAT_DIFF, this value goes through formatValue, so "0.00"
                                // is shown as "0".
                                row.value = formatValue(data, "COUNT_DIFF");
                                break;
                            case 8:
                                row.title = context.getResources().getString(
                                        R.string.otc_zydj);
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "TRADE_BAIL");
                                break;
                            case 9:
                                row.title = context.getResources().getString(
                                        R.string.otc_djdj);
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "FREEZE_BAIL");
                                break;
                            case 10:
                                row.title = context.getResources().getString(
                                        R.string.otc_djsxf);
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                row.value = formatValue(data, "FREEZE_COMM");
                                break;
                            case 11:
                                row.title = "冻结资金";
                                row.valueType = 3;
                                row.trend = -1;
                                row.colorMode = 2;
                                // FREEZE_MONEY and END_RIGHT in the next case are shown raw,
                                // without formatValue.
                                row.value = (String) data.get("FREEZE_MONEY");
                                break;
                            case 12:
                                row.title = "当前权益";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = (String) data.get("END_RIGHT");
                                break;
                            case 13:
                                row.title = "风险率(%)";
                                row.valueType = 3;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "FUND_RISK");
                                break;
                            case 14:
                                row.title = context.getResources().getString(
                                        R.string.otc_sryqf);
                                row.valueType = 3;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "POST_COMM");
                                break;
                            case 15:
                                row.title = context.getResources().getString(
                                        R.string.otc_kyzj);
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "ENABLE_MONEY");
                                break;
                            case 16:
                                row.title = "可出资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "CANOUT_MONEY");
                                break;
                                
                            }
                            items.add(row);
                        }
                    } else if (TradeMode.TZP == ATradeApp.pattern) {
                        // TZP builds 10 rows (i from 1 to 10). All of them use valueType 2, trend
                        // 0 and colorMode 2, so only the titles and values differ.
                        for (int i = 1; i < 11; i++) {
                            row = new FundsRow();
                            switch (i) {
                            case 1:
                                row.title = "交易商";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                // As in JQ mode, the first row shows the account alias rather than
                                // a response field.
                                row.value = account.getAlias();
                                break;
                            case 2:
                                row.title = "昨日资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "YMONEY");
                                break;
                            case 3:
                                row.title = "当日入金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "INMONEY");
                                break;
                            case 4:
                                row.title = "当日出金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "OUTMONEY");
                                break;
                            case 5:
                                row.title = "冻结资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "FREEZEDMONEY");
                                break;
                            case 6:
                                row.title = "可用资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "ENABLEMONEY");
                                break;
                            case 7:
                                row.title = "可出资金";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "ENABLEOUTMONEY");
                                break;
                            case 8:
                                row.title = "资金余额";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "MONEYREMAIN");
                                break;
                            case 9:
                                row.title = "最新市值";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "NEWMARKETVAL");
                                break;
                            case 10:
                                row.title = "资产总值";
                                row.valueType = 2;
                                row.trend = 0;
                                row.colorMode = 2;
                                row.value = formatValue(data, "ASSETSSUM");
                                break;
                            }
                            items.add(row);
                        }
                    }
                }
                // The adapter is notified only on success, after items has been cleared and
                // rebuilt, including when DATAS is empty.
                adapter.notifyDataSetChanged();
            } else {
                // Any response that DisplayUtils.isSuccess rejects goes to helper.handle, and the
                // current rows stay as they were.
                helper.handle(null, context, map, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field, while LoadTask builds its own JqApi for each request.
        jqApi = new JqApi();

        context = getActivity();
        // This first task stays PENDING until requestFunds executes it.
        loadTask = new LoadTask();

        // Read once here. LoadTask reads credentials and the alias from it on every load.
        account = ATradeApp.config.getDefaultPattern();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.jq_trade_funds_detail, container,
                false);

        // 获取listview
        listView = (ListView) view
                .findViewById(R.id.jq_trade_funds_listview);

        // 设置适配器
        adapter = new JqFundsAdapter(getActivity(), items);
        // The adapter is built on the items field itself, which is what lets LoadTask refresh the
        // list by changing items in place.
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeMessages(0) drops only queued messages with code 0, which is the code onResume
        // sends. Nulling the handler afterwards means each resume starts with a new one.
        if (null != handler) {
            handler.removeMessages(0);
        }
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new RefreshHandler is built with this fragment on every resume, and message 0 is sent
        // at once without a delay.
        handler = new RefreshHandler(this);

        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }

    @Override
    protected final void loadData() {
    }
}
