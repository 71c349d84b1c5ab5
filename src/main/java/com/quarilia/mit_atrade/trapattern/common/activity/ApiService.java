/*
 * Sends a caller's request map to the endpoint path given to the base class, tagged with a fixed
 * function code chosen by each public method. Every public method goes through the private
 * two-argument request, which always passes false for both flags of the inherited four-argument
 * request.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import com.quarilia.mit_atrade.api.RequestBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.Map;

public class ApiService extends RequestBase {

	private static final String TAG = LogUtils.getTag(ApiService.class);

	public ApiService() {
		super("nfxgAccAdapter.action?");
	}

	private Map request(final Map reqHashMap, final String funcNo) {
		return request(reqHashMap, funcNo, false, false);
	}

	public final Map openAccount001(final Map reqHashMap) {
		return request(reqHashMap, "OPENACCOUNT001");
	}

	public final Map openAccount002(final Map reqHashMap) {
		return request(reqHashMap, "OPENACCOUNT002");
	}

	public final Map openAccount004(final Map reqHashMap) {
		return request(reqHashMap, "OPENACCOUNT004");
	}

	public final Map openAccount005(final Map reqHashMap) {
		return request(reqHashMap, "OPENACCOUNT005");
	}

	public final Map openAccount003(final Map reqHashMap) {
		return request(reqHashMap, "OPENACCOUNT003");
	}

}
