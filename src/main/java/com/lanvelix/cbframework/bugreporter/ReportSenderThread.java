/*
 * Uploads the stored bug report as JSON with REPORTTIME and BUGREPORT to URL_BUGREPORT. Any
 * exception, including a null response or an unparsable reply, is only logged.
 */
package com.lanvelix.cbframework.bugreporter;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBComPackage;

import org.json.JSONObject;

class ReportSenderThread extends Thread {

	public void run() {
		CBComPackage comPackage;
		try {
			JSONObject obj = new JSONObject();
			obj.put("REPORTTIME", CBBugReporter.dateFormat.format(System.currentTimeMillis()));
			obj.put("BUGREPORT", CBBugReporter.getLastBugReport());
			comPackage = CBCommunicationHelper.businessRequest(CBConstant.URL_BUGREPORT,obj);
			// 解析返回数据，格式错误时抛出异常
			new JSONObject(new String(comPackage.getDataPackage().getBusiness()));
			// This is reached only when the reply parses as JSON, so ISREPORTED and reporting
			// change only after a confirmed upload.
			CBBugReporter.INSTANCE.prefs.edit().putString("REPORTTIME",CBBugReporter.dateFormat.format(System.currentTimeMillis())).putBoolean("ISREPORTED", true).commit();
			CBBugReporter.INSTANCE.reporting = false;
		} catch (Exception e) {
			CBLogger.t(e);
		}
	}
}
