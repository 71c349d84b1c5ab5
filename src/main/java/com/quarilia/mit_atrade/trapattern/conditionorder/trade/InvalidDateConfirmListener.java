/*
 * Confirm handler for the end-date popup: it closes the popup, rejects a chosen date earlier than
 * today, and otherwise shows the chosen date in the fragment's date view.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Date;

final class InvalidDateConfirmListener implements View.OnClickListener {
    final StopOrderFragment owner;
    final PopupWindow popupWindow;

    InvalidDateConfirmListener(StopOrderFragment owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
        try {
            // validDate and today, both formatted with dateFormat, are compared as integers. A
            // smaller validDate shows a toast and returns before the view changes. If either text
            // is not an integer, the check is skipped.
            if (Integer.valueOf(owner.validDate) < Integer.valueOf(owner.dateFormat.format(new Date()))) {
                Toast.makeText(owner.activity, "结束日期早于今天？请重新选择！", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // validDate is parsed with dateFormat and reformatted with displayDateFormat; on a
            // parse failure the view keeps its old text.
            owner.invalidDateView.setText(owner.displayDateFormat.format(owner.dateFormat.parse(owner.validDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
