/*
 * Stores the chosen ware's WAREID and WARENAME on the owner and then reloads the owner's detail
 * for it.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class OrderSpinnerListener
        implements AdapterView.OnItemSelectedListener
{
    final ConditionOrderFragment owner;

    OrderSpinnerListener(ConditionOrderFragment conditionOrderFragment)
    {
        this.owner = conditionOrderFragment;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // position indexes wareList directly, so wareList must hold the wares in the spinner's
        // order.
        this.owner.wareId = ((String)((Map)this.owner.wareList.get(position)).get("WAREID"));
        this.owner.wareName = ((String)((Map)this.owner.wareList.get(position)).get("WARENAME"));
        this.owner.loadOwnDetail();
    }

    /**
     * Nothing is cleared, so the previous ware stays selected.
     */
    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
