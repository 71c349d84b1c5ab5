/*
 * Decodes an image file into a Bitmap, optionally downsampled by a whole-number factor chosen from
 * the longer side.
 */
package com.lanvelix.cbframework.barcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 说明: 图片类
 */
public class QRCodeImageUtil {

	public static Bitmap createBitmap(String imagePath, boolean reduce) {
		if (!reduce) {
			return BitmapFactory.decodeFile(imagePath);
		}
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		Object localObject = new BitmapFactory.Options();
		// 符合扫描处理的图片尺寸
		((BitmapFactory.Options)localObject).inJustDecodeBounds = true;
		// This bounds-only pass reads the dimensions without allocating pixels.
		BitmapFactory.decodeFile(imagePath, (BitmapFactory.Options)localObject);
		int max = ((BitmapFactory.Options)localObject).outWidth;
		if (((BitmapFactory.Options)localObject).outWidth <= ((BitmapFactory.Options)localObject).outHeight) {
			max = ((BitmapFactory.Options)localObject).outHeight;
		}
		// Ceiling of the longer side over 640: 1500 gives 2 then 3; 640 gives 1; 500 gives 0 then
		// 1.
		int scale = max / 640;
		if (max % 640 != 0) {
			scale++;
		}
		
		localOptions.inSampleSize = scale;
		localOptions.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(imagePath, localOptions);
	}
}
