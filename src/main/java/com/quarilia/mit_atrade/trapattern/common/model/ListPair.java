/*
 * Holds two raw, untyped lists side by side; both start null, and each setter stores the caller's
 * list reference as given.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.util.List;

public final class ListPair {

	private List primary;
	private List secondary;

	public final List getPrimary() {
		return primary;
	}

	public final void setPrimary(List primary) {
		this.primary = primary;
	}

	public final List getSecondary() {
		return secondary;
	}

	public final void setSecondary(List secondary) {
		this.secondary = secondary;
	}

}
