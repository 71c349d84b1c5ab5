/*
 * Key source for CBDataPackage, which takes the public key for context type 0 and the private key
 * for type 1.
 */
package com.lanvelix.cbframework.security;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 *
 * @desc 密钥仓库接口定义
 *
 */
public interface CBKeyStore {
	public byte[] getEncryptKey();
	public byte[] getEncryptKey(String keyName);
	public RSAPrivateKey getPrivateKey();
	public RSAPrivateKey getPrivateKey(String keyName);
	public RSAPublicKey getPublicKey();
	public RSAPublicKey getPublicKey(String keyName);
}
