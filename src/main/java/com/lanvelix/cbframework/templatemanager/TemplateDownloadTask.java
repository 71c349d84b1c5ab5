/*
 * Runs one template download on the task executor, passing the hashed file name to the download
 * helper along with a TemplateDownloadListener.
 */
package com.lanvelix.cbframework.templatemanager;

import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.menu.CBBusinessManger;
import com.lanvelix.cbframework.taskexecutor.CBTask;

class TemplateDownloadTask extends CBTask {
        private final String url;
        private final String[] params;
        private final CBTemplateManager.TemplateUpdateListener listener;
        private final String uniformUrl;

        TemplateDownloadTask(String url1, String[] params1, CBTemplateManager.TemplateUpdateListener listener1, String uniformUrl1) {
            this.url = url1;
            this.params = params1;
            this.listener = listener1;
            this.uniformUrl = uniformUrl1;
        }

        /**
         * url holds the hashed file name, used both as the download target and as the file the
         * listener checks. A CBException sets state f and reports code 0; params are then saved
         * under the uniform URL.
         */
        public Void download() {
            try {
                CBCommunicationHelper.fileDownload(url, new TemplateDownloadListener(this, uniformUrl, listener, params, url));
            } catch (CBException e) {
                params[1] = "f";
                listener.onFailed(0);
                CBLogger.t(e);
            }
            CBBusinessManger.setUpdateParams(uniformUrl, params);
            return null;
        }

        @Override
        public Object doTask() {
            return download();
        }
    }
