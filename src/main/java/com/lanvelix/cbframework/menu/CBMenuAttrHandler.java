package com.lanvelix.cbframework.menu;

/**
 * 菜单属性处理器
 */
public interface CBMenuAttrHandler {

    /**
     * 是否处理指定的属性
     *
     * @param attrName 属性名
     * @return 处理时返回true
     */
    boolean matches(String attrName);
}
