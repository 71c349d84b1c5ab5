package com.quarilia.mit_atrade.commons.base.core;

/**
 * 该类为<strong>抽象基类</strong>；<br />
 * 供子类继承使用。
 */
public abstract class BaseComponent {

}
