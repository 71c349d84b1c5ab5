/*
 * Holds the business payload of a packet and converts it to a JSON object and back. Serializing
 * encodes the payload according to encryptFlag: plain UTF-8 text, 3DES keyed from fragments of the
 * session's random values and id, or CBRSA. It then hashes the encoded string and writes the
 * flags, the hash and the payload. Parsing reads the flags, checks that hash against the received
 * string and only then decodes. The session context given to the constructor supplies the key
 * fragments, and the RSA key comes from the key store.
 */
package com.lanvelix.cbframework.security;

import com.lanvelix.cbframework.common.exception.CBInvalidTypeException;
import com.lanvelix.cbframework.common.exception.CBParseException;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.security.CBRSA;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBHash;

import java.io.Serializable;
import java.security.interfaces.RSAKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @desc 用于会话层的业务数据包。
 * 本类的用于保存加密后的业务数据及相关签名、加解密算法标识等数据的对象。
 * 本类的主要功能包括：把CBDataPackage转换为JSON字符串；
 * 把JSON字符串转换为CBDataPackage对象。
 */
public class CBDataPackage implements Serializable {

	/** 无加密 */
	public static final int FLAG_ENCRYPT_NONE = 0x00;
	/** 3DES加密 */
	public static final int FLAG_ENCRYPT_3DES = 0x01;
	/** AES加密 */
	public static final int FLAG_ENCRYPT_AES = 0x02;
	/** RC5加密 */
	public static final int FLAG_ENCRYPT_RC5 = 0x03;
	/** 自定义RSA加密 */
	public static final int FLAG_ENCRYPT_CBRSA = 0x04;

	/** 无哈希 */
	public static final int FLAG_HASH_NONE = 0x00;
	/** MD5哈希 */
	public static final int FLAG_HASH_MD5 = 0x01;
	/** SHA1哈希 */
	public static final int FLAG_HASH_SHA1 = 0x02;

	/** 无签名 */
	public static final int FLAG_SIGNATURE_NONE = 0x00;
	/** MD5WithRSA签名 */
	public static final int FLAG_SIGNATURE_MD5withRSA = 0x01;
	/** SHA1WithRSA签名 */
	public static final int FLAG_SIGNATURE_SHA1withRSA = 0x02;

	/** 加密方式 */
	private int encryptFlag = FLAG_ENCRYPT_3DES;

	/** HASH方式 */
	private int hashFlag = FLAG_HASH_SHA1;

	/** 签名方式 */
	private int signatureFlag = FLAG_SIGNATURE_NONE;

	/** 业务数据 */
	private byte[] business;

	/** 业务数据的HASH值 */
	private byte[] hashBytes;

	/** 业务数据的签名 */
	private byte[] signatureBytes;

	/** 会话相关的明文参数 */
	private JSONObject sessionData;

	private CBSessionContext sessionContext;
	/**
	 * Static, so one key is shared by every instance. Each construction with a non-null context
	 * and key store replaces it: type 0 takes the public key and type 1 the private key, while any
	 * other type keeps the previous key.
	 */
	private static RSAKey rsaKey;


	CBDataPackage(CBSessionContext sessionContext, CBKeyStore keyStore) {
		this.sessionContext = sessionContext;
		if (sessionContext != null && keyStore != null) {
			switch (sessionContext.getContextType()) {
				case 0:
					rsaKey = keyStore.getPublicKey();
					break;
				case 1:
					rsaKey = keyStore.getPrivateKey();
					break;
				default:
					break;
			}
		}
	}

	private String serverRandomPart() {
		// This is characters 4 to 11, eight in all. The context must already hold a value of at
		// least 12 characters, or the call throws.
		String serverRandom = sessionContext.getServerRandom();
		return serverRandom.substring(4, 12);
	}

	private String clientRandomPart() {
		String clientRandom = sessionContext.getClientRandom();
		return clientRandom.substring(4, 12);
	}

	private String sessionIdPart() {
		String sessionId = sessionContext.getSessionId();
		// This is the eight characters ending one before the last: for a 20-character id it is
		// substring(11, 19).
		return sessionId.substring(sessionId.length() - 9, sessionId.length() - 1);
	}

