/*
 * Forwards a click on a row's submit button to the adapter's Handler as a message with what 0 and
 * the row's map as obj; the Handler is read when the click happens, not when the listener is
 * created.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.view.View;

import java.util.Map;

final class ComboDoClickListener implements View.OnClickListener {

	final ComboDoAdapter adapter;
	final Map map;
	
	ComboDoClickListener(ComboDoAdapter adapter, Map map) {
		this.adapter = adapter;
		this.map = map;
	}
	
	@Override
	public void onClick(View v) {
		Message msg = Message.obtain(adapter.handler);
		msg.what = 0;
		msg.obj = map;
		msg.sendToTarget();
	}

}
