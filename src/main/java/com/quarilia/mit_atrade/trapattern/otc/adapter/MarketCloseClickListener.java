/*
 * Handles a click on a position row's market close button. It wraps the row's map in a MapWrapper
 * and puts it as a serializable extra under OtcEntyProduct. It then starts OtcAtyTransMarketCP
 * from the adapter's context and logs the action under the adapter's TAG.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyTransMarketCP;

import java.util.Map;

final class MarketCloseClickListener implements android.view.View.OnClickListener
{
    /**
     * Row map captured when getView built this listener, so a click sends the item bound at that
     * time.
     */
    final Map item;
    final OwnDetailAdapter adapter;

    MarketCloseClickListener(OwnDetailAdapter adapter, Map map)
    {
        this.adapter = adapter;
        this.item = map;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this.adapter.context, OtcAtyTransMarketCP.class);
        MapWrapper mapwarp = new MapWrapper();
        mapwarp.setValues(this.item);
        // The receiving screen must read the extra under this same key, and putSerializable
        // requires MapWrapper to be Serializable.
        bundle.putSerializable("OtcEntyProduct", mapwarp);
        intent.putExtras(bundle);
        this.adapter.context.startActivity(intent);
        LogUtils.logDebug(OwnDetailAdapter.TAG, "市价平仓");
    }

}
