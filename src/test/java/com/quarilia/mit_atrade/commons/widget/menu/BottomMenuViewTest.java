/*
 * Tests the bottom menu in two settings. Built directly on a bare activity, its items start
 * screens that depend on the default pattern's session. Inside a live JQ quote screen, its popup
 * switches ATradeApp.pattern to OTC. The second test runs against a LiveServer so that the OTC
 * list fills with the server's wares, and it stops the server in finally even when an assert
 * fails.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 底部菜单：行情、自选、交易；交易页需要会话，没有会话先去登录；点当前页签的弹出菜单切换即期/OTC */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuViewTest {

    /**
     * Reads the class name of the next intent the activity started, which consumes that intent
     * from the shadow.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tradeTabNeedsASessionOtherTabsOpenDirectly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomMenuView menu = new BottomMenuView(activity);
        PatternConfig session = ATradeApp.config.getDefaultPattern();
        // The session is reset, so the trade item finds no login and starts AtyLogin.
        session.reset();

        menu.openThirdItem();
        assertEquals(AtyLogin.class.getName(), opened(activity));

        // With an alias and a theme set, the same item opens the trade screen instead.
        session.setAlias("8001");
        session.setTheme("pwdindex");
        menu.openThirdItem();
        assertEquals(AtyFragmentTransaction.class.getName(), opened(activity));

        menu.openFirstItem();
        assertEquals(AtyQuotation.class.getName(), opened(activity));
    }

    /** 即期行情页点“行情”页签，弹出菜单选 OTC：切到 OTC 模式，打开 OTC 行情列表，列表是服务器的品种 */
    @Test
    public void currentTabPopupSwitchesToTheOtcQuoteList() throws Exception {
        LiveServer server = new LiveServer();
        try {
            // The pattern is static and shared across tests, so it is set to JQ first; choosing
            // OTC in the popup is then a real switch.
            ATradeApp.pattern = TradeMode.JQ;
            AtyQuotation jq = server.open(Robolectric.buildActivity(AtyQuotation.class));

            ((ViewGroup) jq.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(0).performClick();
            // The popup is taken from the application shadow after tapping the first menu button,
            // which is the current tab on AtyQuotation.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.llytDialog02).performClick();
            assertEquals(TradeMode.OTC, ATradeApp.pattern);
            Intent next = shadowOf(jq).getNextStartedActivity();
            assertEquals(OtcAtyQuotation.class.getName(), next.getComponent().getClassName());
            // The JQ screen finishes itself after starting the OTC one.
            assertTrue(jq.isFinishing());

            OtcAtyQuotation otc = server.open(Robolectric.buildActivity(OtcAtyQuotation.class, next));
            // The tap on row 0 is retried until it starts a detail screen and the config's ware
            // ids include XAU, which shows the list came from the server.
            LiveServer.waitFor(() -> {
                otc.onRowClick(0);
                Intent detail = shadowOf(otc).getNextStartedActivity();
                return detail != null && ATradeApp.config.getWareIds().contains("XAU");
            });
        } finally {
            server.stop();
        }
    }
}
