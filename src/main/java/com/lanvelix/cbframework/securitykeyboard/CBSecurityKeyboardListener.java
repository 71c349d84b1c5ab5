package com.lanvelix.cbframework.securitykeyboard;

/**
 * 安全键盘事件监听
 */
public interface CBSecurityKeyboardListener {

    /** 键盘弹出,输入已清空 */
    void onKeyboardPopup();

    /**
     * 输入一个字符
     *
     * @param input 输入的字符
     */
    void onInput(char input);

    /** 删除最后一个字符 */
    void onDelete();

    /** 输入完成 */
    void onDone();

    /** 输入未完成时键盘被关闭 */
    void onCancel();
}
