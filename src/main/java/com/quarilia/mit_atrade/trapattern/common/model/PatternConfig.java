/*
 * Mutable set of optional string settings for one pattern, with public name fields and two
 * bulk-clear methods. Every setting starts null, enabled starts false and caption starts as an
 * empty string. TrapPatternState makes one fresh instance per pattern name and hands them out by
 * name. reset returns nearly everything to its starting value, while clearPartial nulls a
 * ten-field subset and keeps names, alias, theme and the affix fields.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

public final class PatternConfig { // 配置对象

	private String alias = null; // 别名
	private String theme = null;
	private String layout = null;
	private String format = null;
	private String color = null;
	private String size = null;
	private String width = null;
	private String height = null;
	private String depth = null;
	private String border = null;
	private String margin = null;
	private String offset = null;
	private String prefix = null;
	private String spacing = null;
	private String padding = null;
	private String suffix = null;
	private String separator = null;
	private String wrapper = null;

	/**
	 * displayName, shortName and iconName are public and have no initializer, so they are null
	 * until assigned directly.
	 */
	public String displayName; // 名称
	public String shortName; // 简称
	public String iconName;
	/**
	 * No getter or setter exists for this flag in this class, and reset is the only member that
	 * writes it.
	 */
	private boolean enabled = false;
	/**
	 * Starts empty rather than null, and neither reset nor clearPartial touches it, so a caption
	 * survives both.
	 */
	private String caption = "";

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(final String alias) {
		this.alias = alias;
	}

	public final String getTheme() {
		return theme;
	}

	public final void setTheme(final String theme) {
		this.theme = theme;
	}

	public final String getLayout() {
		return layout;
	}

	public final void setLayout(final String layout) {
		this.layout = layout;
	}

	public final String getFormat() {
		return format;
	}

	public final void setFormat(final String format) {
		this.format = format;
	}

	public final String getColor() {
		return color;
	}

	public final void setColor(final String color) {
		this.color = color;
	}

	public final String getSize() {
		return size;
	}

	public final void setSize(final String size) {
		this.size = size;
	}

	public final String getWidth() {
		return width;
	}

	public final void setWidth(final String width) {
		this.width = width;
	}

	public final String getHeight() {
		return height;
	}

	public final void setHeight(final String height) {
		this.height = height;
	}

	/**
	 * depth can be written but has no getter here, and both reset and clearPartial null it.
	 */
	public final void setDepth(final String depth) {
		this.depth = depth;
	}

	public final String getBorder() {
		return border;
	}

	public final void setBorder(final String border) {
		this.border = border;
	}

	public final String getMargin() {
		return margin;
	}

	public final void setMargin(final String margin) {
		this.margin = margin;
	}

	public final String getOffset() {
		return offset;
	}

	public final void setOffset(final String offset) {
		this.offset = offset;
	}

	/**
	 * prefix, spacing and suffix can also be written but have no getter here; reset clears all
	 * three, while clearPartial clears only spacing.
	 */
	public final void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	public final void setSpacing(final String spacing) {
		this.spacing = spacing;
	}

	public final String getPadding() {
		return padding;
	}

	public final void setPadding(final String padding) {
		this.padding = padding;
	}

	public final void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	public final String getCaption() {
		return caption;
	}

	public final void setCaption(final String caption) {
		this.caption = caption;
	}

	/**
	 * Restores the starting values except for size, shortName, iconName and caption, which keep
	 * their current values. displayName is set to null here even though it has no initializer.
	 */
	public final void reset() {

		this.displayName = null;
		this.alias = null;

		this.theme = null;
		this.layout = null; // 布局
		this.format = null;
		this.color = null;
		this.width = null;
		this.height = null;
		this.depth = null;
		this.border = null;
		this.margin = null;
		this.offset = null;
		this.prefix = null;
		this.spacing = null;
		this.padding = null;
		this.suffix = null;
		this.separator = null;
		this.wrapper = null;
		this.enabled = false;
	}

	/**
	 * Nulls height, layout, format, color, width, depth, spacing, border, margin and offset.
	 * Alias, theme, size, prefix, padding, suffix, separator, wrapper, the three public names,
	 * enabled and caption stay as they are.
	 */
	public final void clearPartial() {

		this.height = null;
		this.layout = null; // 布局
		this.format = null;
		this.color = null;
		this.width = null;
		this.depth = null;
		this.spacing = null;
		this.border = null;
		this.margin = null;
		this.offset = null;
	}

}
