/*
 * Contract the keyboard feeds with each key, delete and reset, to rate input strength.
 */
package com.lanvelix.cbframework.securitykeyboard;

/**
 * 安全键盘输入统计(如密码强度)
 */
public interface CBInputStatistician {

    void input(char input);

    void delete();

    void reset();

    /**
     * @return 输入强度
     */
    int getStrength();
}
