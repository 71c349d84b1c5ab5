/*
 * Turns a menu XML element into one action code and acts on it. The menu is marked visited, a
 * client-version or login requirement is worked out, and the action kind is read from child
 * elements or the url attribute; any requirement replaces that kind. The code is then ANDed with
 * the caller's mask, and only a surviving business-update code or an unlisted value causes further
 * work.
 */
package com.lanvelix.cbframework.menu;

import com.lanvelix.cbframework.common.menu.CBMenuConst;
import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBSessionManager;

import org.dom4j.Element;

/**
 * Enum with one instance whose useful members are static: kind codes sit in bits 8 to 12,
 * requirement codes in bits 0 to 4.
 */
public enum CBMenuActionProcessor implements CBMenuConst {
    INSTANCE;
    /**
     * 子菜单
     */
    public static final int TYPE_SUBMENU = 1 << 8;
    /**
     * 打开应用菜单
     */
    public static final int TYPE_OPENAPP = 1 << 9;
    /**
     * URL菜单
     */
    public static final int TYPE_OPENURL = 1 << 10;
    /**
     * 原生应用菜单
     */
    public static final int TYPE_NATIVE = 1 << 12;
    /**
     * WebView菜单
     */
    public static final int TYPE_WEBVIEW = 1 << 11;
    /**
     * 不能识别的菜单
     */
    public static final int TYPE_NONE = 0;
    /**
     * 该菜单关联的业务需要客户端升级
     */
    public static final int TYPE_CLIENTUPDATEREQUIRE = 1;
    /**
     * 执行业务时需要进行握手
     */
    public static final int TYPE_HANDSHAKEREQUIRE = 1 << 1;
    /**
     * 该菜单关联的业务需要进行更新才可以执行
     */
    public static final int TYPE_BUSINESSUPDATEREQUIRE = 1 << 2;
    /**
     * 该菜单关联的业务正在更新，需要等待更新完成
     */
    public static final int TYPE_BUSINESSUPDATING = 1 << 3;
    /**
     * 进行操作需要先进行登录
     */
    public static final int TYPE_LOGINREQUIRE = 1 << 4;
    /**
     * 不明操作类型
     */
    public static final int TYPE_NEWACTION = 1 << 31;
    /**
     * 无权限
     */
    public static final int MAKS_NONE = TYPE_NONE;
    /**
     * 默认权限，客户端支持菜单行为
     */
    public static final int MAKS_DEFAULT = TYPE_OPENAPP | TYPE_BUSINESSUPDATEREQUIRE;
    /**
     * 所有权限
     */
    public static final int MAKS_ALL = -1;

    /**
     * Example with MAKS_DEFAULT (512|4 = 516): a submenu gives 256 & 516 = 0, reaches default and
     * raises the event, while an app menu keeps 512 and is ignored; MAKS_ALL (-1) leaves every
     * code unchanged.
     */
    public static void doAction(Element menu, int mask) {
        // 标记菜单已访问
        CBMenuManager.markVisit(menu);

        // 判断版本
        int require = TYPE_NONE;
        // A missing minver counts as "0"; a positive comparison result means a client update is
        // needed.
        if (CBVersionCodeUtil.compareVersionCode(menu.attributeValue("minver", "0"), CBAppUtil.getAppVersionName()) > 0) {
            require = TYPE_CLIENTUPDATEREQUIRE;
        }

        // 如不是公共菜单则验证会话
        if (!"true".equalsIgnoreCase(menu.attributeValue("public", "true"))) {
            // Only non-public menus need login (a missing public attribute counts as public), and
            // a pending client-update requirement is not replaced.
            if (require == TYPE_NONE && CBSessionManager.getSessionState() != CBSessionManager.STATE_LOGIN) {
                require = TYPE_LOGINREQUIRE;
            }
        }

        // 判断菜单行为
        int type = TYPE_WEBVIEW;
        if (menu.elements().size() > 0) {
            type = TYPE_SUBMENU;
        } else {
            String url = menu.attributeValue("url");
            if (url != null) {
                // The bar is escaped because split takes a regex; trailing empty parts are
                // dropped, so "web|" gives one part and the menu becomes TYPE_NONE.
                String[] urlComponents = url.split("\\|");
                if (urlComponents.length == 2) {
                    if ("web".equals(urlComponents[0])) {
                        type = TYPE_OPENURL;
                    } else if ("app".equals(urlComponents[0])) {
                        type = TYPE_OPENAPP;
                    } else if ("html".equals(urlComponents[0])) {
                        // The second update parameter chooses the code; with no parameters an html
                        // menu stays a WebView.
                        String[] updateParams = CBMenuManager.getUpdateParams(menu);
                        String option;
                        if (updateParams != null) {
                            option = updateParams[1];
                            if ("d".equals(option)) {
                                // 保持WebView类型
                            } else if ("r".equals(option) || "f".equals(option)) {
                                type = TYPE_BUSINESSUPDATEREQUIRE;
                            } else if ("i".equals(option)) {
                                type = TYPE_BUSINESSUPDATING;
                            } else {
                                type = TYPE_NEWACTION;
                            }
                        }
                    } else if ("native".equals(urlComponents[0])) {
                        type = TYPE_NATIVE;
                    } else {
                        type = TYPE_NEWACTION;
                    }
                } else {
                    type = TYPE_NONE;
                }
            } else {
                type = TYPE_NONE;
            }
        }

        // A requirement outranks the menu kind.
        if (require != TYPE_NONE) {
            type = require;
        }

        // fire event
        switch (type & mask) {
            case TYPE_NEWACTION:
            case TYPE_CLIENTUPDATEREQUIRE:
            case TYPE_BUSINESSUPDATING:
            case TYPE_OPENAPP:
            case TYPE_WEBVIEW:
            case TYPE_NATIVE:
                break;
            case TYPE_BUSINESSUPDATEREQUIRE:
                CBMenuManager.updateTemplate(menu.attributeValue("id"));
                break;
            default:
                // The unmasked type is sent, so a submenu under MAKS_DEFAULT still arrives as 256.
                CBMessageCenter.riseFrameworkEvent(5003, type, menu);
                break;
        }
    }
}
