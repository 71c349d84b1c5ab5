/*
 * Validates payment form inputs. Each method shows a one-button warning dialog for the first rule
 * that fails and returns true only when all of its checks pass.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckItemUtil {
	/**
	 * 验证手机号码
	 * 
	 * @return 是否合法
	 */
	public static boolean checkMobile(Context context, String customermobile) {
		// Accepts any value that starts with 1 and has at least 11 characters; longer strings are
		// not rejected.
		boolean bResult = false;
		if (TextUtils.isEmpty(customermobile)) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, context
					.getString(R.string.cyberpay_pay_error_mobilenull));
		} else if (!customermobile.startsWith("1")) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, context
					.getString(R.string.cyberpay_pay_error_mobilefalse));
		} else if (customermobile.length() < 11)
		{
			DialogCreater.showOneBtnDialogForWranWithImg(context, context
					.getString(R.string.cyberpay_pay_error_mobilefalse));
		} else {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * 检查CVN2
	 * 
	 * @return 是否合法
	 */
	public static boolean checkCVN2(Context context, String cvnHint,
			String cvnInfo) {
		// The empty check looks at cvnHint, while the length and digit checks read cvnInfo, which
		// must therefore be non-null. For example, 12a passes the length test but fails the
		// digits-only pattern, and 1234 passes both.
		boolean bResult = false;
		if (TextUtils.isEmpty(cvnHint)) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"请按提示输入信用卡背面签名栏后三位数字！");
		} else if (cvnInfo.length() < 3) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"CVN2错误，请重新输入！");
		}
		// 只能输入数字
		else if (!Pattern.compile("^[0-9]*$").matcher(cvnInfo).find()) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"CVN2错误，请重新输入！");
		} else {
			bResult = true;
		}
		return bResult;
	}

	public static boolean checkPassword(Context context, String pwdHint,
			String pwdInfo) {
		// As with CVN2, the empty test is on pwdHint and the length test is on pwdInfo, which
		// needs six or more characters.
		boolean bResult = false;
		if (TextUtils.isEmpty(pwdHint)) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"请输入银行卡交易密码！");
		} else if (pwdInfo.length() < 6) {
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"银行卡交易密码有误，请重新输入！");
		} else {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * 检查信用卡有效期是否合法
	 * 
	 * @param validDate
	 *            信用卡有效期
	 * @return 是否合法 ;合法：true,不合法：false
	 */
	public static boolean checkValidDate(Context context, String validDate) {
		boolean bResult = false;
		try {
			if (CBStringUtil.isEmpty(validDate)) {
				DialogCreater.showOneBtnDialogForWranWithImg(context,
						"请按提示输入信用卡有效期！");
			} else if (validDate.length() != 4) {
				DialogCreater.showOneBtnDialogForWranWithImg(context,
						"请按提示输入信用卡有效期！");
			} else {
				// validDate is read as MMYY. For example, 0925 gives month 9 and year 25 and
				// passes every rule below. 1210 fails because year 10 is under 12, and 1212 fails
				// because month 12 is not below year 12.
				String month = validDate.substring(0, 2);
				String year = validDate.substring(2);
				// A month or year of 00 is rejected here, before the numeric checks run.
				if (month.startsWith("00") || year.startsWith("00")) {
					DialogCreater.showOneBtnDialogForWranWithImg(context,
							"请按提示输入信用卡有效期！");
				} else if (month.endsWith("00") || year.endsWith("00")) {
					DialogCreater.showOneBtnDialogForWranWithImg(context,
							"请按提示输入信用卡有效期！");
				} else if (month.length() != 2 || year.length() != 2) {
					DialogCreater.showOneBtnDialogForWranWithImg(context,
							"请按提示输入信用卡有效期！");
				}
				// 有效月必须小于等于12
				else if (Integer.parseInt(month) > 12) {
					DialogCreater.showOneBtnDialogForWranWithImg(context,
							"请按提示输入信用卡有效期！");
				}
				// 有效期年不能小于12
				else if (Integer.parseInt(year) < 12) {
					DialogCreater.showOneBtnDialogForWranWithImg(context,
							"请按提示输入信用卡有效期！");
				}
				// 有效期月必须小于年
				else if (Integer.parseInt(month) >= Integer.parseInt(year)) {
					DialogCreater.showOneBtnDialogForWranWithImg(context,
							"请按提示输入信用卡有效期！");
				}
				// 校验通过
				else {
					bResult = true;
				}
			}
		} catch (Exception e) {
			// Non-digit input such as 0a25 makes parseInt throw, which lands here and shows the
			// same dialog.
			DialogCreater.showOneBtnDialogForWranWithImg(context,
					"请按提示输入信用卡有效期！");
		}
		return bResult;
	}

	public static boolean checkVecode(final Context context, String mVecode) {
		boolean bResult = false;
		// A verification code ID must already be stored in CheckVercodeInfo before the typed code
		// is checked.
		if (TextUtils.isEmpty(CheckVercodeInfo.getInstance().getVercodeID())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, "请先获取验证码！");
		} else if (TextUtils.isEmpty(mVecode)) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, "请输入验证码！");
		} else {
			/**
			 * 校验验证码
			 */
			Pattern p = Pattern.compile("[0-9]{6}");
			Matcher m = p.matcher(mVecode);
			// matches() requires the whole input to be exactly six digits, so 1234567 fails.
			if (!m.matches()) {
				DialogCreater.showOneBtnDialogForWranWithImg(context,
						"您输入的验证码有误，请重新输入。");
			} else {
				bResult = true;
			}
		}
		return bResult;
	}
}
