/*
 * When the apply text is clicked, reads the row map from the view's tag, wraps it in a MapWrapper
 * and sends it under the bundle key "MAP" in a message with what 10008 to the adapter's Handler.
 * The receiving Handler must look for that same key and code.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;

import java.util.Map;

final class FinancialApplyClickListener implements View.OnClickListener {

    final FinancialApplyAdapter adapter;

    FinancialApplyClickListener(FinancialApplyAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
	Map map = (Map) v.getTag();
	Message msg = adapter.handler.obtainMessage(10008);
	MapWrapper mapWrapper = new MapWrapper();
	mapWrapper.setValues(map);
	msg.getData().putSerializable("MAP", mapWrapper);
	msg.sendToTarget();
    }
}
