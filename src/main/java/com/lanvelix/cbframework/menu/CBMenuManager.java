/*
 * Keeps the live menu tree in an in-memory dom4j document, loaded from menu.xml with backup
 * recovery. XPath lookups can follow a menu's ref attribute to another menu. JSON refresh data is
 * merged into the tree by menu id, either through the version handler alone or through the
 * registered attribute handlers plus direct attribute overwrites, and changed menus get an
 * internal change mark. Change notifications are coalesced on the main thread's Handler, and
 * storeMenu persists a copy of the tree together with the business manifest.
 */
package com.lanvelix.cbframework.menu;

import android.os.Handler;
import android.os.Looper;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.exception.CBInitializationException;
import com.lanvelix.cbframework.common.menu.CBMenuConst;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;
import com.lanvelix.cbframework.common.util.CBXMLFile;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBClientKeyStore;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.dom.DOMAttribute;
import org.dom4j.dom.DOMDocument;
import org.json.JSONArray;
import org.json.JSONObject;

public enum CBMenuManager implements CBMenuConst {
    INSTANCE;

    // 内部更新标记属性
    static final Attribute updateMarkAttr = new DOMAttribute(new QName("_inner_mark_update"));
    // 内部变更标记属性
    static final Attribute changeMarkAttr = new DOMAttribute(new QName("_inner_mark_change"));

    /**
     * After load, the file's root has been moved into document, so this wrapper only holds content
     * again once storeMenu hands it a copy.
     */
    private CBXMLFile xmlFile;
    /**
     * Bound to the main looper, so delayed notifications run on the main thread whichever thread
     * calls notifyChange.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable notifyTask = new MenuChangeClearTask(this);
    /**
     * mChanged is set by every notifyChange call; mNotifyPending blocks further posts while a
     * delayed notification is queued.
     */
    boolean mChanged;
    boolean mNotifyPending;

    // 菜单根元素
    Document document = new DOMDocument();

    // 属性监听器
    private List attrHandlers = new CopyOnWriteArrayList();

    /**
     * 根据指定刷新数据中的version标识来标记菜单中的版本变更标识
     * 
     * @param src 菜单根元素
     * @param id 菜单Id
     * @param refresh 刷新数据
     */
    private void markVersion(Element src, String id, JSONObject refresh) {
        if (src == null || id == null || refresh == null) return;
        // 取得源菜单项
        Element menu = (Element) src.selectSingleNode(String.format("//%s[@%s='%s']", "menu", "id", id));
        if (menu == null) return;
        // 取得全部Key列表
        Iterator<String> keys = refresh.keys();
        String key;
        CBMenuVersionHandler vh = new CBMenuVersionHandler();
        // Only the "version" key reaches CBMenuVersionHandler; all other keys are ignored here.
        while (keys.hasNext()) {
            key = keys.next();
            if ("version".equals(key)) {
                vh.mark(menu, refresh, key);
            }
        }
    }

    /**
     * 加载指定字节数组中的内容作为菜单文件的内容
     * 
     * @param src 字节数组
     * @return 菜单文件加载成功时返回true,否则返回false
     */
    private boolean load(byte[] src) {
        this.xmlFile = new CBXMLFile(CBConstant.PATH_RELEASE + "menu.xml", false, src);
        if (!INSTANCE.xmlFile.isPass()) return false;
        Element root = INSTANCE.xmlFile.getRootElement();
        // The root is detached so it can become the root of document, because a dom4j node can
        // have only one parent.
        root.detach();
        INSTANCE.document.setRootElement(root);
        CBMessageCenter.riseFrameworkEvent(5001, root);
        return true;
    }

