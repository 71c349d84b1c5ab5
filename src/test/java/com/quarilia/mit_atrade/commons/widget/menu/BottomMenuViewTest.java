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
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.quote.trade.TradeOrderFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 底部菜单：行情、自选、交易；交易页需要会话，没有会话先去登录；点当前页签的弹出菜单切换即期/OTC */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuViewTest {

    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tradeTabNeedsASessionOtherTabsOpenDirectly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomMenuView menu = new BottomMenuView(activity);
        PatternConfig session = ATradeApp.config.getDefaultPattern();
        session.reset();

        menu.openThirdItem();
        assertEquals(AtyLogin.class.getName(), opened(activity));

        session.setAlias("8001");
        session.setTheme("pwdindex");
        menu.openThirdItem();
        assertEquals(AtyFragmentTransaction.class.getName(), opened(activity));

        menu.openFirstItem();
        assertEquals(AtyQuotation.class.getName(), opened(activity));
    }

    /** 即期行情页点“行情”页签，弹出菜单选 OTC：切到 OTC 模式，打开 OTC 行情列表，列表是服务器的 OTC 品种 */
    @Test
    public void currentTabPopupSwitchesToTheOtcQuoteList() throws Exception {
        XgServer server = TradeOrderFragmentTest.jqServer();
        try {
            server.replies.put("MT2001", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"AG100\",\"WARENAME\":\"白银\"}]}");
            ActivityController<AtyQuotation> jqScreen = Robolectric.buildActivity(AtyQuotation.class).setup();
            AtyQuotation jq = jqScreen.get();
            server.await("MT2001");
            server.replies.put("MT2001", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"XAU\",\"WARENAME\":\"现货黄金\"}]}");

            ((ViewGroup) jq.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(0).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.llytDialog02).performClick();
            assertEquals(TradeMode.OTC, ATradeApp.pattern);
            Intent next = shadowOf(jq).getNextStartedActivity();
            assertEquals(OtcAtyQuotation.class.getName(), next.getComponent().getClassName());
            assertTrue(jq.isFinishing());
            jqScreen.close();

            OtcAtyQuotation otc = XgServer.open(Robolectric.buildActivity(OtcAtyQuotation.class, next));
            XgServer.waitFor(() -> {
                otc.onRowClick(0);
                Intent detail = shadowOf(otc).getNextStartedActivity();
                return detail != null && "XAU".equals(((EntyMarket) detail.getParcelableExtra("ListArray")).getWareId());
            });
        } finally {
            server.stop();
        }
    }
}
