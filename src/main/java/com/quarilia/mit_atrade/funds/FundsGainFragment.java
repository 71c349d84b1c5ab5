package com.quarilia.mit_atrade.funds;

/**
 * 出金（转出到银行）页，显示资金密码验证后返回的签约银行
 */
public class FundsGainFragment extends FundPayFragment
{
	@Override
	protected String getTitle()
	{
		return "出金：转出到银行";
	}
}
