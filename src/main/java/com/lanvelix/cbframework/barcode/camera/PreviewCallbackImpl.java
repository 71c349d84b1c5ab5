/*
 * Forwards every preview frame, with the preview width and height in arg1 and arg2, to the decode
 * thread as a DECODE message; the decode handler decides whether to skip it.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.hardware.Camera;
import android.os.Message;

import com.lanvelix.cbframework.barcode.decode.QRDecodeHandler;

public class PreviewCallbackImpl implements Camera.PreviewCallback{
	
	private boolean sendFlag = false;
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Message message = CameraManager.get().getDecodeHandler().obtainMessage();
		message.arg1 = size.width;
		message.arg2 = size.height;
		message.obj = data;
		message.what = QRDecodeHandler.DECODE;
		CameraManager.get().getDecodeHandler().sendMessage(message);
	}
	
}
