/*
 * Keeps one process-wide client session as an enum singleton: a state code, the client and server
 * random values that the key getters slice, the session id and key, and a bind key. initialization
 * creates the client random, and handshake and login send requests through CBCommunicationHelper
 * and move the state. updateSession copies the session id, key, state and server random out of
 * HTTP responses. Progress and results go out as CBMessageCenter events, and the static
 * synchronized methods lock the class object, which is the same lock LogoutThread takes.
 */
package com.lanvelix.cbframework.security;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.common.util.CBDeviceUtil;
import com.lanvelix.cbframework.common.util.CBJSONBusinessUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.communication.CBHttpRequest;
import com.lanvelix.cbframework.communication.CBHttpResponse;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;

import java.util.Locale;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *
 * @desc 客户端安全会话管理类
 *
 *       本类处理的内容包括：客户端向服务端的 登录、登出和握手请求，执行情况与结果会触发相关的事件，通过CBMessageCenter转给接收对象。
 */
public enum CBSessionManager implements CBSessionContext {

	INSTANCE;

	/** 初始状态 */
	public static final int STATE_NULLSESSION = 0x00;
	/** 握手请求后状态 */
	public static final int STATE_HANDSHAKEING = 0x01;
	/** 握手失败状态 */
	public static final int STATE_HANDSHAKEFAILED = 0x02;
	/** 会话超时状态 */
	public static final int STATE_SESSIONTIMEOUT = 0x03;
	/** 登录前状态 */
	public static final int STATE_UNLOGIN = 0x04;
	/** 登录请求后状态 */
	public static final int STATE_LOGINING = 0x05;
	/** 登录后状态 */
	public static final int STATE_LOGIN = 0x06;
	/** 登出请求后状态 */
	public static final int STATE_LOGOUTING = 0x07;

	/**
	 * It is package-private so LogoutThread can record a logout's outcome; the states are ordered,
	 * so a value of STATE_UNLOGIN or higher means the handshake has completed.
	 */
	int sessionState = STATE_NULLSESSION;
	/** 客户端随机数 */
	private String clientRandom;
	/** 服务端随机数 */
	private String serverRandom;
	/** 解密密钥来源 */
	private String decryptKeySource;
	/** 服务端会话id */
	private String sessionId;
	/** 会话密匙 */
	private String sessionKey;
	/** 绑定密匙 */
	private String bindKey;
	/** 扩展握手数据提供者 */
	private CBHandshakeDataProvider handshakeDataProvider;
	/** 是否需要验证标志 */
	private String verificationFlag;

	/**
	 * @desc 取得解密用密钥片段
	 */
	public static String getDESRKey() {
		return INSTANCE.keyPart(INSTANCE.decryptKeySource);
	}

	/**
	 * @desc 取得加密用服务端密钥片段
	 */
	public static String getENSRKey() {
		return INSTANCE.keyPart(INSTANCE.serverRandom);
	}

	private String keyPart(String key) {
		// Returns the eight characters at indexes 4 to 11; a null key, as after initialization and
		// before a Service-Number header arrives, throws NullPointerException.
		return key.substring(4, 12);
	}

	/**
	 * @desc 取得绑定用密钥
	 */
	public static String getBindKey() {
		return INSTANCE.bindKey;
	}

	/**
	 * @desc 取得客户端密钥片段
	 */
	public static String getCRKey() {
		return INSTANCE.clientRandom.substring(4, 12);
	}

	/**
	 * @desc 获取握手状态
	 * @return 握手中 = -2; 错误 = -1; 就绪 = 0; 初始 = 1;
	 */
	public static int getHandshakeState() {
		// STATE_HANDSHAKEFAILED matches no branch below and keeps this 1; for example, state 2
		// returns 1 and state 6 returns 0.
		int handshakeState = 1;

		if ((INSTANCE.sessionState == STATE_NULLSESSION)
				|| (INSTANCE.sessionState == STATE_SESSIONTIMEOUT)) {
			handshakeState = -1;
		} else if (INSTANCE.sessionState == STATE_HANDSHAKEING) {
			handshakeState = -2;
		} else if (INSTANCE.sessionState >= STATE_UNLOGIN) {
			handshakeState = 0;
		}

		return handshakeState;
	}

