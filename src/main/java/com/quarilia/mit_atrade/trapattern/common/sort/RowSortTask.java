/*
 * Reorders the rows of a list adapter by a numeric column on a background thread, then redraws the
 * list on the UI thread. doInBackground receives ProgressItems but reads only the first one. It
 * uses that item's adapter, its label, which picks the column or combination to compare, and its
 * position, which picks the direction. onPostExecute gets the same item back, notifies its adapter
 * and hides its progress bar when one is set.
 */
package com.quarilia.mit_atrade.trapattern.common.sort;

import android.os.AsyncTask;
import android.view.View;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;

import java.util.Arrays;
import java.util.Map;

public final class RowSortTask extends AsyncTask {

  /**
   * Hides each view without keeping its space; the array and every entry must be non-null.
   */
  public static void hideViews(View[] views) {
    for (int i = 0; i < views.length; i++) {
      views[i].setVisibility(View.GONE);
    }
  }

  // Sorts the adapter rows in place by the configured key: descending for STATE_ACTIVE, ascending otherwise.
  @Override
  protected final Object doInBackground(Object[] params) {
    // Throws ArrayStoreException if any parameter is not a ProgressItem, and at least one
    // parameter is needed because items[0] is read.
    ProgressItem[] items = Arrays.copyOf(params, params.length, ProgressItem[].class);
    BaseListAdapter adapter = items[0].adapter;
    if (items[0].position == ProgressItem.STATE_ACTIVE) {
      int i = 0;
      int j = 0;
      // For each slot i, every later row is compared with the row currently at i and swapped in
      // when it is larger, so slot i ends with the largest remaining value; for example, values
      // 1,3,2 become 3,1,2 and then 3,2,1. Here j always equals i.
      while (i < adapter.getCount() - 1) {
        Map row = (Map) adapter.getItem(i);
        for (int i2 = j + 1; i2 < adapter.getCount(); i2++) {
          Map row2 = (Map) adapter.getItem(i2);
          double value;
          double value2;
          // BAILMONEY compares the sum of BBAILMONEY and SBAILMONEY, so "10" and "5" give 15;
          // BAILMONEY2 reads the BAILMONEY column; any other label is used as the column key
          // itself.
          if ("BAILMONEY".equals(items[0].label)) {
            value = ArithmeticUtils.add(NumberUtils.parseDouble((String) row.get("BBAILMONEY")),
                NumberUtils.parseDouble((String) row.get("SBAILMONEY")));
            value2 = ArithmeticUtils.add(NumberUtils.parseDouble((String) row2.get("BBAILMONEY")),
                NumberUtils.parseDouble((String) row2.get("SBAILMONEY")));
          } else if ("BAILMONEY2".equals(items[0].label)) {
            value = NumberUtils.parseDouble((String) row.get("BAILMONEY"));
            value2 = NumberUtils.parseDouble((String) row2.get("BAILMONEY"));
          } else {
            value = NumberUtils.parseDouble((String) row.get(items[0].label));
            value2 = NumberUtils.parseDouble((String) row2.get(items[0].label));
          }
          if (value < value2) {
            adapter.setItem(i, row2);
            adapter.setItem(i2, row);
            // Re-reading slot i after a swap makes later comparisons use the row now at i instead
            // of the one moved away.
            row = (Map) adapter.getItem(i);
          }
        }
        i++;
        j++;
      }
    } else {
      int i = 0;
      int j = 0;
      while (i < adapter.getCount() - 1) {
        Map row3 = (Map) adapter.getItem(i);
        for (int i2 = j + 1; i2 < adapter.getCount(); i2++) {
          Map row4 = (Map) adapter.getItem(i2);
          double value3;
          double value4;
          if ("BAILMONEY".equals(items[0].label)) {
            value3 = ArithmeticUtils.add(NumberUtils.parseDouble((String) row3.get("BBAILMONEY")),
                NumberUtils.parseDouble((String) row3.get("SBAILMONEY")));
            value4 = ArithmeticUtils.add(NumberUtils.parseDouble((String) row4.get("BBAILMONEY")),
                NumberUtils.parseDouble((String) row4.get("SBAILMONEY")));
          } else if ("BAILMONEY2".equals(items[0].label)) {
            value3 = NumberUtils.parseDouble((String) row3.get("BAILMONEY"));
            value4 = NumberUtils.parseDouble((String) row4.get("BAILMONEY"));
          } else {
            value3 = NumberUtils.parseDouble((String) row3.get(items[0].label));
            value4 = NumberUtils.parseDouble((String) row4.get(items[0].label));
          }
          // This mirrors the branch above with the comparison reversed, so slot i ends with the
          // smallest remaining value.
          if (value3 > value4) {
            adapter.setItem(i, row4);
            adapter.setItem(i2, row3);
            row3 = (Map) adapter.getItem(i);
          }
        }
        i++;
        j++;
      }
    }
    return items[0];
  }

  @Override
  protected final void onPostExecute(Object obj) {
    ProgressItem item = (ProgressItem) obj;
    // onPostExecute runs on the UI thread, so the redraw happens there after all swaps are done.
    synchronized (item.adapter) {
      item.adapter.notifyDataSetChanged();
    }
    if (item.progressBar != null) {
      item.progressBar.setVisibility(View.GONE);
    }
  }
}
