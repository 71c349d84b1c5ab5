/*
 * Builds the information page from three network loads run as AsyncTasks. Banners fill an
 * endlessly swipeable ViewPager that advances every 3 seconds, and categories become tab titles. A
 * successful category load then chains the first article-list request for the first category. The
 * list query is held in four static fields (category, startPos, queryType, lastTime), which
 * CategoryTabListener and RefreshListener rewrite before calling requestArticleList. ListLoadTask
 * replaces the list when startPos is "0" and appends otherwise. An AsyncTask instance can run only
 * once, so each launch checks the task's status and replaces a finished task with a new instance.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ArticleApi;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTabInfor;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯页：轮播图、分类标签与资讯列表
 */
public class AtyInformation extends AtyBaseMenu {

    private static final String TAG = LogUtils.getTag(AtyInformation.class);

    private ProgressBar progressBar;
    ViewPager viewPager;
    private WidgetSlidingTabInfor tabs;
    PullToRefreshListView listView;

    private BaseListAdapter adapter;
    private BannerPagerAdapter bannerAdapter;
    private String[] categoryNames;

    /**
     * Backing list of InformationAdapter; ListLoadTask clears or appends to it, and
     * RefreshListener reads its last entry for paging.
     */
    ArrayList items = new ArrayList();
    /**
     * Non-null only while auto-scroll runs; AutoScrollHandler reads it to obtain its next message.
     */
    Handler autoScrollHandler;
    /**
     * This same list object is handed to BannerPagerAdapter, so clearing and refilling it here
     * changes what the adapter indexes.
     */
    private ArrayList banners = new ArrayList();
    /**
     * Written by AutoScrollHandler on each tick with the page it advances to.
     */
    int currentPage = 0;

    /**
     * Query state for the article list, static and so shared by every instance. A startPos of "0"
     * means the first page; paging instead sets startPos to "", queryType to "NEXT" and lastTime
     * from the last item.
     */
    static String category = "";
    static String startPos = "0";
    static String queryType = "";
    static String lastTime = "";

    Activity activity;

    private ArticleApi dataService;

    private BannerLoadTask bannerTask;
    private CategoryLoadTask categoryTask;
    /**
     * Package-private and replaced once finished, because an AsyncTask can be executed only once.
     */
    ListLoadTask listTask;

