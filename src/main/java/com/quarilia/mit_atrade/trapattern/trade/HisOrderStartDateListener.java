/*
 * Handles the start date picked in HisOrderFragment: it writes the date into the fragment's shared
 * selected fields, shows it zero-padded as year/MM/dd in the start field, then validates the range
 * against the end field and today. Only a valid range with needQuery set resets paging to the
 * first page and reloads history orders.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Date;

/**
 * 开始时间选择器的监听器
 * 
 * 
 */
final class HisOrderStartDateListener implements DatePickerDialog.OnDateSetListener {
	final HisOrderFragment owner;

	HisOrderStartDateListener(HisOrderFragment owner) {
		this.owner = owner;
	}

	/**
	 * 
	 * @param view
	 *            the picker associated with the dialog
	 * @param year
	 *            the selected year
	 * @param month
	 *            the selected month (0-11 for compatibility with
	 *            {@link java.util.Calendar#MONTH})
	 * @param day
	 *            the selected day of the month (1-31, depending on month)
	 */
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		owner.selectedYear = year;
		// The picker's month is 0-based, so December arrives as 11 and is stored as 12.
		owner.selectedMonth = month + 1;
		owner.selectedDay = day;
		// Pads month and day to two digits, e.g. year 2016, month index 11, day 9 gives
		// 2016/12/09.
		if (owner.selectedMonth < 10) {
			if (day < 10) {
				owner.startDateText.setText(owner.selectedYear + "/" + "0" + owner.selectedMonth + "/" + "0" + owner.selectedDay);
			} else {
				owner.startDateText.setText(owner.selectedYear + "/" + "0" + owner.selectedMonth + "/" + owner.selectedDay);
			}
		} else {
			if (day < 10) {
				owner.startDateText.setText(owner.selectedYear + "/" + owner.selectedMonth + "/" + "0" + owner.selectedDay);
			} else {
				owner.startDateText.setText(owner.selectedYear + "/" + owner.selectedMonth + "/" + owner.selectedDay);
			}
		}

		Date date = null, endDate = null;
		try {
			date = owner.dateFormat.parse(owner.startDateText.getText().toString());
			endDate = owner.dateFormat.parse(owner.endDateText.getText().toString());
			// The checks run in order and only the first that fails is shown: start after now,
			// start after end, then end after now.
			if (date.after(new Date())) {
				owner.showToast("开始日期还没发生！！！");
			} else if (date.after(endDate)) {
				owner.showToast("结束日期早于开始日期！！！");
			} else if (endDate.after(new Date())) {
				owner.showToast("结束日期还没发生！！！");
			} else {
				// needQuery is cleared before loading and page reset to 1, so the reload starts a
				// fresh list rather than appending.
				if (owner.needQuery) {
					owner.needQuery = false;
					owner.loadingMore = false;
					owner.page = 1;
					owner.loadHisOrders();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
