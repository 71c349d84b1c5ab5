package com.quarilia.mit_atrade.funds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

/**
 * 入金（银行转入）页，显示资金密码验证后返回的签约银行
 */
public class FundPayFragment extends IdleTimeoutFragment
{
	/**
	 * 账户配置（资金密码验证后保存了银行信息）
	 */
	private PatternConfig account;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		account = ATradeApp.config.getDefaultPattern();
	}

	/**
	 * 页面标题
	 */
	protected String getTitle()
	{
		return "入金：银行转入";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.xg_trade_funds_bank, container,
				false);

		((TextView) view.findViewById(R.id.xg_funds_tv_title)).setText(getTitle());
		((TextView) view.findViewById(R.id.xg_funds_tv_bank_name))
				.setText(account.getFormat());
		((TextView) view.findViewById(R.id.xg_funds_tv_bank_type))
				.setText(account.getColor());
		((TextView) view.findViewById(R.id.xg_funds_tv_bank_account))
				.setText(account.getWidth());

		return view;
	}

	@Override
	protected final void loadData()
	{

	}
}
