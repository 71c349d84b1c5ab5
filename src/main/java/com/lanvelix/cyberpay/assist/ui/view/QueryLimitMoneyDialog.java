/*
 * Dialog that shows a card's number, the amount already spent, and its single and total payment
 * limits. The limits come from the system limits for the current order risk level, unless
 * Util.getIsOverride returns "0", in which case the card's own limit fields are used. All values
 * are worked out in onCreate, so the card passed to the constructor must be filled in before the
 * dialog is shown. The OK button only cancels the dialog.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;

import java.math.BigDecimal;

public class QueryLimitMoneyDialog extends Dialog {
	private Context context = null;
	private TextView cardNumberView = null;
	private TextView cardMoneyView = null;
	private LinearLayout limitTipLayout = null;
	private Button okButton = null;

	private CardInfo cardInfo = null;
	private String limitMessage = "";
	private String singleLimitText = "";
	private String totalLimitText = "";

	/**
	 * Built with this dialog at construction, so OK dismisses this instance.
	 */
	View.OnClickListener cancelListener = new CancelClickListener(this);

	public QueryLimitMoneyDialog(Context context, CardInfo cardInfo) {
		super(context, R.style.cyberpay_dialog);
		this.context = context;
		this.cardInfo = cardInfo;
	}

	/**
	 * Type 0 returns the single limit, type 1 the total limit, and any other type returns zero. If
	 * any step throws, the exception is logged and zero is returned, so the dialog shows "0"
	 * rather than failing.
	 */
	private static BigDecimal getLimitMoney(int type, String orderRiskLevel,
			CardInfo cardInfo) {
		LoggerUtil.warn("getLimitMoney", "getLimitMoney");
		BigDecimal big = BigDecimal.ZERO;
		try {
			BigDecimal singleSystemLimit = Util.getBigDecimal(Util
					.getSystemLimitMoney(0, orderRiskLevel,
							cardInfo.getCARDTYPE()));// 获取系统风险等级限额
			BigDecimal totalSystemLimit = Util.getBigDecimal(Util
					.getSystemLimitMoney(1, orderRiskLevel,
							cardInfo.getCARDTYPE()));// 获取系统风险等级限额

			// With "0", each card field replaces the risk-level limit. An empty card field falls
			// back to the system limit looked up with an empty risk level. Any other value keeps
			// the risk-level limits.
			String isOverride = Util.getIsOverride(orderRiskLevel, cardInfo);
			if ("0".equals(isOverride)) {
				singleSystemLimit = TextUtils.isEmpty(cardInfo.getSINGLELMTAMT()) ? Util
						.getBigDecimal(Util.getSystemLimitMoney(0, "", cardInfo
								.getCARDTYPE())) : Util.getBigDecimal(cardInfo
						.getSINGLELMTAMT());
				totalSystemLimit = TextUtils.isEmpty(cardInfo.getTOTALLMTAMT()) ? Util
						.getBigDecimal(Util.getSystemLimitMoney(1, "", cardInfo
								.getCARDTYPE())) : Util.getBigDecimal(cardInfo
						.getTOTALLMTAMT());
			}
			switch (type) {
			case 0:
				big = singleSystemLimit;
				break;
			case 1:
				big = totalSystemLimit;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}

		return big;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cyberpay_pay_limitmoney_dialog_layout);
		// Views exist only after setContentView, so these lookups must follow it.
		cardNumberView = (TextView) findViewById(R.id.txt_limit_cardnumber);
		cardMoneyView = (TextView) findViewById(R.id.txt_limit_cardmoney);
		limitTipLayout = (LinearLayout) findViewById(R.id.linear_limit_tishi);
		okButton = (Button) findViewById(R.id.ok);

		// The format string gets the card type name and the formatted account number.
		String cardNumber = context.getString(
				R.string.cyberpay_pay_limitquery_cardnumber,
				Util.getCardTypeName(cardInfo.getCARDTYPE()),
				Util.getFormatCardNo(Util.getCardNo(cardInfo.getACCNO())));

		cardNumberView.setText(cardNumber);

		// Both limits are computed by separate calls with the same risk level and card.
		singleLimitText = getLimitMoney(0,
				OrderInfo.getInstance().getOrderRiskLevel(), cardInfo)
				.toString();
		totalLimitText = getLimitMoney(1,
				OrderInfo.getInstance().getOrderRiskLevel(), cardInfo)
				.toString();

		String isOverride = Util.getIsOverride(OrderInfo.getInstance().getOrderRiskLevel(), cardInfo);
		// Here the test is for "1": that value takes DAYTRANAMT, and every other value takes
		// PayTaxi_AccDaySumAmt.
		String priviousAmountCost = "1".equals(isOverride) ? cardInfo.getDAYTRANAMT() : cardInfo.getPayTaxi_AccDaySumAmt();
		// The three format arguments are the spent amount colored #ff8a00 with the yuan sign and a
		// <br/>, the single limit with the yuan sign and a <br/>, and the bare total limit.
		limitMessage = context.getString(
				R.string.cyberpay_pay_limitquery_cardmoney_citichave,
				Util.getColorString("#ff8a00", priviousAmountCost) + "元"
						+ "<br/>", singleLimitText + "元" + "<br/>",
				totalLimitText);

		// Html.fromHtml turns the <br/> tags and the colored span into styled line breaks and
		// color.
		cardMoneyView.setText(Html.fromHtml(limitMessage));

		// The tip row is hidden only for cards that isLanveLixTypeCard accepts.
		if (Util.isLanveLixTypeCard(cardInfo.getBankType())) {
			limitTipLayout.setVisibility(View.GONE);
		}
		okButton.setOnClickListener(cancelListener);
	}

}
