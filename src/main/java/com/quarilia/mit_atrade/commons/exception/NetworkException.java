package com.quarilia.mit_atrade.commons.exception;

/**
 * Checked throwable that carries a numeric code and a message; getMessage returns the message
 * given to the constructor rather than one passed to Throwable.
 */
public final class NetworkException extends Throwable {
    /**
     * The codes and message texts are public static and not final, so any code can read or
     * reassign them.
     */
    public static int CODE_9001 = 9001;
    public static int CODE_9002 = 9002;
    public static int CODE_9003 = 9003;
    public static int CODE_9004 = 9004;
    public static int CODE_9005 = 9005;

    // 服务器连接超时
    public static String MESSAGE_1 = "服务器连接超时，请稍后重试！";
    // 服务端繁忙
    public static String MESSAGE_2 = "服务端比较繁忙，请稍后重试！";
    // Socket连接超时
    public static String MESSAGE_3 = "Socket连接超时，请稍后重试！";
    // 内存溢出
    public static String MESSAGE_4 = "内存溢出异常，请重新启动程序";

    private int code;
    private String message;

    public NetworkException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return message;
    }

}
