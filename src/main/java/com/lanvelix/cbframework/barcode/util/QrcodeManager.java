/*
 * Encodes text into QR code bitmaps with ZXing, and decodes camera frames or image files through
 * one shared native decoder instance. Camera frames go straight to the decoder; image files are
 * subsampled, reduced to one byte per pixel, then decoded.
 */
package com.lanvelix.cbframework.barcode.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lanvelix.cbframework.barcode.ZbarObj;

import java.util.Hashtable;

/**
 * 说明: 二维码处理
 */
@SuppressWarnings("unchecked")
public class QrcodeManager {

	/**
	 * One instance shared by the camera and image paths; loading this class loads the native
	 * library.
	 */
	static ZbarObj obj = new ZbarObj();
	
	/**
	 * 根据传递的内容创建二维码图片
	 * @param url 二维码内容
	 * @return 
	 */
	public static Bitmap Create2DCode(String url) {
	   return Create2DCode(url,55);
	}
	
	public static Bitmap Create2DCode(String url,int size){
		// 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
		Hashtable hints = new Hashtable();
		// The lowest error-correction level keeps the symbol smaller for a given size; UTF-8 lets
		// non-ASCII text encode.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		Bitmap bitmap = null;
		// 要转换的文本内容
		String contents =url;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix m = writer.encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
			int w = m.getWidth();
			int h = m.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (m.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用RGB_565
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (Exception e) {
		}
		// Null when encoding throws.
		return bitmap;
	}
	
	/**
	 * 摄像头扫描处理
	 * @param data 摄像头数据
	 * @param w 画像宽度
	 * @param h 画像高度
	 * @return
	 */
	public static String parseCameraData(byte[] data,int w,int h){
		return obj.process(w, h, data);
	}

	/**
	 * @param path 图片
	 * @return
	 */
	public static String scanningImage(final String path) {
		Bitmap img = null;
		img = QRCodeImageUtil.createBitmap(path, true);
		if (img == null) {
			// Null when the file cannot be decoded as an image.
			return null;
		}
		String decodeStr = "";        // 扫描得到的值
		int width = img.getWidth();   // 图片的宽度
		int height = img.getHeight(); // 图片的高度
		// Uses the low-byte conversion, not the grey one; the decoder receives width*height bytes.
		byte[] data = BaseLuminanceSource.getDataFromBitmap2(img); // 得出图片的像素矩阵        
		decodeStr = obj.process(width, height, data); // 解析扫描到的值
		img.recycle();
		return decodeStr;
	}
}
