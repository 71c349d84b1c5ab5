/*
 * Opens XGAtyApplyTerms when the terms link in the apply dialog is clicked. It reads the product
 * map from the clicked view's tag and wraps it in a MapWrapper under MAP. It also adds the trimmed
 * amount currently typed as NUM, and XGAtyApplyTerms reads both values to build its page address.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;

import java.util.Map;

final class ViewTermsClickListener implements View.OnClickListener{
	final ApplyForFragment owner;
	final EditText amountInput;

	ViewTermsClickListener(ApplyForFragment applyForFragment, EditText editText) {
		owner = applyForFragment;
		amountInput = editText;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		Map data = (Map) v.getTag();
		MapWrapper mapWrapper = new MapWrapper();
		mapWrapper.setValues(data);

		bundle.putString("NUM", amountInput.getText().toString().trim());
		bundle.putSerializable(
				"MAP", mapWrapper);
		intent.putExtras(bundle);
		intent.setClass(
                owner.activity,
				XGAtyApplyTerms.class);
		owner.activity.startActivity(intent);
	}
}
