/*
 * Asks the backend service PECPVISQ for the card last used under the framework's bind key. The
 * request carries the bind key, channel 08 and the stored PayCardSecurity. A successful reply with
 * an account number becomes the shared Parameters.lastCard; a successful reply without one blanks
 * PayCardSecurity. Both cases post message 201. An unsuccessful reply or any exception posts 4001.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.text.TextUtils;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;

import org.json.JSONObject;

class LastCardInfoQueryRunnable
  implements Runnable
{
  final CyberPayMainActivity activity;

  LastCardInfoQueryRunnable(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
	  try {
		  CyberPayMainActivity.resetResponseInfo(this.activity);
		  JSONObject request = new JSONObject();
		  request.put("WEBADDR", CBFramework.getBindKey());
		  request.put("PAYCHANNEL", "08");
		  request.put("SECURITY", Parameters.PayCardSecurity);
		  // the security value is kept out of the log
		  JSONObject loggedRequest = new JSONObject(request.toString());
		  loggedRequest.remove("SECURITY");
		  LoggerUtil.warn("lastcardinfo request", loggedRequest.toString());
		  JSONObject response = FrameworkManager.requestBL(request, "PECPVISQ");
		  // The response is logged in full, unlike the request.
		  LoggerUtil.warn("lastcardinfo response", String.valueOf(response));
		  this.activity.responseInfo = FrameworkManager.getResponseInfo(response);
		  if (this.activity.responseInfo.isSuccsess()) {
			  String accountNo = Util.getjsonObj(response, "ACCNO");
			  // TextUtils.isEmpty treats both null and "" as empty, so a missing ACCNO takes the
			  // else branch and leaves lastCard as it was.
			  if (!TextUtils.isEmpty(accountNo)) {
				  // Replaces the shared static card that ClearCardNoClickListener sets back to
				  // null.
				  Parameters.lastCard = new CardInfo();
				  Parameters.lastCard.setACCNO(accountNo);
				  Parameters.lastCard.setBANKNAME(Util.getjsonObj(response, "BANKNAME"));
				  Parameters.lastCard.setBANKNO(Util.getjsonObj(response, "BANKNO"));
				  Parameters.lastCard.setCARDTYPE(Util.getjsonObj(response, "CARDTYPE"));
				  Parameters.lastCard.setMOBILE(Util.getjsonObj(response, "MOBILE"));
			  }
			  else
				  Parameters.PayCardSecurity = "";

			  // Sent on every successful reply, whether or not a card came back.
			  this.activity.handler.sendEmptyMessage(201);
			  return;
		  }
	  } catch (Exception e) {
		  LoggerUtil.exception(e);
	  }
	  this.activity.handler.sendEmptyMessage(4001);
  }
}