	/**
	 * @desc 获取会话状态
	 */
	public static int getSessionState() {
		return INSTANCE.sessionState;
	}

	/**
	 * @desc 获取会话密钥
	 */
	public static String getSessionkey() {
		return INSTANCE.sessionKey;
	}

	/**
	 * @desc 获取是否需要验证
	 */
	public static String getVerificationFlag() {
		return INSTANCE.verificationFlag;
	}
	/**
	 * @desc 取消登录
	 */
	public static void cancelLogin() {
		if (INSTANCE.sessionState == STATE_LOGINING) {
			CBMessageCenter.riseFrameworkEvent(3009);
		}
	}

	/**
	 * @desc 取消登出
	 */
	public static void cancelLogout() {
		if (INSTANCE.sessionState == STATE_LOGOUTING) {
			CBMessageCenter.riseFrameworkEvent(3014);
		}
	}

	/**
	 * @desc 会话密钥初始化
	 */
	public static void initialization() {
		// A random UUID with its hyphens removed gives 32 upper-case hex characters, which is
		// enough for getCRKey's slice at indexes 4 to 11.
		INSTANCE.clientRandom = UUID.randomUUID().toString().replace("-", "")
				.toUpperCase(Locale.CHINA);
		// With serverRandom cleared, the next handshake succeeds only if serverRandom is set again
		// while that handshake's request runs.
		INSTANCE.serverRandom = null;
		INSTANCE.decryptKeySource = null;
		INSTANCE.sessionKey = null;
		INSTANCE.sessionState = STATE_NULLSESSION;
	}

	/**
	 * @desc 握手
	 */
	public static void handshake() {
		JSONObject handshakeData = null;
		// 密钥就绪事件参数：0 成功，1 失败
		int keyReadyState = 1;
		try {
			// The state is set before event 3003, so getHandshakeState returns -2 until this
			// method ends.
			INSTANCE.sessionState = STATE_HANDSHAKEING;
			CBMessageCenter.riseFrameworkEvent(3003);
			if (CBFramework.getCurrentNetworkState() > 0) {
				// 合并扩展握手上送数据
				if (INSTANCE.handshakeDataProvider != null) {
					JSONObject temp = INSTANCE.handshakeDataProvider
							.getHandshakeData();
					// Copied through its string form so the keys added below go into a new object
					// and not into the one the provider returned.
					handshakeData = new JSONObject(temp.toString());
				} else {
					handshakeData = new JSONObject();
				}
				// 封装上送参数
				handshakeData.put("cr", INSTANCE.clientRandom);
				handshakeData.put("clientType",
						CBDeviceUtil.getDeviceType());
				handshakeData.put("clientVersion",
						CBAppUtil.getAppVersionName());
				handshakeData.put("deviceId", "");
				//通讯

				CBComPackage comPackage = null;
				comPackage = CBCommunicationHelper
						.businessRequest(
								CBConstant.URL_HANDSHAKE,
								handshakeData,
								4);
				// The reply is decoded with the platform default charset, whereas login uses
				// UTF-8.
				handshakeData = new JSONObject(new String(comPackage.getDataPackage().getBusiness()));
				// Success is judged by serverRandom, not by the reply body; in this code only
				// updateSession sets it, from a Service-Number header.
				if (INSTANCE.serverRandom != null) {
					INSTANCE.sessionState = STATE_UNLOGIN;
					INSTANCE.bindKey = handshakeData.optString("UUIDKEY", null);
				} else {
					INSTANCE.sessionState = STATE_HANDSHAKEFAILED;
				}
			} else {
				INSTANCE.sessionState = STATE_HANDSHAKEFAILED;
				handshakeData = CBJSONBusinessUtil
						.getErrorBusiness("", "");
			}
		} catch (Exception e) {
			// Any failure, whether a request exception or an unparsable reply, ends in
			// STATE_HANDSHAKEFAILED with a generic error body sent with 3005.
			INSTANCE.sessionState = STATE_HANDSHAKEFAILED;
			handshakeData = CBJSONBusinessUtil
					.getErrorBusiness("", "");
		}
		if (INSTANCE.sessionState == STATE_UNLOGIN) {
			keyReadyState = 0;
			CBMessageCenter.riseFrameworkEvent(3004, handshakeData);
		} else{
			CBMessageCenter.riseFrameworkEvent(3005, handshakeData);
		}
		// Raised in every path after 3004 or 3005, carrying 0 only when the state reached
		// STATE_UNLOGIN.
		CBMessageCenter.riseFrameworkEvent(1002, keyReadyState);
	}

