/*
 * List adapter for stop-loss/take-profit orders that reuses rows through convertView. On every
 * bind, each shown field is written either with the row's value or with an empty string, so a
 * recycled row keeps no text from the previous item. The STATE code sets both the status text and
 * the operate button's label. The button gets a ZszyItemClickListener carrying the row's map,
 * which reports the map to handler when the button is clicked.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * List适配器。
 * 
 */
public final class ZszyListAdapter extends BaseListAdapter {
    /**
     * Receives the messages posted by ZszyItemClickListener; it is left package-private so that
     * listener can read it.
     */
    Handler handler;

    public ZszyListAdapter(Context context, ArrayList<Map<String, String>> data, Handler handler) {
        super(context, data);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle, and its holder is kept as
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_zszy_list_item, null);
            holder.state = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_state);
            holder.wareName = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_warename);
            holder.upPrice = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_upprice);
            holder.downPrice = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_downprice);
            holder.num = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_num);
            holder.serialNum = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_serialnum);
            holder.operateButton = (Button) convertView.findViewById(R.id.xg_zszy_lv_item_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item returns the recycled view with its previous text and click listener still in
        // place.
        @SuppressWarnings("unchecked")
        final Map<String, String> data = (Map<String, String>) items.get(position);

        if (data != null) {
            // Name and id are joined with no separator and shown only when both are non-empty;
            // name X and id 123 give X123.
            if(MapUtils.hasNonEmptyString(data, "WARENAME")&&MapUtils.hasNonEmptyString(data, "WAREID")) {
                holder.wareName.setText(data.get("WARENAME") + data.get("WAREID")); // 品名。
            } else {
                holder.wareName.setText("");
            }
            if(MapUtils.hasNonEmptyString(data, "UPPRICE")) {
                holder.upPrice.setText(data.get("UPPRICE")); // 止盈价。
            } else {
                holder.upPrice.setText("");
            }
            if(MapUtils.hasNonEmptyString(data, "DOWNPRICE")) {
                holder.downPrice.setText(data.get("DOWNPRICE")); // 止损价。
            } else {
                holder.downPrice.setText("");
            }
            if(MapUtils.hasNonEmptyString(data, "NUM")) {
                holder.num.setText(data.get("NUM")); // 申报数量。
            } else {
                holder.num.setText("");
            }
            if(MapUtils.hasNonEmptyString(data, "SERIALNUM")) {
                holder.serialNum.setText(data.get("SERIALNUM")); // 流水号。
            } else {
                holder.serialNum.setText("");
            }
            if(MapUtils.hasNonEmptyString(data, "STATE")) {
                String buttonText = "";
                // The status is cleared first, so any code other than Y, N or C shows empty status
                // text and an empty button label.
                holder.state.setText("");
                // Y shows 已成交 (filled) with a 查看 (view) button, N shows 未触发 (not triggered) with a
                // 撤销 (cancel) button, and C shows 已撤销 (cancelled) with a 查看 button.
                if (data.get("STATE").equals("Y")) { // 触发。
                    buttonText = "查看";
                    holder.state.setText("已成交");
                } else if (data.get("STATE").equals("N")) { // 未触发。
                    buttonText = "撤销";
                    holder.state.setText("未触发");
                } else if (data.get("STATE").equals("C")) { // 已撤单。
                    buttonText = "查看";
                    holder.state.setText("已撤销");
                }
                holder.operateButton.setText(buttonText);
            } else {
                holder.state.setText("");
                holder.operateButton.setText("");
            }
            // Replaces any listener left from an earlier bind, so a recycled button reports the
            // current row's map.
            holder.operateButton.setOnClickListener(new ZszyItemClickListener(this, data)); // 设置操作按钮的响应事件。
        }

        return convertView;
    }

    /**
     * Holds the row's views so that a recycled row can be filled without looking them up again.
     */
    private static final class ViewHolder {
        TextView state;
        TextView wareName;
        TextView upPrice;
        TextView downPrice;
        TextView num;
        TextView serialNum;
        Button operateButton;
    }
}
