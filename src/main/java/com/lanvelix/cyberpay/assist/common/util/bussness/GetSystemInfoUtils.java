/*
 * Fetches payment limit parameters for a given risk level and caches them in the
 * SystemParametersInfo singleton. requestSystemParameters hands a job to ThreadUtil.run, which
 * sends a PECPSYSQ request through FrameworkManager.requestBL. On success the job copies the
 * single and daily limits, dynamic password settings and the card lists into the singleton, then
 * sends WHAT_MSG_SYSTEM_PARAMETERS_OK. On an unsuccessful response or an exception it sends
 * WHAT_MSG_SYSTEM_PARAMETERS_NG carrying the last ResponseInfo. The card lists are built by
 * parseSystemCardInfos.
 */
package com.lanvelix.cyberpay.assist.common.util.bussness;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the latest ResponseInfo per instance, so a caller that shares one instance across requests
 * shares this field too.
 */
public class GetSystemInfoUtils {

    /**
     * Message code sent to the caller's Handler with no payload once the parameter request
     * succeeds.
     */
    public static final int WHAT_MSG_SYSTEM_PARAMETERS_OK = 10000;

    /**
     * Failure message code; msg.obj carries the ResponseInfo so the handler can read the error.
     */
    public static final int WHAT_MSG_SYSTEM_PARAMETERS_NG = 10001;

    /**
     * Written by the worker job, first as a fresh ResponseInfo and then as the parsed reply, so a
     * failure before parsing reports the empty one.
     */
    ResponseInfo responseInfo;

    /**
     * 解析 系统参数
     * 
     * @param jsonArray
     * @param riskLevel
     * @return
     */
    static List parseSystemCardInfos(JSONArray jsonArray, String riskLevel) {
        // Maps each JSON object in the array to a SystemCardInfo stamped with the caller's
        // riskLevel. Any exception stops the loop and the items parsed so far are returned. For
        // example, with three elements where the second is not an object, the list holds one card.
        List list = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonCards = jsonArray.getJSONObject(i);
                SystemCardInfo systemInfo = new SystemCardInfo();
                systemInfo.setRiskLevel(riskLevel);
                systemInfo.setCardType(Util.getjsonObj(jsonCards, "CARDTYPE"));
                systemInfo.setAuthType(Util.getjsonObj(jsonCards, "AUTHTYPE"));
                systemInfo.setSingleLmtamt(Util.getjsonObj(jsonCards, "SINGLELMTAMT"));
                systemInfo.setDayLmtamt(Util.getjsonObj(jsonCards, "DAYLMTAMT"));
                systemInfo.setIsOverride(Util.getjsonObj(jsonCards, "ISOVERRIDE"));
                list.add(systemInfo);
            }
        } catch (Exception e) {
            LoggerUtil.exception(e);
        }
        return list;
    }

    /*
     * 请求系统参数
     */
    public synchronized void requestSystemParameters(final Handler handler, final String riskLevel) {
        // The synchronized lock covers only handing the job to ThreadUtil.run, not the network
        // call or the writes to responseInfo.
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset before the call, so an exception thrown before the reply is parsed
                    // sends NG with this blank object rather than a stale reply.
                    responseInfo = new ResponseInfo();
                    JSONObject request = new JSONObject();
                    request.put("RISKLEVEL", riskLevel);
                    // Fixed channel and pay type values sent with every parameter query.
                    request.put("PAYCHANNEL", "08");
                    request.put("PAYTYPE", "0001");
                    LoggerUtil.warn("请求头：", "" + request.toString());
                    // A null reply makes the toString below throw, which lands in the outer catch
                    // and produces the NG message.
                    JSONObject response = FrameworkManager.requestBL(request, "PECPSYSQ");
                    LoggerUtil.warn("返回结果", response.toString());
                    responseInfo = FrameworkManager.getResponseInfo(response);
                    // Only a successful ResponseInfo reaches the cache update; any other result
                    // falls through to the NG message.
                    if (responseInfo.isSuccsess()) {
                        try {
                            // Errors while copying fields are swallowed by the inner catch, so OK
                            // is still sent even if only some fields were stored.
                            SystemParametersInfo.getInstance().setSystem_Taxi_SingleLimitMoney(Util.getjsonObj(response, "TEXISINGLELMTAMT"));
                            SystemParametersInfo.getInstance().setSystem_C2C_SingleLimitMoney(Util.getjsonObj(response, "C2CSINGLELMTAMT"));
                            SystemParametersInfo.getInstance().setSystem_PWD_SingleLimitMoney(Util.getjsonObj(response, "PWDFREESINLMT"));
                            SystemParametersInfo.getInstance().setSystem_Taxi_DayLimitMoney(Util.getjsonObj(response, "TEXIDAYLMTAMT"));
                            SystemParametersInfo.getInstance().setSystem_C2C_DayLimitMoney(Util.getjsonObj(response, "C2CDAYLMTAMT"));
                            SystemParametersInfo.getInstance().setSystem_PWD_DayLimitMoney(Util.getjsonObj(response, "PWDFREEDAYLMT"));
                            SystemParametersInfo.getInstance().setSystem_DYPWD_length(Util.getjsonObj(response, "DYPWDLEN"));
                            SystemParametersInfo.getInstance().setSystem_DYPWD_ValiTime(Util.getjsonObj(response, "DYPWDVALITIME"));
                            SystemParametersInfo.getInstance().setSystem_Taxi_RiskLevel(Util.getjsonObj(response, "TAXIRISKLEVEL"));
                            // A missing or empty resultList leaves the singleton's earlier list in
                            // place instead of clearing it.
                            if (response.has("resultList")) {
                                JSONArray jsonCards = response.getJSONArray("resultList");
                                if (jsonCards != null && jsonCards.length()>0) {
                                    SystemParametersInfo.getInstance().setSystem_ResultList(parseSystemCardInfos(jsonCards, riskLevel));
                                }
                                // Logs the size of whatever list the singleton holds, which may be
                                // the earlier one when the new array was empty.
                                LoggerUtil.warn("ResultList",""+  SystemParametersInfo.getInstance().getSystem_ResultList().size());
                            }
                            if (response.has("defaultList")) {
                                JSONArray jsonCards = response.getJSONArray("defaultList");
                                if (jsonCards != null && jsonCards.length()>0) {
                                    SystemParametersInfo.getInstance().setSystem_DefaultList(parseSystemCardInfos(jsonCards, riskLevel));
                                }
                                LoggerUtil.warn("defaultList",""+  SystemParametersInfo.getInstance().getSystem_DefaultList().size());
                            }
                        } catch (Exception e) {
                        }
                        // The handler is optional; without one the cache is still updated
                        // silently.
                        if (handler != null) {
                            handler.sendEmptyMessage(WHAT_MSG_SYSTEM_PARAMETERS_OK);
                        }
                        // Returning here skips the NG branch below, which otherwise runs for every
                        // path that does not reach this line.
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached after an unsuccessful response or any exception outside the inner catch.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = WHAT_MSG_SYSTEM_PARAMETERS_NG;
                    msg.obj = responseInfo;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
