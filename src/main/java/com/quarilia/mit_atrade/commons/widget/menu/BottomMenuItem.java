/*
 * Plain holder for one bottom menu button: BottomMenuView reads the title, a text color value, an
 * image resource and a background resource from each item when it builds the bar.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

/**
 * <br/>
 * 功能简述:<br/>
 * 		定义底部菜单项
 * <br/>
 */
public final class BottomMenuItem {
	
	private String title;
	@SuppressWarnings("unused")
	private boolean visible = false;
	/**
	 * A color value passed straight to setTextColor, not a resource id.
	 */
	private int textColor;
	private int backgroundRes;
	private int imageRes;
	public final void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getBackgroundRes() {
		return backgroundRes;
	}

	public final void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public final int getImageRes() {
		return imageRes;
	}

	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public final int getTextColor() {
		return textColor;
	}

}
