/*
 * Asks the backend service PECPQRCI for details of one card number and reports the outcome to
 * CyberPayMainActivity through its handler messages. It clears the activity's response info,
 * builds the request and stores the parsed response info on the activity. On success it fills a
 * CardInfo and posts it with code 202 or 203. On an unsuccessful reply or any exception it posts
 * the response info with code 4002 or 4003. fullQuery picks the code pair.
 */
package com.lanvelix.cyberpay.assist.ui;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;

import org.json.JSONObject;

class CardInfoQueryRunnable
  implements Runnable
{
  final CyberPayMainActivity activity;
  private final String accountNo;
  /**
   * True selects codes 203 on success and 4003 on failure; false selects 202 and 4002.
   */
  private final boolean fullQuery;

  CardInfoQueryRunnable(CyberPayMainActivity activity, String accountNo, boolean fullQuery)
  {
    this.activity = activity;
    this.accountNo = accountNo;
    this.fullQuery = fullQuery;
  }

  @Override
  public void run()
  {
	  try {
		  // Runs before the request, so if an exception skips the assignment of responseInfo
		  // below, the failure message sends whatever state this call leaves.
		  CyberPayMainActivity.resetResponseInfo(this.activity);
		  JSONObject request = new JSONObject();
		  // The account number goes in one of two keys: masked numbers go under ACCNO-encrypt,
		  // others under ACCNO with spaces removed, so "6222 1234" is sent as "62221234".
		  request.put("CSTNO", "");
		  // Only the length of the number is logged, never its digits.
		  LoggerUtil.warn("String accno length:", "" + this.accountNo.length());
		  // a card number containing '*' is a masked one and is sent in its encrypted form
		  if (this.accountNo.indexOf("*") != -1)
		      request.put("ACCNO-encrypt", Util.getCardNoTag(this.accountNo));
		  else
			  request.put("ACCNO", this.accountNo.replaceAll(" ", ""));
		  request.put("PAYCHANNEL", "08");
		  request.put("MERID", Parameters.CurrentOrderMerID);
		  request.put("QRYUPFLAG", "1");
		  request.put("RISKLEVEL", OrderInfo.getInstance().getOrderRiskLevel());
		  // Only the key names are logged, not the values.
		  LoggerUtil.warn("requestCardInfo request:", String.valueOf(request.names()));
		  JSONObject response = FrameworkManager.requestBL(request, "PECPQRCI");
		  LoggerUtil.warn("requestCardInfo response:", String.valueOf(response == null ? null : response.names()));
		  // Kept on the activity so both the failure path below and the handler that receives the
		  // message can read it.
		  this.activity.responseInfo = FrameworkManager.getResponseInfo(response);
		  if (this.activity.responseInfo.isSuccsess()) {
			  CardInfo cardInfo = new CardInfo();
			  cardInfo.setCSTNO("");
			  cardInfo.setACCNO(Util.getjsonObj(response, "ACCNO"));
			  // ACCNONOTAG keeps the number exactly as given (masked or with spaces), while ACCNO
			  // holds the value the service returned.
			  cardInfo.setACCNONOTAG(this.accountNo);
			  cardInfo.setCARDTYPE(Util.getjsonObj(response, "CARDTYPE"));
			  cardInfo.setBANKNO(Util.getjsonObj(response, "BANKNO"));
			  cardInfo.setBANKNAME(Util.getjsonObj(response, "BANKNAME"));
			  cardInfo.setUpFLAG(Util.getjsonObj(response, "UPFLAG"));
			  cardInfo.setSIGNFLAG(Util.getjsonObj(response, "SIGNFLAG"));
			  cardInfo.setCheckFlag(Util.getjsonObj(response, "CHECKFLAG"));
			  cardInfo.setDAYTRANAMT(Util.getjsonObj(response, "DAYTRANAMT"));
			  cardInfo.setCtoc_DayLimitMoney(Util.getjsonObj(response, "C2CDAYTRANAMT"));
			  cardInfo.setBankType(Util.getjsonObj(response, "BANKTYPE"));
			  cardInfo.setBankImgName(Util.getjsonObj(response, "BANKIMGNAME"));
			  cardInfo.setIbsbankno(Util.getjsonObj(response, "IBSBANKNO"));
			  cardInfo.setPayTaxi_AccDaySumAmt(Util.getjsonObj(response, "ACCDAYSUMAMT"));
			  if (this.fullQuery)
				  CyberPayMainActivity.sendHandlerMessage(this.activity, 203, cardInfo); else
				  CyberPayMainActivity.sendHandlerMessage(this.activity, 202, cardInfo);
			  // Returning here keeps the failure message below from also being sent after a
			  // success.
			  return;
		  }

	  } catch (Exception e) {
		  LoggerUtil.exception(e);
	  }


	  // Reached after an unsuccessful response or any exception, including one thrown while
	  // filling the CardInfo.
	  if (this.fullQuery) {
		  this.activity.sendMsg(4003, this.activity.responseInfo);
		  return;
	  }
	  this.activity.sendMsg(4002, this.activity.responseInfo);
  }
}
