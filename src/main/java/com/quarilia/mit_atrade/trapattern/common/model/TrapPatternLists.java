/*
 * Carries ten raw lists as one result object. TrapPatternState receives it from
 * MarketConfigParser.parseMarketConfig and copies each list reference into its own fields. Each
 * list is null until its setter runs and is stored by reference, so a change made to a list
 * through either object is seen through both.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.util.List;

public final class TrapPatternLists {

	/**
	 * The raw List type fixes no element type; TrapPatternState's array helpers turn each element
	 * into text with toString.
	 */
	private List regions;
	private List codes;
	private List levels;
	private List groups;
	private List statuses;
	private List modes;
	private List tags;

	/**
	 * ranges, flags and options are read by TrapPatternState the same way as the seven lists
	 * above.
	 */
	private List ranges;
	private List flags;
	private List options;

	public final List getRegions() {
		return regions;
	}

	public final void setRegions(List regions) {
		this.regions = regions;
	}

	public final List getCodes() {
		return codes;
	}

	public final void setCodes(List codes) {
		this.codes = codes;
	}

	public final List getLevels() {
		return levels;
	}

	public final void setLevels(List levels) {
		this.levels = levels;
	}

	public final List getGroups() {
		return groups;
	}

	public final void setGroups(List groups) {
		this.groups = groups;
	}

	public final List getStatuses() {
		return statuses;
	}

	public final void setStatuses(List statuses) {
		this.statuses = statuses;
	}

	public final List getModes() {
		return modes;
	}

	public final void setModes(List modes) {
		this.modes = modes;
	}

	public final List getTags() {
		return tags;
	}

	public final void setTags(List tags) {
		this.tags = tags;
	}

	public final List getRanges() {
		return ranges;
	}

	public final void setRanges(List ranges) {
		this.ranges = ranges;
	}

	public final List getFlags() {
		return flags;
	}

	public final void setFlags(List flags) {
		this.flags = flags;
	}

	public final List getOptions() {
		return options;
	}

	public final void setOptions(List options) {
		this.options = options;
	}

}
