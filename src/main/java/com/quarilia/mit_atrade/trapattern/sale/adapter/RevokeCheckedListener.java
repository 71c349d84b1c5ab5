/*
 * Forwards each check change on a revoke-list row to the adapter's handler as a message with what
 * 10007, and every change sends one. For rows whose STATUS is neither D nor C, it also sets arg1
 * (20002 checked, 20003 unchecked), attaches the checkbox tag as obj and swaps the row background.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

import java.util.Map;

@SuppressWarnings("rawtypes")
final class RevokeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SaleTradeRevokeAdapter adapter;
    
    final Map item;

    RevokeCheckedListener(SaleTradeRevokeAdapter adapter, Map item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Messages from skipped rows keep the obtained defaults: arg1 0 and obj null.
        Message message = adapter.handler.obtainMessage(10007);
        
        // Cancelled or fully traded orders send the message without selection data
        if (!"D".equals(item.get("STATUS")) && !"C".equals(item.get("STATUS"))) {
            if(isChecked) {

                message.arg1 = 20002;
                ((LinearLayout)buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item_active);
                
                message.obj = buttonView.getTag();
            } else {

                message.arg1 = 20003;
                ((LinearLayout)buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item);
                message.obj = buttonView.getTag();
            }
        }
        message.sendToTarget();
    }
}
