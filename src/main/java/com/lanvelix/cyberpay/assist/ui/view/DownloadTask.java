/*
 * Packages one image download as a Runnable, so a thread or executor can run it; when run, it
 * passes the stored url and image name to the view's downloadBitmap.
 */
package com.lanvelix.cyberpay.assist.ui.view;

class DownloadTask implements Runnable {
	RemoteImageView view;
	private String url;
	private String imageName;

	DownloadTask(RemoteImageView view, String url, String imageName) {
		this.view = view;
		this.url = url;
		this.imageName = imageName;
	}

	@Override
	public void run() {

		view.downloadBitmap(url, imageName);
	}
}
