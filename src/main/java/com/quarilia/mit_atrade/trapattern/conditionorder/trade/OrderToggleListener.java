/*
 * Updates order settings from two toggles: one sets the condition code, the other switches between
 * buying and selling.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.E239.R;

final class OrderToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final ConditionOrderFragment owner;

    OrderToggleListener(ConditionOrderFragment conditionOrderFragment)
    {
        this.owner = conditionOrderFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.xg_cond_toggle_price:
                // Checked gives condition "B", unchecked gives "A".
                if (isChecked)
                    this.owner.condition = "B";
                else this.owner.condition = "A";
                break;
            case R.id.xg_cond_toggle_trade:
                // The quantity is cleared first because its limit changes with the side; the hint
                // then shows the new limit, so a maxSellQty of 300 gives 可卖300.
                this.owner.tradeEdit.setText("");
                if (isChecked)
                {
                    this.owner.buyOrSell = "S";
                    this.owner.tradeEdit.setHint("可卖" + this.owner.maxSellQty);
                }
                else
                {
                    this.owner.buyOrSell = "B";
                    this.owner.tradeEdit.setHint("可买" + this.owner.maxBuyQty);
                }
                break;
        }
    }
}
