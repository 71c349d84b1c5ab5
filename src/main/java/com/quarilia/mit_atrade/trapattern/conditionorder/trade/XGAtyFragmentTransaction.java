/*
 * Trade screen that hosts a ViewPager of trade pages under a tab strip, plus a sliding menu.
 * initViews builds everything: the page titles from a resource array, an adapter whose page count
 * equals that array's length, and the page-change listener, which records currentPage and opens
 * the menu on page 4. showBuyPage and showSellPage push the chosen ware into the current
 * PatternConfig, keep its map in selectedData, and jump to page 0 or page 1. Other code reads the
 * map through getSelectedData and resets it with clearSelectedData.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.TradeSlidingMenu;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import java.util.List;
import java.util.Map;

/**
 * 交易父界面
 */
public class XGAtyFragmentTransaction extends AtyFragmentBaseMenu {
    /**
     * Log tag, also used by XGPageChangeListener.
     */
    static final String TAG = LogUtils.getTag(XGAtyFragmentTransaction.class);
    /**
     * Filled in initViews before the adapter is created, because its length sets both the page
     * count and the preload limit.
     */
    public String[] pageTitles;
    private WidgetPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TradePagerAdapter pagerAdapter;
    private ImageButton moreButton;
    
    /**
     * Created in initViews in NFXG mode. XGPageChangeListener closes it on every page selection
     * and opens it again when page 4 is selected.
     */
    TradeSlidingMenu menuManager;
    /**
     * Last selected page other than page 4. XGPageChangeListener writes it, and restoreCurrentPage
     * reads it.
     */
    int currentPage;
    private Map <String, String> selectedData;
    
    @Override
    public final int getLayoutId() {
        return R.layout.transaction;
    }

    /**
     * data must not be null. Its WAREID and SWARENAME go to the pattern config through setPadding
     * and setSuffix before the jump to page 0, which getItem builds as BuySellFragment with index
     * 0.
     */
    public final void showBuyPage(Map <String, String> data) {
        PatternConfig config =  ATradeApp.config.findPattern(ATradeApp.pattern);
        config.setPadding(data.get("WAREID"));
        config.setSuffix(data.get("SWARENAME"));
        selectedData = data;
        viewPager.setCurrentItem(0);
    }

    @Override
    protected final void initViews() {
    	menuManager = new TradeSlidingMenu(this, TradeMode.NFXG);
        this.pageTitles = this.getResources().getStringArray(R.array.nfxg_trade_pages);

        moreButton = (ImageButton) this.findViewById(R.id.more_ibt);
        moreButton.setOnClickListener(moreClickListener);

        tabStrip = (WidgetPagerSlidingTabStrip) this.findViewById(R.id.indicator);
        viewPager = (ViewPager) this.findViewById(R.id.market_fragment_viewpager);
        pagerAdapter = new TradePagerAdapter(this.getSupportFragmentManager());
        // All pages stay built once they are created; with five titles the limit is 5.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount()); // 设置预加载的界面数量。
        viewPager.setAdapter(pagerAdapter);
        // The tab strip's listener is not attached yet, so this selection does not reach
        // XGPageChangeListener, and currentPage is set by hand on the next line.
        viewPager.setCurrentItem(0);
        currentPage = 0;
        // Converts 4dp to pixels for the gap between pages; at a density of 2.0 this gives 8px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        tabStrip.showIndicator();
        tabStrip.setViewPager(viewPager);
        // Assigned last, after the strip is bound to the pager.
        tabStrip.pageChangeListener = pageChangeListener;
    }

    /**
     * Same as showBuyPage, but it lands on page 1, the BuySellFragment with index 1.
     */
    public final void showSellPage(Map <String, String> data) {
        PatternConfig config =  ATradeApp.config.findPattern(ATradeApp.pattern);
        config.setPadding(data.get("WAREID"));
        config.setSuffix(data.get("SWARENAME"));
        selectedData = data;
        viewPager.setCurrentItem(1);
    }

    @Override
    protected final void initData() {
    }

    /**
     * 交易各页面的适配器。
     */
    public final class TradePagerAdapter extends FragmentPagerAdapter {
        public TradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count follows the title array, so titles and the cases in getItem must stay in
            // step.
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.logDebug(TAG, "MyPagerAdapter getItem = " + position);

            IdleTimeoutFragment mFragment = null;
            // Pages 0 and 1 share one fragment class and differ only by index. Any position above
            // 4 returns null, so the title array may hold at most five entries.
            switch (position) {
            case 0:
                mFragment = BuySellFragment.newInstance(position);
                break;
            case 1:
                mFragment = BuySellFragment.newInstance(position);
                break;
            case 2:
                mFragment = new TradeRevokeFragment();
                break;
            case 3:
                mFragment = new OwnFundsFragment();
                break;
            case 4:
                mFragment = new FundsFragment();
                break;
            default:break;
            }

            return mFragment;
        }

    }

    /**
     * 更多界面切换按钮的单击事件。
     */
    View.OnClickListener moreClickListener = new MoreClickListener(this);

    /**
     * <code>ViewPager</code>页面切换事件。
     */
    ViewPager.OnPageChangeListener pageChangeListener = new XGPageChangeListener(this);

    @Override
    public final int getMenuIndex() {
        return 2;
    }

    /**
     * Goes back to the last page recorded by XGPageChangeListener; page 4 is never recorded.
     */
    public final void restoreCurrentPage() {
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Calls onVisible on every fragment the support manager holds. Each of them must be an
        // IdleTimeoutFragment, or the cast throws.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            IdleTimeoutFragment fragment2 = (IdleTimeoutFragment) fragment;
            fragment2.onVisible();
        }
    }

    /**
     * Returns null until a buy or sell page has been requested, and again after clearSelectedData.
     */
    public final Map <String, String> getSelectedData() {
        return selectedData;
    }

    public final void clearSelectedData() {
        selectedData = null;
    }
}
