package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a {@link com.quarilia.mit_atrade.third.wheelview.WheelView} one line of text per item.
 */
public abstract class WheelTextAdapter {
    static final int TEXT_COLOR = 0xFF101010;
    /**
     * Sizes are in sp, as setTextSize(float) reads them.
     */
    static final int DEFAULT_TEXT_SIZE = 24;
    static final int SMALL_TEXT_SIZE = 16;

    protected final Context context;
    /**
     * A change shows only on rows styled after it, because rows are restyled on each getItem.
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    protected WheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The view of the item at the index; an index outside the items gives an empty line. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Only a TextView is reused. Any other cached view is replaced, and WheelView swaps the
        // child.
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        // Blank rows pad the wheel before the first and after the last item.
        textView.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        // Restyled on every call so a reused view picks up the current text size.
        configureTextView(textView);
        return textView;
    }

    /** Styles an item's text view. */
    protected void configureTextView(TextView textView) {
        textView.setTextColor(TEXT_COLOR);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setLines(1);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /** Uses the smaller text size (16 sp) of the date picker wheels. */
    public void useSmallTextSize() {
        // Existing rows change on their next getItem, which WheelView calls on every draw.
        textSize = SMALL_TEXT_SIZE;
    }
}
