/*
 * List adapter for today's entrusted orders. It caches one inflated row per position in a
 * SparseArray and ignores convertView. Each call fills the row from the map at that position:
 * side, ware name and id, price, margin, quantities passed through formatZeroAs with 2, and a
 * status code turned into text. Fields whose keys are missing or empty are not written, so they
 * keep any text the cached row showed before.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class TodayEntrustAdapter extends BaseListAdapter {
    // 按位置缓存的列表项视图。
    private SparseArray<View> views = new SparseArray<View>();

    public TodayEntrustAdapter(Context context, ArrayList<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View itemView = views.get(position);
        if (itemView == null) {
            holder = new ViewHolder();
            // Inflating through the layout inflater requires context to be an Activity.
            itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_today_entrust_list_item, null);
            holder.buySell = (TextView) itemView.findViewById(R.id.tv_buy_or_sale);
            holder.wareName = (TextView) itemView.findViewById(R.id.tv_ware_name);
            holder.wareId = (TextView) itemView.findViewById(R.id.tv_ware_id);
            holder.price = (TextView) itemView.findViewById(R.id.tv_price);
            holder.bailMoney = (TextView) itemView.findViewById(R.id.tv_bail_money);
            holder.num = (TextView) itemView.findViewById(R.id.tv_num);
            holder.contNum = (TextView) itemView.findViewById(R.id.tv_cont_num);
            holder.status = (TextView) itemView.findViewById(R.id.tv_c_status);
            itemView.setTag(holder);

            views.put(position, itemView);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        Map<String, String> data = (Map<String, String>)getItem(position);
        // A null item returns the cached row unchanged.
        if (data != null) {
            if (MapUtils.hasNonEmptyString(data, "BUYORSAL")) {
                // "B" shows 买 in red and "S" shows 卖 in green. Other codes leave the side text as
                // it was.
                if ("B".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buySell, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
                }
                else if ("S".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buySell, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
                }
            }
            if (MapUtils.hasNonEmptyString(data, "WARENAME")) {
                holder.wareName.setText(data.get("WARENAME"));
            }
            if (MapUtils.hasNonEmptyString(data, "WAREID")) {
                holder.wareId.setText(data.get("WAREID"));
            }
            if (MapUtils.hasNonEmptyString(data, "PRICE")) {
                // Price, margin and both quantities go through formatZeroAs with 2 as the second
                // argument.
                holder.price.setText(NumberUtils.formatZeroAs(data.get("PRICE"), 2));
            }
            if (MapUtils.hasNonEmptyString(data, "BAILMONEY")) {
                holder.bailMoney.setText(NumberUtils.formatZeroAs(data.get("BAILMONEY"), 2));
            }
            if (MapUtils.hasNonEmptyString(data, "NUM")) {
                holder.num.setText(NumberUtils.formatZeroAs(data.get("NUM"), 2));
            }
            if (MapUtils.hasNonEmptyString(data, "CONTNUM")) {
                holder.contNum.setText(NumberUtils.formatZeroAs(data.get("CONTNUM"), 2));
            }
            if (MapUtils.hasNonEmptyString(data, "CSTATUS")) {
                // The status codes map to text as follows: A to not filled (未成交), B to partly
                // filled (部分成交), C to fully filled (完全成交), and D to cancelled (已撤单). Any other
                // code leaves the status text unchanged.
                if ("A".equals(data.get("CSTATUS"))) {
                    holder.status.setText("未成交");
                }
                else if ("B".equals(data.get("CSTATUS"))) {
                    holder.status.setText("部分成交");
                }
                else if ("C".equals(data.get("CSTATUS"))) {
                    holder.status.setText("完全成交");
                }
                else if ("D".equals(data.get("CSTATUS"))) {
                    holder.status.setText("已撤单");
                }
            }
        }

        return itemView;
    }

    /**
     * Holds the row's eight text views so that a cached row can be refilled without looking them
     * up again.
     */
    private static final class ViewHolder {
        TextView buySell;
        TextView wareName;
        TextView wareId;
        TextView price;
        TextView bailMoney;
        TextView num;
        TextView contNum;
        TextView status;
    }
}
