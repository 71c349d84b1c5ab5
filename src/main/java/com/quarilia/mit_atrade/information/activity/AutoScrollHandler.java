/*
 * Advances the banner pager one page every 3 seconds by posting itself a delayed what=0 message
 * after each move. AtyInformation.stopAutoScroll ends the loop by removing those messages.
 */
package com.quarilia.mit_atrade.information.activity;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
    final AtyInformation information;

    AutoScrollHandler(AtyInformation information) {
        super();
        this.information = information;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A pager with exactly one child, as with a single banner, stops the loop without
        // rescheduling.
        if (information.viewPager.getChildCount() != 1) {
            information.currentPage = information.viewPager.getCurrentItem();
            information.currentPage++;
            information.viewPager.setCurrentItem(information.currentPage);
            Message mmessage = information.autoScrollHandler.obtainMessage(0);
            sendMessageDelayed(mmessage, 3000);
        }
    }
}
