/*
 * Opens the OtcAtyTransSpecialCP screen for one position row. The row's map is set into a
 * MapWrapper, put in a Bundle under "OtcEntyProduct", and started through the adapter's context,
 * which getView requires to be an Activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyTransSpecialCP;

import java.util.Map;

/**
 * 特殊平仓按钮点击监听
 */
final class PositionSpecialCloseClickListener implements View.OnClickListener {

    final OtcPositionAdapter adapter;
    final Map item;

    PositionSpecialCloseClickListener(OtcPositionAdapter adapter, Map item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(adapter.context, OtcAtyTransSpecialCP.class);

        MapWrapper mapWrapper = new MapWrapper();
        mapWrapper.setValues(item);
        // The same extra key as the market close listener, so both screens read the row under one
        // name.
        bundle.putSerializable("OtcEntyProduct", mapWrapper);
        intent.putExtras(bundle);

        adapter.context.startActivity(intent);

    }

}
