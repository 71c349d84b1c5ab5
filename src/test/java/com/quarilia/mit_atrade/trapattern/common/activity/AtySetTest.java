/*
 * Robolectric tests of the settings screen against a LiveServer that is started fresh for each
 * test and stopped after it. One test picks the start page and the order kinds from list dialogs
 * and checks both the label and the stored preference. It then follows the traffic, about and
 * message rows to the screens they start. The other test runs the update check twice: first at the
 * server's own version, then after lowering the client's version, going through the update dialog
 * to the downloaded package and the install intent.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置：启动页面与下单品种（存为欢迎页、下单页读的设置）、流量统计、关于、消息列表；版本检测与升级下载 */
@RunWith(RobolectricTestRunner.class)
public class AtySetTest {

    /**
     * Application context used to read preferences and the cache directory; the install intent is
     * looked for on its shadow, not on the activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LiveServer server;

    @Before
    public void start() throws Exception {
        server = new LiveServer();
        // Static mode read by the app, set before every test so the screens open in JQ mode.
        ATradeApp.pattern = TradeMode.JQ;
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Clicks the parent of the given view, which is the row that holds the label, not the label
     * itself.
     */
    private static void tap(AtySet set, int idInRow) {
        ((View) set.findViewById(idInRow).getParent()).performClick();
    }

    private static String opened(AtySet set) {
        // getNextStartedActivity removes the intent it returns, so each call checks the screen
        // started since the previous call.
        return shadowOf(set).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startPageAndOrderKindsAreSavedAndTheOtherRowsOpenTheirScreens() throws Exception {
        // A JQ watchlist entry is saved before the screen opens; with it, the start page first
        // reads 自选行情.
        new MarketData(app, TradeMode.JQ).saveWatchlist("AG100");
        AtySet set = server.open(Robolectric.buildActivity(AtySet.class));
        TextView startPage = (TextView) set.findViewById(R.id.tv_start_type);
        assertEquals("自选行情", startPage.getText().toString());
        tap(set, R.id.tv_start_type);
        // Item 0 of the start-page dialog is stored as "1", and item 1 of the order-kind dialog
        // below is stored as "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("所有行情", startPage.getText().toString());
        assertEquals("1", SharedPrefs.getString(app, "jqDefaultStartPage"));
        tap(set, R.id.tv_order_type);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("自选品种", ((TextView) set.findViewById(R.id.tv_order_type)).getText().toString());
        assertEquals("2", SharedPrefs.getString(app, "defaultOrderKinds"));

        tap(set, R.id.tv_traffic_status);
        // The traffic screen is built from the intent that tapping the row started.
        AtySet_TrafficStatus traffic = server.open(Robolectric.buildActivity(AtySet_TrafficStatus.class,
                shadowOf(set).getNextStartedActivity()));
        // Only the trailing B is checked, not the figure before it.
        assertTrue(((TextView) traffic.findViewById(R.id.tv_current_traffic)).getText().toString().endsWith("B"));
        // Click handlers are called directly with a null view.
        set.onClick_AboutUs(null);
        assertEquals(AtySet_AboutUs.class.getName(), opened(set));
        set.onClick_EnterMsgList(null);
        assertEquals(AtyMsgList.class.getName(), opened(set));
    }

    /** 与服务器同一版本：已是最新版本；服务器版本较新（此处客户端为 0.9）：显示新版本与更新说明，“立刻升级”下载安装包并打开安装 */
    @Test
    public void versionCheckTellsUpToDateOrDownloadsTheServersNewerVersion() throws Exception {
        ActivityController<AtySet> settings = Robolectric.buildActivity(AtySet.class);
        AtySet set = server.open(settings);
        // The tap sits inside the polled condition, so it is repeated until the toast gives the
        // up-to-date answer.
        waitFor(() -> {
            tap(set, R.id.tv_check_update);
            return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
        });

        // Lowering the client below the server's 1.0 and then pausing and resuming makes the
        // screen check again, after which the row label reads 有新版本.
        set.currentVersion = "0.9";
        settings.pause().resume();
        TextView checkUpdate = (TextView) set.findViewById(R.id.tv_check_update);
        waitFor(() -> checkUpdate.getText().toString().contains("有新版本"));
        tap(set, R.id.tv_check_update);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.0", ((TextView) update.findViewById(R.id.txtNewVersionVal)).getText().toString());
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.txtNewVersionFeatureVal)).getText().toString());
        update.findViewById(R.id.positiveButton).performClick();
        // peekNextStartedActivity leaves the intent in the queue for the get on the next line; the
        // intent appears only once the download is done, so it is polled for.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // 缓存中的安装包经FileProvider的content地址交给安装界面,并许其读取
        assertEquals("content://" + app.getPackageName() + ".fileprovider/update/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The cached file holds the bytes the server sent for version 1.0.
        assertEquals("ATRADE-APK-1.0", new String(Files.readAllBytes(new File(app.getCacheDir(), "update.apk").toPath()), "UTF-8"));
    }
}
