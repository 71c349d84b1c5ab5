/*
 * Reacts to a period tab change: it shows the progress view, hides the ruler, saves the chosen
 * period in the shared app config and requests data for it.
 */
package com.quarilia.mit_atrade.market.activity;

import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;

final class TabSelectListener implements WidgetSlidingTab.OnTabSelectListener {
    final AtyTimesharingKLine act;

    TabSelectListener(AtyTimesharingKLine activity) {
        act = activity;
    }
    @Override
    public final void onTabSelected(int activeTabIndex) {
        act.quotationProgress.setVisibility(View.VISIBLE);
        act.timeLineLayout.setVisibility(View.GONE);//隐藏尺标
        // periodCodes needs an entry for every tab index, or this throws before any request is
        // sent.
        ATradeApp.config.setChartTypeCode(TimesharingHelper.periodCodes[activeTabIndex]);
        ATradeApp.config.setChartType(activeTabIndex);
        switch (activeTabIndex) {
            // Tab 0 loads trading times. Every other tab resets the chart state, then loads
            // K-lines at the activity's static klinePage.
            case 0:
                act.quoteRequester.loadTradeTimes(ATradeApp.config.getWareId());
                break;
            default:
                act.resetChartState();
                act.quoteRequester.loadKline(ATradeApp.config.getWareId(), activeTabIndex , "" + AtyTimesharingKLine.klinePage);
                break;
        }
    }
}
