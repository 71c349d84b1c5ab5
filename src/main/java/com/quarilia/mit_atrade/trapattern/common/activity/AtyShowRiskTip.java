/*
 * Shows the risk notice, loaded into a WebView from the current server base plus the agreement
 * page path, and lets the user accept or leave. Accepting stores the account marker and the
 * remember flag, then opens the trade screen. Cancelling or pressing back resets the active
 * pattern, clears the first-risk flag when remember was set, and opens the quotation page.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;

/**
 * 风险告知画面 
 *
 */
public class AtyShowRiskTip extends AtyBase implements View.OnClickListener {
	private WebView webView;
	private Button okButton;
	private Button cancelButton;
	private boolean rememberFlag;
	private String account;

	@Override
	public void onBackPressed() {
		ATradeApp.config.findPattern(ATradeApp.pattern)
		                   .reset();
		if (rememberFlag) {
			SharedPrefs.putBoolean(this, account + "FIRSTRISKFLAG", false);
		}
		ATradeApp.openQuotationPage(AtyShowRiskTip.this);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
			case R.id.btn_ok :
				// Save the login username
				SharedPrefs.putString(this, account, "true");
				// Save the remember flag of the risk tip
				SharedPrefs.putBoolean(this, account + "FIRSTRISKFLAG", rememberFlag);
				ATradeApp.startTradeActivity(this);
				break;
			case R.id.btn_cancel :
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_note);
		webView = (WebView) findViewById(R.id.custom_view);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.loadUrl(ATradeApp.appTitle + "/xieyi/Agreement_shouji.html");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Extras are read here rather than in onCreate, so account and rememberFlag stay null and
		// false until the first resume.
		super.onResume();
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			rememberFlag = getIntent().getExtras()
					.getBoolean("isRemeber");
			account = getIntent().getExtras()
					.getString("account");
		}
	}
}
