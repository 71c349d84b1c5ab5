/*
 * Sends article requests to a remote adapter endpoint: each public method tags the caller's
 * parameter map with its own ADAPTER code and passes it to MisAdapterHttpClient, returning the
 * response map.
 */
package com.quarilia.mit_atrade.api;

import com.quarilia.mit_atrade.commons.exception.NetworkException;

import java.util.HashMap;
import java.util.Map;

public final class ArticleApi extends RequestBase {
	public ArticleApi() {
		super("yshArticleAdapter?");
	}

	@SuppressWarnings("rawtypes")
	public static Map queryArticles(Map params) {
		return callAdapter(params, "YSH4110");
	}

	@SuppressWarnings("rawtypes")
	public static Map submitArticle(Map params) {
		return callAdapter(params, "YSH4111");
	}

	@SuppressWarnings("rawtypes")
	public static Map queryArticleStatus(Map params) {
		return callAdapter(params, "YSH4105");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Map callAdapter(Map args, String adapterCode) {
		// A null argument is replaced by a new map. A non-null map is changed in place, so the
		// caller's map keeps the ADAPTER key afterwards.
		if (args == null)
			args = new HashMap();
		args.put("ADAPTER", adapterCode);
		Map map = new HashMap();
		// On NetworkException the stack trace is printed and the empty map created above is
		// returned.
		try {
			map = MisAdapterHttpClient.request("yshArticleAdapter?",
					args);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return map;
	}

}
