/*
 * Handles download callbacks for one template update. It mirrors progress into the business update
 * parameters, and once the file arrives it checks it and records the outcome. params is the same
 * array the task holds, so the state and progress written here are what it saves.
 */
package com.lanvelix.cbframework.templatemanager;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;
import com.lanvelix.cbframework.common.util.CBXMLUtil;
import com.lanvelix.cbframework.communication.CBFileDownloadListener;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.menu.CBBusinessManger;
import com.lanvelix.cbframework.menu.CBMenuManager;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager.TemplateUpdateListener;

import java.io.File;

class TemplateDownloadListener implements CBFileDownloadListener {
    final TemplateDownloadTask task;
    private final String fileName;
    private final String url;
    private final String[] params;
    private final TemplateUpdateListener listener;

    TemplateDownloadListener(TemplateDownloadTask task, String uniformUrl, TemplateUpdateListener listener, String[] params, String fileName) {
        this.task = task;
        this.url = uniformUrl;
        this.listener = listener;
        this.params = params;
        this.fileName = fileName;
    }

    @Override
    public void onData(long totalLength, long dataLength) {
        // Example: 500 of 2000 bytes gives 25. totalLength must be above zero, or the long
        // division throws.
        int pos = (int) (dataLength * 100 / totalLength);
        CBBusinessManger.setUpdateParams(url, 3, String.valueOf(pos));
        listener.onProgress(pos);
    }

    @Override
    public void onFinish() {
        int errorCode = 0;
        params[3] = "100";
        try {
            String inputVersion = CBBusinessManger.getBusinessVersion(url);
            File templateFile = new File(CBConstant.PATH_RELEASE + fileName);
            // Checks run in order: a missing file gives 3001, over 2,097,152 bytes gives 3002, a
            // bad signature gives 3004, and a version differing from the recorded one gives 3005.
            // An empty recorded version adopts the file's version instead.
            if (!templateFile.exists() || !templateFile.isFile()) {
                errorCode = 3001;
            } else if (templateFile.length() > 2 * 1024 * 1024) {//超过2M不更新
                errorCode = 3002;
            } else {
                CBResourceFile templateFile1 = new CBResourceFile(CBConstant.PATH_RELEASE + fileName);
                if (!templateFile1.isPass()) {
                    errorCode = 3004;
                } else if ("".equals(inputVersion)) {
                    CBBusinessManger.setBusinessVersion(url, templateFile1.getVersion());
                } else if (CBVersionCodeUtil.compareVersionCode(templateFile1.getVersionCode(), inputVersion) != 0) {
                    errorCode = 3005;
                }
            }
            // Progress is set to 100 whatever the result; state becomes d on success and f
            // otherwise, and an unexpected exception gives Integer.MAX_VALUE.
            params[1] = errorCode == 0 ? "d" : "f";
        } catch (Exception e) {
            errorCode = Integer.MAX_VALUE;
            params[1] = "f";
            CBLogger.t(e);
        }
        //保存下载信息
        CBBusinessManger.setUpdateParams(url, params);
        //下载成功
        if (errorCode == 0) {
            listener.onSuccess();
        } else {
            listener.onFailed(errorCode);
        }
        CBLogger.d(CBXMLUtil.formatXML(CBMenuManager.getRootMenu()));
    }
}
