/*
 * Draws a vertical picker. A private LinearLayout holds seven rows from the adapter around the
 * current item. It is measured and laid out without joining the view tree, then painted shifted by
 * scrollingOffset under a middle band and two edge shadows. A touch drag calls doScroll directly.
 * A fling or snap-back runs the Scroller instead, and WheelScrollRunnable calls scrollStep every
 * 16 ms, which feeds the scroller's movement into the same doScroll. doScroll is where dragged
 * pixels become a new current item, through setCurrentItem, which tells every listener.
 */
package com.quarilia.mit_atrade.third.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quarilia.mit_atrade.third.wheelview.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: dragging or flinging it turns the items past the middle line, and the
 * item that stops there is the current one. Each change of the current item is told to the listeners.
 */
public class WheelView extends View {
    /**
     * Rows the view is sized for when its height is not exact. It also gives the fallback row
     * height and each shadow's height as a fifth of the view.
     */
    static final int VISIBLE_ITEMS = 5;
    static final int PADDING = 10;
    static final int SCROLL_DURATION = 400;
    static final int[] SHADOW_COLORS = {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private WheelTextAdapter adapter;
    private int currentItem;
    /**
     * Pixels the current item is drawn below the middle line; negative means above it.
     */
    private int scrollingOffset;
    /**
     * Cached row height, where 0 means not yet measured. setViewAdapter resets it so the new
     * adapter's rows are measured again.
     */
    private int itemHeight;
    private LinearLayout itemsLayout;
    /**
     * Item index of the top row in itemsLayout, set by buildItems. onDraw finds the current row as
     * currentItem - firstItem.
     */
    private int firstItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Scroller scroller;
    private final WheelScrollRunnable scrollRunnable = new WheelScrollRunnable(this);
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * Scroller Y at the previous frame. It is reset to 0 whenever the scroller restarts from 0, so
     * the first delta is not skewed.
     */
    private int lastScrollY;
    /**
     * True only during a touch fling, so that scrollStep snaps to a row with justify when the
     * fling ends. Timed scrolls leave it false.
     */
    private boolean flinging;

    private final GradientDrawable centerDrawable;
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The decelerating curve shapes the timed scrolls started by startScroll.
        scroller = new Scroller(context, new DecelerateInterpolator());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        centerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x70222222, 0x70222222});
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
    }

    /**
     * Dropping itemsLayout makes the next buildItems create fresh rows instead of reusing the old
     * adapter's views.
     */
    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        itemsLayout = null;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Makes the item at the index current, turning the wheel to it if animated (and it has been laid out). */
    public void setCurrentItem(int index, boolean animated) {
        // Out-of-range or unchanged indices do nothing, so listeners hear only real changes. Any
        // call made before an adapter is set is also ignored.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        if (animated && getItemHeight() > 0) {
            // scrollStep applies the scroller's movement with the opposite sign, so a higher index
            // moves the items up. From item 2 to item 4 with 50-pixel rows and no offset, the
            // distance is 100 and doScroll receives -100 in steps, passing through item 3.
            startScroll((index - currentItem) * getItemHeight() - scrollingOffset, SCROLL_DURATION);
        } else {
            scrollingOffset = 0;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged();
            }
            invalidate();
        }
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        // Once rows exist, the first row's measured height is cached for all rows.
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            return itemHeight;
        }
        // Before any row is measured, a fifth of the view is used and not cached, for example 50
        // for a 250-pixel view.
        return getHeight() / VISIBLE_ITEMS;
    }

    /** Fills the items layout with the items around the current one (one more each side for partial rows). */
    private void buildItems(int width) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // half is 3, so rows 0 to 6 hold items currentItem-3 to currentItem+3. With currentItem 0,
        // the adapter is asked for -3 to -1 and returns empty lines, leaving blanks above the
        // first item.
        int half = VISIBLE_ITEMS / 2 + 1;
        firstItem = currentItem - half;
        for (int i = 0; i <= 2 * half; i++) {
            View cached = itemsLayout.getChildAt(i);
            View view = adapter.getItem(firstItem + i, cached, itemsLayout);
            // A view the adapter reused stays in place. A new view replaces the row at the same
            // index, so row i keeps matching item firstItem + i.
            if (view != cached) {
                if (cached != null) {
                    itemsLayout.removeViewAt(i);
                }
                itemsLayout.addView(view, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // A width of 0 lets the rows take their natural width. layout then gives the LinearLayout
        // its own measured size so it can be drawn directly.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (adapter != null) {
            // Rows are built here as well as in onDraw, because a width or height that is not
            // exact is taken from the rows' measured size.
            buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width - 2 * PADDING : 0);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = resolveSize(itemsLayout.getMeasuredWidth() + 2 * PADDING, widthMeasureSpec);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // Five rows tall, for example 5 × 50 = 250, limited by an at-most size from the
                // parent.
                height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Rebuilt on each draw so the rows follow any current item that doScroll has moved.
        buildItems(getWidth() - 2 * PADDING);
        int height = getItemHeight();
        canvas.save();
        // The current row starts at 3 × height in the layout, and subtracting half the gap between
        // view and row height centres it. With 50-pixel rows in a 250-pixel view, top is 150 - 100
        // = 50, so the row is drawn from 100 to 150 around the centre at 125, then shifted by
        // scrollingOffset.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.translate(PADDING, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        int center = getHeight() / 2;
        centerDrawable.setBounds(0, center - height / 2, getWidth(), center + height / 2);
        centerDrawable.draw(canvas);
        topShadow.setBounds(0, 0, getWidth(), getHeight() / VISIBLE_ITEMS);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - getHeight() / VISIBLE_ITEMS, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when ignored. A row height of 0 would divide by zero in
        // doScroll.
        if (!isEnabled() || adapter == null || getItemHeight() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                stopScroll();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and lastTouchY moves only when a pixel was
                // applied, so sub-pixel motion adds up over several events.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    doScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a lifted finger can fling; a cancel or slow release snaps back with
                // justify. The velocity is negated because scrollStep subtracts scroller
                // positions, so a downward flick still turns the items down.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    flinging = true;
                    scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    post(scrollRunnable);
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /** Turns the wheel by delta pixels (down is positive), moving the current item as rows pass the middle. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        // Integer division truncates toward zero. Take 50-pixel rows, current item 5 and offset
        // 80: count is 1, pos is 4 and fixPos is 30. Since 30 is more than half a row, the next
        // item is nearer the line, so pos becomes 3 and count 2.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = adapter.getItemsCount();
        int fixPos = scrollingOffset % height;
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        // At either end the item is clamped and count covers only the rows actually passed. The
        // extra pixels stay in scrollingOffset, so the wheel is drawn past its end until justify
        // returns it.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // setCurrentItem zeroes scrollingOffset, so the offset is saved first. In the example
        // above, 80 - 2 × 50 leaves -20, and item 3 is drawn 20 pixels above the line.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        // An offset past the view height folds down. For example, 600 in a 250-pixel view becomes
        // 100 + 250 = 350.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /** Brings the current item back to the middle line after the finger or a fling lets go. */
    private void justify() {
        flinging = false;
        // Scrolling by the offset, with the sign flipped in scrollStep, brings scrollingOffset
        // back to 0. A duration of 0 selects SCROLL_DURATION. flinging is cleared first, so the
        // snap does not call justify again.
        if (Math.abs(scrollingOffset) > 1) {
            startScroll(scrollingOffset, 0);
        }
    }

    private void startScroll(int distance, int duration) {
        // Cancels any running scroll and its queued frame, so only one chain of frames drives the
        // wheel.
        stopScroll();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, duration != 0 ? duration : SCROLL_DURATION);
        post(scrollRunnable);
    }

    private void stopScroll() {
        scroller.forceFinished(true);
        flinging = false;
        removeCallbacks(scrollRunnable);
    }

    /** One frame of a scroll or fling; false once it has stopped. */
    final boolean scrollStep() {
        // computeScrollOffset advances the scroller to the present time. The change since the last
        // frame, with its sign flipped, becomes the drag delta.
        boolean more = scroller.computeScrollOffset();
        int currY = scroller.getCurrY();
        int delta = lastScrollY - currY;
        lastScrollY = currY;
        if (delta != 0) {
            doScroll(delta);
        }
        if (more && !scroller.isFinished()) {
            return true;
        }
        // A fling can stop between rows, so it is snapped to the nearest one. A timed scroll stops
        // without this.
        if (flinging) {
            justify();
        }
        return false;
    }
}
