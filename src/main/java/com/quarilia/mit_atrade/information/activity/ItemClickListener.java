/*
 * Opens AtyInforDetails for a tapped article. It copies the ID, TYPE, TITLE, SUB_TITLE, IMAGE_URL,
 * FOCUS, FAVORITE_STATUS, HAS_COMMENTS and SUPPORT_STATUS values into Intent extras of the same
 * names.
 */
package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final AtyInformation information;

    ItemClickListener(AtyInformation information) {
        this.information = information;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The item comes from the inner ListView's getItemAtPosition, so position is read in the
        // ListView's own terms rather than as an index into items.
        Map<String, Object> item = (Map<String, Object>) information.listView.getRefreshableView().getItemAtPosition(position);
        // Each value is cast to String, so the map must hold strings or null under these keys.
        intent.putExtra("ID", (String) item.get("ID"));
        intent.putExtra("TYPE", (String) item.get("TYPE"));
        intent.putExtra("TITLE", (String) item.get("TITLE"));
        intent.putExtra("SUB_TITLE", (String) item.get("SUB_TITLE"));
        intent.putExtra("IMAGE_URL", (String) item.get("IMAGE_URL"));
        intent.putExtra("FOCUS", (String) item.get("FOCUS"));
        intent.putExtra("FAVORITE_STATUS", (String) item.get("FAVORITE_STATUS"));
        intent.putExtra("HAS_COMMENTS", (String) item.get("HAS_COMMENTS"));
        intent.putExtra("SUPPORT_STATUS", (String) item.get("SUPPORT_STATUS"));
        intent.setClass(information, AtyInforDetails.class);
        information.startActivity(intent);
    }
}
