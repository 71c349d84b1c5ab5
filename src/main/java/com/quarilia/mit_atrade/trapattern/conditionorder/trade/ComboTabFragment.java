/*
 * Hosts two tabs, own packages and package application, switched by two radio buttons sharing one
 * ComboTabListener, which swaps a fresh ComboMyFragment or ComboDoFragment into this fragment's
 * child container.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

public class ComboTabFragment extends IdleTimeoutFragment {
	private static final String TAG = LogUtils.getTag(ComboTabFragment.class);

	private PatternConfig tradeSession;
	private RadioButton myRadio;
	private RadioButton doRadio;
	/**
	 * 0 selects ComboMyFragment and 1 selects ComboDoFragment; written by ComboTabListener.
	 */
	int tabIndex = 0;
	Fragment currentFragment;

	/**
	 * Built at field initialization so it exists before onCreateView attaches it to both buttons.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new ComboTabListener(
			ComboTabFragment.this);

	@Override
	protected final void loadData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.activity = getActivity();
		this.tradeSession = ATradeApp.config.getDefaultPattern();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xg_trade_combo, container, false);
		myRadio = (RadioButton) v.findViewById(R.id.xg_combo_bt_my);
		doRadio = (RadioButton) v.findViewById(R.id.xg_combo_bt_do);
		myRadio.setOnCheckedChangeListener(checkedListener);
		doRadio.setOnCheckedChangeListener(checkedListener);
		tabIndex = 0;
		// Goes through checkedListener, which on a change to checked sets tabIndex to 0 and places
		// ComboMyFragment, so the first tab shows when the view is built.
		myRadio.setChecked(true);
		return v;
	}

}
