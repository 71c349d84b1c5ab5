/*
 * Loads the native decoder library once and exposes its frame-decoding call.
 */
package com.lanvelix.cbframework.barcode;

/**
 * 说明: JNI zbar数据处理
 */
public class ZbarObj {
	static{
		System.loadLibrary("zbar_decoder");
	}
	
	public ZbarObj(){
		
	}
	
	public native String process(int width, int height, byte[] decode_data);
	
}
