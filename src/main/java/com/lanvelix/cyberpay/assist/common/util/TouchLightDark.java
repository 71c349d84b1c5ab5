/*
 * Dims a view to 60% opacity while pressed and restores it on release or cancel.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时控件变暗，松开后恢复
 */
public final class TouchLightDark implements View.OnTouchListener {

	/**
	 * Stateless, so this one instance can serve any number of views.
	 */
	public static final View.OnTouchListener TouchLight = new TouchLightDark();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(0.6f);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel also restores, so a gesture taken over by a parent does not leave the view
		// dimmed.
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		// 不消费事件，点击照常响应
		return false;
	}
}
