/*
 * Toggles the checkbox of a tapped row and switches the row's background to match. It then posts a
 * 10010 message to the fragment's handler: arg1 is 20002 when the row becomes checked and 20003
 * when it is unchecked, and obj is the checkbox tag. The fragment calls toString on that tag, so
 * each row's checkbox needs a non-null tag.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

final class ItemCheckListener implements AdapterView.OnItemClickListener {
    ItemCheckListener(FinancialRevokeFragment fragment){
        this.fragment = fragment;
    }
    
    final FinancialRevokeFragment fragment;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Message selectMsg = fragment.handler.obtainMessage(10010);
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selected);
        if (cb.isChecked()) {
            cb.setChecked(false);
            selectMsg.arg1 = 20003;
            view.setBackgroundResource(R.drawable.bg_list_item);
            selectMsg.obj = cb.getTag();
        } else {
            cb.setChecked(true);
            selectMsg.arg1 = 20002;
            view.setBackgroundResource(R.drawable.bg_list_item_active);
            selectMsg.obj = cb.getTag();
        }
        selectMsg.sendToTarget();
    }
}
