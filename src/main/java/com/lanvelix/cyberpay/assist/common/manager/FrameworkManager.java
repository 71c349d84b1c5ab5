/*
 * Wraps the framework's business request channel for the payment screens. Each public request
 * method builds a URL from a fixed path plus a transaction or service code and hands it to
 * postRequest. postRequest adds the standard client header fields, sends the call and parses the
 * UTF-8 reply into JSON, returning null on any failure. The error and response helpers then turn
 * that JSON, or its absence, into a message or a ResponseInfo. The state helpers read the
 * framework's handshake, init and session states, and frameworkInitOK blocks while the handshake
 * is pending before a transaction.
 */
package com.lanvelix.cyberpay.assist.common.manager;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.security.CBComPackage;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.main.InitCyberPay;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 架包调用管理类
 1.取得架包请求返回结果
 2.设置标准请求包头信息
 3.设置返回结果错误信息
 4.进入交易前架包状态判断：返回握手结果、架包启动状态、session状态、检查用户是否登陆
 */
public class FrameworkManager {
	/**
	 * Writes the two header fields into the caller's own params object, so that object still
	 * carries them after the call. Returns null when no package comes back, when the business body
	 * is empty, or when anything throws, and logs the exception.
	 */
	private static JSONObject postRequest(String uri, JSONObject params) {
		try {
			params.put("_CLIENT_PACKAGENAME", CBFramework.getApplication().getPackageName());// 请求包标准头
			params.put("_CLIENT_PACKAGEVERSION", CBAppUtil.getAppVersionName() + "-CJ2.0.0");// 请求包标准头
			CBComPackage cbcp = CBCommunicationHelper.businessRequest(uri, params);
			if (cbcp != null) {
				String retStr = new String(cbcp.getDataPackage().getBusiness(), "UTF-8");
				if (!CBStringUtil.isEmpty(retStr)) {
					return new JSONObject(retStr);
				}
			}
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return null;
	}

	/**
	 * 同步请求
	 * 
	 * @param params
	 *            请求参数
	 * @return 请求交易返回信息
	 */
	public static JSONObject request(JSONObject params, String tranCode) {
		JSONObject resInfo = null;
		try {
			// The transaction code becomes the act query parameter; for example, code Q01 gives
			// cbframework.do?act=Q01.
			String request_url = "cbframework.do?act=" + tranCode;
			resInfo = postRequest(request_url, params);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return resInfo;
	}

	/**
	 * Copies each map entry into a new JSONObject and delegates to the JSON overload. A null map,
	 * or any exception during the copy, returns null, and that exception is not logged.
	 */
	public static JSONObject request(HashMap structuredData, String tranCode) {
		if (structuredData == null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			for (String key : (Set<String>) structuredData.keySet()) {
				jsonObject.put(key, structuredData.get(key));
			}
			return request(jsonObject, tranCode);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取错误信息
	 * 
	 * @param json
	 *            返回的错误信息
	 * @return 错误信息
	 */
	public static String getErrMsg(JSONObject json) {
		String retMsg = "";
		LoggerUtil.debug("服务端响应信息=" + json);
		// A null reply, which is what postRequest yields on failure, is reported as a network
		// timeout.
		if (json == null)
			retMsg = "网络超时。若动账类交易，请查询余额或明细确认交易是否成功";
		else {
			// When RETCODE is AAAAAAA, the message uses RESPCODE only if RESPCODE is set and
			// differs; for example, RETMSG x with RESPCODE B12 gives x(B12), and otherwise the
			// result is empty. Any other RETCODE gives RETMSG(RETCODE), such as x(E1).
			if ("AAAAAAA".equals(Util.getjsonObj(json, "RETCODE")))
				if (!CBStringUtil.isEmpty(Util.getjsonObj(json, "RESPCODE"))
						&& !"AAAAAAA".equals(Util.getjsonObj(json, "RESPCODE")))
					retMsg = String.format("%s(%s)", Util.getjsonObj(json, "RETMSG"),
							Util.getjsonObj(json, "RESPCODE"));
				else
					retMsg = "";
			else
				retMsg = String.format("%s(%s)", Util.getjsonObj(json, "RETMSG"),
						Util.getjsonObj(json, "RETCODE"));
		}
		return retMsg;
	}

	/**
	 * 获取响应信息
	 * 
	 * @param json
	 *            返回的响应信息
	 */
	public static ResponseInfo getResponseInfo(JSONObject json) {
		// A null reply still yields a ResponseInfo, just with no fields set.
		ResponseInfo info = new ResponseInfo();
		LoggerUtil.debug("服务端响应信息=" + json);
		if (json != null) {
			info.setRetCode(Util.getjsonObj(json, "RETCODE"));
			info.setRetMsg(Util.getjsonObj(json, "RETMSG"));
			info.setRespCode(Util.getjsonObj(json, "RESPCODE"));
		}
		return info;
	}

	/**
	 * 获取响应信息
	 * 
	 * @param json
	 *            返回的响应信息
	 */
	public static ResponseInfo getPayResponseInfo(JSONObject json) {
		ResponseInfo info = new ResponseInfo();
		if (json != null) {
			// Unlike getResponseInfo, logs only non-null replies and also copies the FAILNO and
			// MAXFAILNO counts.
			LoggerUtil.warn("服务端响应信息=", json.toString());
			info.setRetCode(Util.getjsonObj(json, "RETCODE"));
			info.setRetMsg(Util.getjsonObj(json, "RETMSG"));
			info.setRespCode(Util.getjsonObj(json, "RESPCODE"));
			info.setResponse_Failno(Util.getjsonObj(json, "FAILNO"));
			info.setResponse_MaxFailno(Util.getjsonObj(json, "MAXFAILNO"));
		}
		return info;
	}

	public static boolean userIsLogin() {
		// Login is judged solely by the framework session state being equal to 6.
		return CBFramework.getSessionState() == 6;
	}

	/**
	 * 获取握手结果
	 * 
	 * @return 结果
	 */
	public static int getHandShakeOk() {
		return CBFramework.getHandshakeState();
	}

	/**
	 * 等待异步请求返回握手结果
	 * 
	 */
	private static boolean awaitHandShake() {
		boolean retResult = false;
		int retryTimes = 0;
		// Polls once a second while the state is -2, at most 20 times, so the calling thread can
		// block for about 20 seconds; an interrupt ends the wait early. Only a final state of 0
		// returns true, so a state still pending after the limit counts as failure.
		LoggerUtil.warn("getHandShakeOk()", getHandShakeOk() + "");
		// 握手状态未知时每秒重试，最多20次
		while (getHandShakeOk() == -2
				&& retryTimes < 20) {
			LoggerUtil.warn("getHandShakeOk()", getHandShakeOk() + "");
			try {
				Thread.sleep(1000);
				retryTimes++;
			} catch (InterruptedException e) {
				break;
			}
		}
		if (getHandShakeOk() == 0) {
			retResult = true;
		}
		return retResult;
	}

	/**
	 * 用于客户端交易时：握手--架包状态
	 * 
	 */
	public static boolean frameworkInitOK() {
		boolean retResult = false;
		// 等待握手结果
		retResult = awaitHandShake();
		return retResult;
	}

	/**
	 * 用于客户端交易时：架包状态
	 * 
	 * @return 架包初始化状态
	 */
	public static int frameworkInitState() {
		return CBFramework.getInitState();
	}

	public static void reStartInitFramework() {
		// Re-runs framework initialization with the application held by InitCyberPay.
		CBFramework.initialization(InitCyberPay.getApplication());
	}

	/**
	 * 用于走金融中心的流程请求
	 * 
	 * @param params
	 *            请求参数
	 * @return 请求交易返回信息
	 */
	public static JSONObject requestBL(JSONObject params, String serviceCode) {
		JSONObject json = null;
		try {
			// Uses the same channel as request, but routes through commBfLgRequest.do with the
			// code as serviceId.
			String request_url = "commBfLgRequest.do?serviceId=" + serviceCode;
			json = postRequest(request_url, params);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return json;
	}

	/**
	 * 他行走金融中心交易
	 * 
	 * @param params
	 *            请求参数
	 * @param serviceCode
	 *            服务编号
	 * @return 请求交易返回信息
	 */
	public static JSONObject requestOtherBankCardPayBL(JSONObject params, String serviceCode) {
		JSONObject json = null;
		try {
			// Uses a separate card-pay endpoint with the code as serviceId; otherwise identical to
			// requestBL.
			String request_url = "nonCiticCardPay.do?serviceId=" + serviceCode;
			json = postRequest(request_url, params);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}
		return json;
	}

}
