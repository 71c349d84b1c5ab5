package com.lanvelix.cyberpay.assist.common;

import com.lanvelix.cyberpay.assist.main.CyberPayListener;
import com.lanvelix.cyberpay.assist.model.CardInfo;

/**
 * 支付过程中共用的参数
 */
public class Parameters {

	/** 客户端注册的支付结果回调 */
	public static CyberPayListener mCyberPayListener = null;

	/** app配置的超时时间 */
	public static String timeout = "";

	/** 上次使用的银行卡（常用卡） */
	public static CardInfo lastCard = null;

	/** 当前支付使用的银行卡 */
	public static CardInfo CurrentCardInfo = null;

	/** 当前订单的商户号 */
	public static String CurrentOrderMerID = "";

	/** 当前订单号 */
	public static String CurrentOrderNo = "";

	/** 本地保存的常用卡凭证 */
	public static String PayCardSecurity = "";

	/** 获取验证码的手机号 */
	public static String phoneNumber = "";

	/** 支付请求结果：01 成功，02 失败 */
	public static String payResponse = "";

	/** 是否添加为常用银行卡 */
	public static boolean isAddCommonCards = true;

	/** 是否修改过卡号 */
	public static boolean isEditCardNo = false;
}
