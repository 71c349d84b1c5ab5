/*
 * Response callback that ignores the result code and shows the message text in a confirm dialog on
 * the fragment's host activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ConfirmMessageCallback implements ResponseHandler.ResultCallback {
    final OpenClosePositionFragment activity;

    public final void onResult(int code, String msg) {
        activity.showConfirmDialog(activity.getActivity(), msg);
    }

    ConfirmMessageCallback(OpenClosePositionFragment tradeaty) {
        activity = tradeaty;
    }
}
