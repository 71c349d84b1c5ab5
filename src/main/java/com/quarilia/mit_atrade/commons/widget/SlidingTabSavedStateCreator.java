/*
 * Rebuilds WidgetSlidingTab.SavedState objects from a parcel for the platform, delegating to a
 * constructor that takes an extra byte.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidingTabSavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new WidgetSlidingTab.SavedState(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new WidgetSlidingTab.SavedState[size];
	}

}
