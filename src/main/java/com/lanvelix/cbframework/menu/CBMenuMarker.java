package com.lanvelix.cbframework.menu;

import org.dom4j.Element;
import org.json.JSONObject;

/**
 * 菜单Element信息标注器，根据菜单参数为Element标注属性标识信息
 */
public interface CBMenuMarker extends CBMenuAttrHandler
{

	/**
	 * 标注方法，将相关参数与Element的具体属性值对应进行标注
	 * 
	 * @param element
	 *            Element对象
	 * @param menuItem
	 *            菜单参数JSONObject对象
	 * @param attrName
	 *            属性标识名称
	 * @return 是否标注成功
	 */
	public boolean mark(Element element, JSONObject menuItem, String attrName);
}
