/*
 * Logs each selected page and keeps the owner's trade sliding menu in step with it. The menu is
 * closed on every selection and reopened only when page 4 is selected.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final OtcAtyFragmentTransaction owner;

    PageChangeListener(OtcAtyFragmentTransaction paramOtcAtyFragmentTransaction) {
        this.owner = paramOtcAtyFragmentTransaction;
    }

    public final void onPageScrolled(int position, float paramFloat, int paramInt) {
    }

    public final void onPageSelected(int position) {
        LogUtils.logDebug(OtcAtyFragmentTransaction.TAG, "OnPageChangeListener position = " + position);
        // Closing first means that leaving page 4 closes the menu and reaching page 4 opens it.
        // Given getItem's order, page 4 is OtcDealFragment.
        this.owner.tradeHelper.close();
        switch (position) {
            case 4:
                this.owner.tradeHelper.open();
                break;
            default:
                break;
        }
    }

    public final void onPageScrollStateChanged(int paramInt) {
    }
}
