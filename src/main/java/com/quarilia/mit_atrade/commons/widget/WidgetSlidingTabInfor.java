/*
 * A horizontally scrolling strip of text tabs built from a title array. setTabTitles fills a
 * horizontal LinearLayout with one TextView per title, tags each with its index and gives it an
 * InforTabClickListener, which writes selectedIndex and previousIndex back into this view and
 * calls updateTabTextColors. Size, padding, background and stretch mode come from layout
 * attributes read once in the constructor, and both indices survive recreation through SavedState.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;

import java.util.ArrayList;
import java.util.Locale;

public class WidgetSlidingTabInfor extends HorizontalScrollView {
	
	/**
	 * Holds one TextView per title; child position, tag and tab index are the same number.
	 */
	LinearLayout tabContainer;
	
	private ArrayList tabTitles = new ArrayList();
	
	public interface OnTabSelectListener {
		void onTabSelected(String tabTitle);
	}
	public interface TabEdgeListener {}
	/**
	 * Read by InforTabClickListener on each tap; when it is null, taps only change colors.
	 */
	OnTabSelectListener tabSelectListener;
	TabEdgeListener edgeListener;
	
	/**
	 * Both indices are child positions in tabContainer; InforTabClickListener copies selectedIndex
	 * into previousIndex before changing it.
	 */
	int selectedIndex = 0;
	int previousIndex = 0;
	int tabCount;

	private boolean expandTabs = true;
	/**
	 * Starts as 0 dp, is converted to pixels and may be replaced by the layout attribute in the
	 * constructor.
	 */
	int tabPadding = 0;
	/**
	 * Starts as 18 sp; the constructor converts it to pixels, e.g. 36 px at a scaled density of 2.
	 */
	private int textSize = 18;
	/**
	 * Holds a color resource id until the constructor replaces it with the resolved color value.
	 */
	private int textColor = R.color.infor_tab_tv_normal;

	private Typeface typeface = null;
	private int typefaceStyle = Typeface.NORMAL;

	/**
	 * Last target that scrollToChild passed to scrollTo, used to skip repeated scrolls to the same
	 * place.
	 */
	int scrollX = 0;

	private int tabBackgroundRes = R.color.table_line;

	private LinearLayout.LayoutParams weightedLayoutParams;
	private LinearLayout.LayoutParams fixedLayoutParams;
	
	private Locale locale;

	private static final int[] TEXT_ATTRS = new int[] {
			android.R.attr.textSize,
			android.R.attr.textColor };
	
	
	public WidgetSlidingTabInfor(Context context) {
		this(context, null);
	}
	
	public WidgetSlidingTabInfor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WidgetSlidingTabInfor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport stretches the tab row to at least the view's width, so weighted
		// tabs have width to share.
		setFillViewport(true);
		setWillNotDraw(false);

		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(params);
		addView(tabContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);


		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		textSize = a.getDimensionPixelSize(0, textSize);
		this.textColor = getResources().getColor(textColor);
		a.recycle(); 

		// Index 0 gives the padding, 1 the tab background resource and 2 whether tabs stretch; the
		// current field values serve as defaults.
		a = context.obtainStyledAttributes(attrs, com.quarilia.mit_atrade.res.Styleable.SLIDING_TAB);
		tabBackgroundRes = a.getResourceId(1, tabBackgroundRes);
		expandTabs = a.getBoolean(2, expandTabs);
		tabPadding = a.getDimensionPixelSize(0, tabPadding);
		a.recycle();

		fixedLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weighted params give every tab width 0 and weight 1 so tabs share the width equally,
		// e.g. 900 px over 3 tabs gives 300 px each; fixed params make each tab match the parent.
		weightedLayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f);
		
		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
	}
	
	
    /**
     * Styles the first tabCount children with background, pixel text size, typeface, the normal
     * color and upper-cased text; since every tab gets the normal color, none looks selected until
     * updateTabTextColors runs.
     */
    private void applyTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);
            v.setBackgroundResource(tabBackgroundRes);
            
            if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTypeface(typeface, typefaceStyle);
				tab.setTextColor(textColor);
            	tab.setText(tab.getText().toString().toUpperCase(locale));
            }
        }
    }
    
    
    /**
     * Resets the previously selected tab to the normal color and highlights the selected tab.
     */
    void updateTabTextColors() {
    	((TextView) tabContainer.getChildAt(previousIndex)).setTextColor(getResources().getColor(R.color.infor_tab_tv_normal));
    	((TextView) tabContainer.getChildAt(selectedIndex)).setTextColor(getResources().getColor(R.color.infor_tab_tv_selected));
    }
    
    
    /**
     * Scrolls so that the given tab starts at the left edge, keeping the tab padding before it.
     */
    void scrollToChild(int position) {
    	// With no tabs there is no child to read, so nothing scrolls.
    	if (tabCount != 0) {
    		int newScrollX = tabContainer.getChildAt(position).getLeft();
    		// Example: a tab whose left edge is at 300 px with 12 px padding scrolls to 288; the
    		// first tab scrolls to its own left edge. position must be below tabCount.
    		if (position > 0) {
    			newScrollX -= tabPadding;
    		}
    		if (newScrollX != scrollX) {
    			scrollX = newScrollX;
    			scrollTo(newScrollX, 0);
    		}
    	}
    }
    
    
    public final void setOnTabSelectListener(OnTabSelectListener listener) {
    	this.tabSelectListener = listener;
    }
    
    
    /**
     * titles must not be null; an empty array leaves no tabs and tabCount 0. selectedIndex and
     * previousIndex keep their values, so they must stay below the new count before the next
     * recolor.
     */
    public final void setTabTitles(String[] titles) {
    	tabTitles.clear();
    	for (String title : titles) {
    		tabTitles.add(title);
        }
    	
    	tabContainer.removeAllViews();
    	this.tabCount = tabTitles.size();
        View tabView;
        LinearLayout.LayoutParams lp;
        for (int i = 0; i < tabCount; i++) {
            tabView = new TextView(getContext());
            String title = (String) tabTitles.get(i);
            
            // Padding is 36 raw pixels on each side, not dp and not tabPadding.
            tabView.setPadding(36, 0, 36,0);
            
            ((TextView) tabView).setText(title);
            ((TextView) tabView).setGravity(Gravity.CENTER);
            ((TextView) tabView).setSingleLine();
            // The tag is the index InforTabClickListener reads back as selectedIndex.
            tabView.setTag(i);
            tabView.setFocusable(true);
            tabView.setOnClickListener(new InforTabClickListener(this));
            // All tabs share one params instance, chosen by the expandTabs attribute.
            lp = expandTabs ? weightedLayoutParams : fixedLayoutParams;
            tabContainer.addView(tabView, i, lp);
        }
        applyTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new InforGlobalLayoutListener(this));
    }
    

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast requires a state made by onSaveInstanceState; the super state is handed up
        // before the indices are restored.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        
        selectedIndex = savedState.selectedIndex;
        previousIndex = savedState.previousIndex;
        // Only the indices are restored; tab colors are not reapplied here.
        requestLayout();
    }
    
    
    private WidgetSlidingTabInfor.SavedState lastSavedState;
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedIndex = selectedIndex;
        savedState.previousIndex = previousIndex;
        lastSavedState = savedState;
        return savedState;
    }
	
    
    static class SavedState extends BaseSavedState {
    	
        int selectedIndex;
        int previousIndex;

		public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
            previousIndex = in.readInt();
        }

        SavedState(Parcel in, byte unused) {
            this(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The write order, selectedIndex then previousIndex, must match the read order in the
            // Parcel constructor.
            dest.writeInt(selectedIndex);
            dest.writeInt(previousIndex);
        }
        
        public static final Parcelable.Creator CREATOR = new InforSavedStateCreator();
    }
	
}
