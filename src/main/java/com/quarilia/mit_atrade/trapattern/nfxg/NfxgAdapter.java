/*
 * Wraps requests to the nfxgAdapter.action endpoint. Each public call method hands the caller's
 * parameter map and a fixed six-digit function number to the private post helper. post forwards
 * both to the inherited request method and returns its response map unchanged. Apart from the path
 * given to RequestBase, the adapter holds no state of its own, so one instance can serve any
 * sequence of calls.
 */
package com.quarilia.mit_atrade.trapattern.nfxg;

import com.quarilia.mit_atrade.api.RequestBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.Map;

/**
 * 类描述: nfxgAdapter.action 接口的请求封装，每个方法以对应功能号提交参数
 */

public class NfxgAdapter extends RequestBase {
	
	private static final String logTag = LogUtils.getTag(NfxgAdapter.class);

	public NfxgAdapter() {
		// The path string is passed to RequestBase exactly as written, trailing question mark
		// included, and every call below goes through it.
		super("nfxgAdapter.action?");
	}
	
	/**
	 * All function numbers funnel through this one helper, and both boolean flags are false on
	 * every call. Changing how requests to this endpoint are made therefore means changing only
	 * this line.
	 */
	private Map post(Map params, String funId) {
		return request(params, funId, false, false);
	}

	/**
	 * The string literal, not the method name, is what post sends as funId, so renaming a method
	 * does not change what is sent.
	 */
	public final Map call011042(Map params) {
		return post(params, "011042");
	}

	public final Map call011041(Map params) {
		return post(params, "011041");
	}

	public final Map call011039(Map params) {
		return post(params, "011039");
	}

	public final Map call011040(Map params) {
		return post(params, "011040");
	}

	public final Map call011001(Map params) {
		return post(params, "011001");
	}

	public final Map call011032(Map params) {
		return post(params, "011032");
	}

	public final Map call011009(Map params) {
		return post(params, "011009");
	}

	public final Map call011010(Map params) {
		return post(params, "011010");
	}

	public final Map call011013(Map params) {
		return post(params, "011013");
	}

	public final Map call011035(Map params) {
		return post(params, "011035");
	}

	public final Map call011036(Map params) {
		return post(params, "011036");
	}

	public final Map call011007(Map params) {
		return post(params, "011007");
	}

	public final Map call011037(Map params) {
		return post(params, "011037");
	}

	public final Map call011038(Map params) {
		return post(params, "011038");
	}

	public final Map call011011(Map params) {
		return post(params, "011011");
	}

	public final Map call011012(Map params) {
		return post(params, "011012");
	}

	public final Map call011003(Map params) {
		return post(params, "011003");
	}

	public final Map call011005(Map params) {
		return post(params, "011005");
	}

	public final Map call011008(Map params) {
		return post(params, "011008");
	}

	public final Map call011002(Map params) {
		return post(params, "011002");
	}

	/**
	 * 与 call011007 使用相同的功能号
	 */
	public final Map call011007b(Map params) {
		return post(params, "011007");
	}

	public final Map call011015(Map params) {
		return post(params, "011015");
	}

	public final Map call011043(Map params) {
		return post(params, "011043");
	}

	public final Map call011016(Map params) {
		return post(params, "011016");
	}

	public final Map call011017(Map params) {
		return post(params, "011017");
	}

	public final Map call011020(Map params) {
		return post(params, "011020");
	}

	public final Map call011018(Map params) {
		return post(params, "011018");
	}

	public final Map call011019(Map params) {
		return post(params, "011019");
	}

	public final Map call011021(Map params) {
		return post(params, "011021");
	}

}
