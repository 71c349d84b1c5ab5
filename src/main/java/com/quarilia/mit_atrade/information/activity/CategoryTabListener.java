/*
 * Switching category tabs resets the list query to the first page of the chosen category. It
 * requests that page through AtyInformation.requestArticleList and scrolls the list back to the
 * top.
 */
package com.quarilia.mit_atrade.information.activity;


import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTabInfor;

final class CategoryTabListener implements WidgetSlidingTabInfor.OnTabSelectListener {
    final AtyInformation information;

    CategoryTabListener(AtyInformation information) {
        this.information = information;
    }

    @Override
    public final void onTabSelected(String tabTitle) {
        information.category = tabTitle;
        // A startPos of "0" makes ListLoadTask replace the list instead of appending to it.
        information.startPos = "0";
        information.queryType = "";
        information.lastTime = "";
        AtyInformation.requestArticleList(information, information.category, information.startPos,
                information.queryType, information.lastTime);
        information.listView.getRefreshableView().setSelection(0);
    }
}
