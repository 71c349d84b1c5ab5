/*
 * Static helpers for the payment screens: formatting of card numbers, phone numbers and amounts,
 * splitting of server card numbers, lookups of limit and override settings in
 * SystemParametersInfo, storing a card credential in default shared preferences, and building SMS
 * and transaction parameters from the current order in Parameters and OrderInfo. The methods keep
 * no state of their own; those singletons supply it.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.bussness.PayUtils;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付辅助包通用工具
 */
public class Util {

	/** 服务端卡号中卡号与加密标识之间的分隔符 */
	private static final String CARDNO_TAG_SEPARATOR = "|";

	/**
	 * 取JSON字段值，字段不存在或为null时返回""
	 */
	public static String getjsonObj(JSONObject json, String key) {
		// The isNull check makes a JSON null yield "" instead of being coerced to text by
		// optString.
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * 去掉字符串中的所有空格
	 */
	public static String trimAll(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Only plain spaces are removed: "6222 0201" becomes "62220201".
		return str.replaceAll(" ", "");
	}

	/**
	 * 金额字符串转BigDecimal，空串为0
	 */
	public static BigDecimal getBigDecimal(String money) {
		if (TextUtils.isEmpty(money) || TextUtils.isEmpty(money.trim())) {
			return BigDecimal.ZERO;
		}
		// Example: "  12.50 " gives 12.50; text that is not a plain number, such as "1,000",
		// throws NumberFormatException.
		return new BigDecimal(money.trim());
	}

	/**
	 * 带颜色的html文字
	 */
	public static String getColorString(String color, String text) {
		// Example: ("#ff0000", "5") gives <font color="#ff0000">5</font>.
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/**
	 * 输入中的卡号每4位一组，以空格分隔
	 */
	public static String formatCardNo(String cardNo) {
		String digits = trimAll(cardNo);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before indices 4, 8, 12 and so on: "6222020112345678" becomes "6222
			// 0201 1234 5678".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 显示用卡号：保留前4位和后4位，中间以*号代替
	 */
	public static String getFormatCardNo(String cardNo) {
		String digits = trimAll(cardNo);
		// Up to 8 digits are shown whole in groups; longer numbers always get two masked groups:
		// "6222020112345678" becomes "6222 **** **** 5678".
		if (digits.length() <= 8) {
			return formatCardNo(digits);
		}
		return digits.substring(0, 4) + " **** **** " + digits.substring(digits.length() - 4);
	}

	/**
	 * 手机号按3-4-4分组，以空格分隔
	 */
	public static String formatPhoneNo(String phone) {
		String digits = trimAll(phone);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Example: "13812345678" becomes "138 1234 5678"; shorter input gets only the spaces
			// it reaches.
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 隐藏手机号中间4位
	 */
	public static String formatHideMobile(String mobile) {
		String digits = trimAll(mobile);
		// Fewer than 11 digits come back unmasked; otherwise indices 3 to 6 are masked:
		// "13812345678" becomes "138****5678".
		if (digits.length() < 11) {
			return digits;
		}
		return digits.substring(0, 3) + "****" + digits.substring(7);
	}

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		// matches() tests the whole string, so grouped input such as "138 1234 5678" fails; pass
		// it through trimAll first.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/**
	 * 服务端卡号（卡号|加密标识）中的卡号部分
	 */
	public static String getCardNo(String accNo) {
		if (TextUtils.isEmpty(accNo)) {
			return "";
		}
		// indexOf takes the separator literally. Example: "6222020112345678|abc" gives card
		// "6222020112345678" and tag "abc"; without a separator, the whole string is the card and
		// the tag is "".
		int index = accNo.indexOf(CARDNO_TAG_SEPARATOR);
		return (index == -1 ? accNo : accNo.substring(0, index)).trim();
	}

	/**
	 * 服务端卡号（卡号|加密标识）中的加密标识，没有时返回""
	 */
	public static String getCardNoTag(String accNo) {
		if (TextUtils.isEmpty(accNo)) {
			return "";
		}
		int index = accNo.indexOf(CARDNO_TAG_SEPARATOR);
		return index == -1 ? "" : accNo.substring(index + 1).trim();
	}

	/**
	 * 卡类型：01 借记卡，02 信用卡，其他原样返回
	 */
	public static String getCardType(String cardType) {
		String type = trimAll(cardType);
		// Normalises one- and two-digit forms: "1" and "01" give "01", "2" and "02" give "02",
		// anything else comes back trimmed, and null gives "".
		if ("1".equals(type) || "01".equals(type)) {
			return "01";
		}
		if ("2".equals(type) || "02".equals(type)) {
			return "02";
		}
		return type;
	}

	/**
	 * 卡类型名称
	 */
	public static String getCardTypeName(String cardType) {
		String type = getCardType(cardType);
		if ("01".equals(type)) {
			return "借记卡";
		}
		if ("02".equals(type)) {
			return "信用卡";
		}
		return "";
	}

	/**
	 * 系统参数中的限额
	 * 
	 * @param type
	 *            0 单笔限额，1 日累计限额
	 * @param riskLevel
	 *            风险等级，为空时取默认列表
	 * @param cardType
	 *            卡类型
	 */
	public static String getSystemLimitMoney(int type, String riskLevel, String cardType) {
		// Card types are normalised on both sides before comparing, so "1" matches an entry stored
		// as "01".
		String kind = getCardType(cardType);
		SystemCardInfo found = null;
		// First tries an entry matching both risk level and card type; with no risk level or no
		// match, falls back to the first default entry of that card type.
		if (!TextUtils.isEmpty(riskLevel)) {
			for (Object obj : SystemParametersInfo.getInstance().getSystem_ResultList()) {
				SystemCardInfo info = (SystemCardInfo) obj;
				if (riskLevel.equals(info.getRiskLevel()) && kind.equals(getCardType(info.getCardType()))) {
					found = info;
					break;
				}
			}
		}
		if (found == null) {
			for (Object obj : SystemParametersInfo.getInstance().getSystem_DefaultList()) {
				SystemCardInfo info = (SystemCardInfo) obj;
				if (kind.equals(getCardType(info.getCardType()))) {
					found = info;
					break;
				}
			}
		}
		if (found == null) {
			// "0.00" when neither list has the card type.
			return "0.00";
		}
		// type 0 selects the single-payment limit; any other value selects the daily limit.
		return type == 0 ? found.getSingleLmtamt() : found.getDayLmtamt();
	}

	/**
	 * 风险等级限额是否覆盖卡限额："0" 否，"1" 是
	 */
	public static String getIsOverride(String riskLevel, CardInfo cardInfo) {
		for (Object obj : SystemParametersInfo.getInstance().getSystem_ResultList()) {
			SystemCardInfo info = (SystemCardInfo) obj;
			if (info.getRiskLevel().equals(riskLevel)
					&& getCardType(info.getCardType()).equals(getCardType(cardInfo.getCARDTYPE()))) {
				// Only the first entry matching risk level and card type counts, and only an exact
				// "1" gives "1"; no match gives "0".
				return "1".equals(info.getIsOverride()) ? "1" : "0";
			}
		}
		return "0";
	}

	/**
	 * 是否本行卡
	 */
	public static boolean isLanveLixTypeCard(String bankType) {
		// Exact comparison with no normalisation, so "1" returns false.
		return "01".equals(bankType);
	}

	/**
	 * 有效期月年(MMYY)换为年月(YYMM)：前后两半对调，密文中每个字符的密文等长，同样适用
	 */
	public static String changeYearMonth(String monthYear) {
		// Empty and odd-length input comes back unchanged; otherwise the halves swap: "1225"
		// becomes "2512".
		if (TextUtils.isEmpty(monthYear) || monthYear.length() % 2 != 0) {
			return monthYear;
		}
		int half = monthYear.length() / 2;
		return monthYear.substring(half) + monthYear.substring(0, half);
	}

	/**
	 * 取本地保存的常用卡凭证
	 */
	public static String getPayCardSecurity(Context context) {
		// "" when nothing has been saved under "PayCardSecurity".
		return PreferenceManager.getDefaultSharedPreferences(context).getString("PayCardSecurity", "");
	}

	/**
	 * 保存常用卡凭证
	 */
	public static void savePayCardSecurity(Context context, String security) {
		// commit() writes synchronously before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PayCardSecurity", security).commit();
	}

	/**
	 * 支付结果回调客户端
	 * 
	 * @param status
	 *            01 支付成功，02 失败或中止，03 用户返回
	 */
	public static void payResultCallback(String status) {
		// Without a registered listener the status is dropped.
		if (Parameters.mCyberPayListener != null) {
			Parameters.mCyberPayListener.onPayEnd(status);
		}
	}

	/**
	 * 中止当前支付
	 */
	public static void finishCurrentPay() {
		PayUtils.cancelPay("02", null);
	}

	/**
	 * 界面不可见时关闭加载框，下一个界面会重新创建
	 */
	public static void activityOnstop() {
		ProgressDialogCreater.hideProgressDialog();
	}

	/**
	 * 设置支付短信验证码请求的附加参数
	 */
	public static void setPaySmsVercodeRequest(PayCheckVercodeView vercodeView) {
		// Puts three entries straight into the map the view returns, replacing any earlier values
		// under those keys.
		Map params = vercodeView.getSmsRequestParameters();
		params.put("LABLENO", PayCheckVercodeView.SMS_TEMPLATE_CARD_PAY);
		params.put("SHOP", Parameters.CurrentOrderMerID);
		params.put("AMT", OrderInfo.getInstance().getOrderMoney());
	}

	/**
	 * 验证码绑定的支付交易数据
	 */
	public static JSONObject getPayServiceIDMap(CardInfo cardInfo) throws JSONException {
		JSONObject map = new JSONObject();
		// When ACCNO carries a tag after "|", only the tag is sent, under "ACCNO-encrypt";
		// otherwise the whole ACCNO goes under "ACCNO". Example: "6222020112345678|xyz" sends
		// ACCNO-encrypt "xyz".
		String encryptCardNo = getCardNoTag(cardInfo.getACCNO());
		if (TextUtils.isEmpty(encryptCardNo)) {
			map.put("ACCNO", cardInfo.getACCNO());
		} else {
			map.put("ACCNO-encrypt", encryptCardNo);
		}
		map.put("MERID", Parameters.CurrentOrderMerID);
		map.put("ORDERNO", Parameters.CurrentOrderNo);
		map.put("ORDERAMT", OrderInfo.getInstance().getOrderMoney());
		return map;
	}

	/**
	 * 加入验证码的下一个交易号
	 */
	public static JSONObject addNextServiceId(JSONObject serviceIdMap) throws JSONException {
		// Modifies and returns the same object, so the caller's map changes too and any earlier
		// NEXTSERVICEID is replaced.
		serviceIdMap.put("NEXTSERVICEID", "PECPOPAY");
		return serviceIdMap;
	}
}
