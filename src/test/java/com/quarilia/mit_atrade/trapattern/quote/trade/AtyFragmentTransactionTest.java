package com.quarilia.mit_atrade.trapattern.quote.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.funds.ChangePwdFragment;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** 即期交易页：五个交易页签；侧滑菜单项在“更多”界面中打开对应页面 */
@RunWith(RobolectricTestRunner.class)
public class AtyFragmentTransactionTest {

    @Test
    public void jqTradeScreenShowsItsPagesAndMenuItemsOpenInMore() {
        // 行情推送服务：买卖页绑定后订阅
        final List<String> subscribed = new ArrayList<String>();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackService.class), new IBackService.Stub() {
                    @Override
                    public boolean sendMessage(String wareId) {
                        subscribed.add(wareId);
                        return true;
                    }
                });
        ATradeApp.config.getDefaultPattern().setAlias("8001");
        ATradeApp.config.getDefaultPattern().setTheme("pwdindex");
        ActivityController<AtyFragmentTransaction> controller = Robolectric.buildActivity(AtyFragmentTransaction.class).setup();
        AtyFragmentTransaction trade = controller.get();

        ViewPager pager = (ViewPager) trade.findViewById(R.id.market_fragment_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("撤单", pager.getAdapter().getPageTitle(2));
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof PreOrdersFragment);
        assertTrue(subscribed.contains(""));
        assertTrue(trade.getSlidingMenu() == trade.moreMenu);

        trade.findViewById(R.id.sd_menu_item_change_pwd).performClick();
        Intent more = shadowOf(trade).getNextStartedActivity();
        assertEquals(AtyFragmentTransactionMore.class.getName(), more.getComponent().getClassName());

        ActivityController<AtyFragmentTransactionMore> moreController =
                Robolectric.buildActivity(AtyFragmentTransactionMore.class, more).setup();
        AtyFragmentTransactionMore screen = moreController.get();
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.trade_tv_title)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.base_more_container) instanceof ChangePwdFragment);
        moreController.destroy();
        controller.destroy();
    }
}
