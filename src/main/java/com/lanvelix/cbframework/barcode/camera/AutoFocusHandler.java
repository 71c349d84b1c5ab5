/*
 * Handler that, on any message, asks the owning CameraManager to run another autofocus pass.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.os.Handler;
import android.os.Message;

final class AutoFocusHandler extends Handler {

	final CameraManager cameraManager;

	AutoFocusHandler(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public final void handleMessage(Message message) {
		this.cameraManager.autoFocus();
	}
}
