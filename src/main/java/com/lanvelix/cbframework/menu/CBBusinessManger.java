/*
 * Holds the business manifest (business.xml) in memory as a dom4j tree. It looks up item elements
 * by a normalized "html|path" URL and edits their version and update attributes. Each update
 * attribute is four "|"-separated fields, and field 1 holds the update state. On load, items
 * marked as updating are switched to state "r". The lookups and setters read INSTANCE.xmlFile or
 * rootElement, so initialization must succeed first, and edits stay in memory until storeManifest
 * writes them.
 */
package com.lanvelix.cbframework.menu;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.exception.CBInitializationException;
import com.lanvelix.cbframework.common.menu.CBMenuConst;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.common.util.CBXMLFile;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBClientKeyStore;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.dom.DOMElement;

public enum CBBusinessManger implements CBMenuConst {
    INSTANCE;

    /*
     * Super manifest件对象
     */
    private CBXMLFile xmlFile;
    /*
     * Super manifest文件中的根元素
     */
    private Element rootElement;
    /*
     * Super manifest文件中updating属性值XPath
     */
    private final String updatingXPath = String.format("//%s[substring(@%s,3,1)='%s']", "item", "update", "i");

    /**
     * 加载指定字节数组中的内容作为Super manifest文件的内容
     * 
     * @param src 字节数组
     * @return Super manifest文件加载成功时返回true,否则返回false
     */
    @SuppressWarnings("unchecked")
    private boolean load(byte[] src) {
        // Wraps business.xml under the release path, passing the given bytes. isPass reports
        // whether a usable document resulted; on false the caller moves to its next recovery
        // stage.
        this.xmlFile = new CBXMLFile(CBConstant.PATH_RELEASE + "business.xml", false, src);
        if (!this.xmlFile.isPass()) return false;
        // 把声明了updating的business的updating状态改为r
        List<Element> updatings = this.xmlFile.selectNodes(this.updatingXPath);
        String[] updateParams;
        // updatingXPath matches items whose update attribute has "i" as its third character, which
        // is the state field when the first field is one character long; "1|i|x|y" becomes
        // "1|r|x|y".
        for (Element business : updatings) {
            updateParams = splitUpdateParams(business.attributeValue("update"));
            updateParams[1] = "r";
            business.addAttribute("update", makeUpdateString(updateParams));
        }
        this.rootElement = this.xmlFile.getRootElement();
        return true;
    }

    /**
     * 根据Super manifest的updating属性值字符串分割出属性值数组
     * 
     * @param updating updating属性值
     * @return 属性值数组，每个元素为一个字段值，共四个字段，以|分割；格式不符时返回null
     */
    private static String[] splitUpdateParams(String updating) {
        String[] updateParams = null;
        // String.split drops trailing empty strings, so "a|b||" yields two parts and returns null,
        // just like "a|b|c"; only exactly four parts such as "a|b|c|d" come back.
        if (updating != null && (updateParams = updating.split("\\|")).length != 4) updateParams = null;
        return updateParams;
    }

    /**
     * 根据URL获取指定的business元素
     * 
     * @param url html|xxx格式的URL
     * @return business元素，未找到时返回null
     */
    public static Element getBusinessInfo(String url) {
        // 转换成符合要求的URL
        url = getUniformUrl(url, "html", true);
        // Both "html|/biz/a.html?x=1" and "/biz/a.html" normalize to "html|/biz/a.html", so they
        // find the same item by its url attribute.
        return (Element) INSTANCE.xmlFile.selectSingleNode(String.format("//%s[@%s='%s']", "item", "url", url));
    }

    /**
     * 获取指定的business的版本号
     * 
     * @param url html|xxx格式的URL
     * @return business元素的version属性值，未找到正确的business元素时返回null
     */
    public static String getBusinessVersion(String url) {
        Element business;
        return (business = getBusinessInfo(url)) == null ? null : business.attributeValue("version", null);
    }

    /**
     * 根据指定的原始URL生成business的统一URL地址，此方法会根据原始URL中是否包含前缀，指定的prefix两个条件进行返回结果的修正
     * 
     * @param originalURL 原始URL
     * @param prefix URL的所需前缀
     * @param force 是否需要强制生成prefix前缀的URL
     * @return 格式为prefix|path的URL，如生成失败返回null,URL组成部分如下： prefix business URL的前缀
     *         path URL的path部分，即：省略协议部分、域名部分，也省略?及其后面的部分
     */
    public static String getUniformUrl(String originalURL, String prefix, boolean force) {
        String uniformUrl = null;
        if (originalURL != null) {
            originalURL = originalURL.trim();
            String[] originalComponents = originalURL.split("\\|");
            // Only a two-part input is split into prefix and path. When a prefix is given and
            // differs, as with "web|/a.html" for prefix "html", the method returns null at once.
            if (originalComponents.length == 2 && prefix != null) {
                // URL已包含前缀时判断前缀是否匹配
                if (!prefix.equals(originalComponents[0])) return uniformUrl;
                originalURL = originalComponents[1];
            }
            try {
                URI uri = new URI(originalURL);
                // 如果明确需要前缀且prefix不为空时生成带前缀的URL格式
                uniformUrl = prefix == null || !force ? uri.getPath() : prefix + "|" + uri.getPath();
            } catch (URISyntaxException e) {
                CBLogger.t(e);
            }
        }
        return uniformUrl;
    }

