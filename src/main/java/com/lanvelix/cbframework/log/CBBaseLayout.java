package com.lanvelix.cbframework.log;

/**
 * 日志格式器基类。
 */
public abstract class CBBaseLayout implements CBLayout {

}
