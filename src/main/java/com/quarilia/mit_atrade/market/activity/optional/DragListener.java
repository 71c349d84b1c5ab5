/*
 * Drag callback for the sortable list that declares no methods of its own and only carries the
 * edit activity reference.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

/**
 * @Description 拖拽监听器
 */
final class DragListener implements DragSortListView.DragListener {
    final AtyEditOptional editActivity;

    DragListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }
}
