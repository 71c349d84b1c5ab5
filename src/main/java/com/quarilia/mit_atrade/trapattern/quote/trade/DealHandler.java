/*
 * Receives the results that TradeHelper's worker tasks post and applies them to a
 * TradeDealFragment. Code 10011 replaces the summary rows, 10010 merges one page of deal details
 * into a sliding window of rows, and 20001 ends a load with a toast. Each list is changed by
 * editing the fragment's row list in place and then notifying the adapter built over that same
 * list. Unknown codes are ignored.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Built with the no-argument Handler constructor, so it dispatches on the looper of the thread
 * that creates it; TradeDealFragment creates it in onCreate.
 */
final class DealHandler extends Handler {
    final TradeDealFragment owner;
    DealHandler(TradeDealFragment f) {
        super();
        owner = f;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        // 数据归集处理成交明细、成交汇总
        Object resp;// 接口响应结果
        Map respData;// 响应数据
        List datums;
        int listItemNums;
        switch (msg.what) {
            // 成交汇总
            case 10011:
                // The spinner is hidden before the null check, so it goes away even when no
                // response arrived.
                owner.summaryProgress.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        resp = msg.obj;
                        respData = (Map) resp;
                        if (DisplayUtils.isSuccess(respData)) {
                            datums = (ArrayList) respData.get("DATAS");
                            // An empty DATAS list leaves the previous summary rows on screen.
                            if (datums.size() > 0) {
                                // 清空原有缓存数据
                                owner.summaryRows.clear();
                                // 添加新的查询数据
                                owner.summaryRows.addAll(datums);
                                // 进行列表更新
                                synchronized (owner.summaryAdapter) {
                                    ListView summaryListView = owner.summaryList
                                            .getRefreshableView();
                                    summaryListView.requestLayout();
                                    owner.summaryAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A response that DisplayUtils.isSuccess rejects is passed to the
                            // helper together with the activity, and the list is not touched.
                            owner.helper.handle(null, owner.activity, respData,
                                    true);
                        }

                    } catch (Exception e) {
                        // Any exception in this block, such as a failed cast, is only printed, and
                        // the rows stay as they were.
                        e.printStackTrace();
                    }
                }
                break;
            // 成交明细
            case 10010:
                // 隐藏控制图标
                RowSortTask.hideViews((owner.sortArrows));
                // 设置加载数据标识
                owner.loading = false;
                // loading is cleared and the spinner hidden before any check, so a missing or
                // failed response still ends the load state.
                owner.detailProgress.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        // 接口响应数据
                        resp = msg.obj;
                        respData = (Map) resp;
                        if (DisplayUtils.isSuccess(respData)) {
                            // 当前列表页面显示数据
                            datums = (ArrayList) respData.get("DATAS");
                            // When the page comes back empty, currentPage is stepped back, so the
                            // next load asks for the same page again.
                            if (datums.size() > 0) {
                                // 获取总页数
                                if (MapUtils.hasNonEmptyString((Map) (msg.obj),
                                        "MSG")) {
                                    // The total page count is NumberUtils.pageCount applied to the
                                    // integer parsed from MSG; without a non-empty MSG the
                                    // previous totalPages is kept.
                                    owner.totalPages = NumberUtils
                                            .pageCount(NumberUtils
                                                    .parseInteger(respData.get(
                                                            "MSG").toString())
                                                    .intValue());
                                }
                                // 厘清真实页面显示数据量
                                if (owner.currentPage == owner.totalPages)
                                    owner.lastPageSize = datums.size();
                                // 清空数据缓存
                                if (owner.currentPage == 1)
                                    owner.detailRows.clear();
                                // Rows are held to a window of about three 20-row pages. Once the
                                // list holds 60 or more rows, appending drops rows from the head
                                // and prepending drops 20 from the tail. For example, with 60
                                // rows, page 4 of 6 arriving in append mode removes 20 head rows,
                                // leaving 40, and its 20 new rows bring the list back to 60. On
                                // the last page the head trim uses lastPageSize, which is recorded
                                // only when currentPage equals totalPages.
                                if (owner.appendMode > 0) {
                                    // 列表长度大于三个分页是删除首页内容
                                    if (owner.detailRows.size() > 59) {
                                        // 最后一页原样
                                        if (owner.currentPage == owner.totalPages) {
                                            // 最后一页展示数
                                            listItemNums = owner.lastPageSize;
                                        } else {
                                            // 正常列表展示20条数据
                                            listItemNums = 20;
                                        }
                                        // Each removal at index 0 shifts the remaining rows
                                        // forward, so the oldest rows leave first.
                                        for (int i = 0; i < listItemNums; i++) {
                                            owner.detailRows.remove(0);
                                        }
                                    }
                                    // 添加新的查询数据至列表尾部
                                    owner.detailRows.addAll(datums);
                                } else {
                                    // 列表长度大于三个分页是删除尾部内容
                                    if (owner.detailRows.size() > 59) {
                                        // The last index is recomputed on each pass because the
                                        // list shrinks by one with every removal.
                                        for (int i = 0; i < 20; i++) {
                                            int idx = owner.detailRows.size() - 1;
                                            owner.detailRows.remove(idx);
                                        }
                                    }
                                    // 添加新的查询数据至列表头
                                    owner.detailRows.addAll(0, datums);
                                }
                                // Holds the adapter's lock while the list view is re-laid out and
                                // the adapter is told its data changed.
                                synchronized (owner.detailAdapter) {
                                    ListView viewList = owner.detailList.getRefreshableView();
                                    viewList.requestLayout();
                                    owner.detailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // 查询数据为空时回退页码
                                --owner.currentPage;
                            }
                        } else {
                            owner.helper.handle(null, owner.activity, respData,
                                    true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every detail response, including failed and empty ones, so the pull
                // gesture's refreshing state always ends.
                owner.detailList.onRefreshComplete();
                break;
            // 数据加载完毕
            case 20001:
                // Finishes a load with no new rows: it hides the sort arrows and the spinner,
                // shows a toast and ends the pull refresh.
                RowSortTask.hideViews((owner.sortArrows));
                // 隐藏进度条
                owner.detailProgress.setVisibility(View.GONE);
                // 进行UI数据更新
                owner.showToast("加载完毕");
                owner.detailList.onRefreshComplete();
                break;
            default:
                break;
        }
    }
}