    /**
     * 获取指定的business的更新参数
     * 
     * @param url html|xxx格式的URL
     * @return business元素的update属性解析值数组，每个元素为一个字段值
     */
    public static String[] getUpdateParams(String url) {
        Element business;
        // Null results when no item matches, or when its update attribute is absent or does not
        // split into exactly four fields.
        return (business = getBusinessInfo(url)) == null ? null : splitUpdateParams(business.attributeValue("update", null));
    }

    /**
     * 判断是否存在被标识updating的模板
     * 
     * @return 如果存在被标识updating的模板改方法返回true,否则返回false
     */
    public static boolean hasUpdatingBusiness() {
        return INSTANCE.xmlFile.selectSingleNode(INSTANCE.updatingXPath) != null;
    }

    /**
     * 激活单例，如有其他静态资源需要初始化.
     */
    public static void initialization() throws CBInitializationException {
        /*
         * 加载Super Manifest，失败时从备份文件恢复后重试
         */
        byte[] keyText = CBClientKeyStore.INSTANCE.getEncryptKey("business.xml");
        File targetFile = new File(CBConstant.PATH_RELEASE + "business.xml");
        File safeFile = new File(CBConstant.PATH_RELEASE + CBClientKeyStore.makeHashString(targetFile.getAbsolutePath(), "business.xml".getBytes()));
        // flag is the recovery stage. 0 loads business.xml as is, 1 restores it from the backup
        // and loads again, 2 is one more load attempt, and any value above 2 gives up.
        int flag = 0;
        while (true) {
            switch (flag) {
                case 1:
                    try {
                        // If the restore fails, flag jumps to 2 and the unchanged file is loaded
                        // once more. If the restore works but loading still fails, the increment
                        // below also brings flag to 2. In both cases at most three loads happen
                        // before the exception.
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
                // A success at stage 1 came straight from the backup, so the backup is left alone.
                // A success at stage 0 or 2 refreshes the backup, and a failed backup copy is only
                // logged.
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
     * 根据指定的更新参数数组创建一个符合格式的updating字符串
     * 
     * @param updateParams 更新参数数组，如果不是符合的格式返回null
     * @return 符合格式的更新字符串，如果@updateParams不为符合格式的更新参数数组
     */
    public static String makeUpdateString(String[] updateParams) {
        // Fields are appended in order, each followed by "|", and the last separator is cut off,
        // so {"1","r","x","y"} gives "1|r|x|y".
        if (updateParams.length != 4) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(updateParams[i]).append("|");
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 设置指定Super Manifest中的指定business的版本号<br>
     * <b>注意：</b><br>
     * 在使用此方法后应调用{@link #storeManifest()}方法来持久化business信息
     * 
     * @param url html|xxx格式的URL
     * @param version 业务要设置的新版本号
     */
    public static void setBusinessVersion(String url, String version) {
        Element business;
        // An unknown URL gets a new item with the normalized url, appended to the manifest root.
        if ((business = getBusinessInfo(url)) == null) {
            business = new DOMElement("item");
            business.addAttribute("url", getUniformUrl(url, "html", true));
            INSTANCE.rootElement.add(business);
        }
        business.addAttribute("version", version);
    }

    /**
     * 设置指定Super Manifest中的指定business的更新状态<br>
     * <b>注意：</b><br>
     * 在使用此方法后应调用{@link #storeManifest()}方法来持久化business信息
     * 
     * @param url 需要设置更新状态的business的标识URL
     * @param which 需要更新的字段索引位置，从0开始，由于updating属性使用|做分割符，分割之后从前往后的分割项索引为0、1、2、3
     * @param updateText 需要更新字段的新值
     */
    public static void setUpdateParams(String url, int which, String updateText) {
        Element business;
        String[] updateParams;
        // Nothing changes when the item is missing or its update attribute is not four fields.
        // which must be 0 to 3, or the array index throws.
        if ((business = getBusinessInfo(url)) != null && (updateParams = splitUpdateParams(business.attributeValue("update", null))) != null) {
            updateParams[which] = updateText;
            business.addAttribute("update", makeUpdateString(updateParams));
        }
    }

    /**
     * 将指定的business的更新状态设置为updating
     * 
     * @param url 需要设置更新状态的business的标识URL
     * @param updateParams 要更新的新的updating属性数组内容
     */
    public static void setUpdateParams(String url, String[] updateParams) {
        Element business;
        if (updateParams != null) {
            if ((business = getBusinessInfo(url)) == null) {
                business = new DOMElement("item");
                business.addAttribute("url", getUniformUrl(url, "html", true));
                INSTANCE.rootElement.add(business);
            }
            business.addAttribute("update", makeUpdateString(updateParams));
        }
    }

    /**
     * 将当前Super manifest对象的内容持久化到Super Manifest文件中
     */
    public static void storeManifest() {
        if (INSTANCE.xmlFile != null) INSTANCE.xmlFile.store();
    }
}
