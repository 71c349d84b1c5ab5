/*
 * Checks whether a menu item's template version differs from the version stored for its normalized
 * html URL. When it does, the new version is stored, update parameters are recorded for that URL,
 * and the element is marked for update. Only that path returns true.
 */
package com.lanvelix.cbframework.menu;

import com.lanvelix.cbframework.common.menu.CBMenuConst;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;

import org.dom4j.Element;
import org.json.JSONObject;

/**
 * 菜单模板更新版本号比较处理器，比较菜单的模板版本号和本地指定模板版本号的大小，根据比较结果标注菜单元素的模板更新状态
 */
public class CBMenuVersionHandler implements CBMenuConst, CBMenuMarker
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvelix.cbframework.menu.CBMenuMarker#mark(org.dom4j.Element,
	 * org.json.JSONObject, java.lang.String)
	 */
	@Override
	public boolean mark(Element element, JSONObject menuItem, String attrName)
	{
		// A missing attribute becomes an empty string, which still goes on to the comparison.
		String menuVersion = menuItem.optString(attrName, "");
		String url = CBBusinessManger.getUniformUrl(
				menuItem.optString("url", null), "html", true);
		if (url == null || "".equals(url))
		{
			return false;
		}
		String businessUrl = CBBusinessManger.getBusinessVersion(url);
		// With no stored version for this URL there is nothing to compare, so no mark is made.
		if (businessUrl == null || "".equals(businessUrl))
		{
			return false;
		}
		String editFlag = null;
		// A nonzero result, higher or lower, counts as an update. The new version is stored at
		// once, so a later call with the same version returns false.
		if (CBVersionCodeUtil.compareVersionCode(businessUrl, menuVersion) != 0)
		{
			editFlag = "u";
			CBBusinessManger.setBusinessVersion(url, menuVersion);
		}
		if (editFlag != null)
		{
			CBBusinessManger.setUpdateParams(url, new String[]
			{ editFlag, "r", "", "0" });
			CBMenuManager.markUpdate(element);
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanvelix.cbframework.menu.CBMenuAttrHandler#matches(java.lang.String)
	 */
	@Override
	public boolean matches(String attrName)
	{
		return attrName.equals("version");
	}

}
