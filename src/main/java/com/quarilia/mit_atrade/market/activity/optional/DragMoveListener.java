/*
 * Drop handler for the sortable list that moves the dragged item to its new place inside the
 * adapter.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

/**
 * @Description 拖拽移动监听器
 */
final class DragMoveListener implements DragSortListView.DropListener {
    final AtyEditOptional editActivity;

    DragMoveListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void drop(int from, int to) {

        // The item is removed first and then inserted at the target index. Dragging from 0 to 2 in
        // A, B, C gives B, C, then A at index 2: B, C, A.
        AtyEditOptional.OptionalItem item = (AtyEditOptional.OptionalItem) editActivity.adapter.getItem(from);

        editActivity.adapter.remove(item);

        editActivity.adapter.insert(item, to);
    }

}
