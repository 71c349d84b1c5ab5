/*
 * Timer task that finds quote entries whose last update is more than one second old and reports
 * each one to the activity. It locks the shared static listData while it reads the update times.
 * Each stale key is posted through the activity handler as message 11002, which processMessage
 * handles by removing that key from listData and binding the list again.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.Map;
import java.util.TimerTask;

/**
 * @Description 过期Entry处理器
 */

final class ExpiredEntryTask extends TimerTask {
    final AtyOptionalBase activity;

    /**
     * 处理过期Entry的定时任务
     *
     * @param activity 接收恢复消息的界面
     */
    ExpiredEntryTask(AtyOptionalBase activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Before any snapshot has been stored, listData is null, so the run only logs.
        if (AtyOptionalBase.listData != null) {
            synchronized (AtyOptionalBase.listData) {
                try {
                    Map<String, Long> updateTimes = AtyOptionalBase.listData.getUpdateTimes();

                    if (!MapUtils.isEmpty(updateTimes)) {
                        for (String key : updateTimes.keySet()) {
                            Long updateTime = updateTimes.get(key);

                            // Example: an entry updated at 10,000 ms is reported once the clock
                            // passes 11,000 ms. An exception anywhere in the scan is caught and
                            // logged below, so the timer thread keeps running.
                            if (System.currentTimeMillis() - updateTime > 1000) {

                                Message emptyMessage = activity.handler
                                        .obtainMessage(11002);

                                emptyMessage.obj = key;

                                emptyMessage.sendToTarget();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(AtyOptionalBase.logTag, "3、同步数据出现异常=========>");

                    e.printStackTrace();
                }
            }

        } else {
            LogUtils.logInfo(AtyOptionalBase.logTag, "3、数据还没准备好=======>" + AtyOptionalBase.listData);
        }
    }
}
