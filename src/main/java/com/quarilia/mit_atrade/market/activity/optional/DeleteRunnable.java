/*
 * Deletes the selected rows from the edit list, one row per run, and posts itself again every 200
 * ms until the selection set is empty. It then resets the delete button and releases the handler.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

/**
 * @Description 删除运行器
 */
final class DeleteRunnable implements Runnable {
    final DeleteClickListener parentListener;

    DeleteRunnable(DeleteClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void run() {
        // Each run scans the adapter from the top and stops at the first row whose string form is
        // in selected. With rows A, B, C and B, C selected, the first run removes B and the second
        // removes C.
        for (int i = 0; i < parentListener.editActivity.listView.getAdapter().getCount(); i++) {

            if (parentListener.editActivity.selected.contains(parentListener.editActivity.listView.getAdapter()
                    .getItem(i).toString())) {

                parentListener.editActivity.selected.remove(parentListener.editActivity.listView.getAdapter().getItem(i)
                        .toString());

                LogUtils.logInfo("ActiyEditOptional", parentListener.editActivity.listView
                        .getAdapter().getItem(i).toString());

                parentListener.editActivity.listView.removeItem(i);

                break;
            }
        }

        if (parentListener.editActivity.selected.isEmpty()) {
            parentListener.editActivity.deleteButton.setText("删除");
            parentListener.editActivity.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
        }

        if (!parentListener.editActivity.selected.isEmpty()) {
            // While items remain selected, the same runnable runs again after 200 ms. Otherwise
            // pending posts are cleared and handler becomes null, which DeleteClickListener checks
            // before it rebuilds it.
            parentListener.editActivity.handler.postDelayed(this, (long) 200);
        } else {
            parentListener.editActivity.handler.removeCallbacks(parentListener.editActivity.runnable);
            parentListener.editActivity.handler = null;
        }
    }
}
