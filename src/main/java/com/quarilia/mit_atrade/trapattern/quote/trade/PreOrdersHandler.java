/*
 * Applies asynchronous replies to PreOrdersFragment on the thread that created the handler, which
 * is the one running onCreate. Code 10004 replaces the summary rows, 10009 merges one page of
 * detail rows into a bounded window, and 20001 ends a refresh with a toast. It reads and writes
 * the fragment's lists, paging counters and views directly, so messages must arrive only after
 * loadData has created them.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预埋委托消息处理类
 */
final class PreOrdersHandler extends Handler {

    private final PreOrdersFragment owner;
    PreOrdersHandler(PreOrdersFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10004: // 汇总数据返回
                // The summary spinner is hidden for every reply, including null and failed ones.
                owner.summaryProgress.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map responseData = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(responseData)) {

                            // DATAS is cast to ArrayList; summary rows are replaced wholesale
                            // rather than merged.
                            List datas = (ArrayList) responseData.get("DATAS");

                            if (datas != null) {
                                owner.summaryItems.clear();
                                owner.summaryItems.addAll(datas);
                                synchronized (owner.summaryAdapter) {
                                    owner.summaryListView.getRefreshableView().requestLayout();
                                    owner.summaryAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Failed replies are handed to the fragment's helper along with the
                            // activity and the raw map.
                            owner.helper.handle(null, owner.activity, responseData, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10009: // 明细数据返回
                // The flag and the arrows are reset before the try block, so a reply that throws
                // while parsing still clears the loading state.
                owner.loadingFlag = false;
                RowSortTask.hideViews(owner.detailImages);
                owner.detailProgress.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map responseData = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(responseData)) {
                            List datas = (ArrayList) responseData.get("DATAS");

                            if (datas.size() > 0) {
                                // totalPages changes only when MSG holds a non-empty string;
                                // otherwise the previous value stays.
                                if (MapUtils.hasNonEmptyString((Map) msg.obj, "MSG"))
                                    owner.totalPages = NumberUtils.pageCount(
                                            NumberUtils.parseInteger(responseData.get("MSG").toString()));
                                // On the last page its row count is stored in pageSize so that the
                                // trim below removes exactly that many rows.
                                if (owner.requestedPage == owner.totalPages)
                                    owner.pageSize = datas.size();

                                // A reply for page 1 starts the list afresh.
                                if (owner.requestedPage == 1) {
                                    owner.detailItems.clear();
                                }

                                // With pageIndex above 0 the page is appended. Once 60 or more
                                // rows are held, rows are first dropped from the front: pageSize
                                // of them on the last page, 20 otherwise. For example, 60 rows on
                                // page 3 of 5 drop to 40 and then receive the new page.
                                if (owner.pageIndex > 0) {

                                    if (owner.detailItems.size() > 59) {
                                        if (owner.requestedPage == owner.totalPages) {
                                            for (int i = 0; i < owner.pageSize; i++) {
                                                owner.detailItems.remove(0);
                                            }
                                        } else {
                                            for (int i = 0; i < 20; i++) {
                                                owner.detailItems.remove(0);
                                            }
                                        }
                                    }
                                    owner.detailItems.addAll(datas);
                                } else {
                                    // When prepending, 20 rows are trimmed from the end instead,
                                    // which bounds the list from the other side.
                                    if (owner.detailItems.size() > 59) {
                                        for (int i = 0; i < 20; i++) {
                                            owner.detailItems.remove(owner.detailItems.size() - 1);
                                        }
                                    }
                                    owner.detailItems.addAll(0, datas);
                                }

                                synchronized (owner.detailAdapter) {
                                    owner.detailListView.getRefreshableView().requestLayout();
                                    owner.detailAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // An empty page steps requestedPage back by one, so it is not
                                // counted as loaded.
                                owner.requestedPage--;
                            }
                        } else {
                            owner.helper.handle(null, owner.activity, responseData, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The list's refresh state is ended for every 10009 reply, usable or not.
                owner.detailListView.onRefreshComplete();
                break;
            case 20001:  // 加载完毕
                // 20001 carries no data: it only resets the detail arrows, the spinner and the
                // refresh state, and tells the user that loading has finished.
                RowSortTask.hideViews(owner.detailImages);
                owner.detailProgress.setVisibility(View.GONE);
                owner.showToast("加载完毕");
                owner.detailListView.onRefreshComplete();
                break;
        }

    }
}
