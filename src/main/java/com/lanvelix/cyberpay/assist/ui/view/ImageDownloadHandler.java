/*
 * Handler, on the looper it is given, that applies download results: what 9527 loads the named
 * image into the view, and 9528 is received but does nothing.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageDownloadHandler extends Handler {
	final RemoteImageView view;

	public ImageDownloadHandler(RemoteImageView view, android.os.Looper loop) {
		super(loop);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 9527) {
			String imageName = (String) msg.obj;
			view.setBitmapByName(imageName);
		} else if (msg.what == 9528) {
			// 文件下载异常
		}
	}
};
