/*
 * Relays a click on a row's operate button to the CondListAdapter's Handler, sending what 0 with
 * the full row map as obj.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.view.View;

import java.util.Map;

final class CondClickListener implements View.OnClickListener {

	final CondListAdapter adapter;
	final Map map;
	
	CondClickListener(CondListAdapter adapter, Map map) {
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
