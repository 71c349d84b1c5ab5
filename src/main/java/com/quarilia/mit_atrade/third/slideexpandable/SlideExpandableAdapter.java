/*
 * Wraps another ListAdapter, passing every adapter call through to it, and adds a slide-open panel
 * to each row. getView finds the row's toggle button and R.id.expandable child, shows or hides the
 * child from the open bit of its position, and binds a ToggleClickListener that calls toggle.
 * toggle flips that bit, shuts the previously opened position when another one opens, and runs an
 * ExpandCollapseAnimation. The open bits, cached heights and last-open view and position are
 * shared by getView and toggle, and all are keyed by list position.
 */
package com.quarilia.mit_atrade.third.slideexpandable;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.quarilia.mit_atrade.E239.R;

import java.util.BitSet;

/**
 * Wraps a list adapter so that each item's view {@code R.id.expandable} slides open and shut when its
 * {@code R.id.expandable_toggle_button} is clicked; opening one item closes the one open before.
 */
public class SlideExpandableAdapter implements WrapperListAdapter {
    /**
     * Animation length in milliseconds, as passed to Animation.setDuration.
     */
    static final int DURATION = 330;

    private final ListAdapter wrapped;
    private final BitSet openItems = new BitSet();
    /**
     * Measured height of each position's expandable child, taken the first time that position is
     * bound and not updated afterwards.
     */
    private final SparseIntArray viewHeights = new SparseIntArray(10);
    private View lastOpen;
    /**
     * -1 means no position is open; lastOpen may be null while a position is open, if its view
     * went to another item.
     */
    private int lastOpenPosition = -1;

    /** The second argument is the one every caller passes (0); it selects nothing. */
    public SlideExpandableAdapter(ListAdapter wrapped, byte unused) {
        this.wrapped = wrapped;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = wrapped.getView(position, convertView, parent);
        View button = view.findViewById(R.id.expandable_toggle_button);
        View target = view.findViewById(R.id.expandable);
        target.measure(parent.getWidth(), parent.getHeight());
        if (target == lastOpen && position != lastOpenPosition) {
            lastOpen = null; // the view was recycled for another item
        }
        if (position == lastOpenPosition) {
            lastOpen = target;
        }
        if (viewHeights.get(position, -1) == -1) {
            viewHeights.put(position, target.getMeasuredHeight());
        }
        // The expandable child's layout params must be MarginLayoutParams, or this cast fails. A
        // shut item with a cached height of 120, for example, gets bottomMargin -120.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        if (openItems.get(position)) {
            target.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        } else {
            target.setVisibility(View.GONE);
            params.bottomMargin = -viewHeights.get(position);
        }
        // A fresh listener on each bind, so a recycled row toggles the position it now shows.
        button.setOnClickListener(new ToggleClickListener(this, target, position));
        return view;
    }

    /** Opens the item's expandable view if shut, shuts it if open. */
    final void toggle(View target, int position) {
        target.clearAnimation();
        // The direction comes from the view's visibility, not from openItems. Example: item 3 is
        // open and item 5 is clicked; item 3's view animates shut if it is still bound, bit 3 is
        // cleared, and 5 becomes the last open.
        boolean expand = target.getVisibility() != View.VISIBLE;
        openItems.set(position, expand);
        if (expand) {
            if (lastOpenPosition != -1 && lastOpenPosition != position) {
                if (lastOpen != null) {
                    animate(lastOpen, false);
                }
                openItems.clear(lastOpenPosition);
            }
            lastOpen = target;
            lastOpenPosition = position;
        } else if (lastOpenPosition == position) {
            lastOpenPosition = -1;
        }
        animate(target, expand);
    }

    private void animate(View target, boolean expand) {
        ExpandCollapseAnimation animation = new ExpandCollapseAnimation(target, expand);
        animation.setDuration(DURATION);
        target.startAnimation(animation);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
