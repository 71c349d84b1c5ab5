package com.quarilia.mit_atrade.api;

import java.util.Map;

/**
 * 银行资金接口（fundsAdapter.action）：资金密码、密码类型、转账明细、银行转账
 */
public class FundsRequestService extends RequestBase {

	public FundsRequestService() {
		super("fundsAdapter.action?");
	}

	/**
	 * 校验资金密码 {CUSTTRADEID, CUSTMONEYPWD}
	 */
	public final Map checkFundsPassword(Map params) {
		return request(params, "MTFUNDS1001", false, false);
	}

	/**
	 * 查询转账密码类型 {IOTYPE, BANKID, CUSTTRADEID}
	 */
	public final Map queryPasswordType(Map params) {
		return request(params, "MTFUNDS1002", false, false);
	}

	/**
	 * 查询转账明细
	 */
	public final Map queryTransferDetails(Map params) {
		return request(params, "MTFUNDS1003", false, false);
	}

	/**
	 * 修改资金密码 {CUSTTRADEID, CUSTMONEYPWD, NCUSTMONEYPWD, TRADERNO, BANKID}
	 */
	public final Map changeFundsPassword(Map params) {
		return request(params, "MTFUNDS1004", false, false);
	}

	/**
	 * 银行转账 {CUSTTRADEID, BANKID, TRADERNO, IOTYPE(1 转入 0 转出), MONEY, CUSTMONEYPWD, BANKPWD}
	 */
	public final Map transfer(Map params) {
		return request(params, "MTFUNDS1005", false, false);
	}
}
