/*
 * Download callback that ignores progress and, on finish, posts a message with what 9527 and the
 * image name to the view's handler, so the view sets the bitmap on that handler's looper.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.os.Message;

import com.lanvelix.cbframework.communication.CBFileDownloadListener;

class DownloadFinishListener implements CBFileDownloadListener {
    final RemoteImageView view;
    private final String imageName;

    DownloadFinishListener(RemoteImageView view,String imageName) {
    	this.view = view;
    	this.imageName = imageName;
    }

    @Override
    public void onData(long allDownLoadSize, long reCurrentDownLoadSize) {

    }

    @Override
    public void onFinish() {
			Message msg = view.downloadHandler.obtainMessage();
			msg.what = 9527;
			msg.obj = imageName;
			view.downloadHandler.sendMessage(msg);
    }
}
