/*
 * Maps the checked radio button to FundsFragment.selectedTab (pay 0, gain 1, detail 2) and reloads
 * that tab's child fragment. Events for a button being unchecked are ignored, so only the newly
 * checked button triggers a reload. An unknown id keeps the previous index but still reloads.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.E239.R;

final class FundsTabCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FundsFragment owner;

    FundsTabCheckListener(FundsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.xg_funds_bt_pay: {
                    owner.selectedTab = 0;
                    break;
                }
                case R.id.xg_funds_bt_gain: {
                    owner.selectedTab = 1;
                    break;
                }
                case R.id.xg_funds_bt_detail: {
                    owner.selectedTab = 2;
                    break;
                }
            }
            owner.showTabFragment();
        }

    }
}
