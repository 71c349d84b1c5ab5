/*
 * Binds rows whose Map holds GOODSNUM, RHNUMBER, SWARENAME, CONSULTCOST, NEWPRICE, CONSULTFLAT and
 * FLATSCALE strings into list items. The items recycle convertView through a ViewHolder. Whichever
 * single count is not "0" decides three things: the side label, the shown quantity and the
 * listener on the operate button. A non-"0" GOODSNUM gets SellClickListener, and a non-"0"
 * RHNUMBER gets BuyClickListener. Both listeners cast this adapter's context, so the Activity
 * passed to the constructor must be an XGAtyFragmentTransaction.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Map;

public final class OwnListAdapter extends BaseListAdapter {

    public OwnListAdapter(Activity activity, ArrayList items) {
        super(activity, items);
        this.context = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A new item is inflated only when there is no view to recycle. Otherwise the holder is
        // read back from the recycled view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_own_list_item, null);
            holder.type = (TextView) view.findViewById(R.id.xg_own_lv_item_type);
            holder.wareName = (TextView) view.findViewById(R.id.xg_own_lv_item_warename);
            holder.num = (TextView) view.findViewById(R.id.xg_own_lv_item_num);
            holder.consultFlat = (TextView) view.findViewById(R.id.xg_own_lv_item_consultflat);
            holder.flatScale = (TextView) view.findViewById(R.id.xg_own_lv_item_flatscale);
            holder.consultCost = (TextView) view.findViewById(R.id.xg_own_lv_item_consultcost);
            holder.newPrice = (TextView) view.findViewById(R.id.xg_own_lv_item_newprice);
            holder.operateButton = (Button) view.findViewById(R.id.xg_own_lv_item_operate);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Map data = (Map) items.get(position);

        // The test compares against the exact string "0", so "0.00" counts as non-zero. Both keys
        // must hold strings, because a null value makes the cast-then-equals throw
        // NullPointerException. Example: GOODSNUM "5" with RHNUMBER "0" gives a red 买, quantity 5
        // and a 卖出 button.
        if (!((String) data.get("GOODSNUM")).equals("0") && ((String) data.get("RHNUMBER")).equals("0")) {
            DisplayUtils.setFormattedText(holder.type, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
            holder.operateButton.setText("卖出");
            holder.num.setText((String) data.get("GOODSNUM"));
            holder.operateButton.setOnClickListener(new SellClickListener(this, data));
        } else if (((String) data.get("GOODSNUM")).equals("0") && !((String) data.get("RHNUMBER")).equals("0")) {
            DisplayUtils.setFormattedText(holder.type, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
            holder.operateButton.setText("买入");
            holder.num.setText((String) data.get("RHNUMBER"));
            holder.operateButton.setOnClickListener(new BuyClickListener(this, data));
        } else {
            holder.type.setText("");
            holder.operateButton.setText("");
            holder.num.setText("");
            holder.operateButton.setOnClickListener(null);
        }

        // These fields are written without any check, so every recycled view is overwritten with
        // this row's values.
        holder.wareName.setText((String) data.get("SWARENAME"));
        holder.consultCost.setText((String) data.get("CONSULTCOST"));
        holder.newPrice.setText((String) data.get("NEWPRICE"));
        DisplayUtils.setFormattedText(holder.consultFlat, DisplayUtils.TYPE_SIGNED, (String) data.get("CONSULTFLAT"), DisplayUtils.FORMAT_AMOUNT);
        DisplayUtils.setFormattedText(holder.flatScale, DisplayUtils.TYPE_SIGNED, (String) data.get("FLATSCALE"), DisplayUtils.FORMAT_AMOUNT);
        // The percent sign is appended after the signed amount formatting of FLATSCALE.
        holder.flatScale.setText(holder.flatScale.getText() + "%");

        return view;
    }

    private static final class ViewHolder {

        TextView type;
        TextView wareName;
        TextView num;
        TextView consultFlat;
        TextView flatScale;
        TextView consultCost;
        TextView newPrice;
        Button operateButton;
    }
}
