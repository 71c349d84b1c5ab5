/*
 * Serves and refreshes encrypted HTML templates stored under hashed names in the release
 * directory. convertTemplateUrl maps a business URL to that file name. getTemplateByUrl checks the
 * signature and version before decrypting with the html key, and on a mismatch marks the template
 * and html menus for update. updateTemplate validates and marks the update parameters, then queues
 * a TemplateDownloadTask on the three-thread templateupdate group, and results return through
 * TemplateUpdateListener.
 */
package com.lanvelix.cbframework.templatemanager;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.menu.CBMenuConst;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBHash;
import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.menu.CBBusinessManger;
import com.lanvelix.cbframework.menu.CBMenuManager;
import com.lanvelix.cbframework.security.CBClientKeyStore;
import com.lanvelix.cbframework.taskexecutor.CBTaskExecuteService;
import com.lanvelix.cbframework.taskexecutor.CBTaskGroup;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.Executors;

import org.dom4j.Element;

/**
 * 资源更新,替换器
 */
public enum CBTemplateManager implements CBMenuConst {
    INSTANCE;

    /** 文件夹中模板的解密密钥 */
    private static final byte[] htmlKey = CBClientKeyStore.INSTANCE.getEncryptKey("html");

    private CBTemplateManager() {
        // The enum constructor runs during class initialisation, so the task group exists before
        // any static method here submits to it.
        CBTaskExecuteService.addTaskGroup("templateupdate", new CBTaskGroup(Executors.newFixedThreadPool(3)));
    }

    /**
     * 把完整URL转换为资源文件路径(包路径加文件名的Hash)
     *
     * @param url 资源URL
     * @return 资源路径
     */
    public static String convertTemplateUrl(String url) {
        String templatePath = url;
        try {
            if (url != null) {
                templatePath = CBBusinessManger.getUniformUrl(url, "html", false);
                // Example: the uniform path pkg/home gives the prefix pkg/ plus the hex hash (type
                // 1) of the bytes of home followed by the html key. A path without a slash gets no
                // prefix.
                int index = templatePath.lastIndexOf("/");
                String opkg = "";
                if (index != -1) {
                    opkg = templatePath.substring(0, index + 1);
                }
                templatePath = index == -1 ? templatePath : templatePath.substring(index + 1);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(templatePath.getBytes());
                out.write(CBClientKeyStore.INSTANCE.getEncryptKey("html"));
                CBStreamOperator.close(out);
                templatePath = opkg + CBConverter.bytesToHex(CBHash.getHashByBytes(1, out.toByteArray()));
            }
        } catch (Exception e) {
            // On failure, whatever templatePath held at that point is returned; a null url comes
            // back as null.
            CBLogger.t(e);
        }
        return templatePath;
    }

    /**
     * 获取URL指定的资源内容
     *
     * @param url 资源URL
     * @return html内容
     * @throws CBException 传入无效的URL
     */
    public static String getTemplateByUrl(String url) throws CBException {
        if (url == null) {
            throw new CBInvalidParameterException("MPTM001");
        }
        String templatePath;
        InputStream template = null;
        try {
            String inputVersion = CBBusinessManger.getBusinessVersion(url);
            //解析资源文件
            templatePath = CBTemplateManager.convertTemplateUrl(url);
            CBResourceFile templateFile = new CBResourceFile(CBConstant.PATH_RELEASE + templatePath);
            //校验
            if (!templateFile.isPass()
                    || CBVersionCodeUtil.compareVersionCode(templateFile.getVersionCode(), inputVersion) != 0) {
                // Sets update parameter 0 of this template to b, marks every menu whose url starts
                // with html| as changed, then calls notifyChange once.
                CBBusinessManger.setUpdateParams(templatePath, 0, "b");
                //重置菜单
                Iterator iterator = CBMenuManager.getMenusByXPath(String.format("//%s[starts-with(@%s,'%s%s')]", "menu", "url", "html", "|")).iterator();
                while (iterator.hasNext()) {
                    CBMenuManager.markChange((Element) iterator.next());
                }
                CBMenuManager.notifyChange();
                // Both failure paths return a message string instead of throwing, so callers get
                // text either way.
                return "文件损坏!";
            }
            byte[] data = CBStreamOperator.getInputStreamBytes(templateFile.getData());
            //解密
            return new String(CB3Des.decrypt(data, htmlKey));
        } catch (Exception e) {
            return "页面加载失败!";
        } finally {
            CBStreamOperator.close(template);
        }
    }

    public static void initialization() {
    }

    /**
     * 下载更新模板
     *
     * @param url      下载的业务URL
     * @param version  期望的版本号,为空时使用暂存的版本号
     * @param listener 更新回调
     */
    public static void updateTemplate(final String url, final String version, final TemplateUpdateListener listener) {
        CBLogger.d("更新模板,url=" + url);
        //URL格式处理
        String uniformUrl = CBBusinessManger.getUniformUrl(url, "html", true);
        //菜单URL错误
        if (uniformUrl == null) {
            listener.onFailed(4001);
            return;
        }
        //业务信息检索
        String[] updateParams;
        //版本号直接指定
        if (version == null) {
            updateParams = CBBusinessManger.getUpdateParams(uniformUrl);
            //找不到资源信息
            if (updateParams == null) {
                listener.onFailed(4002);
                return;
            }
        } else {
            //覆盖首次下载时保存的版本号
            CBBusinessManger.setBusinessVersion(uniformUrl, version);
            updateParams = new String[]{"i", "r", "", "0"};
        }
        //不是需要更新的菜单
        if (!"r".equals(updateParams[1]) && !"f".equals(updateParams[1])) {
            listener.onFailed(4002);
            CBLogger.d("不是需要更新的菜单,updateParams=" + CBBusinessManger.makeUpdateString(updateParams));
            return;
        }
        //标记正在更新,进度清零
        updateParams[1] = "i";
        updateParams[3] = "0";
        //设置为更新中
        CBBusinessManger.setUpdateParams(url, updateParams);
        listener.onStart();
        String fileName = CBTemplateManager.convertTemplateUrl(url);
        CBTaskExecuteService.excute("templateupdate", new TemplateDownloadTask(fileName, updateParams, listener, uniformUrl));
    }

    /**
     * 资源更新回调接口
     */
    public interface TemplateUpdateListener {
        /** 资源更新开始 */
        void onStart();

        /**
         * 资源更新进度
         * <p>0~100</p>
         *
         * @param pos 进度
         */
        void onProgress(int pos);

        /** 资源更新成功 */
        void onSuccess();

        /**
         * Codes used: 4001 and 4002 from updateTemplate; 0 when the download request throws; 3001,
         * 3002, 3004, 3005 or Integer.MAX_VALUE after the download ends.
         */
        void onFailed(int errorCode);
    }
}
