/*
 * Maps a tapped order row to its ware by matching WAREID against the ware adapter's entries, then
 * highlights the row, records it as selected, and syncs the spinner.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class WareItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BuySaleTradeFragment outer;

    WareItemClickListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Map rows;
        String s;

        // 列表带表头时位置要减一
        if (outer.listHasHeader) {
            // With a header present, tap position 3 maps to adapter item 2.
            rows = (Map) outer.orderListAdapter.getItem(position - 1);
        }
        else {
            rows = (Map) outer.orderListAdapter.getItem(position);
        }
        // The loop does not stop at a match, so each entry sharing the WAREID runs the selection
        // steps.
        for (int i = 0; i < outer.wareAdapter.getCount(); i++) {
            s = (String) ((Map) outer.wareAdapter.getItem(i)).get("WAREID");
            if (s.equals(rows.get("WAREID"))) {
                BuySaleTradeFragment.highlightView(outer.selectedView, view);
                outer.selectedView = view;
                outer.onWareSelected();
                // The spinner is moved only when its position differs, and the move is animated.
                if (outer.wareSpinner.getSelectedItemPosition() != i) {
                    outer.wareSpinner.setSelection(i, true);
                }
            }
        }
    }
}
