/*
 * Holds a data package together with a direction flag, an error code and message, and a crc field,
 * and converts them to and from JSON. The constructor derives the direction from the session
 * context. getDataPackage and parseJSON both create the inner package when it is first needed,
 * using the same context and key store, and parseJSON then fills it from the nested object.
 */
package com.lanvelix.cbframework.security;

import com.lanvelix.cbframework.common.exception.CBParseException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 用于会话层的网络数据包。 本类的用于保存业务数据包及相关会话参数的数据的对象增加了数据包标识、错误信息、CRC校验码等元素。
 * 本类的主要功能包括：把CBComPackage转换为JSON字符串；把JSON字符串转换为CBComPackage对象。
 */
public class CBComPackage implements Serializable {

	public static final int PACKAGE_FLAG_TO_CLIENT = 0x00;
	public static final int PACKAGE_FLAG_TO_SERVER = 0x01;
	/** 会话上下文 */
	private CBSessionContext sessionContext;
	/** 密钥 */
	private CBKeyStore keyStore;
	/** 数据包标识 */
	private int pkgFlag;
	/** 错误代码 */
	private int errCode = 0;
	/** 错误描述 */
	private String errMsg = null;
	/** 数据包 */
	private CBDataPackage dataPackage;
	/** CRC校验码 */
	private int crc;

	public CBComPackage(CBSessionContext sessionContext, CBKeyStore keyStore) {
		this.sessionContext = sessionContext;
		this.keyStore = keyStore;
		this.errCode = 0;
		this.errMsg = "";

		if (sessionContext != null) {
			// Context type 1 gives PACKAGE_FLAG_TO_CLIENT and any other type is server-bound; a
			// null context leaves pkgFlag at 0, which is the client value.
			pkgFlag = (sessionContext.getContextType() != 1) ? PACKAGE_FLAG_TO_SERVER
					: PACKAGE_FLAG_TO_CLIENT;

		}

	}

	public CBDataPackage getDataPackage() {

		if (dataPackage == null) {
			dataPackage = new CBDataPackage(sessionContext, keyStore);
		}
		return dataPackage;

	}

	/**
	 * @desc 标记错误代码及错误描述，将会记录到当前对象的数据field属性中去。
	 * @param errorCode
	 * @param errorMessage
	 */
	public void markError(int errorCode, String errorMessage) {

		errCode = errorCode;
		errMsg = errorMessage;

	}

	/**
	 * @desc 从{@link JSONObject}对象中解析会话参数及相关密码内容，存入{@link CBComPackage}对象，设置对象的
	 * 数据成员，包括设置{@link CBDataPackage}对象。
	 * @param jsonObject
	 * @throws CBParseException
	 */
	public void parseJSON(JSONObject jsonObject) throws CBParseException {

		try {

			// getJSONObject throws when the dataPackage key is absent, so a package serialized
			// before any inner package existed cannot be parsed back.
			JSONObject dataPackage = jsonObject.getJSONObject("dataPackage");
			// optInt yields 0 for a missing key, while errMsg keeps its current value unless the
			// key is present.
			pkgFlag = jsonObject.optInt("pkgFlag");
			errCode = jsonObject.optInt("errCode");
			if (jsonObject.has("errMsg")) {
				errMsg = jsonObject.getString("errMsg");
			}

			if (this.dataPackage == null) {
				this.dataPackage = new CBDataPackage(sessionContext, keyStore);
			}
			this.dataPackage.parseJSON(dataPackage);

		} catch (Exception e) {
			throw new CBParseException(e, "");
		}

	}

	/**
	 * @desc 从字符串中解析会话参数及相关密码内容，存入{@link CBComPackage}对象，设置对象的数据成员，包括
	 * 设置{@link CBDataPackage}对象。
	 * @param jsonString
	 * @throws CBParseException
	 */
	public void parseJSONString(String jsonString) throws CBParseException {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			parseJSON(jsonObject);
		} catch (Exception e) {
			// This also catches the CBParseException thrown by parseJSON, so such errors arrive
			// wrapped twice.
			throw new CBParseException(e, "");
		}

	}

	/**
	 * @desc 设置数据包标识。
	 * @param flag
	 */
	public void setPkgFlag(int flag) {
		pkgFlag = flag;
	}

	/**
	 * @desc 获取对象的JSON字符串表示形式。
	 */
	public String toJSONString() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("pkgFlag", pkgFlag);
			jsonObject.put("errCode", errCode);
			jsonObject.put("errMsg", errMsg);
			if (dataPackage != null) {
				// The key is omitted until getDataPackage or parseJSON has created the inner
				// package.
				jsonObject.put("dataPackage", dataPackage.toJSONObject());
			}
			jsonObject.put("crc", crc);

		} catch (JSONException e) {
			// A JSONException is only printed, and the JSON built up to that point is still
			// returned.
			e.printStackTrace();
		}

		return jsonObject.toString();

	}

}
