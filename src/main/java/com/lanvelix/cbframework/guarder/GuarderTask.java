/*
 * Kills the process if a debugger is attached, then re-posts itself so the check repeats every
 * five seconds.
 */
package com.lanvelix.cbframework.guarder;

import com.lanvelix.cbframework.common.util.CBInvokeLater;

class GuarderTask implements Runnable {

	@Override
	public void run() {

		if (CBGuarder.isDebuggerConnected())
			CBGuarder.killApp();

		CBInvokeLater.postDelayed(CBGuarder.checkTask, 5000L);
	}

}
