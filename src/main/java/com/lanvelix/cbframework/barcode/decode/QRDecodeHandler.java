/*
 * Runs on the decode thread, turning camera frames or image paths into decoded text and posting it
 * to the UI handler captured when this handler was built.
 */
package com.lanvelix.cbframework.barcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cbframework.barcode.camera.CameraManager;
import com.lanvelix.cbframework.barcode.util.QrcodeManager;

public class QRDecodeHandler extends Handler{

	public static final int DECODE = 9876;
	public static final int DECODE_IMG = 9878;

	private Handler uiHandler;
	
	public QRDecodeHandler(Looper looper) {
		super(looper);
		this.uiHandler = CameraManager.get().getUIHandler();
	}

	@Override
	public void handleMessage(Message message) {
		// 解析中不进行数据解析
		if (message.what == DECODE && CameraManager.get().isDecoding()) {
			return;
		}
		// Marks decoding busy for every message, including image decodes and unknown codes; only
		// the result handler or startCamera clears it.
		CameraManager.get().setDecoding(true);

		// 结果消息: 1000 相机数据解析结果, 1001 图片解析结果
		switch (message.what) {

		case DECODE: {
			String data = QrcodeManager.parseCameraData((byte[]) message.obj, message.arg1, message.arg2);
			this.uiHandler.obtainMessage(1000, data).sendToTarget();
			break;
		}
		case DECODE_IMG: {
			String data = QrcodeManager.scanningImage(((String) message.obj));
			this.uiHandler.obtainMessage(1001, data).sendToTarget();
			break;
		}
		default:
			break;
		}

	}
}
