/*
 * When a certificate type is picked from the list, shows that entry's NAME and stores its ID and
 * NAME in the activity's selectedCertificate map, then closes the popup. The position i indexes
 * the list that getTypeList returns for the current accountType.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.Map;

final class SignUpItemClickListener implements AdapterView.OnItemClickListener {
	final AtySignUp signUp;
	final PopupWindow popup;

	SignUpItemClickListener(AtySignUp activity, PopupWindow popupwindow) {
		signUp = activity;
		popup = popupwindow;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		signUp.certificateTypeView.setText(
				((Map) signUp.getTypeList(signUp.accountType).get(i)).get("NAME").toString());
		if (null != signUp.selectedCertificate) {
			signUp.selectedCertificate = new HashMap();
		}
		signUp.selectedCertificate.put("ID",
				((Map) signUp.getTypeList(signUp.accountType).get(i)).get("ID").toString());
		signUp.selectedCertificate.put("NAME",
				((Map) signUp.getTypeList(signUp.accountType).get(i)).get("NAME").toString());
		popup.dismiss();
	}
}
