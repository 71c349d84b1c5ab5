/*
 * Opens the information screens against a LiveServer and checks them through their fields.
 * AtyInformation's items grow from 20 to 22 on a pull-up, and a second catalogue tab replaces them
 * with two articles. A row click then opens AtyInforDetails, whose WebView loads the article view
 * path under ATradeApp.appTitle. The gxtw test only checks that four screens open and that the
 * information screen holds one fragment per page title.
 */
package com.quarilia.mit_atrade.information.activity;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.gxtw.TWAtyInformation;
import com.quarilia.mit_atrade.trapattern.gxtw.TWAtyMine;
import com.quarilia.mit_atrade.trapattern.gxtw.TWAtyQuotation;
import com.quarilia.mit_atrade.trapattern.gxtw.TWAtyServices;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 资讯（由其 Intent 启动）：服务器的栏目标签、各栏目的文章列表（上拉加载下一页），点开文章显示服务器上的文章页 */
@RunWith(RobolectricTestRunner.class)
public class AtyInformationTest {

    private LiveServer server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static String title(AtyInformation information, int row) {
        // Items are raw maps taken from the server reply, with the article title under TITLE.
        return (String) ((Map) information.items.get(row)).get("TITLE");
    }

    /** 列表翻到底，手指从列表底部往上拖过 600 像素后松开 */
    private static void pullUp(AtyInformation information) {
        ListView list = information.listView.getRefreshableView();
        // Selecting the last row puts the list at its bottom, and idling the main looper lets that
        // settle before the touch events.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        long down = SystemClock.uptimeMillis();
        // The gesture starts at y 390 and moves up 30 pixels in each of 20 steps to y −210, then
        // lifts there: 600 pixels over 500 ms of event time.
        information.listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 390, 0));
        for (int i = 1; i <= 20; i++) {
            information.listView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 10, 390 - 30 * i, 0));
        }
        information.listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 10, -210, 0));
    }

    @Test
    public void cataloguesListArticlesByPagesAndOpenThem() throws Exception {
        server = new LiveServer();
        AtyInformation information = server.open(Robolectric.buildActivity(AtyInformation.class));
        // The first page holds 20 items, and the pull-up appends the next page's 2, giving 22.
        waitFor(() -> information.items.size() == 20);
        assertEquals("收市点评", title(information, 0));
        pullUp(information);
        waitFor(() -> information.items.size() == 22);
        assertEquals("白银早盘震荡上行", title(information, 21));

        ((ViewGroup) ((ViewGroup) information.findViewById(R.id.infor_tab)).getChildAt(0)).getChildAt(1).performClick();
        // The tab at index 1 in the tab strip's first child lists two articles, and they replace
        // the earlier items.
        waitFor(() -> information.items.size() == 2);
        assertEquals("调整部分品种保证金比例", title(information, 0));
        information.listView.getRefreshableView().performItemClick(null, 1, 0); // 第 0 行是下拉刷新的头部
        AtyInforDetails details = server.open(Robolectric.buildActivity(AtyInforDetails.class,
                shadowOf(information).getNextStartedActivity()));
        // The detail page loads the article view path, with the clicked article's id, under
        // ATradeApp.appTitle.
        assertEquals(ATradeApp.appTitle + "/portal/CSP-Adapter/article_view?id=24",
                shadowOf((WebView) details.findViewById(R.id.infor_detail_webView)).getLastLoadedUrl());
    }

    /** 资讯服务模块（gxtw）各页同样由其 Intent 启动，显示各自的页面 */
    @Test
    public void gxtwScreensStartFromTheirIntents() throws Exception {
        server = new LiveServer();
        TWAtyInformation information = server.open(Robolectric.buildActivity(TWAtyInformation.class));
        // Idling lets the pager add its fragments before they are counted, so six titles give six
        // fragments.
        ShadowLooper.idleMainLooper();
        assertEquals(information.pageTitles.length, information.getSupportFragmentManager().getFragments().size());
        assertEquals(6, information.pageTitles.length);
        // The remaining three screens are only opened; the test passes if each starts without an
        // exception.
        server.open(Robolectric.buildActivity(TWAtyQuotation.class));
        server.open(Robolectric.buildActivity(TWAtyServices.class));
        server.open(Robolectric.buildActivity(TWAtyMine.class));
    }
}
