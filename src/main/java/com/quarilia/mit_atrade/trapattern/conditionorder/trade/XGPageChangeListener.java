/*
 * Page-change listener for XGAtyFragmentTransaction that tracks the last page shown and switches
 * the sliding menu as pages change.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

final class XGPageChangeListener implements ViewPager.OnPageChangeListener {
    final XGAtyFragmentTransaction transaction;

    XGPageChangeListener(XGAtyFragmentTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 4 is not stored, so restoreCurrentPage returns to the page shown before it. The
        // menu is closed on every selection and opened only for page 4.
        if (position != 4) {
            transaction.currentPage = position;
        }

        LogUtils.logDebug(XGAtyFragmentTransaction.TAG, "OnPageChangeListener position = " + position);
        transaction.menuManager.close();
        switch (position) {
        case 4:
            transaction.menuManager.open();
            break;
        }
    }
}
