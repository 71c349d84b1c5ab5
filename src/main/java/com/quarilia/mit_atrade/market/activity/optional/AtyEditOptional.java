/*
 * Screen for reordering and removing entries of the saved watchlist. initData starts an AsyncTask
 * that reads the saved comma-separated codes from MarketData and queries quotes for them in the
 * background. Back on the UI thread, it builds rows of name and code and binds them to a
 * DragSortListView. If the server's list differs from the saved one, it overwrites the saved codes
 * and shows a dialog naming the codes that disappeared. The order of rows in the adapter is what
 * gets compared and saved: getAdapterItems reads the codes back through OptionalItem.toString, and
 * both saveOptionalCodes and the back-key handler use that array. The selected set holds the codes
 * of checked rows.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.widget.dialog.TranDialog;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.ShareMarketList;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.third.dslv.DragSortListView;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自选模块，编辑自选页面
 */
public class AtyEditOptional extends AtyBaseMenu implements View.OnClickListener,
        AbstractPriceListView.RowClickListener {

    private static final String TAG = "ActiyEditOptional";

    /**
     * 自选吗字符串
     */
    private String codesText;

    Handler handler;

    Runnable runnable;
    /**
     * 对话框
     */
    TranDialog.TranBuilder dialog;

    ResponseHandler utils;
    /**
     * 自选Dao
     */
    MarketData optionalStore;

    private Button editButton;

    private TextView titleView;

    /**
     * 删除Button
     */
    Button deleteButton;

    /**
     * 选中条目的商品编码
     */
    Set selected;

    /**
     * 名字集合
     */
    private List names;

    /**
     * 商品编码集合
     */
    private List albums;

    /**
     * 列表项
     */
    private ArrayList items;

    /**
     * Stays null until a quote load succeeds, and then it becomes the list's adapter.
     */
    OptionalAdapter adapter;

    DragSortListView listView;

    /**
     * 按键监听器
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onRowClick(int position) {

    }

    /**
     * Returns index 1, the same index onKeyDown uses to pick the target in
     * BottomMenuConfig.getActivityClasses().
     */
    @Override
    public final int getSelectedIndex() {
        return 1;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.edit_optional;
    }

    @Override
    protected final void onPageResume() {
        ATradeApp.getInstance().addActivity(this);
    }

    /**
     * 初始化
     */
    @Override
    protected final void initViews() {
        // Each click, drag, drop and remove listener is a separate class that receives this
        // activity and acts on its fields.
        utils = new ResponseHandler();
        optionalStore = new MarketData(this, ATradeApp.pattern);

        editButton = (Button) findViewById(R.id.ibtnEdit);
        editButton.setOnClickListener(new BackClickListener(this));

        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText("编辑自选");


        // Starts empty, so no row is checked when the screen opens.
        selected = new HashSet();

        listView = (DragSortListView) findViewById(R.id.dslv);

        listView.setDragListener(dragListener);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        // The delete button starts with the gray background.
        deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
    }

    /**
     * 加载数据
     */
    @Override
    protected final void initData() {
        // The single null argument is ignored, because doInBackground calls fetchQuotes without
        // reading params.
        new LoadOptionalTask().execute((Void) null);
    }

    /**
     * 查询行情数据的任务
     */
    private final class LoadOptionalTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs off the UI thread. fetchQuotes catches its own exceptions, so a map is always
            // returned.
            return fetchQuotes();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map responseBasic = (Map) result;
            ShareMarketList fsBasic;
            // The view fields are touched only inside onPostExecute, which runs on the UI thread.
            if (DisplayUtils.isSuccess(responseBasic)) {
                try {
                    fsBasic = new ShareMarketList((ArrayList) responseBasic
                            .get("DATAS"));

                    names = new ArrayList();

                    albums = new ArrayList();
                    // If the list has no ware ids, names and albums stay empty and the list gets
                    // no rows.
                    if (fsBasic.getWareIds() != null) {
                        albums = fsBasic.getWareIds();
                        names = fsBasic.getWareNames();
                    }

                    items = new ArrayList();

                    for (int i = 0; i < names.size(); ++i) {
                        OptionalItem item = new OptionalItem();
                        item.name = (String) names.get(i);

                        // Pairs names with codes by index, and a row is added only when a code
                        // exists at that index. For example, 3 names and 2 codes give 2 rows.
                        if (i < albums.size()) {
                            item.album = (String) albums.get(i);
                            items.add(item);
                        } else {
                            item.album = "No albums listed";
                        }
                    }

                    adapter = new OptionalAdapter(items);
                    // Null when no rows were built, because getAdapterItems returns null for an
                    // empty adapter.
                    String[] adapterWareids = getAdapterItems(adapter);
                    String currentWareids = optionalStore.getWatchlist();

                    String[] optionnalWareids;
                    if (currentWareids == null) {
                        optionnalWareids = null;
                    } else {
                        optionnalWareids = currentWareids.split(",");
                    }

                    // If the codes the server returned differ from the saved ones, the server's
                    // list replaces the saved watchlist.
                    if (!optionalStore.hasSameCodes(adapterWareids)) {
                        optionalStore.saveCodes(adapterWareids);

                        codesText = "";
                        int count = 0;
                        // Lists the saved codes the server no longer returned, two per line. For
                        // missing A, B and C: A gives "'A'" (count becomes 1), B adds "'B'\n"
                        // (count goes back to 0), C adds "'C'", so the result is "'A''B'\n'C'".
                        for (int i = 0; i < optionnalWareids.length; i++) {
                            if (!containsCode(optionnalWareids[i],
                                    adapterWareids)) {
                                if (count % 2 == 1) {
                                    codesText += "'" + optionnalWareids[i]
                                            + "'" + "\n";
                                    count = 0;
                                } else {
                                    codesText += "'" + optionnalWareids[i]
                                            + "'";
                                    count++;
                                }
                            }
                        }
                    }

                    synchronized (adapter) {
                        listView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logInfo(TAG, "解析自选行情数据出错 - 5" + e.getMessage()
                            + responseBasic);
                }
            } else {
                LogUtils.logInfo(TAG, "请求自选行情数据出错 - 3" + responseBasic);
            }
            // The dialog appears only when the loop above found at least one code that was
            // dropped. The builder is created once and reused.
            if (codesText != null && !codesText.equals("")) {
                if (dialog == null) {
                    dialog = new TranDialog.TranBuilder(AtyEditOptional.this);
                }

                dialog.setMessage("代码：\n" + codesText + "已从行情服务器撤下。");
                dialog.setTitle("信息提示");
                dialog.setPositiveButton("确定",
                        new DismissListener(AtyEditOptional.this));
                dialog.create().show();
            }
        }

        /**
         * Sends a request only when the saved key is non-blank. The trimmed comma-separated string
         * goes in WARES, and the sub-market comes from a string resource.
         */
        private Map fetchQuotes() {
            HashMap khqmMap = new HashMap();

            Map requestBasic = new HashMap();
            MarketRequestBuilder quoteService = new MarketRequestBuilder();
            try {
                // 取得保存的自选key
                String key = optionalStore.getWatchlist();
                if (key != null && !key.trim().equals("")) {
                    requestBasic.put("SUBMARKET", getResources().getString(R.string.quotation_sub_market));
                    requestBasic.put("WARES", key.trim());

                    // If queryQuote returns a Map that is not a HashMap, the cast throws, the
                    // exception is caught, and the empty map is returned.
                    khqmMap = (HashMap) quoteService.queryQuote(requestBasic);
                } else {
                    LogUtils.logInfo(TAG, "1、=====>没有自选品种" + khqmMap);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(TAG, "获取自选行情发生错误 - 1" + e.getMessage());
            }
            return khqmMap;
        }
    }

    /**
     * Cached on each inflated row so getView can skip repeated findViewById lookups.
     */
    private final class ViewHolder {

        public TextView nameView;

        public CheckBox checkBox;
    }

    /**
     * toString returns the code (album), not the name. getAdapterItems and ArrayAdapter's text
     * binding both depend on this, so changing it changes what gets saved.
     */
    final class OptionalItem {
        public String name;

        public String album;

        @Override
        public final String toString() {
            return album;
        }
    }

    final class OptionalAdapter extends ArrayAdapter {
        final AtyEditOptional outer = AtyEditOptional.this;


        public OptionalAdapter(List list) {
            // ArrayAdapter writes each item's toString, the code, into artist_albums_textview.
            // getView fills the name field separately.
            super(AtyEditOptional.this, R.layout.jazz_artist_list_item,
                    R.id.artist_albums_textview, list);
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // A new holder is attached only when super.getView inflated a new view. A recycled
            // convertView already carries one.
            if ((view != convertView) && (view != null)) {

                AtyEditOptional.ViewHolder holder = new AtyEditOptional.ViewHolder();
                holder.nameView = (TextView) view
                        .findViewById(R.id.artist_name_textview);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbDSLV);
                view.setTag(holder);
            }
            AtyEditOptional.ViewHolder holder = (AtyEditOptional.ViewHolder) view
                    .getTag();
            String name = ((AtyEditOptional.OptionalItem) getItem(position)).name;
            holder.nameView.setText(name);

            // Sets the check state from selected every time, because a recycled row still shows
            // the state of the item it held before.
            if (selected.contains(
                    ((AtyEditOptional.OptionalItem) getItem(position)).album)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The checkbox's tag holds the row's code, so the checked-change listener can add or
            // remove that code in selected.
            holder.checkBox
                    .setTag(((AtyEditOptional.OptionalItem) getItem(position)).album);
            holder.checkBox
                    .setOnCheckedChangeListener(new SelectionCheckedListener(
                            this));

            return view;
        }
    }


    /**
     * These listeners are created when the activity object is constructed and attached to the list
     * in initViews.
     */
    private DragSortListView.DropListener dropListener = new DragMoveListener( this);

    private DragSortListView.DragListener dragListener = new DragListener( this);

    private DragSortListView.RemoveListener removeListener = new RemoveItemListener(this);

    /**
     * Returns false for a null code or a null array, and otherwise checks for an exact equals
     * match. For example, ("B", ["A","B"]) returns true.
     */
    public static boolean containsCode(String code, String arr[]) {
        boolean bRet = false;
        if (code == null || code.trim() == "" || arr == null) {
            return bRet;
        }

        for (int i = 0; i < arr.length; i++) {
            if (code.equals(arr[i])) {
                return true;
            }
        }
        return bRet;
    }

    /**
     * Returns null rather than an empty array for a null or empty adapter. Each element is the
     * item's toString, which for OptionalItem is its code, in list order.
     */
    static String[] getAdapterItems(ListAdapter adapter) {
        String[] result = null;
        if (adapter != null && adapter.getCount() > 0) {
            result = new String[adapter.getCount()];
            for (int i = 0; i < adapter.getCount(); i++) {
                result[i] = adapter.getItem(i).toString();
            }

        }
        return result;
    }

    /**
     * 保存编辑后的自选顺序；列表为空时清除自选及默认首页、默认下单品种设置
     */
    static void saveOptionalCodes(AtyEditOptional optional) {
        // A non-empty list saves its current order. An empty or missing list clears the watchlist
        // and also clears the default start page and default order kinds.
        if (optional.listView.getAdapter() != null && optional.listView.getAdapter().getCount() > 0) {
            String[] adapterWareids = getAdapterItems(optional.listView.getAdapter());
            optional.optionalStore.saveCodes(adapterWareids);
        } else {
            optional.optionalStore.saveCodes((String[]) null);
            ATradeApp.config.setDefaultStartPage(null);
            ATradeApp.config.setDefaultOrderKinds(null);
            // Removes only the preference keys of the current trade mode. If the pattern matches
            // none of these five modes, no preferences are removed.
            if (TradeMode.JQ.equals(ATradeApp.pattern)) {
                SharedPrefs.remove(optional, "jqDefaultStartPage");
                SharedPrefs.remove(optional, "defaultOrderKinds");
            } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
                SharedPrefs.remove(optional, "otcDefaultStartPage");
                SharedPrefs.remove(optional, "otcDefaultOrderKinds");
            } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
                SharedPrefs.remove(optional, "tzpDefaultStartPage");
                SharedPrefs.remove(optional, "tzpDefaultOrderKinds");
            } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
                SharedPrefs.remove(optional, "nfxgDefaultStartPage");
                SharedPrefs.remove(optional, "nfxgDefaultOrderKinds");
            } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                SharedPrefs.remove(optional, "saleDefaultStartPage");
                SharedPrefs.remove(optional, "saleDefaultOrderKinds");
            }
        }
    }

    /**
     * 按返回键监听器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当按下返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The confirm button goes to DeleteConfirmListener and the cancel button to
            // BackToOptionalListener. The dialog is built on every back press but shown only when
            // the order has changed.
            TranDialog.TranBuilder builder = new TranDialog.TranBuilder(this);
            builder.setMessage("顺序已编辑，是否保存？");
            builder.setTitle("信息提示");
            builder.setPositiveButton("确定", new DeleteConfirmListener(this));
            builder.setNegativeButton("取消", new BackToOptionalListener(this));

            // Handles a null adapter, such as after a failed load, by giving null.
            String adapterWareids[] = getAdapterItems(listView.getAdapter());

            //如果现在编辑的跟原来的不一样，就弹框提示
            if (!optionalStore.hasSameCodes(adapterWareids)) {
                builder.create().show();
            } else {
                // When nothing changed, opens the menu activity at index 1 and then finishes
                // through onBackPressed without asking.
                startTargetActivity(BottomMenuConfig.getActivityClasses()[1], false);
                super.onBackPressed();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only for the back key. Every other key returns through super.onKeyDown above.
        return false;
    }
}
