/*
 * Builds requests for the common endpoint whose path prefix, commonAdapter.action?, is given to
 * RequestBase. Each public method pairs a parameter map with one MT10xx function code and passes
 * both to the inherited request with two false flags, returning the response map. Callers build
 * the maps themselves, except for registerDevice and getTradeTimes, which assemble theirs from
 * their arguments.
 */
package com.quarilia.mit_atrade.api;

import com.quarilia.mit_atrade.trapattern.common.model.TrapRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共接口（commonAdapter.action）：设备注册、登录、令牌、版本检测等
 */
public class ApiClient extends RequestBase {

	/** 功能号 **/
	public static final String REGISTER_DEVICE = "MT1001";
	public static final String LOGIN = "MT1002";
	public static final String LOGOUT = "MT1003";
	public static final String CHECK_CODE = "MT1004";
	public static final String TOKEN = "MT1005";
	public static final String CHECK_SERVER = "MT1006";
	public static final String CHECK_VERSION = "MT1007";
	public static final String CHANGE_PASSWORD = "MT1008";
	public static final String SMS_CODE = "MT1009";
	public static final String BIND_MOBILE = "MT1010";
	public static final String TRADE_TIMES = "MT1011";

	public ApiClient() {
		super("commonAdapter.action?");
	}

	/**
	 * 注册手机设备
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final Map registerDevice(TrapRecord record) {
		// Keys are filled from TrapRecord getters one to one, for example getCode under BRAND and
		// getNote under UQID, so changing which getter feeds a key changes the value sent under
		// it.
		Map params = new HashMap();
		params.put("BRAND", record.getCode());// 手机品牌
		params.put("MODEL", record.getName());// 手机型号
		params.put("OS", record.getCategory());// 操作系统
		params.put("OSVERSION", record.getType());// 系统版本号
		params.put("VALUE", record.getValue());
		params.put("RESOLUTION", record.getDetail());// 分辨率
		params.put("DENSITY", record.getExtra());// 像素密度
		params.put("UQID", record.getNote());// 手机uqid
		params.put("OSID", record.getStart());// 内部版本号
		params.put("END", record.getEnd());
		params.put("REMARK", record.getRemark());
		return request(params, REGISTER_DEVICE, false, false);
	}

	/**
	 * 登录 {TRADERID, TRADEPWD, RANDOMNO}
	 */
	public final Map login(Map params) {
		return request(params, LOGIN, false, false);
	}

	/**
	 * 退出登录 {PWDINDEX}
	 */
	public final Map logout(Map params) {
		return request(params, LOGOUT, false, false);
	}

	/**
	 * 获取验证码（CONTENT）
	 */
	public final Map requestCheckCode() {
		// requestCheckCode, requestToken and checkServer send only their function code and pass
		// null as the parameter map.
		return request(null, CHECK_CODE, false, false);
	}

	/**
	 * 获取交易令牌（TOKEN）
	 */
	public final Map requestToken() {
		return request(null, TOKEN, false, false);
	}

	/**
	 * 检测服务器连接状态
	 */
	public final Map checkServer() {
		return request(null, CHECK_SERVER, false, false);
	}

	/**
	 * 版本检测 {TYPE, VERSION}
	 */
	public final Map checkVersion(Map params) {
		return request(params, CHECK_VERSION, false, false);
	}

	/**
	 * 修改交易密码 {TRADERID, TRADEPWD, NEWPWD}
	 */
	public final Map changePassword(Map params) {
		return request(params, CHANGE_PASSWORD, false, false);
	}

	/**
	 * 获取短信验证码 {TRADERID, TRADEPWD, MOBILE, UQID}
	 */
	public final Map sendSmsCode(Map params) {
		return request(params, SMS_CODE, false, false);
	}

	/**
	 * 绑定手机 {TRADERID, TRADEPWD, MOBILE, SMSCODE, UQID, ADDRESS}
	 */
	public final Map bindMobile(Map params) {
		return request(params, BIND_MOBILE, false, false);
	}

	/**
	 * 获取品种的交易时间节（DATAS: BTIME, ETIME）
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final List getTradeTimes(String wareId) {
		Map params = new HashMap();
		params.put("WAREID", wareId);
		// Returns just the DATAS entry of the response, cast to List; a response without DATAS
		// yields null.
		return (List) request(params, TRADE_TIMES, false, false).get("DATAS");
	}
}
