/*
 * Opens OtcAtyTransMarketCP for one holding row. The row map is set into a MapWrapper, which
 * travels in the intent as the Serializable extra OtcEntyProduct. The activity is started from the
 * adapter's context, which the adapter receives as an Activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyTransMarketCP;

import java.util.Map;

final class MarketClosePositionListener implements View.OnClickListener {

    MarketClosePositionListener(OwnCollectAdapter adapter, Map item){
        this.adapter = adapter;
        this.item = item;
    }
    
    final OwnCollectAdapter adapter;
    final Map item;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this.adapter.context, OtcAtyTransMarketCP.class);
        MapWrapper value = new MapWrapper();
        value.setValues(this.item);
        bundle.putSerializable("OtcEntyProduct", value);
        intent.putExtras(bundle);
        this.adapter.context.startActivity(intent);
    }
}
