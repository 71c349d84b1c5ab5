/*
 * Keeps StopOrderFragment's selected ware in step with a selector: the chosen position indexes the
 * fragment's wares list, whose map supplies the ware's id and name.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class WareItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final StopOrderFragment owner;

    WareItemSelectedListener(StopOrderFragment stopOrderFragment) {
        this.owner = stopOrderFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both fields are set before queryPosition runs so that the query sees the new ware;
        // position must be a valid index into wares.
        owner.wareId = (String) ((Map) owner.wares.get(position)).get("WAREID");
        owner.wareName = (String) ((Map) owner.wares.get(position)).get("WARENAME");
        owner.queryPosition();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
