/*
 * Shared integer codes for run states and tri-state flags, plus the names of framework manifest
 * and menu files.
 */
package com.lanvelix.cbframework.common;

/**
 * 
 * 公共参数
 * 
 */
public class CBConstant {

	// ////////////////////////////// 初始化、加载、运行状态
	// 完成(onComplete、onDone)
	public static final int STATE_COMPLETE = -1000;
	/**
	 * STATE_DONE and STATE_COMPLETE are distinct values even though both mean completion.
	 */
	public static final int STATE_DONE = 0;

	// 取消(onCancel)
	public static final int STATE_CANCEL = -200;

	// 超时(onTimeout)
	public static final int STATE_TIMEOUT = -100;

	// 异常(onFailed)
	public static final int STATE_FAILED = 1;

	// 进行(doing)、空(null)
	public static final int STATE_DOING = -2;
	/**
	 * STATE_NULL shares the value -1 with NULL.
	 */
	public static final int STATE_NULL = -1;

	// ////////////////////////////// 整型
	public static final int NULL = -1;

	/**
	 * FALSE and TRUE are integer flags, for use alongside NULL as a third state.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	// ////////////////////////////// 文件
	public static final String FILE_MANIFEST_BUSINESS = "business.xml";
	public static final String FILE_MANIFEST_RESOURCE = "resource.json";
	public static final String FILE_MENU = "menu.xml";
}
