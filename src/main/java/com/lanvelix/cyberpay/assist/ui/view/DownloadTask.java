/*
 * Runnable that calls the view's downloadBitmap with its stored url and image name.
 */
package com.lanvelix.cyberpay.assist.ui.view;

class DownloadTask implements Runnable {
	RemoteImageView view;
	private String url;
	private String imageName;

	@Override
	public void run() {

		view.downloadBitmap(url, imageName);
	}
}
