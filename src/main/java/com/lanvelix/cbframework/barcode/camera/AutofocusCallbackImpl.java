/*
 * Schedules the next autofocus one second after each focus attempt, via the shared CameraManager's
 * handler, forming a repeating focus loop.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.hardware.Camera;
import android.os.Message;

public class AutofocusCallbackImpl implements Camera.AutoFocusCallback{

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if(camera!=null){
			Message message = CameraManager.get().getAutofocusHandler().obtainMessage();
			CameraManager.get().getAutofocusHandler().sendMessageDelayed(message, 1000L);
		}
	}
	
}
