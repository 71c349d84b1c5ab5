/*
 * Drives the payment entry screen: it reads the merchant and order numbers from the launching
 * intent, fetches the order on a background thread, and renders the order summary and bank card
 * form. Background work reports back through handler messages that bussnessHandlerMassage
 * dispatches on the main thread. The order is: order request, then message 200, then a system
 * parameters request. Either the view is built directly, or a saved card is queried first and
 * message 201 builds it. Submitting a card leads to message 202 for payment or 203 for a limit
 * query. State is shared through the static Parameters fields and the OrderInfo singleton, so the
 * order summary only shows data once the order request has filled it.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.DialogWrap;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.common.util.bussness.GetSystemInfoUtils;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.ui.custom.CardNoInputWatcher;
import com.lanvelix.cyberpay.assist.ui.view.QueryLimitMoneyDialog;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CyberPayMainActivity extends CyberPayBaseActivity {

	/**
	 * Set in onCreate and used as the owner of every dialog, so dialogs shown before onCreate
	 * would have no context.
	 */
	private Context context = null;
	/**
	 * Replaced with a fresh instance by the order request runnable and by resetResponseInfo before
	 * each request.
	 */
	ResponseInfo responseInfo = null;
	EditText cardNoEdit = null;
	/**
	 * Starts false, so the merchant, order number and time rows are hidden when the view is first
	 * built.
	 */
	boolean orderDetailsVisible = false;
	ImageView clearCardNoButton = null;
	CardNoInputWatcher cardNoWatcher = null;
	View.OnClickListener supportBanksClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CyberPayMainActivity.this, CyberPaySupportBanksActivity.class);
			startActivity(intent);
		}
	};

	View.OnClickListener limitMoneyClickListener = new LimitMoneyQueryClickListener(this);

	/**
	 * Builds the order summary and card form from OrderInfo, so it must run only after the order
	 * request has filled that singleton. Callers are the 201 and system-parameters-OK branches of
	 * the handler.
	 */
	private void isMainActivity() {
		TextView titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.cyberpay_app_name);

		TextView orderInfoText = (TextView) findViewById(R.id.id_txt_order_document);
		orderInfoText.setText(OrderInfo.getInstance().getOrderGoodToPeople());

		orderInfoText = (TextView) findViewById(R.id.id_txt_order_paymoney);
		// The amount is wrapped in a colour markup string and passed into the resource template,
		// then parsed as HTML so the colour takes effect; the currency suffix is appended after
		// the coloured part.
		Spanned formateMoney = Html.fromHtml(getString(R.string.cyberpay_pay_money,
				Util.getColorString("#FE7609", OrderInfo.getInstance().getOrderMoney()) + "元"));
		orderInfoText.setText(formateMoney);

		orderInfoText = (TextView) findViewById(R.id.id_txt_order_mername);
		orderInfoText.setText(OrderInfo.getInstance().getOrderMerShortName());

		orderInfoText = (TextView) findViewById(R.id.id_txt_order_orderno);
		orderInfoText.setText(OrderInfo.getInstance().getOrderNumber());

		orderInfoText = (TextView) findViewById(R.id.id_txt_order_time);
		String orderArrivalDate = OrderInfo.getInstance().getOrderArrivalDate();
		String orderArrivalTime = OrderInfo.getInstance().getOrderArrivalTime();
		// Date and time are joined with a single space, so a missing part shows as its string
		// value around that space.
		orderInfoText.setText(orderArrivalDate + " " + orderArrivalTime);

		final ImageView detailsButton = (ImageView) findViewById(R.id.id_img_order_button);
		detailsButton.setOnClickListener(new OrderDetailsToggleListener(this, detailsButton));

		setOrderDetailsVisible(orderDetailsVisible);

		cardNoEdit = (EditText) findViewById(R.id.id_edt_bankcard_no);
		clearCardNoButton = (ImageView) findViewById(R.id.id_clear_cardno);
		// The watcher gets both the edit box and the clear icon so it can react to text changes on
		// both.
		cardNoWatcher = new CardNoInputWatcher(cardNoEdit, clearCardNoButton);
		cardNoEdit.addTextChangedListener(cardNoWatcher);

		cardNoEdit.setOnFocusChangeListener(new CardNoFocusChangeListener(this));

		clearCardNoButton.setOnClickListener(new ClearCardNoClickListener(this));

		// With a saved card, the box shows bank name, card type name and the last four digits
		// instead of the full number, for example a number ending 1234 shows the bank name, the
		// type name and then 1234. Formatting on the watcher is switched off first so this mixed
		// text is not reformatted. A number shorter than four characters makes substring throw;
		// that is caught and logged and the box stays empty.
		if (Parameters.lastCard != null) {
			try
			{
				cardNoWatcher.setOpenFormatInput(false);
				String cardNo = Util.getCardNo(Parameters.lastCard.getACCNO());
				String showCardNo = Parameters.lastCard.getBANKNAME() + Util.getCardTypeName(Parameters.lastCard.getCARDTYPE())
						+ cardNo.substring(cardNo.length() - 4);
				cardNoEdit.setText(showCardNo);
			} catch (Exception e) {
				LoggerUtil.exception(e);
			}
		}

		TextView supportBanks = (TextView) findViewById(R.id.txt_supportbanklist);
		// The link texts are wrapped in u tags and parsed as HTML so they render underlined.
		String longclicktohelp1 = "<u>" + getString(R.string.cyberpay_moresupportbank) + "</u>";
		supportBanks.setText(Html.fromHtml(longclicktohelp1));
		supportBanks.setOnClickListener(supportBanksClickListener);

		TextView limitmonay = (TextView) findViewById(R.id.txt_limitmoney);
		longclicktohelp1 = "<u>" + getString(R.string.cyberpay_checktopmoney) + "</u>";
		limitmonay.setText(Html.fromHtml(longclicktohelp1));
		limitmonay.setOnClickListener(limitMoneyClickListener);

		((Button) findViewById(R.id.id_btn_footer_green)).setOnClickListener(new NextStepClickListener(this));

	}

	/**
	 * Static bridges such as this let the separate listener and runnable classes reach the
	 * activity's handler and private methods.
	 */
	static void sendHandlerMessage(CyberPayMainActivity activity, int what, Object obj) {
		Message message = activity.handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		activity.handler.sendMessage(message);
	}

	static void finishPayWithStatus(CyberPayMainActivity activity, String status) {
		activity.finishPayWithResult(status);
	}

	static void requestCardInfoForLimitQuery(CyberPayMainActivity activity, String cardNo, boolean fullQuery) {
		// the flag passed in is not used; the request is always made with true
		activity.requestCardInfo(cardNo, true);
	}

	/**
	 * Reports the status string through the payment callback, then hands this activity to
	 * finishPayActivityFromManagerList. The back key passes "03" and a missing intent passes "02".
	 */
	private void finishPayWithResult(String status) {
		Util.payResultCallback(status);
		finishPayActivityFromManagerList(CyberPayMainActivity.this);
	}

	/**
	 * The progress dialog is shown here on the calling thread and hidden in the 202 and 203
	 * handler branches.
	 */
	final void requestCardInfo(final String cardNo, final boolean fullQuery) {
		ProgressDialogCreater.showProgressDialog(CyberPayMainActivity.this);
		LoggerUtil.warn("requestCardInfo", "requestCardInfo");
		ThreadUtil.run(new CardInfoQueryRunnable(this, cardNo, fullQuery));
	}

	/**
	 * One flag drives all six views, so the order detail rows, split line and both tips always
	 * share one visibility.
	 */
	private void setOrderDetailsVisible(boolean visible) {
		LinearLayout orderInfoLayout = (LinearLayout) findViewById(R.id.id_linear_order_mername);
		orderInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		orderInfoLayout = (LinearLayout) findViewById(R.id.id_linear_order_orderno);
		orderInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		orderInfoLayout = (LinearLayout) findViewById(R.id.id_linear_order_time);
		orderInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		View lineSplit = findViewById(R.id.id_linear_split_line);
		lineSplit.setVisibility(visible ? View.VISIBLE : View.GONE);
		TextView orderDetailsTxt = (TextView) findViewById(R.id.id_txt_order_tips);
		orderDetailsTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
		orderDetailsTxt = (TextView) findViewById(R.id.id_txt_order_tips2);
		orderDetailsTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Checks run in a fixed order and the first failure shows its warning and returns false. Only
	 * a card that passes the flag, bank type and both sign-flag checks reaches the card type test,
	 * where only "01" or "02" from Util.getCardType is accepted. Both the pay path and the
	 * limit-query path use this check.
	 */
	private boolean checkCardUsable(CardInfo cardInfo) {
		boolean openBankCard = false;
		if (!"1".equals(cardInfo.getUpFLAG())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, "此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。");
		} else if ("03".equals(cardInfo.getBankType())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, "暂不支持此银行卡。请换银行卡重试。");
		} else if ("2".equals(cardInfo.getSIGNFLAG())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, "此银行卡已被其他账号设置为常用银行卡，无法使用。请换银行卡重试。");
		} else if ("1".equals(cardInfo.getSIGNFLAG())) {
			DialogCreater.showOneBtnDialogForWranWithImg(context, "此银行卡已被当前账号或其他账号设置为常用银行卡，无法使用。请换银行卡重试。");
		} else {

			String cardType = Util.getCardType(cardInfo.getCARDTYPE());
			if ("02".equals(cardType) || "01".equals(cardType)) {
				openBankCard = true;
			} else {
				DialogCreater.showOneBtnDialogForWranWithImg(context, "暂不支持此银行卡。请换银行卡重试。");
			}
		}
		return openBankCard;
	}

	/**
	 * 是否大于限额，true 大于 false不大于
	 */
	private static boolean checkLimitMoney(String orderMoney, String riskLevel, CardInfo info) {
		// Defaults to true, so any exception while parsing or computing is treated as over the
		// limit.
		boolean overLimitMoney = true;
		LoggerUtil.warn("checkLimitMoney", "checkLimitMoney");
		try
		{
			// A non-numeric order amount throws here and the method returns true through the catch
			// block.
			BigDecimal curMoney = new BigDecimal(orderMoney);
			BigDecimal hasUseMoney = Util.getBigDecimal(info.getDAYTRANAMT());
			BigDecimal usedLimitMoney = Util.getBigDecimal(info.getPayTaxi_AccDaySumAmt());
			// Index 0 gives the single-payment limit and index 1 the daily cumulative limit, both
			// looked up by risk level and card type.
			BigDecimal singleLimit = Util.getBigDecimal(Util.getSystemLimitMoney(0, riskLevel, info.getCARDTYPE()));
			BigDecimal dayLimit = Util.getBigDecimal(Util.getSystemLimitMoney(1, riskLevel, info.getCARDTYPE()));

			LoggerUtil.warn("当前需要支付", "#" + curMoney.toString());
			LoggerUtil.warn("普通支付已消费", "#" + hasUseMoney.toString());
			LoggerUtil.warn("已消费总和", "#" + usedLimitMoney.toString());
			LoggerUtil.warn("日累计限额", "#" + dayLimit.toString());
			LoggerUtil.warn("单笔限额", "#" + singleLimit.toString());

			BigDecimal delta;
			// First stage, using system limits. The remaining daily room is the daily limit minus
			// DAYTRANAMT. For example, a 5000 limit with 4800 used leaves 200, so an order of 300
			// is over and the method returns true. An order of 150 passes if it is also within the
			// single limit.
			delta = dayLimit.subtract(hasUseMoney);
			LoggerUtil.warn("差值", "#" + delta.toString());
			if ((delta.compareTo(BigDecimal.ZERO) >= 0)
					&& (curMoney.compareTo(delta) <= 0)
					&& (curMoney.compareTo(singleLimit) <= 0)) {
				// The second stage applies only when getIsOverride returns "0". It uses the card's
				// own SINGLELMTAMT and TOTALLMTAMT, falling back to system limits with an empty
				// risk level when they are empty. The remaining room is measured against
				// PayTaxi_AccDaySumAmt instead. Any other override value accepts the payment after
				// the first stage.
				if ("0".equals(Util.getIsOverride(riskLevel, info))) {
					if (TextUtils.isEmpty(info.getSINGLELMTAMT())) {
						singleLimit = Util.getBigDecimal(Util.getSystemLimitMoney(0, "", info.getCARDTYPE()));
					}
					else {
						singleLimit = Util.getBigDecimal(info.getSINGLELMTAMT());
					}
					LoggerUtil.warn("单笔限额2", "#" + singleLimit.toString());

					if (TextUtils.isEmpty(info.getTOTALLMTAMT())) {
						dayLimit = Util.getBigDecimal(Util.getSystemLimitMoney(1, "", info.getCARDTYPE()));
					}
					else {
						dayLimit = Util.getBigDecimal(info.getTOTALLMTAMT());
					}

					LoggerUtil.warn("日累计限额2", "#" + dayLimit.toString());
					delta = dayLimit.subtract(usedLimitMoney);
					LoggerUtil.warn("差值2", "#" + delta.toString());
					// For example, a card total of 2000 with 1900 already summed leaves 100, so an
					// order of 150 stays over the limit and falls to the final return.
					if ((delta.compareTo(BigDecimal.ZERO) < 0)
							|| (curMoney.compareTo(delta) > 0)
							|| (curMoney.compareTo(singleLimit) > 0))
						overLimitMoney = true;
					else {
						return false;
					}
				} else
					return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
			return overLimitMoney;
		}
		// Reached only when the second stage fails, so it returns true.
		return overLimitMoney;
	}



	/**
	 * Returns the card number to query, or an empty string after showing an error dialog, and
	 * callers stop on empty. An unedited saved card with a non-empty security value skips
	 * validation. Typed input must be non-empty and must not start with "0". Spaces are removed
	 * only for the length check: "6222 0212 3456 7890" counts 16 digits and passes, while 12
	 * digits fail.
	 */
	final String getCardNoInput() {
		String cardNo = "";
		if (!TextUtils.isEmpty(Parameters.PayCardSecurity) && !Parameters.isEditCardNo) {
			cardNo = Parameters.lastCard.getACCNO();
			cardNo = CBStringUtil.trim(cardNo);
		} else {
			cardNo = CBStringUtil.trim(cardNoEdit.getText().toString().trim());
			boolean isPass = true;
			if (TextUtils.isEmpty(cardNo)) {
				isPass = false;
				DialogCreater.showOneBtnDialogForErrorWithImg(context,
						getString(R.string.cyberpay_error_input_cardno));
			} else if (cardNo.startsWith("0")) {
				isPass = false;
				DialogCreater.showOneBtnDialogForErrorWithImg(context,
						getString(R.string.cyberpay_error_input_cardno_error));
			} else {
				String digits = cardNo.replaceAll(" ", "");
				if (digits.length() < 13 || digits.length() > 19) {
					isPass = false;
					DialogCreater.showOneBtnDialogForErrorWithImg(context,
							getString(R.string.cyberpay_error_input_cardno_count_error));
				}
			}
			if (!isPass) {
				cardNo = "";
			}
		}
		return cardNo;
	}

	static void showOrderDetails(CyberPayMainActivity activity, boolean visible) {
		activity.setOrderDetailsVisible(visible);
	}

	/**
	 * Only a number that passed getCardNoInput is queried, with fullQuery false for the pay flow.
	 */
	static void requestCardInfoForPay(CyberPayMainActivity activity) {
		String cardNo = activity.getCardNoInput();
		if (!TextUtils.isEmpty(cardNo)) {
			activity.requestCardInfo(cardNo, false);
		}
	}

	/**
	 * Each call discards the previous response so no stale result is read later.
	 */
	static void resetResponseInfo(CyberPayMainActivity activity) {
		if (activity.responseInfo != null) {
			activity.responseInfo = null;
		}
		activity.responseInfo = new ResponseInfo();
	}

	@Override
	public boolean bussnessHandlerMassage(Message msg) {
		try
		{
			switch (msg.what) {
			case 200:

				// The status is matched by substring, so a status containing "00" or "03" anywhere
				// goes on to fetch system parameters for the order's risk level. Otherwise the
				// progress dialog is hidden and a message is chosen: one containing "01" shows the
				// processing message, "02" the already-paid message, and anything else the timeout
				// message. Closing it runs errorDialogListener.
				String orderStatus = OrderInfo.getInstance().getOrderSTT();
				boolean payState = (!TextUtils.isEmpty(orderStatus)
						&& (orderStatus.indexOf("00") != -1 || orderStatus.indexOf("03") != -1));
				if (payState) {
					new GetSystemInfoUtils().requestSystemParameters(handler, OrderInfo.getInstance().getOrderRiskLevel());
				} else {
					ProgressDialogCreater.hideProgressDialog();
					String message;
					if (!TextUtils.isEmpty(orderStatus)
							&& orderStatus.indexOf("01") != -1) {
						message = "处理中,请稍候。";
					} else if (!TextUtils.isEmpty(orderStatus)
							&& orderStatus.indexOf("02") != -1) {
						message = "此订单已支付成功，请不要重复支付。";

					} else {
						message = "支付交易超时，请查询交易明细或稍后再试。";
					}
					DialogCreater.showOneBtnDialogForErrorWithImg(context, message, errorDialogListener);

				}
				break;

			// Builds the main view once the saved-card lookup has finished.
			case 201:
				ProgressDialogCreater.hideProgressDialog();
				isMainActivity();
				break;

			// Pay path: the card must pass checkCardUsable and then checkLimitMoney before
			// CyberPayCardActivity is started with the CardInfo as the "card" extra.
			case 202:
				ProgressDialogCreater.hideProgressDialog();
				CardInfo cardInfo = (CardInfo) msg.obj;
				boolean openBankCard = checkCardUsable(cardInfo);

				if (openBankCard) {
					final boolean limitMoney = checkLimitMoney(OrderInfo.getInstance().getOrderMoney(),
							OrderInfo.getInstance().getOrderRiskLevel(), cardInfo);
					if (limitMoney) {
						// Clearing the flag here blocks the launch below; the dialog only
						// dismisses itself through DialogDismissClickListener.
						openBankCard = false;
						DialogWrap builder = new DialogWrap(CyberPayMainActivity.this.context);
						builder.setIcon(R.drawable.cyberpay_popup_warn);
						builder.setMessage(getString(R.string.cyberpay_pay_limitquery_cardmoney_dialog));
						builder.setOKButton(R.string.cyberpay_common_ok, R.drawable.cyberpay_btn_green_big,
								new DialogDismissClickListener(this, builder));
						builder.show();
					}
					else {
						openBankCard = true;
					}
				}
				if (openBankCard) {
					// For an unedited saved card, the mobile number from the saved card is copied
					// onto the queried CardInfo before it is passed on.
					if (!TextUtils.isEmpty(Parameters.PayCardSecurity) && !Parameters.isEditCardNo) {
						cardInfo.setMOBILE(Parameters.lastCard.getMOBILE());
					}
					Intent intent = new Intent();
					intent.setClass(CyberPayMainActivity.this, CyberPayCardActivity.class);
					intent.putExtra("card", cardInfo);

					CyberPayMainActivity.this.startActivity(intent);
				}
				break;
			// Limit-query path: the limit dialog opens only for a card that checkCardUsable
			// accepts, and a rejected card has already shown its own warning.
			case 203:
				ProgressDialogCreater.hideProgressDialog();
				CardInfo limitCardInfo = (CardInfo) msg.obj;
				boolean showDialog = checkCardUsable(limitCardInfo);
				if (showDialog) {
					QueryLimitMoneyDialog dialog = new QueryLimitMoneyDialog(context, limitCardInfo);
					dialog.show();
				}

				break;

			// These failures show the response text with errorDialogListener, so closing the
			// dialog ends the payment.
			case 4000:
			case 4001:
			case GetSystemInfoUtils.WHAT_MSG_SYSTEM_PARAMETERS_NG:
				ProgressDialogCreater.hideProgressDialog();
				ResponseInfo responseInfo = (ResponseInfo) msg.obj;
				DialogCreater.showOneBtnDialogForErrorWithImg(CyberPayMainActivity.this.context, responseInfo.toString(), errorDialogListener);
				break;

			// These failures show the response text without a listener, so the screen stays open
			// and the user can retry.
			case 4002:
			case 4003:
				ProgressDialogCreater.hideProgressDialog();
				ResponseInfo responseInfo2 = (ResponseInfo) msg.obj;
				DialogCreater.showOneBtnDialogForErrorWithImg(CyberPayMainActivity.this.context, responseInfo2.toString());
				break;

			case GetSystemInfoUtils.WHAT_MSG_SYSTEM_PARAMETERS_OK:
				ProgressDialogCreater.hideProgressDialog();
				// Without a saved security value the view is built at once. Otherwise the progress
				// dialog stays up while the saved card is queried on a background thread.
				if (TextUtils.isEmpty(Parameters.PayCardSecurity)) {
					isMainActivity();
				} else {
					ProgressDialogCreater.showProgressDialog(CyberPayMainActivity.this.context);
					ThreadUtil.run(new LastCardInfoQueryRunnable(this));
				}
				break;
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtil.warn("mainpayoncreate", "mainpayoncreate");
		setContentView(R.layout.cyberpay_mainpay_layout);
		context = this;
		addPayActivityToManagerList(this);

		// Parameters fields are static, so values left by an earlier payment are cleared before
		// this screen's flow starts.
		Parameters.lastCard = null;
		Parameters.isEditCardNo = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed after reporting "03". If finishing throws, the key falls through to the
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try
			{
				finishPayWithResult("03");

				return true;
			} catch (Exception e) {
				LoggerUtil.exception(e);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes the payment when an error dialog is closed; used by the 200 branch and the 4000,
	 * 4001 and parameters-NG branch.
	 */
	private View.OnClickListener errorDialogListener = new FinishPayOnErrorClickListener(this);

	@Override
	protected void startMainView() {
		super.startMainView();
		Intent intent = getIntent();
		if (intent == null) {
			finishPayWithResult("02");
		}
		else {
			String dataStr = intent.getStringExtra("data");
			try
			{
				JSONObject jsonData = new JSONObject(dataStr);
				Parameters.CurrentOrderMerID = Util.getjsonObj(jsonData, "MERID");
				Parameters.CurrentOrderNo = Util.getjsonObj(jsonData, "ORDERNO");
			} catch (Exception e) {
				LoggerUtil.exception(e);
				Parameters.CurrentOrderMerID = "";
				Parameters.CurrentOrderNo = "";
			}
		}

		// Read before the order request because its emptiness later picks the branch in the
		// system-parameters-OK handler and the card source in getCardNoInput.
		Parameters.PayCardSecurity = Util.getPayCardSecurity(CyberPayMainActivity.this);
		LoggerUtil.warn("requestOrderInfo", "requestOrderInfo");
		ProgressDialogCreater.showProgressDialog(this);
		// Runs the order query off the main thread and reports back only through the handler:
		// message 200 on success, 4000 otherwise.
		ThreadUtil.run(new Runnable() {

			@Override
			public void run() {
				try {
					if (responseInfo != null) {
						responseInfo = null;
					}
					responseInfo = new ResponseInfo();
					JSONObject request = new JSONObject();
					request.put("MERID", Parameters.CurrentOrderMerID);
					request.put("ORDERNO", Parameters.CurrentOrderNo);
					LoggerUtil.warn("getorderrequest:", ""
							+ request.toString());
					JSONObject responeJson = FrameworkManager.requestBL(request, "PECPCODQ");
					LoggerUtil.warn("getorderresponse:", String.valueOf(responeJson));
					responseInfo = FrameworkManager.getResponseInfo(responeJson);
					if (responseInfo.isSuccsess()) {
						// The singleton is cleared first so every field is set from this response
						// rather than an earlier order.
						OrderInfo.getInstance().clearOrder();
						OrderInfo.getInstance().setOrderMerID(Util.getjsonObj(responeJson, "MERID"));
						OrderInfo.getInstance().setOrderMerjnlno(Util.getjsonObj(responeJson, "MERJNLNO"));
						OrderInfo.getInstance().setOrderNumber(Util.getjsonObj(responeJson, "ORDERNO"));
						OrderInfo.getInstance().setOrderMerShortName(Util.getjsonObj(responeJson, "MERSHORTNM"));
						OrderInfo.getInstance().setOrderMoney(Util.getjsonObj(responeJson, "ORDERAMT"));
						OrderInfo.getInstance().setOrderGoodToPeople(Util.getjsonObj(responeJson, "ORDERBNF"));
						OrderInfo.getInstance().setOrderSupportCardType(Util.getjsonObj(responeJson, "SUPPTCARDTYPE"));
						OrderInfo.getInstance().setOrderRiskLevel(Util.getjsonObj(responeJson, "RISKLEVEL"));
						OrderInfo.getInstance().setOrderArrivalDate(Util.getjsonObj(responeJson, "ARRIVALDATE"));
						OrderInfo.getInstance().setOrderArrivalTime(Util.getjsonObj(responeJson, "ARRIVALTIME"));
						OrderInfo.getInstance().setOrderSTT(Util.getjsonObj(responeJson, "STT"));
						handler.sendEmptyMessage(200);
						return;
					}
				} catch (Exception e) {
					LoggerUtil.exception(e);
				}

				// Reached when the response is not a success or anything threw. If the exception
				// came before the response was parsed, the fresh empty ResponseInfo is sent.
				sendMsg(4000, responseInfo);
			}
		});
	}
}
