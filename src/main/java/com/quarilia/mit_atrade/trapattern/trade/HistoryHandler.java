/*
 * Receives page results (10012) and pull refusals (20001) on the thread that created it, and
 * updates HistoryFragment's list. Pages merge into a sliding window of about sixty rows. A pull-up
 * appends the page and drops rows from the front. A pull-down inserts it at the top and drops
 * twenty rows from the end.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

import java.util.ArrayList;
import java.util.Map;

final class HistoryHandler extends Handler
{
    final HistoryFragment fragment;

    HistoryHandler(HistoryFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
	public final void handleMessage(Message msg)
    {
    	switch (msg.what)
    	{
			case 10012:

				RowSortTask.hideViews(fragment.views);
				// Every finished request clears loading, so DealRefreshListener will accept the
				// next pull.
				fragment.loading = false;
				fragment.progressBar.setVisibility(View.GONE);

				// obj stays null when the request threw, so nothing is merged and only the refresh
				// is completed.
				if (msg.obj != null)
				{
					try
					{
						Map<String, Object> result = (Map<String, Object>) msg.obj;
						ArrayList tempArrayList = null;

						if (DisplayUtils.isSuccess(result))
						{
							tempArrayList = (ArrayList) result.get("DATAS");
							if (tempArrayList.size() > 0)
							{
								Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
								if (MapUtils.hasNonEmptyString(resultMap, "MSG"))
								{
									// "MSG" carries a total that NumberUtils.pageCount turns into
									// the number of pages.
									fragment.pageCount = NumberUtils.pageCount(NumberUtils.parseInteger(result.get("MSG").toString()).intValue());
								}

								if (fragment.page == fragment.pageCount)
								{
									fragment.totalCount = tempArrayList.size();
								}
								// Page 1 is either a fresh load or the top of the history, so
								// earlier rows are cleared to avoid duplicates.
								if (fragment.page == 1)
								{
									fragment.dataList.clear();
								}

								if (fragment.direction > 0)
								{
									// 向下滚动加载
									if (fragment.dataList.size() > 59)
									{
										if (fragment.page == fragment.pageCount)
										{
											for (int i = 0; i < fragment.totalCount; i++)
											{
												fragment.dataList.remove(0);
											}
										}
										else
										{
											for (int i = 0; i < 20; i++)
											{
												fragment.dataList.remove(0);
											}
										}
									}
									fragment.dataList.addAll(tempArrayList);
								}
								else
								{
									// 向上滚动加载
									if (fragment.dataList.size() > 59)
									{
										for (int i = 0; i < 20; i++)
										{
											fragment.dataList.remove(fragment.dataList.size() - 1);
										}
									}
									fragment.dataList.addAll(0, tempArrayList);
								}

								synchronized (fragment.adapter)
								{
									fragment.listView.getRefreshableView().requestLayout();
									fragment.adapter.notifyDataSetChanged();
								}
							}
							else
							{
								// An empty page moves page back by one, so after a pull-up the
								// next pull-up asks for the same page again.
								fragment.page--;
							}
						}
						else
						{
							// Non-success results are passed to the fragment's helper together
							// with the activity.
							fragment.helper.handle(null, fragment.activity, result, true);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// The refresh animation ends for every 10012 outcome, including errors and empty
				// pages.
				fragment.listView.onRefreshComplete();

				break;
			// Posted by DealRefreshListener when it refuses a pull. loading is left as it is
			// because no request was started.
			case 20001:
				RowSortTask.hideViews(fragment.views);
				fragment.progressBar.setVisibility(View.GONE);

				fragment.listView.onRefreshComplete();

				break;
			default:
				break;
		}
    }
}
