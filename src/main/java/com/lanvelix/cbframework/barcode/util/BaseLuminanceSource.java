/*
 * Converts a Bitmap into one byte per pixel, row-major, for the native decoder.
 */
package com.lanvelix.cbframework.barcode.util;

import android.graphics.Bitmap;

/**
 * 说明: Image转byte[] 
 */
public class BaseLuminanceSource {
	
	/**
	 * Reads all pixels row-major and greys them via getDataFromintArray.
	 */
	public static byte[] getDataFromBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = width * height;

		int pixels[] = new int[size];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		byte data[] = getDataFromintArray(pixels, width, height);

		return data;
	}

	public static byte[] getDataFromBitmap2(Bitmap bm) {
		Bitmap bitmap = bm;
		int i;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = width * height;

		int pixels[] = new int[size];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		byte data[] = new byte[size];
		for (i = 0; i < pixels.length; i++) {
			// The cast keeps only the low 8 bits of each ARGB pixel, which is its blue channel.
			data[i] = (byte) pixels[i];
		}

		return data;
	}

	public static byte[] getDataFromintArray(int intArray[], int w, int h) {
		int i, j, p, grey, grey2, grey3;
		int width = w;
		int height = h;
		int size = width * height;

		int greyArray[] = new int[size];
		int pixels[] = intArray;

		byte data[] = new byte[size];
		for (i = 0; i < height; i++) 
		{
			for (j = 0; j < width; j++) 
			{
				p = pixels[j + i * width];
				grey = (p >> 16) & 0xFF;
				grey2 = (p >> 8) & 0xFF;
				grey3 = p & 0xFF;
				// Grey pixels pass through unchanged; others get (r + 2g + b) / 4, e.g. r=100,
				// g=200, b=40 gives 540 >> 2 = 135.
				if (grey == grey2 && grey2 == grey3) 
				{
					// If this is a GREY RGB color
					greyArray[j + i * width] = grey & 0xFF;
				} 
				else 
				{
					// for true RGB color
					greyArray[j + i * width] = ((grey + grey2 + grey2 + grey3) >> 2) & 0xFF;
				}
				// Values above 127 become negative bytes; the bits still hold the unsigned grey
				// level.
				data[j + i * width] = (byte) (greyArray[j + i * width]);
			}
		}
		
		return data;
	}

}
