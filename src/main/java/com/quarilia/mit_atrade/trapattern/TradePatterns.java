/*
 * Reads the trade-pattern settings from string resources through ATradeApp on every call.
 */
package com.quarilia.mit_atrade.trapattern;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;

/**
 * 交易模式配置（R.string.singlepattern、R.string.patterntype）
 */
public final class TradePatterns {

	/**
	 * 是否为单一交易模式
	 */
	public static boolean isSinglePattern() {
		return "true".equals(ATradeApp.getInstance().getString(R.string.singlepattern));
	}

	/**
	 * 配置的交易模式名称
	 */
	public static String[] getPatternTypes() {
		// Splits on bare commas without trimming, so "JQ, OTC" gives "JQ" and " OTC".
		return ATradeApp.getInstance().getString(R.string.patterntype).split(",");
	}
}
