/*
 * Remove handler for the sortable list that drops the item at the given position from the adapter.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

/**
 * @Description 删除项监听器
 */
final class RemoveItemListener implements DragSortListView.RemoveListener {
    final AtyEditOptional editActivity;

    RemoveItemListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void remove(int position) {
        // Positions at or beyond the adapter count are ignored. After a removal, the codes are
        // saved right away only when the selection set is empty.
        if (position < editActivity.adapter.getCount()) {
            editActivity.adapter.remove(editActivity.adapter.getItem(position));
            if (editActivity.selected.isEmpty()) {
                AtyEditOptional.saveOptionalCodes(editActivity);
            }
        }
    }

}
