/*
 * Ties a list position and label to the list adapter that shows it, along with a progress bar and
 * a message that the main constructor leaves null.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import android.widget.ProgressBar;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;

public final class ProgressItem {

	/**
	 * No field in this class stores one of these two state values.
	 */
	public static int STATE_IDLE = 0;
	public static int STATE_ACTIVE = 1;

	public int position;
	public String label;// 标签
	public String message; // 消息内容
	public ProgressBar progressBar;
	public BaseListAdapter adapter;

	public ProgressItem(int position, String label, BaseListAdapter adapter) {
		this.position = position;
		this.label = label;
		this.adapter = adapter;
		this.progressBar = null;
		this.message = null;
	}

	/**
	 * Leaves position at 0 and every reference field null.
	 */
	public ProgressItem() {
		super();
	}

}