    /**
     * 根据指定的菜单中的属性，刷新菜单中的属性
     * 
     * @param src 指定的menu文件
     * @param id 菜单Id，指定menu中需要刷新的菜单
     * @param refresh 指定的属性方案，用来覆盖menu中指定的属性
     */
    private void applyAttributes(Element src, String id, JSONObject refresh) {
        if (src == null || id == null || refresh == null) return;
        // 取得源菜单项
        Element menu = (Element) src.selectSingleNode(String.format("//%s[@%s='%s']", "menu", "id", id));
        if (menu == null) return;
        // 取得全部Key列表
        Iterator<String> keys = refresh.keys();
        boolean attrHandled;
        int handlerCount;
        CBMenuAttrHandler ah;
        String key;
        Object val;
        while (keys.hasNext()) {
            key = keys.next();
            val = refresh.opt(key);
            // 某些属性需要特殊的逻辑处理
            attrHandled = false;
            handlerCount = INSTANCE.attrHandlers.size();
            // Handlers are checked in list order, and every matching CBMenuMarker runs. A matching
            // handler that is not a marker does not block the direct overwrite below.
            for (int i = 0; i < handlerCount; i++) {
                ah = (CBMenuAttrHandler) INSTANCE.attrHandlers.get(i);
                if (ah.matches(key)) {
                    // 由标记器处理的属性不再直接覆盖
                    if (ah instanceof CBMenuMarker) {
                        if (((CBMenuMarker) ah).mark(menu, refresh, key)) {
                            markChange(menu);
                        }
                        attrHandled = true;
                    }
                }
            }
            // 未被处理的基本类型属性更新至源菜单项的属性上
            if (!attrHandled) {
                // Booleans, nested objects or arrays, and JSONObject.NULL are skipped, so only
                // scalars reach the attribute.
                if (!(val instanceof String) && !(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
                    // 非基本类型属性值不允许刷新，跳过
                    continue;
                }
                String srcVerion = menu.attributeValue(key);
                String newVersion = String.valueOf(val);
                // 如果原属性值与新属性值不一致或原属性值为空则更新
                if (srcVerion == null || !srcVerion.equals(newVersion)) {
                    menu.addAttribute(key, newVersion);
                    markChange(menu);
                }
            }
        }
    }

    /**
     * 执行指定的菜单
     * 
     * @param menu 要执行的菜单
     */
    public static void doAction(Element menu, int mask) {
        CBMenuActionProcessor.doAction(menu, mask);
    }

    /**
     * 从当前指定的菜单中查找最后的菜单（如果菜单间存在ref引用）
     * 
     * @param menu 指定的菜单
     * @return 最终的菜单
     */
    public static Element getFinalMenu(Element menu) {
        if (menu == null) return null;
        Element finalMenu = menu;
        String ref = menu.attributeValue("ref");
        // Only one hop is taken, so a chain a→b→c stops at b. A ref naming an unknown id yields
        // null.
        if (ref != null) {
            finalMenu = getMenuById(ref, false);
        }
        return finalMenu;
    }

    /**
     * 根据菜单的ID取得菜单（会按照ref属性指定的id取得最终的菜单）
     * 
     * @param id 菜单的ID
     * @return 找到的菜单，未找到时返回null
     */
    public static Element getMenu(String id) {
        return getMenuById(id, true);
    }

    /**
     * 根据菜单的ID取得菜单，并按实际需要的标识决定是否取实际的菜单实体
     * 
     * @param id 菜单的ID
     * @param ref 是否取实际的菜单实体
     * @return 找到的菜单，未找到时返回null,如果ref为true则取实际的菜单实体
     */
    public static Element getMenuById(String id, boolean ref) {
        Element menu = getMenuByXPath(String.format("//%s[@%s='%s']", "menu", "id", id), ref);
        // With ref true, getMenuByXPath has already resolved one ref and getFinalMenu runs again,
        // so up to two ref hops are followed.
        return ref ? getFinalMenu(menu) : menu;
    }

    /**
     * 根据指定的XPath查找菜单，并按实际需要的标识决定是否取实际的菜单实体
     * 
     * @param xpath 指定XPath
     * @param ref 是否取实际的菜单实体
     * @return 找到的菜单，未找到时返回null,如果ref为true则取实际的菜单实体
     */
    public static Element getMenuByXPath(String xpath, boolean ref) {
        Element menu = (Element) INSTANCE.document.selectSingleNode(xpath);
        return ref ? getFinalMenu(menu) : menu;
    }

    /**
     * 根据指定的XPath查找菜单
     * 
     * @param xpath 指定XPath
     * @return 找到的菜单，未找到时返回null
     */
    public static List getMenusByXPath(String xpath) {
        return INSTANCE.document.selectNodes(xpath);
    }

    /**
     * 获取根菜单节点
     * 
     * @return 找到的菜单，未找到时返回null
     */
    public static Element getRootMenu() {
        return INSTANCE.document != null ? INSTANCE.document.getRootElement() : null;
    }

    /**
     * 根据指定的菜单，从对应的Super Manifest取指定的business的更新状态
     * 
     * @return 指定的菜单通过其对应的业务url获取到的业务更新参数，
     */
    public static String[] getUpdateParams(Element menu) {
        // Looks up the menu's url attribute in the business manifest; a null menu gives null.
        return menu != null ? CBBusinessManger.getUpdateParams(menu.attributeValue("url", null)) : null;
    }

    /**
     * 激活单例，如有其他静态资源需要初始化.
     */
    public static void initialization() throws CBInitializationException {
        /*
         * 加载菜单文件，失败时从备份文件恢复后重试
         */
        byte[] keyText = CBClientKeyStore.INSTANCE.getEncryptKey("menu.xml");
        File targetFile = new File(CBConstant.PATH_RELEASE + "menu.xml");
        // Recovery uses the same flag stages as CBBusinessManger.initialization: at most three
        // loads, and the backup is refreshed after any success that did not come straight from a
        // restore.
        File safeFile = new File(CBConstant.PATH_RELEASE + CBClientKeyStore.makeHashString(targetFile.getAbsolutePath(), "menu.xml".getBytes()));
        int flag = 0;
        while (true) {
            switch (flag) {
                case 1:
                    try {
                        CBFileOperator.copyFile(safeFile, targetFile);
                    } catch (IOException e) {
                        flag++;
                    }
                    break;
                default:
                    break;
            }
            if (flag > 2) {
                throw new CBInitializationException(INSTANCE.getClass().getName() + "初始化失败!");
            }
            if (INSTANCE.load(keyText)) {
                if (flag != 1) {
                    try {
                        CBFileOperator.copyFile(targetFile, safeFile);
                    } catch (IOException e) {
                        CBLogger.d("备份配置文件失败: " + e.getMessage());
                    }
                }
                return;
            }
            flag++;
        }
    }

    /**
     * 判断指定的菜单是否已被访问
     * 
     * @return 如果visit值不小于lastUpdate的值（或菜单为null），则返回true，否则返回false
     */
    public static boolean isVisited(Element menu) {
        if (menu != null) {
            String visit = menu.attributeValue("visit", "0");
            // When lastUpdate is missing it falls back to the visit value, so the two compared
            // values are identical.
            String lastUpdate = menu.attributeValue("lastUpdate", visit);
            if (CBVersionCodeUtil.compareVersionCode(visit, lastUpdate) < 0) return false;
        }
        return true;
    }

    /**
     * 根据指定的更新参数数组创建一个符合格式的updating字符串
     * 
     * @param updateParams 更新参数数组，如果不是符合的格式返回null
     * @return 符合格式的更新字符串，如果@updateParams不为符合格式的更新参数数组
     */
    public static String makeUpdateString(String[] updateParams) {
        return CBBusinessManger.makeUpdateString(updateParams);
    }

    public static void markChange(Element menu) {
        markChange(menu, false, false);
    }

    public static void markChange(Element menu, boolean notify) {
        markChange(menu, notify, false);
    }

    public static void markChange(Element menu, boolean notify, boolean immediately) {
        if (menu != null) {
            // Without notify the menu is only marked, and nothing is signalled until a later
            // notifyChange.
            menu.addAttribute("_inner_mark_change", "true");
        }
        if (notify) notifyChange(immediately);
    }

    public static void markUpdate(Element menu) {
        menu.addAttribute("_inner_mark_update", "true");
    }

    /**
     * 标识菜单已被访问
     * 
     * @param menu 需要标识的菜单
     */
    public static void markVisit(Element menu) {
        if (menu != null) {
            // The stamp uses the version-string form of the current time so that isVisited can
            // compare it with lastUpdate.
            menu.addAttribute("visit", CBVersionCodeUtil.getVersionString(System.currentTimeMillis()));
        }
    }

    public static void notifyChange() {
        notifyChange(false);
    }

    public static synchronized void notifyChange(boolean immediately) {
        INSTANCE.mChanged = true;
        if (immediately) {
            // The task runs on the calling thread; a delayed post already queued is not removed
            // and still runs later.
            INSTANCE.notifyTask.run();
            INSTANCE.mNotifyPending = false;
        } else {
            if (!INSTANCE.mNotifyPending) {
                // Calls made while a post is pending collapse into that single post, which fires
                // 100 ms after the first call.
                INSTANCE.handler.postDelayed(INSTANCE.notifyTask, 100);
                INSTANCE.mNotifyPending = true;
            }
        }
    }

    /**
     * 刷新当前菜单，覆盖其中的版本号
     * 
     * @param root 刷新数据，JSONObject或JSONArray
     * @return 菜单根元素，数据格式不能识别时返回null
     */
    public static Element refreshMenus(Object root) {
        Element menu = INSTANCE.document.getRootElement();
        // A JSONObject maps ids to refresh objects, e.g. {"m1":{"version":"2"}}. A JSONArray holds
        // objects that carry their own id, e.g. [{"id":"m1","version":"2"}], and entries that are
        // not objects are skipped.
        if (root instanceof JSONObject) {
            JSONObject refreshGroup = (JSONObject) root;
            Iterator<String> ids = refreshGroup.keys();
            String id;
            while (ids.hasNext()) {
                id = ids.next();
                INSTANCE.markVersion(menu, id, refreshGroup.optJSONObject(id));
            }
        } else if (root instanceof JSONArray) {
            JSONArray refreshGroups = (JSONArray) root;
            int groupCount = refreshGroups.length();
            JSONObject refresh;
            String id;
            for (int i = 0; i < groupCount; i++) {
                if ((refresh = refreshGroups.optJSONObject(i)) != null) {
                    id = refresh.optString("id", null);
                    INSTANCE.markVersion(menu, id, refresh);
                }
            }
        } else {
            // Input of any other type returns null without notifying.
            return null;
        }
        // One coalesced notification covers every menu touched in this refresh.
        notifyChange();
        return menu;
    }

    /**
     * 刷新当前菜单，覆盖其中的属性
     * 
     * @param root 刷新数据，JSONObject或JSONArray
     * @return 菜单根元素，数据格式不能识别时返回null
     */
    public static Element refreshMenus2(Object root) {
        Element menu = INSTANCE.document.getRootElement();
        if (root instanceof JSONObject) {
            JSONObject refreshGroup = (JSONObject) root;
            Iterator<String> ids = refreshGroup.keys();
            String id;
            while (ids.hasNext()) {
                id = ids.next();
                INSTANCE.applyAttributes(menu, id, refreshGroup.optJSONObject(id));
            }
        } else if (root instanceof JSONArray) {
            JSONArray refreshGroups = (JSONArray) root;
            int groupCount = refreshGroups.length();
            JSONObject refresh;
            String id;
            for (int i = 0; i < groupCount; i++) {
                if ((refresh = refreshGroups.optJSONObject(i)) != null) {
                    id = refresh.optString("id", null);
                    INSTANCE.applyAttributes(menu, id, refresh);
                }
            }
        } else {
            return null;
        }
        notifyChange();
        return menu;
    }

    /**
     * 将当前菜单内容持久化到menu文件中
     */
    public static void storeMenu() {
        if (INSTANCE.xmlFile != null) {
            Element root = getRootMenu();
            if (root != null) {
                // copy文档对象，防止污染
                INSTANCE.xmlFile.setRootElement(root.createCopy());
                // 存储持久化文档对象
                INSTANCE.xmlFile.store();
            }
        }
        // The business manifest is stored even when no menu file was loaded.
        CBBusinessManger.storeManifest();
    }

    /**
     * 更新指定的菜单对应的模板
     * 
     * @param menu 指定的菜单ID
     */
    public static void updateTemplate(String menu) {
        updateTemplate(menu, null);
    }

    /**
     * 更新指定的菜单对应的模板
     * 
     * @param menuID 指定的菜单ID
     * @param callback 执行结束后的回调
     */
    public static void updateTemplate(String menuID, String callback) {
        // getMenu resolves ref, so the update targets the url of the referenced menu.
        Element menu = getMenu(menuID);
        if (menu == null) {
            CBLogger.d("找不到指定的菜单!");
            return;
        }
        CBTemplateManager.updateTemplate(menu.attributeValue("url", null), callback, new MenuTemplateListener(menu));
    }

    /**
     * 设置MWM的属性监听器
     * 
     * @param frameInterface MWM的属性监听器
     */
    public final void addMenuAttrHandler(CBMenuAttrHandler frameInterface) {
        addMenuAttrHandler(INSTANCE.attrHandlers.size(), frameInterface);
    }

    /**
     * 在指定的位置设置MWM的属性监听器
     * 
     * @param index 将指定的监听插入到列表中的位置
     * @param frameInterface MWM的属性监听器
     */
    public final void addMenuAttrHandler(int index, CBMenuAttrHandler frameInterface) {
        // An index outside 0 to size, or a handler already in the list, is ignored without error.
        if (index < 0 || index >= INSTANCE.attrHandlers.size() + 1 || INSTANCE.attrHandlers.contains(frameInterface)) return;
        INSTANCE.attrHandlers.add(index, frameInterface);
    }

    /**
     * 在指定的属性监听器之后设置MWM的属性监听器
     * 
     * @param positioner 将指定的监听插入到指定属性监听器之后的位置
     * @param frameInterface MWM的属性监听器
     */
    public final void insertMenuAttrHandlerAfter(CBMenuAttrHandler positioner, CBMenuAttrHandler frameInterface) {
        // If positioner is absent, indexOf gives -1, so the new handler goes to the front.
        addMenuAttrHandler(INSTANCE.attrHandlers.indexOf(positioner) + 1, frameInterface);
    }

    /**
     * 在指定的属性监听器之前设置MWM的属性监听器
     * 
     * @param positioner 将指定的监听插入到指定属性监听器之前的位置
     * @param frameInterface MWM的属性监听器
     */
    public final void insertMenuAttrHandlerBefore(CBMenuAttrHandler positioner, CBMenuAttrHandler frameInterface) {
        // If positioner is absent, the index -1 is rejected and nothing is added.
        addMenuAttrHandler(INSTANCE.attrHandlers.indexOf(positioner), frameInterface);
    }
}
