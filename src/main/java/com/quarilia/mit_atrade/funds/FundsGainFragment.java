/*
 * Withdrawal page: reuses the deposit page as is, supplying only its own title and the direction
 * code "0".
 */
package com.quarilia.mit_atrade.funds;

/**
 * 出金（转出到银行）页，与入金页相同，方向为转出
 */
public class FundsGainFragment extends FundPayFragment
{
	@Override
	protected String getTitle()
	{
		return "出金：转出到银行";
	}

	@Override
	protected String getIoType()
	{
		return "0";
	}
}
