package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.server.MisServer;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置：启动页面的选择在下次启动时生效；版本检测 */
@RunWith(RobolectricTestRunner.class)
public class AtySetTest {

    private static void tap(AtySet set, int idInRow) {
        ((View) set.findViewById(idInRow).getParent()).performClick();
    }

    /** 有自选时默认启动到自选行情；设置里选“所有行情”后，下次启动欢迎页打开行情列表 */
    @Test
    public void startPageChosenInSettingsIsOpenedAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MisServer server = new MisServer(18080, 18081, MisServer.DATA);
        XgServer isolation = new XgServer(); // 恢复模式与服务器地址，关闭打开的界面
        try {
            ATradeApp.pattern = TradeMode.JQ;
            new MarketData(app, TradeMode.JQ).saveWatchlist("AG100");
            SharedPrefs.putBoolean(app, "FIRSTAGREEFLAG", true); // 已同意过风险揭示书
            ActivityController<AtySet> settings = Robolectric.buildActivity(AtySet.class).setup();
            AtySet set = settings.get();
            TextView startPage = (TextView) set.findViewById(R.id.tv_start_type);
            assertEquals("自选行情", startPage.getText().toString());

            tap(set, R.id.tv_start_type);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals("所有行情", startPage.getText().toString());
            settings.close();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            AtyWelcome welcome = XgServer.open(Robolectric.buildActivity(AtyWelcome.class, launch));
            waitFor(() -> welcome.isFinishing());
            assertEquals(AtyQuotation.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        } finally {
            isolation.stop();
            server.stop();
        }
    }

    /** 版本检测：UPDATEFLG A 提示已是最新版本；否则显示新版本及更新说明 UPDATELOG */
    @Test
    public void versionCheckTellsUpToDateOrShowsTheUpdate() throws Exception {
        XgServer server = new XgServer();
        try {
            server.replies.put("MT1007", "{\"STATE\":\"0\",\"UPDATEFLG\":\"A\"}");
            ActivityController<AtySet> first = Robolectric.buildActivity(AtySet.class).setup();
            AtySet current = first.get();
            waitFor(() -> {
                tap(current, R.id.tv_check_update);
                return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            });
            assertEquals("E239", server.got("MT1007").get("TYPE"));
            assertEquals("1.0", server.got("MT1007").get("VERSION"));
            first.close();

            server.replies.put("MT1007", "{\"STATE\":\"0\",\"UPDATEFLG\":\"B\",\"UPDATELOG\":\"修复若干问题\","
                    + "\"CURVER\":\"1.1\",\"RELEASEDATE\":\"2016-06-01\",\"DOWNURL\":\"http://127.0.0.1:1/a.apk\"}");
            AtySet outdated = XgServer.open(Robolectric.buildActivity(AtySet.class));
            TextView checkUpdate = (TextView) outdated.findViewById(R.id.tv_check_update);
            waitFor(() -> checkUpdate.getText().toString().contains("有新版本"));
            tap(outdated, R.id.tv_check_update);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("1.1", ((TextView) update.findViewById(R.id.txtNewVersionVal)).getText().toString());
            assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.txtNewVersionFeatureVal)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
