/*
 * Serializable holder for one raw map that is null until set; setValues keeps the caller's map
 * reference.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.io.Serializable;
import java.util.Map;

public final class MapWrapper implements Serializable {

	private Map values;

	public final Map getValues() {
		return values;
	}

	public final void setValues(Map values) {
		this.values = values;
	}

}
