/*
 * An image view that toggles its own selected state on every click and then calls an optional
 * OnFlipListener. The constructor makes it clickable and installs FlipClickListener, which is what
 * calls flip.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 点击即翻转的角标图片(选中状态切换，可配合 selector 图片显示两面)，翻转后通知监听器
 */
public class WidgetFlipImageView extends ImageView {

	public interface OnFlipListener {
		void onFlip();
	}

	OnFlipListener flipListener;

	public WidgetFlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new FlipClickListener(this));
	}

	public final void setOnFlipListener(OnFlipListener listener) {
		this.flipListener = listener;
	}

	/**
	 * 翻转到另一面
	 */
	final void flip() {
		// Toggles first, so the listener sees the new state through isSelected.
		setSelected(!isSelected());
		if (flipListener != null) {
			flipListener.onFlip();
		}
	}
}