	/**
	 * @desc 登录
	 * @param loginData
	 */
	public static JSONObject login(JSONObject loginData) {
		JSONObject originalBusinessVO = null;
		// Only STATE_UNLOGIN sends a request; every other state returns an error body at once and
		// leaves the state unchanged.
		switch (INSTANCE.sessionState) {
			case STATE_NULLSESSION:
			case STATE_SESSIONTIMEOUT:
				originalBusinessVO = CBJSONBusinessUtil
						.getErrorBusiness("", "");
				break;
			case STATE_UNLOGIN:
				try {
					if (CBFramework.getCurrentNetworkState() > 0) {
						INSTANCE.sessionState = STATE_LOGINING;
						CBMessageCenter.riseFrameworkEvent(3007);
						CBComPackage comPackage =
						CBCommunicationHelper
								.businessRequest(CBConstant.URL_LOGIN,
										loginData);
						originalBusinessVO = new JSONObject(new String(
								comPackage.getDataPackage().getBusiness(),
								"UTF-8"));
					} else {

						originalBusinessVO = CBJSONBusinessUtil
								.getErrorBusiness("", "");
					}
				} catch (Exception e) {
					// After a failed request the state returns to STATE_UNLOGIN so login can be
					// retried; with no network it never left that state.
					INSTANCE.sessionState = STATE_UNLOGIN;
					originalBusinessVO = CBJSONBusinessUtil
							.getErrorBusiness("", "");
				}
				break;
			case STATE_LOGINING:
				originalBusinessVO = CBJSONBusinessUtil
						.getErrorBusiness("", "");
				break;
			case STATE_LOGIN:
				originalBusinessVO = CBJSONBusinessUtil
						.getErrorBusiness("", "");
				break;
			default:

				originalBusinessVO = CBJSONBusinessUtil
						.getErrorBusiness("", "");
				break;
		}
		// This method never sets STATE_LOGIN itself, since only updateSession does so, on a
		// sessionState header of 100. 3008 therefore follows whenever the state is STATE_LOGIN
		// here, including a call made while already logged in, and 3010 follows otherwise.
		if (INSTANCE.sessionState == STATE_LOGIN){
			CBMessageCenter.riseFrameworkEvent(
					3008,
					originalBusinessVO);
		}else{
			CBMessageCenter.riseFrameworkEvent(
					3010,
					originalBusinessVO);
		}
		return originalBusinessVO;
	}

	/**
	 * @desc 登出
	 */
	public static void logout() {
		if (INSTANCE.sessionState < STATE_LOGIN) {
			// Below STATE_LOGIN, 3012, the event LogoutThread raises on success, is raised at
			// once; in STATE_LOGOUTING nothing happens.
			CBMessageCenter.riseFrameworkEvent(3012);
		} else if (INSTANCE.sessionState == STATE_LOGIN) {
			INSTANCE.sessionState = STATE_LOGOUTING;
			CBMessageCenter.riseFrameworkEvent(3011);
			new LogoutThread().start();
		}
	}

