/*
 * Builds the JSON object that the framework's security handshake sends, mixing device identity,
 * app version, network and carrier details with fixed values. Any exception from the framework
 * getters or from put is logged and swallowed. The caller then gets whichever keys were added
 * before the failure.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.common.util.CBDeviceUtil;
import com.lanvelix.cbframework.device.CBDeviceIdentification;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBHandshakeDataProvider;

import org.json.JSONObject;

public class CyberHandshakeDataProvider implements CBHandshakeDataProvider {

	@Override
	public JSONObject getHandshakeData() {
		JSONObject handshakeData = new JSONObject();
		try {
			handshakeData.put("sys-serial",
					CBDeviceIdentification.getAssembleEquipmentId());
			// The service and system versions, screen size, city and both flags are constants
			// rather than values read from the device.
			handshakeData.put("ser-version", "1.3");
			handshakeData.put("sys-version", "1.3");
			handshakeData.put("sys-client", CBDeviceUtil.getDeviceType()); //设备终端类型
			// The reported client version is the app's version name with "-CJ2.0.0" appended.
			handshakeData.put("client-version",
					CBAppUtil.getAppVersionName() + "-CJ2.0.0");
			handshakeData.put("sys-screenw", "320");
			handshakeData.put("sys-screenh", "480");
			handshakeData.put("var-city", "");
			handshakeData.put("shake-flag", "0");
			handshakeData.put("user-guide", "0");
			handshakeData.put("LOGREVINF1", CBDeviceUtil
					.getPhonePhoneManuFacturer()
					+ "|"
					+ CBDeviceUtil.getPhoneModel()
					+ "|Android|"
					+ CBDeviceUtil.getPhoneOSVersion()); // 厂家|型号|andriod|版本
			handshakeData
					.put("LOGREVINF2",
							CBDeviceUtil.getBrowserCoreVersion()
									+ "|"
									+ CBDeviceUtil.getBrowserCoreVersion()
									+ "|"
									+ CBDeviceUtil.getNetworkType()
									+ "|"
									+ CBDeviceUtil.getPhoneISP()); // 内核版本|内核版本|网络接入方式|运营商
		} catch (Exception e) {
			CBLogger.t(e);
		}
		return handshakeData;
	}

}
