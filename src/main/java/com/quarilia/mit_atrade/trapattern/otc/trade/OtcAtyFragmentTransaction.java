/*
 * Trading screen that shows its pages in a ViewPager under a sliding tab strip, one page per entry
 * of the otc_trade_pages string array. initViews wires the views, the pager adapter and
 * PageChangeListener. The tab strip forwards page changes to that listener, which opens and closes
 * the TradeSlidingMenu held in tradeHelper. When the activity receives a new intent, it calls
 * onVisible on every fragment the support FragmentManager holds.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.TradeSlidingMenu;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Iterator;
import java.util.List;

public class OtcAtyFragmentTransaction extends AtyFragmentBaseMenu {

    /**
     * Shared with PageChangeListener for its log lines.
     */
    static final String TAG = LogUtils.getTag(OtcAtyFragmentTransaction.class);
    /**
     * The listeners are given this activity so they can reach tradeHelper and the other
     * package-private members.
     */
    View.OnClickListener moreClickListener = new MoreButtonClickListener(this);
    private ImageButton moreButton;
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    /**
     * The pager adapter reads this array for both the page count and the titles, so it must be
     * loaded before the adapter is used.
     */
    public String[] pageTitles;

    private TransactionPagerAdapter pagerAdapter;
    TradeSlidingMenu tradeHelper;
    private WidgetPagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    @Override
    public final int getLayoutId() {
        return R.layout.transaction;
    }

    @Override
    protected final void initViews() {
        // tradeHelper is created first because PageChangeListener calls close and open on it
        // whenever a page is selected.
        this.tradeHelper = new TradeSlidingMenu(this, TradeMode.OTC);
        this.pageTitles = getResources().getStringArray(R.array.otc_trade_pages);
        this.moreButton = ((ImageButton) findViewById(R.id.more_ibt));
        this.moreButton.setOnClickListener(this.moreClickListener);

        this.tabStrip = ((WidgetPagerSlidingTabStrip) findViewById(R.id.indicator));
        this.viewPager = ((ViewPager) findViewById(R.id.market_fragment_viewpager));
        this.pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager());
        // Setting the offscreen limit to the page count keeps every page's fragment created,
        // instead of only the pages next to the current one.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // Converts 4 dp to pixels for the current screen density. For example, it gives 8 px at
        // density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources()
                        .getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.tabStrip.showIndicator();
        // The strip is bound after the pager has its adapter. Page changes reach
        // PageChangeListener through the strip's pageChangeListener field, not through a listener
        // set on the pager.
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.pageChangeListener = this.pageChangeListener;
    }

    @Override
    protected final void initData() {
    }

    @Override
    public final int getMenuIndex() {
        return 2;
    }

    /**
     * An inner, non-static class, so it can read pageTitles from the activity.
     */
    public final class TransactionPagerAdapter extends FragmentPagerAdapter {
        public TransactionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final int getCount() {
            return pageTitles.length;
        }

        public final CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * Positions 0 and 1 both build an OpenClosePositionFragment, told apart by the position
         * passed to newInstance. Positions 2 to 4 build the revoke, own-trade and deal fragments.
         * Any other position returns null.
         */
        public final Fragment getItem(int position) {
            LogUtils.logDebug(TAG, "MyPagerAdapter getItem = " + position);
            IdleTimeoutFragment localObject = null;
            switch (position) {
                case 0:
                    OpenClosePositionFragment positionFragment1 = OpenClosePositionFragment.newInstance(position);
                    localObject = positionFragment1;
                    break;
                case 1:
                    OpenClosePositionFragment positionFragment2 = OpenClosePositionFragment.newInstance(position);
                    localObject = positionFragment2;
                    break;
                case 2:
                    OtcRevokeFragment localOtcRevokeFragment = new OtcRevokeFragment();
                    localObject = localOtcRevokeFragment;
                    break;
                case 3:
                    OwnTradeFragment localOwnTradeFragment = new OwnTradeFragment();
                    localObject = localOwnTradeFragment;
                    break;
                case 4:
                    OtcDealFragment localOtcDealFragment = new OtcDealFragment();
                    localObject = localOtcDealFragment;
                    break;
            }
            return localObject;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List fragments = getSupportFragmentManager().getFragments();
        IdleTimeoutFragment idleFragment;
        // The update clause runs onVisible after the body has cast the next fragment, so each held
        // fragment gets one call. Every entry is cast to IdleTimeoutFragment.
        for (Iterator iterator = fragments.iterator(); iterator.hasNext();
             idleFragment.onVisible()) {
            idleFragment = (IdleTimeoutFragment) iterator.next();
        }
    }
}
