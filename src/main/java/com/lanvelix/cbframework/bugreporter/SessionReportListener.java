/*
 * Waits for session event 3004, then triggers a single bug report upload and unregisters itself.
 * Events with other codes are ignored.
 */
package com.lanvelix.cbframework.bugreporter;

import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;

class SessionReportListener implements CBFrameworkListener.SessionEventListener {

	final CBBugReporter reporter;

	SessionReportListener(CBBugReporter reporter) {
		this.reporter = reporter;
	}

	public void onSessionEvent(int returnCode, Object returnPackage) {
		// 握手成功(3004)后才有会话密钥,之前的会话事件不提交
		if (returnCode != 3004) {
			return;
		}
		// 会话事件发生时提交bug信息，只处理一次
		CBBugReporter.report();
		// Removing the listener after the first accepted event keeps later session events from
		// re-sending the report.
		CBMessageCenter.removeListener(this);
	}

}
