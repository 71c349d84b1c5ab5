/*
 * A horizontally scrolling row of equal-width text tabs tied to a ViewPager. setViewPager builds
 * one tab per adapter page, gives each a PagerTabClickListener with its index, and installs
 * PagerPageListener, which keeps currentPosition in step with the pager and forwards events to
 * pageChangeListener. updateTabStyles colors the tab at currentPosition, and once showIndicator
 * has been called, onDraw paints a bar under that tab. currentPosition is carried across
 * instance-state saves through SavedState.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;

/**
 * 与 ViewPager 联动的标签栏：标签取自适配器的页面标题，点击标签切换页面
 */
public class WidgetPagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Sole child of the scroll view; its children are the tabs, indexed like the pager's pages.
	 */
	LinearLayout tabsContainer;

	ViewPager viewPager;

	/**
	 * 页面切换时转交的监听器
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * Index of the highlighted tab; read by updateTabStyles and onDraw, and written by
	 * setViewPager, PagerPageListener and state restore.
	 */
	int currentPosition = 0;

	private boolean indicatorShown = false;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int textSize;

	public WidgetPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the full view width when the tabs together are narrower than
		// it.
		setFillViewport(true);
		// Required for onDraw to run, since a ViewGroup skips drawing itself by default.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// The bar height (3 dp) and text size (16 sp) are converted to pixels once, and tabs then
		// use COMPLEX_UNIT_PX so the size is not scaled twice. Example: at density 2.0 the bar is
		// 6 px.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(getResources().getColor(R.color.infor_tab_tv_selected));
	}

	/**
	 * 在选中标签下方显示指示条
	 */
	public final void showIndicator() {
		indicatorShown = true;
		invalidate();
	}

	public final void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		// setOnPageChangeListener replaces the pager's single listener, so other code listens
		// through pageChangeListener instead.
		pager.setOnPageChangeListener(new PagerPageListener(this));
		currentPosition = pager.getCurrentItem();
		tabsContainer.removeAllViews();
		// The pager must already have an adapter; the tabs are rebuilt from scratch on each call.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setFocusable(true);
			tab.setOnClickListener(new PagerTabClickListener(this, i));
			// Width 0 with weight 1 splits the row evenly among all tabs.
			tabsContainer.addView(tab, i, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabStyles();
	}

	/**
	 * 高亮当前页的标签
	 */
	void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == currentPosition ? R.color.infor_tab_tv_selected : R.color.infor_tab_tv_normal));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before showIndicator is called or while there are no tabs.
		if (!indicatorShown || tabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		// The bar spans the selected tab's left-to-right extent along the bottom indicatorHeight
		// pixels of the strip.
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.currentPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.currentPosition = currentPosition;
		return savedState;
	}

	static class SavedState extends BaseSavedState {

		int currentPosition;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads currentPosition after the superclass state, in the same order writeToParcel writes
		 * it.
		 */
		SavedState(Parcel in, byte unused) {
			super(in);
			currentPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPosition);
		}

		public static final Parcelable.Creator CREATOR = new PagerSavedStateCreator();
	}
}
