/*
 * Hosts one trade screen chosen by a menu item id. onCreate shows the passed title, wires the back
 * button, maps the id through createFragment and commits the result into base_more_container. The
 * fragments shown here can reach the SessionHelper through getSessionHelper, because it is created
 * before the transaction is committed. An id with no case leaves the container empty under the
 * title. This includes the default 0 used when the extra is absent.
 */
package com.quarilia.mit_atrade.trapattern;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.funds.ChangePwdActivity;
import com.quarilia.mit_atrade.funds.ChangePwdFragment;
import com.quarilia.mit_atrade.funds.FundPayFragment;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.funds.FundsGainFragment;
import com.quarilia.mit_atrade.funds.FundsTodayDetailFragment;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.ComboTabFragment;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.ConditionOrderFragment;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.StopOrderFragment;
import com.quarilia.mit_atrade.trapattern.nfxg.trade.financial.FinancialServicesFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.DistributionQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.OrderQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.PassedQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.RevokeQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SubscribeQueryFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleTradeSubscribeFragment;
import com.quarilia.mit_atrade.trapattern.sale.trade.TodayDealFragment;
import com.quarilia.mit_atrade.trapattern.trade.DistributionFragment;
import com.quarilia.mit_atrade.trapattern.trade.HisDealFragment;
import com.quarilia.mit_atrade.trapattern.trade.HisOrderFragment;
import com.quarilia.mit_atrade.trapattern.trade.PassedOrdersFragment;
import com.quarilia.mit_atrade.trapattern.trade.StoreFragment;
import com.quarilia.mit_atrade.trapattern.trade.SubscribeFragment;

/**
 * 交易侧滑菜单“更多”项的界面：按 intent_key_which(菜单项id)显示对应的 Fragment，标题取 intent_key_title
 */
public class AtyFragmentTransactionMore extends FragmentActivity {

	/**
	 * Made in onCreate before the fragment transaction is committed, so it exists when the
	 * fragment is attached. It is null before onCreate runs.
	 */
	private SessionHelper sessionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_transaction_more);
		sessionHelper = new SessionHelper(this);

		((TextView) findViewById(R.id.trade_tv_title)).setText(getIntent().getStringExtra("intent_key_title"));
		findViewById(R.id.trade_ibtn_back).setOnClickListener(new MoreBackClickListener(this));

		Fragment fragment = createFragment(getIntent().getIntExtra("intent_key_which", 0));
		// On a recreate, the fragment manager restores the earlier fragment itself, so a new one
		// is committed only on a first create. The instance built during a recreate is dropped
		// unused.
		if (fragment != null && savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.base_more_container, fragment).commit();
		}
	}

	public final SessionHelper getSessionHelper() {
		return sessionHelper;
	}

	private Fragment createFragment(int which) {
		// Each case builds a new fragment instance, and ids with no case give null. Both
		// sd_menu_item_funds_detail_query and sd_menu_item_remian open FundsDetailFragment.
		switch (which) {
		// 公共
		case R.id.sd_menu_item_change_pwd:
			return new ChangePwdFragment();
		case R.id.sd_menu_item_change_funds_pwd:
			return new ChangePwdActivity();
		case R.id.sd_menu_item_funds_detail_query:
		case R.id.sd_menu_item_remian:
			return new FundsDetailFragment();
		case R.id.sd_menu_item_pay:
			return new FundPayFragment();
		case R.id.sd_menu_item_gain:
			return new FundsGainFragment();
		case R.id.sd_menu_item_today_detail:
			return new FundsTodayDetailFragment();
		// 即期
		case R.id.sd_menu_item_revoke_query:
			// QueryResultFragment exists in two packages, so each is written with its full name.
			// Here the number 0, 1 or 2 picks which of three menu items this same class serves.
			return new com.quarilia.mit_atrade.trapattern.quote.trade.QueryResultFragment(0);
		case R.id.sd_menu_item_agent_query:
			return new com.quarilia.mit_atrade.trapattern.quote.trade.QueryResultFragment(1);
		case R.id.sd_menu_item_transfer_query:
			return new com.quarilia.mit_atrade.trapattern.quote.trade.QueryResultFragment(2);
		// 投资品
		case R.id.sd_menu_item_tzp_store_query:
			return new StoreFragment();
		case R.id.sd_menu_item_tzp_subscribe_query:
			return new SubscribeFragment();
		case R.id.sd_menu_item_tzp_distribution:
			return new DistributionFragment();
		case R.id.sd_menu_item_tzp_passed_query:
			return new PassedOrdersFragment();
		case R.id.sd_menu_item_tzp_his_deal:
			return new HisDealFragment();
		case R.id.sd_menu_item_tzp_his_order:
			return new HisOrderFragment();
		// 农副现货
		case R.id.sd_menu_item_xg_zyzs:
			return new StopOrderFragment();
		case R.id.sd_menu_item_xg_condition:
			return new ConditionOrderFragment();
		case R.id.sd_menu_item_xg_combo:
			return new ComboTabFragment();
		case R.id.layout_today_entrust:
			// The conditionorder QueryResultFragment takes 0 to 3, one number for each of these
			// four layout items.
			return new com.quarilia.mit_atrade.trapattern.conditionorder.trade.QueryResultFragment(0);
		case R.id.layout_history_entrust:
			return new com.quarilia.mit_atrade.trapattern.conditionorder.trade.QueryResultFragment(1);
		case R.id.layout_today_deal:
			return new com.quarilia.mit_atrade.trapattern.conditionorder.trade.QueryResultFragment(2);
		case R.id.layout_history_deal:
			return new com.quarilia.mit_atrade.trapattern.conditionorder.trade.QueryResultFragment(3);
		case R.id.layout_nfxg_financial_services:
			return new FinancialServicesFragment();
		// 现货发售
		case R.id.sd_menu_item_sale_ware_subscribe:
			return new SaleTradeSubscribeFragment();
		case R.id.sd_menu_item_sale_subscribe_query:
			return new SubscribeQueryFragment();
		case R.id.sd_menu_item_sale_distribution:
			return new DistributionQueryFragment();
		case R.id.sd_menu_item_sale_passed_query:
			return new PassedQueryFragment();
		case R.id.sd_menu_item_sale_order_query:
			return new OrderQueryFragment();
		case R.id.sd_menu_item_sale_revoke_query:
			return new RevokeQueryFragment();
		case R.id.sd_menu_item_sale_today_order:
			return new TodayDealFragment();
		case R.id.sd_menu_item_sale_his_deal:
			// Fully qualified because the imported HisDealFragment and FundsDetailFragment come
			// from other packages.
			return new com.quarilia.mit_atrade.trapattern.sale.trade.HisDealFragment();
		case R.id.sd_menu_item_sale_funds_detail_query:
			return new com.quarilia.mit_atrade.trapattern.sale.trade.FundsDetailFragment();
		default:
			return null;
		}
	}
}
