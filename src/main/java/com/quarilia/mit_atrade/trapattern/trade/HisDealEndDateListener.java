/*
 * Handles an end-date pick for HisDealFragment: stores the chosen year, month and day in the
 * fragment, shows the zero-padded date, then checks both dates and may start a fresh query.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

final class HisDealEndDateListener implements DatePickerDialog.OnDateSetListener {
	final HisDealFragment owner;

	HisDealEndDateListener(HisDealFragment owner) {
		this.owner = owner;
	}

	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		owner.year = year;
		// DatePicker months are zero-based, so month 3 and day 7 end up shown as 03 and 07.
		owner.month = monthOfYear + 1;
		owner.day = dayOfMonth;
		if (owner.month < 10) {
			if (dayOfMonth < 10) {
				owner.endDateView.setText(owner.year + "/" + "0" + owner.month
						+ "/" + "0" + owner.day);
			} else {
				owner.endDateView.setText(owner.year + "/" + "0" + owner.month
						+ "/" + owner.day);
			}
		} else {
			if (dayOfMonth < 10) {
				owner.endDateView.setText(owner.year + "/" + owner.month + "/"
						+ "0" + owner.day);
			} else {
				owner.endDateView.setText(owner.year + "/" + owner.month + "/"
						+ owner.day);
			}
		}
		try {
			Date start = owner.dateFormat.parse(owner.startDateView.getText().toString());
			Date end = owner.dateFormat.parse(owner.endDateView.getText()
					.toString());

			// A start date later than the end date is reported before an end date later than now.
			if (start.after(end)) {
				owner.showToast("结束日期早于开始日期！！！");
			} else if (end.after(new Date())) {
				owner.showToast("结束日期还没发生！！！");
			} else {
				if(owner.needQuery) {
					// Clearing the flag and resetting to page 1 with loadMore off makes the query
					// start over.
					owner.needQuery = false;
					owner.loadMore = false;
					owner.page = 1;
					owner.query();//查询
				}
			}
		} catch (ParseException e) {
			// A parse failure is only logged, so nothing is queried.
			e.printStackTrace();
		}
	}
}
