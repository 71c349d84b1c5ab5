/*
 * Sends the logout request off the caller's thread, then settles the session state and raises 3012
 * or 3013.
 */
package com.lanvelix.cbframework.security;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBJSONBusinessUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;

import org.json.JSONObject;

/**
 *
 * @desc  登出线程类
 *
 *      客户端登出时专用线程。
 */
class LogoutThread extends Thread {

	@Override
	public void run() {

		// 3012 登出成功，3013 登出失败
		int rt = 3012;

		try {
			if (CBFramework.getCurrentNetworkState() > 0) {
				CBComPackage comPackage = CBCommunicationHelper
						.businessRequest(CBConstant.URL_LOGOUT, null);

				JSONObject jObject = new JSONObject(new String(comPackage.getDataPackage().getBusiness()));

				// Success is judged from the reply body through CBJSONBusinessUtil.isSuccess, not
				// from the session state.
				if (!CBJSONBusinessUtil.isSuccess(jObject)) {
					rt = 3013;
				}
			} else {
				rt = 3013;
			}
		} catch (Exception exception) {
			CBLogger.t(exception);
			rt = 3013;
		}

		// 登出期间会话被重置时保持重置后的状态
		synchronized (CBSessionManager.class) {
			// CBSessionManager.class is the lock held by its static synchronized reset and
			// updateSession, so this check-and-write cannot interleave with them; a failed logout
			// restores STATE_LOGIN.
			if (CBSessionManager.INSTANCE.sessionState == CBSessionManager.STATE_LOGOUTING) {
				if (rt == 3012) {
					CBSessionManager.INSTANCE.sessionState = CBSessionManager.STATE_UNLOGIN;
				} else {
					CBSessionManager.INSTANCE.sessionState = CBSessionManager.STATE_LOGIN;
				}
			}
		}

		CBMessageCenter.riseFrameworkEvent(rt);

	}

}
