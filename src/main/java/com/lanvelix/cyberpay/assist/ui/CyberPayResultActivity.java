/*
 * Result screen that fills merchant short name, arrival date and time, order number and amount
 * from the OrderInfo singleton. Its pay-back button reports status "01" through
 * Util.payResultCallback and closes the screen. The back key is consumed here and does nothing.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.OrderInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CyberPayResultActivity extends CyberPayBaseActivity
{
  private Button payBackButton = null;
  /**
   * The pattern gives exactly two decimals and at least one integer digit, so 12.5 shows as 12.50
   * and 0.5 as 0.50.
   */
  private DecimalFormat amountFormat = new DecimalFormat("0.00");

  private void initOrderInfo()
  {
    // Any exception is logged and the rest of the block is skipped; a failure before the listener
    // is attached leaves the pay-back button without one.
    try
    {
    	TextView merchantView = (TextView)findViewById(R.id.id_txt_ru_order_mername);
      TextView timeView = (TextView)findViewById(R.id.id_txt_ru_order_time);
      TextView orderNoView = (TextView)findViewById(R.id.id_txt_ru_order_orderno);
      TextView payMoneyView = (TextView)findViewById(R.id.id_txt_ru_order_paymoney);
      merchantView.setText(OrderInfo.getInstance().getOrderMerShortName());
      timeView.setText(OrderInfo.getInstance().getOrderArrivalDate() + " " + OrderInfo.getInstance().getOrderArrivalTime());
      orderNoView.setText(OrderInfo.getInstance().getOrderNumber());
      this.payBackButton = ((Button)findViewById(R.id.bu_payback));
      this.payBackButton.setOnClickListener(new PayBackClickListener(this));
      String money = this.amountFormat.format(new BigDecimal(OrderInfo.getInstance().getOrderMoney()));
      // The amount is wrapped in colour markup with the "元" suffix and put into the string
      // resource, and Html.fromHtml turns that markup into styled text.
      payMoneyView.setText(Html.fromHtml(getString(R.string.cyberpay_pay_money, Util.getColorString("#FE7609", money) + "元")));
    }
    catch (Exception e)
    {
      LoggerUtil.exception(e);
    }
  }

  /**
   * Static so PayBackClickListener can call it; if the callback throws, finish is skipped and the
   * screen stays open.
   */
  static void finishPayWithSuccess(CyberPayResultActivity activity)
  {
    try
    {
      Util.payResultCallback("01");
      activity.finish();
    }
    catch (Exception e)
    {
      LoggerUtil.exception(e);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before initOrderInfo looks up its views, or findViewById returns null
    // and the fields stay empty.
    setContentView(R.layout.cyberpay_payresult_layout);
    ((TextView)findViewById(R.id.id_common_header_txt_title)).setText(R.string.cyberpay_app_name);
    initOrderInfo();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // the back key is consumed on the result screen
    if (keyCode == KeyEvent.KEYCODE_BACK)
      return true;
    return super.onKeyDown(keyCode, event);
  }
}
