/*
 * A scrolling row of text tabs built from an array of titles, with the selection tracked by index.
 * setTitles creates one tab per title, tags each with its index and attaches a
 * SlidingTabClickListener. scrollLeft and scrollRight select a neighbor by performing a click on
 * it, so they go through the same listener as a tap. updateTabStyles resets previousIndex to the
 * normal color, highlights selectedIndex and scrolls it into view. Both indexes are carried across
 * instance-state saves through SavedState.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;

/**
 * 可左右滚动的标签栏，选中标签时回调标签序号，到达首尾标签时通知左右箭头按钮
 */
public class WidgetSlidingTab extends HorizontalScrollView {

	/**
	 * Holds the tab views; child i is the tab for titles[i] and carries i as its tag.
	 */
	LinearLayout tabContainer;

	public interface OnTabSelectListener {
		void onTabSelected(int index);
	}

	public interface OnTabScrollListener {
		void disableLeftButton();

		void disableRightButton();

		void enableArrowButtons();
	}

	OnTabSelectListener tabSelectListener;
	OnTabScrollListener edgeListener;

	/**
	 * previousIndex is the tab that updateTabStyles resets to the normal color, so it must name
	 * the tab that was highlighted before selectedIndex changed.
	 */
	int selectedIndex = 0;
	int previousIndex = 0;
	/**
	 * Number of tabs from the last setTitles call; zero until then, which makes updateTabStyles
	 * return early.
	 */
	int tabCount;

	private boolean expandTabs = false;
	/**
	 * Defaults in dp and sp, converted to pixels in the constructor before styled attributes may
	 * override them.
	 */
	private int tabPadding = 12;
	private int textSize = 15;
	private int tabBackgroundRes = R.color.table_line;

	public WidgetSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);

		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: at density 2.0, a padding of 12 dp becomes 24 px; the attribute value read next
		// is already in pixels and replaces it when present.
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);

		TypedArray a = context.obtainStyledAttributes(attrs, com.quarilia.mit_atrade.res.Styleable.SLIDING_TAB);
		// Attribute index 0 is read as the tab padding, 1 as the background resource and 2 as the
		// expand flag.
		tabPadding = a.getDimensionPixelSize(0, tabPadding);
		tabBackgroundRes = a.getResourceId(1, tabBackgroundRes);
		expandTabs = a.getBoolean(2, expandTabs);
		// Returns the TypedArray for reuse, so it must not be read after this call.
		a.recycle();
	}

	public final void setOnTabSelectListener(OnTabSelectListener listener) {
		this.tabSelectListener = listener;
	}

	public final void setOnTabSlideListener(OnTabScrollListener listener) {
		this.edgeListener = listener;
	}

	/**
	 * 设置标签标题，第一个标签为选中状态
	 */
	public final void setTitles(String[] titles) {
		tabContainer.removeAllViews();
		tabCount = titles.length;
		// Both indexes are reset to 0, so updateTabStyles highlights the first tab and no old
		// index points past the new tab count.
		selectedIndex = 0;
		previousIndex = 0;
		for (int i = 0; i < tabCount; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setBackgroundResource(tabBackgroundRes);
			// Each SlidingTabClickListener is built without an index, so the tab's position
			// travels in its tag.
			tab.setTag(i);
			tab.setFocusable(true);
			tab.setOnClickListener(new SlidingTabClickListener(this));
			// With expandTabs, each tab gets an equal share of the width; otherwise tabs size to
			// their text and the row can scroll.
			tabContainer.addView(tab, i, expandTabs
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	/**
	 * 前一个标签
	 */
	public final void scrollLeft() {
		// Does nothing on the first tab; otherwise it clicks the left neighbor, so selection runs
		// through that tab's click listener.
		if (selectedIndex > 0) {
			tabContainer.getChildAt(selectedIndex - 1).performClick();
		}
	}

	/**
	 * 后一个标签
	 */
	public final void scrollRight() {
		// Does nothing on the last tab, and also with no tabs, since tabCount - 1 is then -1.
		if (selectedIndex < tabCount - 1) {
			tabContainer.getChildAt(selectedIndex + 1).performClick();
		}
	}

	/**
	 * 还原上一个标签的颜色，高亮选中标签并滚动到可见位置
	 */
	void updateTabStyles() {
		// Guards the getChildAt calls below, which would return null when there are no tabs.
		if (tabCount == 0) {
			return;
		}
		((TextView) tabContainer.getChildAt(previousIndex)).setTextColor(getResources().getColor(R.color.infor_tab_tv_normal));
		((TextView) tabContainer.getChildAt(selectedIndex)).setTextColor(getResources().getColor(R.color.infor_tab_tv_selected));
		// Scrolls so the selected tab starts one padding width from the left edge, with a minimum
		// of 0. Example: tab left 300 px and padding 24 px give a scroll x of 276.
		smoothScrollTo(Math.max(0, tabContainer.getChildAt(selectedIndex).getLeft() - tabPadding), 0);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		selectedIndex = savedState.selectedIndex;
		previousIndex = savedState.previousIndex;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.selectedIndex = selectedIndex;
		savedState.previousIndex = previousIndex;
		return savedState;
	}

	static class SavedState extends BaseSavedState {

		int selectedIndex;
		int previousIndex;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads the two ints in the order writeToParcel writes them; the two methods must keep the
		 * same order.
		 */
		SavedState(Parcel in, byte unused) {
			super(in);
			selectedIndex = in.readInt();
			previousIndex = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(selectedIndex);
			dest.writeInt(previousIndex);
		}

		public static final Parcelable.Creator CREATOR = new SlidingTabSavedStateCreator();
	}
}
