/*
 * Container fragment with three radio tabs (application, same-day applications and query) that
 * swaps a child fragment into one content area. selectedTab holds the tab index, which
 * FinancialTabClickListener sets before calling showSelectedFragment. showSelectedFragment builds
 * a new child for that index and replaces the current one through the child FragmentManager.
 * onCreateView wires the radios and calls loadData, which resets the view to tab 0.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

public class FinancialServicesFragment extends IdleTimeoutFragment {
	private static final String TAG = LogUtils
			.getTag(FinancialServicesFragment.class);

	int selectedTab = 0;// 选中的tab所属子Fragment
	View dividerLeft;// 分割线
	View dividerRight;// 分割线
	private RadioButton applyRadio;// 申请单的radio
	private RadioButton todayRadio;// 当日申请单的radio
	private RadioButton queryRadio;// 理财查询radio
	View.OnClickListener tabClickListener = new FinancialTabClickListener(this);
	private Fragment currentFragment;// 当前正显示的子Fragment

	/**
	 * 显示选中的FragmentItem
	 */
	final void showSelectedFragment() {
		// 得到FragmentTransaction
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// Each call creates a fresh child instance, so switching back to a tab reloads its data.
		// An index outside 0–2 keeps the previous currentFragment and replaces it with itself.
		switch (selectedTab) {
		case 0:// 理财申请
			currentFragment = new ApplyForFragment();
			break;
		case 1:// 当日申请
			currentFragment = new FinancialRevokeFragment();
			break;
		case 2:// 理财查询
			currentFragment = new QueryFragment();
			break;

		}
		// 替换当前显示的Fragment
		transaction.replace(R.id.xg_fragment_financial_services_content,
				currentFragment).commit();
	}

	@Override
	protected final void loadData() {
		if (visible && loaded) {
			// Showing the container always starts on the application tab, whatever tab was
			// selected before.
			selectedTab = 0;
			showSelectedFragment();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.financial_services, container,
				false);

		dividerLeft = view.findViewById(R.id.divider_left);
		dividerRight = view.findViewById(R.id.divider_right);
		applyRadio = (RadioButton) view
				.findViewById(R.id.xg_trade_financial_apply_for);
		applyRadio.setOnClickListener(tabClickListener);

		todayRadio = (RadioButton) view
				.findViewById(R.id.xg_trade_today_apply_for);
		todayRadio.setOnClickListener(tabClickListener);
		queryRadio = (RadioButton) view
				.findViewById(R.id.xg_trade_financial_query);
		queryRadio.setOnClickListener(tabClickListener);
		// The left divider starts hidden to match tab 0, the same state FinancialTabClickListener
		// sets for the application tab.
		dividerLeft.setVisibility(View.GONE);

		loaded = true;

		visible = true;
		loadData();
		return view;
	}

}
