/*
 * Runs on the UI thread and hands decoded text to the activity's callback. An empty or null camera
 * result clears the decoding flag so the next frame is decoded; a non-empty one leaves it set,
 * pausing camera decoding. Image results, null included, always go to callback.
 */
package com.lanvelix.cbframework.barcode.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cbframework.barcode.camera.CameraManager;

final class DecodeResultHandler extends Handler {

    final CaptureActivity activity;

    DecodeResultHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // 1000: 相机数据解析结果, 1001: 图片解析结果
        if (message.what == 1000) {
            if ((message.obj != null) && (((String) message.obj).length() > 0)) {
                this.activity.callback((String) message.obj);
            } else {
                CameraManager.get().setDecoding(false);
            }
        } else if(message.what == 1001){
        	if(message.obj != null){
        		activity.callback((String) message.obj);
        	} else{
        		activity.callback(null);
        	}
        }
    }
}
