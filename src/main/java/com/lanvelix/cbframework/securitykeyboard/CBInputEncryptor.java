/*
 * Contract for encrypting security-keyboard input one character at a time, with delete and reset
 * editing the pending input.
 */
package com.lanvelix.cbframework.securitykeyboard;

/**
 * 安全键盘输入加密器:逐字符加密,getValue()返回密文
 */
public interface CBInputEncryptor {

    /**
     * @return 供一次输入使用的加密器(单例时返回自己)
     */
    CBInputEncryptor getInstance();

    void input(char input);

    void delete();

    void reset();

    /**
     * @return 当前输入的密文
     */
    String getValue();
}
