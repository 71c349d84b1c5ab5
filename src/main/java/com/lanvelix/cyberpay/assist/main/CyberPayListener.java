package com.lanvelix.cyberpay.assist.main;

/**
 * 概述：支付辅助包<br>
 */
public interface CyberPayListener {
	/**
     * 支付完成，客户端回调
     */
	void onPayEnd(String retData);
}