	private String encodeBusiness(byte[] bytes) throws Exception {
		String base64Business = null;

		switch (encryptFlag) {
			case FLAG_ENCRYPT_NONE:
				// With no encryption the bytes travel as UTF-8 text, not Base64, so only valid
				// UTF-8 survives the round trip.
				base64Business = new String(bytes,"UTF-8");
				break;
			case FLAG_ENCRYPT_CBRSA:
				base64Business = CBConverter.bytesToBase64(CBRSA.encrypt(rsaKey, business));
				break;
			case FLAG_ENCRYPT_3DES: {
				String serverRandomPart = serverRandomPart();
				String clientRandomPart = clientRandomPart();
				String sessionIdPart = sessionIdPart();
				// The same three fragments, in the same order, go to CB3Des.decrypt in parseJSON.
				base64Business = CBConverter.bytesToBase64(CB3Des.encrypt(business, serverRandomPart, clientRandomPart, sessionIdPart));
				break;
			}
			default:
				// AES, RC5 and unknown flags have no encoding here and end in
				// CBInvalidTypeException.
				throw new CBInvalidTypeException("");
		}

		return base64Business;
	}

	/**
	 * @desc 取得数据包中的业务数据。
	 */
	public byte[] getBusiness() {
		return business;
	}

	/**
	 * @desc 取得数据包中的明文会话数据。
	 */
	public JSONObject getSessionData() {
		return sessionData;
	}

	/**
	 * @desc 从JSONObject对象中解析数据包完整内容，存入CBDataPackage对象，设置对象的数据成员。
	 * @param jsonObject
	 * @throws CBParseException
	 */
	public void parseJSON(JSONObject jsonObject) throws CBParseException {

		try {
			try {
				// encryptFlag is tried first and cryptFlag is accepted as a fallback; toJSONObject
				// writes both keys with the same value.
				encryptFlag = jsonObject.getInt("encryptFlag");
			} catch (Exception exception) {
				encryptFlag = jsonObject.getInt("cryptFlag");
			}
			hashFlag = jsonObject.getInt("hashFlag");
			signatureFlag = jsonObject.getInt("signatureFlag");
			sessionData = jsonObject.optJSONObject("sessionData");

			String base64Business = jsonObject.getString("business");
			if (base64Business != null) {

				// Only FLAG_SIGNATURE_NONE lets parsing go on; either RSA signature flag throws,
				// and an unknown value throws CBInvalidTypeException.
				switch (signatureFlag) {
					case FLAG_SIGNATURE_NONE:
						signatureBytes = null;
						break;
					case FLAG_SIGNATURE_MD5withRSA:
						throw new CBParseException("");
					case FLAG_SIGNATURE_SHA1withRSA:
						throw new CBParseException("");
					default:
						throw new CBInvalidTypeException("");
				}

				int hashType;
				switch (hashFlag) {
					case FLAG_HASH_NONE:
						hashType = FLAG_HASH_NONE;
						hashBytes = null;
						break;
					case FLAG_HASH_MD5:
						hashType = FLAG_HASH_MD5;
						break;
					case FLAG_HASH_SHA1:
						hashType = FLAG_HASH_SHA1;
						break;
					default:
						throw new CBInvalidTypeException("");
				}

				// The hash is recomputed over the still-encoded Base64 string, the same text that
				// toJSONObject hashed, and compared as Base64. A missing hash key or a mismatch
				// fails before any decryption.
				if (hashType != FLAG_HASH_NONE) {
					String base64Hash = jsonObject.getString("hash");
					String tmpHash = CBConverter.bytesToBase64(CBHash.getHashByString(hashType, base64Business));
					if (tmpHash.equals(base64Hash) == false) {
						throw new CBParseException("");
					}
				}

				// 按加密方式还原业务数据
				switch (encryptFlag) {
					case FLAG_ENCRYPT_NONE:
						business = base64Business.getBytes("UTF-8");
						break;
					case FLAG_ENCRYPT_3DES: {
						String serverRandomPart = serverRandomPart();
						String clientRandomPart = clientRandomPart();
						String sessionIdPart = sessionIdPart();
						business = CB3Des.decrypt(CBConverter.base64ToBytes(base64Business), serverRandomPart, clientRandomPart, sessionIdPart);
						break;
					}
					// AES payloads are taken as the raw UTF-8 bytes of the received text, with no
					// decryption.
					case FLAG_ENCRYPT_AES:
						business = base64Business.getBytes("UTF-8");
						break;
					case FLAG_ENCRYPT_CBRSA:
						business = CBRSA.decrypt(rsaKey, CBConverter.base64ToBytes(base64Business));
						break;
					default:
						throw new CBInvalidTypeException("");
				}
			}

		} catch (Exception ex) {
			// Every failure, including the CBParseException and CBInvalidTypeException thrown
			// above, is wrapped again in a CBParseException.
			throw new CBParseException(ex, "");
		}

	}

