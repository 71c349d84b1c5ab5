/*
 * A long press held still on a list item lifts it: a bitmap of the item follows the finger and the
 * item itself is hidden. On release, the centre of that bitmap picks the target row, kept within
 * the rows between headers and footers. DropListener then gets the source and target with headers
 * subtracted, and it must move the data itself. The fields dragging, srcPos, srcView, floatBitmap
 * and floatTop are set by startDrag, read by the touch handlers and dispatchDraw, and cleared by
 * endDrag.
 */
package com.quarilia.mit_atrade.third.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose items can be dragged to a new place: a long press lifts the item, it follows the
 * finger, and on release the {@link DropListener} hears where it came from and where it went. Removing an
 * item goes to the {@link RemoveListener}.
 */
public class DragSortListView extends ListView {

    /** Drag listener: told nothing yet, it only marks its holder as taking part in drags. */
    public interface DragListener {
    }

    public interface DropListener {
        /**
         * from and to count from the first non-header row; they are equal when the item is dropped
         * where it was.
         */
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * A press moving more than this on either axis cancels the pending drag start.
     */
    private final int touchSlop;
    private final Paint floatPaint = new Paint();
    /**
     * One runnable is reused, so removeCallbacks can cancel whichever start is pending.
     */
    private final DragStartRunnable dragStart = new DragStartRunnable(this);
    private DragListener dragListener;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private float downX;
    private float downY;
    private boolean dragging;
    private int srcPos = INVALID_POSITION;
    private View srcView;
    private Bitmap floatBitmap;
    private int floatTop;
    /**
     * Distance from the press to the item's top, which keeps the grabbed point under the finger.
     */
    private int dragOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Alpha 200 of 255 draws the lifted item slightly see-through.
        floatPaint.setAlpha(200);
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
    }

    /** Removes the item at the position (not counting header views): the remove listener does it. */
    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPress(event);
        // Once dragging, the list takes the gesture so moves reach onTouchEvent rather than the
        // children.
        return dragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // Events the children did not take still feed the long-press timer.
            trackPress(event);
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger at y 300 with dragOffset 20 puts the float's top at 280.
                floatTop = (int) event.getY() - dragOffset;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                floatTop = (int) event.getY() - dragOffset;
                // The last position is recorded before drop reads it.
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restores the item without telling the drop listener.
                endDrag();
                break;
        }
        return true;
    }

    /** A press held still for the long-press time on an item starts a drag (see {@link DragStartRunnable}). */
    private void trackPress(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                removeCallbacks(dragStart);
                // The timer is posted only when a drag or drop listener is set.
                if (dragListener != null || dropListener != null) {
                    postDelayed(dragStart, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop || Math.abs(event.getX() - downX) > touchSlop) {
                    removeCallbacks(dragStart);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(dragStart);
                break;
        }
    }

    final void startDrag() {
        // Uses the press point, not the current one, so the item is the one first touched.
        int position = pointToPosition((int) downX, (int) downY);
        // Presses on a header, a footer or empty space start nothing.
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return;
        }
        // Child views are indexed from the first visible position.
        View item = getChildAt(position - getFirstVisiblePosition());
        floatBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(floatBitmap));
        srcPos = position;
        srcView = item;
        floatTop = item.getTop();
        dragOffset = (int) downY - item.getTop();
        // INVISIBLE keeps the item's space, so other rows do not shift during the drag.
        item.setVisibility(View.INVISIBLE);
        dragging = true;
        // the list stops tracking the press as a click or a scroll
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Stops a parent, such as a scroll view, from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    private void drop() {
        int numHeaders = getHeaderViewsCount();
        int first = numHeaders;
        int last = getCount() - getFooterViewsCount() - 1;
        // floatTop 280 with a 60-pixel bitmap gives a centre at 310.
        int floatCenter = floatTop + floatBitmap.getHeight() / 2;
        int target = pointToPosition(getWidth() / 2, floatCenter);
        if (target == INVALID_POSITION) {
            // Over no row (a gap or past the rows), a centre above the top goes to the first
            // visible row, otherwise to the last.
            target = floatCenter < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        // One header, 12 rows in all and one footer give first 1 and last 10.
        target = Math.max(first, Math.min(last, target));
        // Read before endDrag resets srcPos.
        int from = srcPos - numHeaders;
        // The drag ends and the item shows again before the listener changes the data.
        endDrag();
        if (dropListener != null) {
            dropListener.drop(from, target - numHeaders);
        }
    }

    private void endDrag() {
        dragging = false;
        srcPos = INVALID_POSITION;
        if (srcView != null) {
            srcView.setVisibility(View.VISIBLE);
            srcView = null;
        }
        floatBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            // Drawn after the children so the float lies on top, at x 0 and at the finger's
            // height.
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
