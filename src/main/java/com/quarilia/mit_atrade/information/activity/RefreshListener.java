/*
 * Handles pull-to-refresh for the article list. Pulling down reloads the current category from the
 * start; pulling up asks for the page after the last loaded item.
 */
package com.quarilia.mit_atrade.information.activity;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

import java.util.Map;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final AtyInformation information;


    RefreshListener(AtyInformation information) {
        this.information = information;
    }

    @Override
    public final void onPullDownToRefresh() {
        information.startPos = "0";
        information.queryType = "";
        information.lastTime = "";
        AtyInformation.requestArticleList(information, information.category, information.startPos,
                information.queryType, information.lastTime);
    }

    @Override
    public final void onPullUpToRefresh() {
        // Pull-up does nothing on an empty list, since the next page is keyed by the last item.
        if (information.items != null && information.items.size() > 0) {
            information.startPos = "";
            information.queryType = "NEXT";
            Map<String, Object> map = (Map) information.items.get(information.items.size() - 1);
            // CREATE_TIME must be a String present on the last item; its trimmed value becomes
            // lastTime for the NEXT query.
            String createdTime = (String) map.get("CREATE_TIME");
            information.lastTime = createdTime.toString().trim();
            AtyInformation.requestArticleList(information, information.category, information.startPos,
                    information.queryType, information.lastTime);
        }
    }
}
