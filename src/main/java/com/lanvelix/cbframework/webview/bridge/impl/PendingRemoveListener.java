/*
 * Removes a finished command task from the bridge's pendingTasks by its request id, so a later
 * response with that id is ignored. The result and data are not used, but the data must still cast
 * to JSONObject.
 */
package com.lanvelix.cbframework.webview.bridge.impl;

import com.lanvelix.cbframework.taskexecutor.CBTaskListenerAdapter;

import org.json.JSONObject;

class PendingRemoveListener extends CBTaskListenerAdapter {

    final CBJSBridgeBaseImp.CommandTask commandTask;

    PendingRemoveListener(CBJSBridgeBaseImp.CommandTask commandTask) {
        this.commandTask = commandTask;
    }

	public void removePendingTask(int retCode, JSONObject retObj) {

        commandTask.bridge.pendingTasks.remove(commandTask.requestId);

	}

    public void onComplete(int result, Object data) {

        removePendingTask(result, (JSONObject) data);

    }

}