    /**
     * 有网络时按分类、起始位置、查询类型和时间加载资讯列表，请求进行中时提示稍后
     */
    static void requestArticleList(AtyInformation information, String catalogue, String startPosition,
                                   String type, String time) {
        // Checks the network before each request. PENDING runs the task, and RUNNING only shows a
        // toast, so a second list load is not started while one runs. FINISHED swaps in a new
        // ListLoadTask, because executing a finished task again throws IllegalStateException.
        if (DisplayUtils.isNetworkAvailable(information.activity)) {
            if (information.listTask.getStatus() == AsyncTask.Status.PENDING) {
                information.listTask.execute(catalogue, startPosition, type, time);
            } else if (information.listTask.getStatus() == AsyncTask.Status.RUNNING) {
                ToastUtil.showToast(information, "请稍后，正在请求...");
            } else if (information.listTask.getStatus() == AsyncTask.Status.FINISHED) {
                // information.new creates the inner task bound to that activity instance.
                information.listTask = information.new ListLoadTask();
                information.listTask.execute(catalogue, startPosition, type, time);
            }
        } else {
            ToastUtil.showToast(information, R.string.network_except);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mk_information;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        // The tasks are created before any listener is set, since the listeners call
        // requestArticleList, which reads listTask.
        dataService = new ArticleApi();
        activity = this;
        bannerTask = new BannerLoadTask();
        categoryTask = new CategoryLoadTask();
        listTask = new ListLoadTask();
        viewPager = (ViewPager) findViewById(R.id.infor_viewpager);
        tabs = (WidgetSlidingTabInfor) findViewById(R.id.infor_tab);
        listView = (PullToRefreshListView) findViewById(R.id.infor_ptf_listview);
        progressBar = (ProgressBar) findViewById(R.id.infor_progressbar);
        tabs.setOnTabSelectListener(new CategoryTabListener(this));
        adapter = new InformationAdapter(activity, items);
        ListView list = listView.getRefreshableView();
        list.setAdapter(adapter);
        // BOTH enables pull-down (reload from the start) and pull-up (next page), both handled in
        // RefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        // The banner and category loads run independently. The article list is not requested here;
        // CategoryLoadTask chains it once the tabs exist.
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (bannerTask.getStatus() == AsyncTask.Status.PENDING) {
                bannerTask.execute();
            } else if (bannerTask.getStatus() == AsyncTask.Status.RUNNING) {
                ToastUtil.showToast(this, "请稍后，正在请求...");
            } else if (bannerTask.getStatus() == AsyncTask.Status.FINISHED) {
                bannerTask = new BannerLoadTask();
                bannerTask.execute();
            }
        } else {
            ToastUtil.showToast(this, R.string.network_except);
        }
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (categoryTask.getStatus() == AsyncTask.Status.PENDING) {
                categoryTask.execute();
            } else if (categoryTask.getStatus() == AsyncTask.Status.RUNNING) {
                ToastUtil.showToast(this, "请稍后，正在请求...");
            } else if (categoryTask.getStatus() == AsyncTask.Status.FINISHED) {
                categoryTask = new CategoryLoadTask();
                categoryTask.execute();
            }
        } else {
            ToastUtil.showToast(this, R.string.network_except);
        }
    }

    @Override
    protected final void onPageResume() {

    }

    @Override
    public final int getSelectedIndex() {
        return 2;
    }

    /**
     * Starts the banner auto-scroll loop: the first what=0 message fires after 3000 ms, and
     * AutoScrollHandler reschedules itself from then on.
     */
    public final void buildMenuItems() {
        autoScrollHandler = new AutoScrollHandler(this);
        Message msg = autoScrollHandler.obtainMessage(0);
        autoScrollHandler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Removing pending what=0 messages and dropping the handler ends the loop. BannerLoadTask
     * calls this before rebuilding, so a reload does not start a second loop.
     */
    public final void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(0);
        }
        autoScrollHandler = null;
    }

    @Override
    protected void onDestroy() {
        // Stops pending scroll messages so that none reach AutoScrollHandler after the activity is
        // gone.
        stopAutoScroll();
        super.onDestroy();
    }

    private final class BannerLoadTask
            extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(Object... objects) {
            Map<String, String> param = new HashMap<String, String>();
            // TYPE "1" is sent to ArticleApi.submitArticle. The reply's DATAS list holds banner
            // maps whose SRC, ACTION_TYPE, OBJ_ID and TITLE keys are read by the banner classes.
            param.put("TYPE", "1");
            return dataService.submitArticle(param);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Map<String, Object> result = (Map) o;
            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));
            if (DisplayUtils.isSuccess(result)) {
                LogUtils.logDebug(TAG, result.toString());
                // Stops the running loop before swapping adapters, so only the loop started by
                // buildMenuItems remains.
                stopAutoScroll();
                banners.clear();
                List<Object> list = (List<Object>) result.get("DATAS");
                banners.addAll(list);
                bannerAdapter = new BannerPagerAdapter(activity, banners, viewPager);
                viewPager.setAdapter(bannerAdapter);
                // Starts deep in the virtual range so the user can also swipe backward. With 5
                // banners the item is 5000, and 5000 % 5 = 0 shows the first banner.
                viewPager.setCurrentItem(banners.size() * 1000);
                buildMenuItems();
            } else if (result != null && result.size() > 0) {
                helper.handle(null, activity, result, true);
            } else {
                ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
            }
        }
    }

    private final class CategoryLoadTask
            extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar covers the category load and is hidden once any result arrives.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Map<String, Object> doInBackground(Object... objects) {
            Map<String, String> param = new HashMap<String, String>();
            // No parameters are sent; the NAME of each DATAS entry becomes a tab title.
            return dataService.queryArticles(param);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Map<String, Object> result = (Map) o;
            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));
            progressBar.setVisibility(View.GONE);
            if (DisplayUtils.isSuccess(result)) {
                LogUtils.logDebug(TAG, result.toString());
                List<Map<String, Object>> list =
                        (List<Map<String, Object>>) result.get("DATAS");
                // With a null or empty DATAS list, no tabs are set and no article list is
                // requested.
                if (list != null && list.size() > 0) {
                    categoryNames = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> temp = list.get(i);
                        categoryNames[i] = (String) temp.get("NAME");
                    }
                    tabs.setTabTitles(categoryNames);
                    // The first category becomes the initial list filter and is sent with the
                    // current startPos, queryType and lastTime.
                    category = categoryNames[0];
                    if (DisplayUtils.isNetworkAvailable(activity)) {
                        if (listTask.getStatus() == AsyncTask.Status.PENDING) {
                            listTask.execute(category, startPos, queryType, lastTime);
                        } else if (listTask.getStatus() == AsyncTask.Status.RUNNING) {
                            ToastUtil.showToast(AtyInformation.this, "请稍后，正在请求...");
                        } else if (listTask.getStatus() == AsyncTask.Status.FINISHED) {
                            listTask = new ListLoadTask();
                            listTask.execute(category, startPos, queryType, lastTime);
                        }
                    } else {
                        ToastUtil.showToast(AtyInformation.this, R.string.network_except);
                    }
                }
            } else if (result != null && result.size() > 0) {
                helper.handle(null, activity, result, true);
            } else {
                ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
            }
        }
    }

    private final class ListLoadTask
            extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... objects) {
            Map<String, String> param = new HashMap<String, String>();
            // Page size is fixed at 20. The four String arguments must come in execute order:
            // catalogue, start position, query type, last time.
            param.put("COUNT", "20");
            param.put("CATALOGUE", objects[0]);
            param.put("START_POS", objects[1]);
            param.put("QUERY_TYPE", objects[2]);
            param.put("LAST_TIME", objects[3]);
            return dataService.queryArticleStatus(param);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Map<String, Object> result = (Map) o;
            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));
            if (DisplayUtils.isSuccess(result)) {
                LogUtils.logDebug(TAG, result.toString());
                // A startPos of "0" (first load, pull-down or tab change) replaces the list; the
                // pull-up value "" appends the next page.
                if ("0".equals(startPos)) {
                    items.clear();
                }
                ArrayList list = (ArrayList) result.get("DATAS");
                items.addAll(list);
                adapter.notifyDataSetChanged();
            } else if (result != null && result.size() > 0) {
                helper.handle(null, activity, result, true);
            } else {
                ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
            }
            // Called on every outcome so the pull-to-refresh indicator always resets.
            listView.onRefreshComplete();
        }
    }
}
