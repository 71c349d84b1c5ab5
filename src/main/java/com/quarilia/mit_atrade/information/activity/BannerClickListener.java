/*
 * Opens AtyInforDetails for a tapped banner only when its ACTION_TYPE is "0". OBJ_ID is passed as
 * the ID extra, along with TITLE and SRC.
 */
package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;

import java.util.Map;

final class BannerClickListener implements View.OnClickListener {
    final BannerPagerAdapter adapter;
    final int position;

    BannerClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // position is the virtual pager index, so it is wrapped into the list; with 3 banners,
        // page 3001 maps to index 1.
        Map<String, Object> object = (Map) adapter.banners.get(position % adapter.banners.size());
        if (object != null && "0".equals(object.get("ACTION_TYPE"))) {
            Intent intent = new Intent();
            intent.putExtra("ID", (String) object.get("OBJ_ID"));
            intent.putExtra("TITLE", (String) object.get("TITLE"));
            intent.putExtra("IMAGE_URL", (String) object.get("SRC"));
            intent.setClass(view.getContext(), AtyInforDetails.class);
            view.getContext().startActivity(intent);
        }
    }
}
