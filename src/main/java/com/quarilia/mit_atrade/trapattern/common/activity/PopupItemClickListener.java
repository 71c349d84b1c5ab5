package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the tapped bank from the bank list into selectedBank and closes the popup.
 */
final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final AtySignUp instance;

    final PopupWindow popup;
    PopupItemClickListener(AtySignUp atySignUp, PopupWindow popupwindow) {
        instance = atySignUp;
        popup = popupwindow;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        instance.bankTypeView.setText(((Map) instance.getBankTypeList().get(i)).get("NAME").toString());
        // An existing map is reused, and only ID and NAME are overwritten.
        if (instance.selectedBank == null) {
            instance.selectedBank = new HashMap();
        }
        // Each row must have non-null ID and NAME, or toString throws.
        instance.selectedBank.put("ID", ((Map) instance.getBankTypeList().get(i)).get("ID").toString());
        instance.selectedBank.put("NAME", ((Map) instance.getBankTypeList().get(i)).get("NAME").toString());
        popup.dismiss();
    }
}
