/*
 * ImageView that shows either a bundled drawable looked up by name or an image downloaded to local
 * storage. downloadBitmap starts a file download. Its listener posts the result to a handler bound
 * to the main looper, which then calls setBitmapByName to read the saved file, so the view is only
 * touched on the UI thread. setImageViewUrl keeps the path part of a URL in imageDownUrl and shows
 * a local drawable named after the file part.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBResourceUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.download.DownloadHelper;

public class RemoteImageView extends ImageView {
	/**
	 * These what codes must match the literal values checked by ImageDownloadHandler and sent by
	 * DownloadFinishListener.
	 */
	private final int successWhat = 9527;
	private final int failureWhat = 9528;
	ImageDownloadHandler downloadHandler = null;

	private String imageDownUrl = "";// 远程图片的下载地址
	private Context context;

	public RemoteImageView(Context context) {
		super(context);
		// The main looper ensures download results reach the view on the UI thread, whatever
		// thread finishes the download.
		downloadHandler = new ImageDownloadHandler(this,
				Looper.getMainLooper());
		this.context = context;
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		downloadHandler = new ImageDownloadHandler(this,
				Looper.getMainLooper());
		this.context = context;
	}

	/** 下载远程图片 */
	final boolean downloadBitmap(String url, String localImageName) {
		// The file is saved under the name DownloadHelper derives, but messages carry the caller's
		// name, because setBitmapByName resolves that name itself. The method returns false on
		// every path, and the outcome arrives only through the handler.
		String localBitmapName = DownloadHelper
				.getLocalBitmapName(localImageName);
		try {
			// 第一个参数是文件的服务器url，第二个参数是图片在本地保存的文件名
			CBCommunicationHelper.fileDownload(url, localBitmapName,
					new DownloadFinishListener(this, localImageName));
		} catch (Exception e) {
			// A download that fails to start posts failureWhat, which the handler currently
			// ignores.
			LoggerUtil.debug("获取图片异常," + url + "\n" + e);

			// 文件下载异常
			Message msg = downloadHandler.obtainMessage();
			msg.what = failureWhat;
			msg.obj = localImageName;
			downloadHandler.sendMessage(msg);
		}
		return false;
	}

	/**
	 * 根据图片的本地保存名称，设置他的图片信息
	 * 
	 * @return 是否设置成功
	 */
	public boolean setBitmapByName(final String localImageName) {

		boolean result = false;

		// If no bitmap is found at the download path, the current image is kept and false is
		// returned.
		Bitmap b = DownloadHelper.getBitmapFromDownloadPath(localImageName);
		if (b != null) {
			setImageBitmap(b);
			result = true;
		}
		return result;
	}

	/**
	 * 设置本地图片的
	 * 
	 * @param strImgId
	 *            格式：X 或者X.Y
	 */
	public void setImageViewName(String strImgId) {
		if (CBStringUtil.isEmpty(strImgId)) {
			setVisibility(View.GONE);
		} else {
			// A rid of 0 means no drawable has that name, so the view is hidden instead of showing
			// a blank image.
			int rid = CBResourceUtil.getResourceIdByName(strImgId, "drawable");
			if (rid != 0) {
				setVisibility(View.VISIBLE);
				setImageResource(rid);
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置远程图片的地址,地址可以包括文件名称
	 * 
	 * @param url
	 *            格式：X 或者X.Y
	 */
	public void setImageViewUrl(String url) {
		if (CBStringUtil.isEmpty(url)) {
			// An empty url shows the default bank image instead of hiding the view.
			setImageResource(R.drawable.cyberpay_bank_default);
		} else {
			String fileName = DownloadHelper.complateBitmapName(url);
			// For a name such as a/b/c.png, shortName becomes c.png and imageDownUrl becomes a/b.
			// A name without a slash is used whole and leaves imageDownUrl unchanged.
			if (fileName.lastIndexOf("/") != -1) {
				String shortName = fileName
						.substring(fileName.lastIndexOf("/") + 1);
				imageDownUrl = fileName.substring(0, fileName.lastIndexOf("/"));
				fileName = shortName;
			}
			// Only a bundled drawable is looked up here, and no download is started.
			setImageViewName(fileName);
		}
	}

	/**
	 * 设置远程图片的下载地址
	 */
	public void setImgDownUrl(String url) {
		this.imageDownUrl = url;
	}

}
