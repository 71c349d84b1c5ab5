/*
 * Builds and sends the order payment request, then reports the outcome to a Handler. submit and
 * requestPay assemble a PECPOPAY request from static Parameters fields and the OrderInfo and
 * CheckVercodeInfo singletons, so those must be filled before calling. The call runs through
 * ThreadUtil.run. Own-bank cards go through requestBL and other cards through
 * requestOtherBankCardPayBL. The result is recorded in Parameters.payResponse and sent as message
 * 1002 or 1003. cancelPay reports an error through Util.payResultCallback and then closes every
 * activity tracked by PayActivityManager.
 */
package com.lanvelix.cyberpay.assist.common.util.bussness;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import org.json.JSONObject;

/**
 * Payment steps share one ResponseInfo field, which the worker job overwrites on each request.
 */
public class PayUtils {
    /**
     * Holds the last pay ResponseInfo and is passed to the handler on failure.
     */
    ResponseInfo responseInfo;
    
    /**
     * The callback runs before the activities are finished, so the result reaches the caller while
     * the screens still exist.
     */
    public static void cancelPay(String errorMsg,Context mContext){

        Util.payResultCallback(errorMsg);
        // 关闭所有的Activity
        PayActivityManager.getInstance().finishAllActivity();
        
    }

    /*
     * 请求支付
     */
    public void requestPay(final Handler handler) {
        // The job sends its result through handler without a null check, so callers must pass a
        // Handler.
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts blank so a failure before the reply is parsed still gives the handler
                    // a ResponseInfo object.
                    responseInfo = new ResponseInfo();
                    JSONObject request = new JSONObject();
                    LoggerUtil.warn("setRequestData","setRequestData");
                    // An exception on any put is only logged; the fields after it are left out and
                    // the partial request is still sent.
                    try {

                        request.put("MERID", Parameters.CurrentOrderMerID);
                        request.put("ORDERNO", Parameters.CurrentOrderNo);
                        request.put("MERJNLNO", OrderInfo.getInstance().getOrderMerjnlno());
                        request.put("ARRIVALDATE", OrderInfo.getInstance().getOrderArrivalDate());
                        request.put("ARRIVALTIME", OrderInfo.getInstance().getOrderArrivalTime());
                        // A null order amount throws here, so every later field, including card
                        // and verification code data, is missing from the request.
                        request.put("ORDERAMT", OrderInfo.getInstance().getOrderMoney().toString());
                        request.put("CURRENCY", "156");
                        request.put("RISKLEVEL", OrderInfo.getInstance().getOrderRiskLevel());
                        request.put("PAYTYPE", "0001");
                        request.put("BANKTYPE", Parameters.CurrentCardInfo.getBankType());
                        // When getCardNoTag yields an empty value the plain card number is sent
                        // under ACCNO; otherwise only the tagged value is sent under
                        // ACCNO-encrypt.
                        String encryptCardNO = Util.getCardNoTag(Parameters.CurrentCardInfo.getACCNO());
                        if(TextUtils.isEmpty(encryptCardNO)){
                            request.put( "ACCNO",Parameters.CurrentCardInfo.getACCNO());
                        }
                        else{
                            request.put( "ACCNO-encrypt",encryptCardNO);
                        }
                        request.put("CSTNO", Parameters.CurrentCardInfo.getMOBILE());
                        request.put("PAYCSTNAME", "");
                        request.put("PAYCSTTYPE", "06");
                        request.put("ORDERBNF", OrderInfo.getInstance().getOrderGoodToPeople());
                        request.put("CSTMOBILE", Parameters.CurrentCardInfo.getMOBILE());
                        request.put("NOTE", "");//订单备注，为空
                        request.put("TERMINAL", "1234567890");
                        request.put("ISADDCARDFLG",Parameters.isAddCommonCards?"1":"0");
                        request.put("CHNO", "08");
                        request.put("BANKNO", TextUtils.isEmpty(Parameters.CurrentCardInfo.getBANKNO())?"":Parameters.CurrentCardInfo.getBANKNO());
                        request.put("BANKNAME", TextUtils.isEmpty(Parameters.CurrentCardInfo.getBANKNAME())? "":Parameters.CurrentCardInfo.getBANKNAME());
                        request.put("AUTHTYPE", "01");
                        // Debit ("01") sends the card password with blank expiry and CVN2; credit
                        // ("02") sends expiry and CVN2 with a blank password. Any other type sends
                        // none of the three.
                        String cardType = Util.getCardType(Parameters.CurrentCardInfo.getCARDTYPE()); 
                        request.put("CARDTYPE", cardType);
                        if("01".equals(cardType)){
                            request.put("ACCPWD", Parameters.CurrentCardInfo.getCardPWD());
                            request.put("EXPDATE", "");
                            request.put("CVN2", "");

                        }
                        else if("02".equals(cardType)){
                            request.put("EXPDATE", Parameters.CurrentCardInfo.getCreditCardValidDate());
                            request.put("CVN2", Parameters.CurrentCardInfo.getCreditCardCVN());
                            request.put("ACCPWD", "");
                        }
                        // Verification code ID and number come from the earlier code check stored
                        // in CheckVercodeInfo.
                        request.put("VAID", CheckVercodeInfo.getInstance().getVercodeID());
                        request.put("VANO", CheckVercodeInfo.getInstance().getVercodeNumber());
                        request.put("ISPWDFREEFLG", "0");//免密标志 1-是 0-否
                    } catch (Exception e) {
                        LoggerUtil.exception(e);
                    }
                    // 日志中不输出卡号、密码、有效期、CVN2 和验证码
                    JSONObject loggedRequest = new JSONObject(request.toString());
                    // The logged copy is parsed from the request text, so these removals do not
                    // touch the request that is sent.
                    loggedRequest.remove("ACCNO");
                    loggedRequest.remove("ACCPWD");
                    loggedRequest.remove("EXPDATE");
                    loggedRequest.remove("CVN2");
                    loggedRequest.remove("VANO");
                    LoggerUtil.warn("请求头：", "" + loggedRequest.toString());

                    JSONObject response = null;
                    // Both routes use the same PECPOPAY code; only the FrameworkManager entry
                    // point depends on whether the bank type is an own-bank card.
                    if(Util.isLanveLixTypeCard(Parameters.CurrentCardInfo.getBankType())){
                        LoggerUtil.warn("本行卡支付","本行卡支付");
                         response = FrameworkManager.requestBL(request, "PECPOPAY");
                    }
                    else{
                        LoggerUtil.warn("他行卡支付","他行卡支付");
                        response = FrameworkManager.requestOtherBankCardPayBL(request, "PECPOPAY");
                    }
                    
                    // A null response throws here and goes to the failure message below.
                    LoggerUtil.warn("发起支付结果", response.toString());
                    responseInfo = FrameworkManager.getPayResponseInfo(response);
                    // Success is judged by getPayResponseInfo, not by the plain getResponseInfo
                    // used for other queries.
                    if (responseInfo.isSuccsess()) {
                        Parameters.payResponse = "01";
                        // 发送支付请求成功
                        Message msg = new Message();
                        // Code 1002 carries the raw response JSON for the handler to read the
                        // payment result.
                        msg.what = 1002;
                        msg.obj = response;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LoggerUtil.exception(e);
                }
                // 支付请求发送失败
                Message msg = new Message();
                // Code 1003 covers both an unsuccessful reply and any exception raised while
                // building or sending the request.
                msg.what = 1003;
                msg.obj = responseInfo;
                // "02" marks a failed payment request for code that reads Parameters.payResponse,
                // and "01" marks success.
                Parameters.payResponse = "02";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 提交支付
     * 
     * @param handler
     *            接收支付结果的 Handler
     */
    public synchronized void submit(final Handler handler) {
        // The lock only serializes scheduling; two quick calls still start two payment jobs.
        try {
      
            requestPay(handler);
        } catch (Exception e) {
            return;
        }
    }
}