	/**
	 * @desc 从字符串中解析数据包完整内容，存入CBDataPackage对象，设置对象的数据成员。
	 * @param jsonString
	 * @throws CBParseException
	 */
	public void parseJSONString(String jsonString) throws CBParseException {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			parseJSON(jsonObject);

		} catch (Exception ex) {
			throw new CBParseException(ex, "" );
		}
	}

	public void setBusiness(byte[] business) {
		this.business = business;
	}

	public void setEncryptFlag(int encryptFlag) {
		this.encryptFlag = encryptFlag;
	}

	public void setHashFlag(int hashFlag) {
		this.hashFlag = hashFlag;
	}

	public void setSessionData(JSONObject object) {
		try {
			// Copies through a string round trip, so later changes to the caller's object do not
			// reach this package.
			this.sessionData = new JSONObject(object.toString());
		} catch (JSONException ignored) {
		}
	}

	public void setSignatureFlag(int signatureFlag) {
		this.signatureFlag = signatureFlag;
	}

	/**
	 * @desc 获取对象的JSONObject对象表示形式。
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			do {
				jsonObject.put("encryptFlag", encryptFlag);
				jsonObject.put("hashFlag", hashFlag);
				jsonObject.put("signatureFlag", signatureFlag);
				// org.json drops the key when the value is null, so an unset sessionData is simply
				// left out.
				jsonObject.put("sessionData", sessionData);
				jsonObject.put("cryptFlag", encryptFlag);

				if (business != null) {

					// Encoding runs first because the hash and the signature are both taken over
					// the encoded string, not the raw bytes.
					String base64Business = encodeBusiness(business);

					switch (hashFlag) {
						case FLAG_HASH_NONE:
							hashBytes = null;
							break;
						case FLAG_HASH_MD5:
							hashBytes = CBHash.getHashByString(
									FLAG_HASH_MD5, base64Business);
							break;
						case FLAG_HASH_SHA1:
							hashBytes = CBHash.getHashByString(
									FLAG_HASH_SHA1, base64Business);
							break;
						default:
							throw new CBInvalidTypeException("");
					}
					if (hashBytes != null) {
						jsonObject.put("hash", CBConverter.bytesToBase64(hashBytes));
					}

					switch (signatureFlag) {
						case FLAG_SIGNATURE_NONE:
							signatureBytes = null;
							break;
						case FLAG_SIGNATURE_MD5withRSA:
							// For the signature flags, the stored bytes are a fixed label followed
							// by the encoded payload, and they are Base64-encoded below.
							signatureBytes = ("FLAG_SIGNATURE_MD5withRSA:" + base64Business).getBytes();
							break;
						case FLAG_SIGNATURE_SHA1withRSA:
							signatureBytes = ("FLAG_SIGNATURE_SHA1withRSA:" + base64Business).getBytes();
							break;
						default:
							throw new CBInvalidTypeException("");
					}
					if (this.signatureBytes != null) {
						jsonObject.put("signature", CBConverter.bytesToBase64(signatureBytes));
					}

					jsonObject.put("business", base64Business);
				}

			} while (false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return jsonObject;

	}

	/**
	 * @desc 获取对象的JSON字符串表示形式。
	 */
	public String toJSONString() {
		return toJSONObject().toString();
	}

}