	/**
	 * @desc 重置
	 */
	public static synchronized void reset() {
		// From STATE_LOGIN this starts LogoutThread, but reset holds the class lock, so the
		// thread's final block waits until STATE_NULLSESSION is set, finds no STATE_LOGOUTING and
		// leaves that state in place.
		if (INSTANCE.sessionState >= STATE_LOGIN) {
			logout();
		}
		INSTANCE.sessionState = STATE_NULLSESSION;
		CBMessageCenter.riseFrameworkEvent(3001);
	}

	/**
	 * @desc 更新会话
	 * @param request
	 * @param response
	 * @throws CBInvalidParameterException
	 */
	public static synchronized void updateSession(
			CBHttpRequest request, CBHttpResponse response)
			throws CBInvalidParameterException {

		if ((request == null) || (response == null)) {
			throw new CBInvalidParameterException("MPCC001");
		}
		// Example: "ABCDEFGHIJKLMNOP:XY" has its last colon at index 16, so sessionId is the first
		// 16 characters and sessionKey is indexes 7 to 14, "HIJKLMNO". With no colon the whole
		// value is used, and fewer than nine characters before the colon makes substring throw.
		String cookie = response.getSessionId();
		int indexRight = cookie.lastIndexOf(":");
		if (indexRight == -1) {
			indexRight = cookie.length();
		}
		INSTANCE.sessionId = cookie.substring(0, indexRight);
		INSTANCE.sessionKey = cookie.substring((indexRight - 9),
				(indexRight - 1));

		// 获取服务端响应头会话状态
		String sessionState = response.getHeader("sessionState");
		if (sessionState != null) {
			try {
				// A value of 100 gives STATE_LOGIN and 1 gives STATE_UNLOGIN; any other number or
				// a non-numeric value gives STATE_SESSIONTIMEOUT, and a missing header leaves the
				// state as it was.
				switch (Integer.parseInt(sessionState)) {
					case 100:
						INSTANCE.sessionState = STATE_LOGIN;
						break;
					case 1:
						INSTANCE.sessionState = STATE_UNLOGIN;
						break;
					default:
						INSTANCE.sessionState = STATE_SESSIONTIMEOUT;
						break;
				}
			} catch (Exception e) {
				INSTANCE.sessionState = STATE_SESSIONTIMEOUT;
			}
		}

		String verificationFlag = response.getHeader("NEEDVA");
		// Only a present NEEDVA header overwrites the flag, so an earlier value persists
		// otherwise.
		if (verificationFlag != null) {
			INSTANCE.verificationFlag =verificationFlag;
		}

		for (Header header : response.getAllHeaders()) {
			String name = header.getName();
			String value = header.getValue();
			// The name is matched ignoring case and only the first match is used; one value feeds
			// both the encryption key slice and the decryption key slice.
			if (name.equalsIgnoreCase("Service-Number")) {
				INSTANCE.serverRandom = value;
				INSTANCE.decryptKeySource = value;
				CBLogger.d("当前数据加密密钥：******");
				CBLogger.d("当前数据解密密钥：******");
				break;
			}
		}
	}

	/* ***** 接口CBSessionContext实现 ****** */
	@Override
	public final String getClientRandom() {
		return clientRandom;
	}

	@Override
	public final int getContextType() {
		// Because this is 0, CBComPackage picks PACKAGE_FLAG_TO_SERVER for packages built with
		// this context.
		return 0;
	}

	@Override
	public final String getServerRandom() {
		return serverRandom;
	}

	@Override
	public final String getSessionId() {
		return sessionId;
	}

	/**
	 * @desc 设置扩展握手数据对象
	 * @param handshakeDataProvider
	 *          CBHandshakeDataProvider
	 */
	public final void setCBHandshakeDataProvider(
			CBHandshakeDataProvider handshakeDataProvider) {
		this.handshakeDataProvider = handshakeDataProvider;
	}
}
