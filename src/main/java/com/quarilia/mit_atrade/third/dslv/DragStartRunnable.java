package com.quarilia.mit_atrade.third.dslv;

/**
 * Runs when a press on a list item has been held for the long-press time: lifts the item for dragging.
 */
final class DragStartRunnable implements Runnable {
    final DragSortListView owner;

    DragStartRunnable(DragSortListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startDrag();
    }
}
