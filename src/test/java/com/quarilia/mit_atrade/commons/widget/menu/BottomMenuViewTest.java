package com.quarilia.mit_atrade.commons.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 底部菜单(单一 JQ 模式)：行情、自选、交易；交易页需要会话，没有会话先去登录 */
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
}
