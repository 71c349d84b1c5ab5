/*
 * Five trading modes; AtyFragmentTransaction builds its sliding menu with JQ.
 */
package com.quarilia.mit_atrade.trapattern.mode;

/**
 * 交易模式，名称即配置和偏好设置的键
 */
public enum TradeMode {
	JQ, OTC, TZP, NFXG, SALE
}
