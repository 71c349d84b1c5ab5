/*
 * Click handler that WidgetFlipImageView installs on itself; each click calls flip on that view.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;

final class FlipClickListener implements View.OnClickListener {

	final WidgetFlipImageView view;

	FlipClickListener(WidgetFlipImageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.flip();
	}
}
