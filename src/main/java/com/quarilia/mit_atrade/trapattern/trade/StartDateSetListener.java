/*
 * Receives the date chosen in the start date picker of PassedOrdersFragment, stores it in the
 * owner's shared year, month and dayOfMonth fields, and writes it zero-padded into the start date
 * view. It then parses both views back. It shows a warning toast if the start date is in the
 * future, if it lies after the end date, or if the end date is in the future; otherwise it reloads
 * orders once when needsReload is set.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    final PassedOrdersFragment owner;

    StartDateSetListener(PassedOrdersFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        this.owner.year = year;
        // monthOfYear is zero-based; adding 1 turns a picked 0 into month 1, which the padding
        // below writes as 01.
        this.owner.month = monthOfYear + 1;
        this.owner.dayOfMonth = dayOfMonth;
        if (this.owner.month < 10) {
            if (dayOfMonth < 10) {
                this.owner.startDateView.setText(this.owner.year + "/0" + this.owner.month + "/0" + this.owner.dayOfMonth);
            } else {
                this.owner.startDateView.setText(this.owner.year + "/0" + this.owner.month + "/" + this.owner.dayOfMonth);
            }
        } else if (dayOfMonth < 10) {
            this.owner.startDateView.setText(this.owner.year + "/" + this.owner.month + "/0" + this.owner.dayOfMonth);
        } else {
            this.owner.startDateView.setText(this.owner.year + "/" + this.owner.month + "/" + this.owner.dayOfMonth);
        }

        // Parsing the view text with the owner's dateFormat gives midnight of each day, so today's
        // date is never after the current time and passes the future checks.
        try {
            Date startDate = this.owner.dateFormat.parse(this.owner.startDateView.getText().toString());
            Date endDate = this.owner.dateFormat.parse(this.owner.endDateView.getText().toString());
            // The checks run in this order, so a future start date reports only that warning even
            // when it also lies after the end date.
            if (startDate.after(new Date())) {
                this.owner.showToast("开始日期还没发生！！！");
            } else if (startDate.after(endDate)) {
                this.owner.showToast("结束日期早于开始日期！！！");
            } else if (endDate.after(new Date())) {
                this.owner.showToast("结束日期还没发生！！！");
            } else {
                // This is the same needsReload gate as in the end date listener: it is cleared
                // here and set again only by tapping a date field.
                if (!this.owner.needsReload) {
                    return;
                }

                this.owner.needsReload = false;
                this.owner.loadOrders();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
