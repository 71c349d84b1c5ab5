package com.lanvelix.cbframework.common;

/**
 * 
 * Note: 错误码定义
 */
public interface CBErrorCode {

	// no error
	public static final int NOERROR = 0;

	// framework error
	public static final int LOGINING = 2001;
	/**
	 * LOGOUTING has the same value as LOGINING (2001). A switch statement cannot have case labels
	 * for both.
	 */
	public static final int LOGOUTING = 2001;

	// network error
	public static final int NONET = 1001; 				// 网络未开启
	public static final int REQUEST_TIMEOUT = 1002;
	public static final int RESPONSE_TIMEOUT = 1003;

	// file error
	public static final int FILE_NOT_FOUND = 3001; 		// 文件不存在
	public static final int FILE_TOO_LARGE = 3002; 		// 文件过大
	public static final int FILE_TOO_SMALL = 3003; 		// 文件过小
	/**
	 * 3004 is also the handshake-success code checked in SessionReportListener. Session return
	 * codes and these error codes share numbers.
	 */
	public static final int INVALID_SIGN = 3004; 		// 非法签名
	public static final int INVALID_VERSION = 3005; 	// 非法版本

	// update error
	public static final int INVALID_URL = 4001; 		// 非法地址
	public static final int INVALID_UPDATESTATE = 4002;	// 非法升级状态

	// unknown error
	public static final int UNKNOWN = Integer.MAX_VALUE; // 未知错误
}
