/*
 * Handles replies to a query fragment's record request on the thread this handler is bound to. For
 * message 10009, a successful result map has its "DATAS" list added to the fragment's items,
 * refreshing the adapter. A failed result carrying "STATE" goes to the fragment's helper. Every
 * 10009 message ends the list's refresh.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QueryHandler extends Handler {
    final QueryFragment owner;

    QueryHandler(QueryFragment queryfragment) {
        super();
        owner = queryfragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message message) {
        switch (message.what) {

            case 10009:// 请求理财记录

                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List temp = (ArrayList) result.get("DATAS");
                            // An empty page changes nothing, so page 1 with no rows keeps the
                            // earlier rows on screen.
                            if (temp.size() > 0) {
                                // Page 1 replaces the rows, and later pages append; for example,
                                // page 2's rows follow page 1's.
                                if (owner.pageIndex == 1) {
                                    owner.items.clear();
                                }
                                owner.items.addAll(temp);
                                // 刷新数据
                                synchronized (owner.listAdapter) {
                                    owner.listAdapter.notifyDataSetChanged();
                                }
                                owner.listView.setEnabled(true);
                            }
                        } else {
                            if (MapUtils.hasValue(result, "STATE")) {
                                owner.helper.handle(null, owner.activity, result, true);
                            }
                        }
                    } catch (Exception e) {
                        // A failed cast or a missing "DATAS" list ends up here and is only logged.
                        e.printStackTrace();
                    }
                }
                // This runs outside the null check and the try block, so the refresh finishes even
                // on a null or bad reply.
                owner.listView.onRefreshComplete();
                break;

        }
    }
}
