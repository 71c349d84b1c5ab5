/*
 * Delete-button click handler that starts DeleteRunnable whenever at least one row is selected.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.view.View;

/**
 * @Description 删除点击监听器
 */
final class DeleteClickListener implements View.OnClickListener {
    final AtyEditOptional editActivity;

    DeleteClickListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(View v) {

        // Handler and runnable are created together; DeleteRunnable sets handler to null once the
        // selection empties, so the next click builds both again.
        if (editActivity.handler == null) {
            editActivity.handler = new Handler();
            editActivity.runnable = new DeleteRunnable(this);
        }

        if (!editActivity.selected.isEmpty())
            editActivity.handler.post(editActivity.runnable);
    }
}
