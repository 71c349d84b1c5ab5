/*
 * Switches OwnTradeFragment between two panels: one button hides layoutOne and shows layoutTwo,
 * the other does the reverse, so after a click on either button exactly one of the two layouts is
 * visible.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;

final class ChangeTabClickListener implements View.OnClickListener {
    ChangeTabClickListener(OwnTradeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Views with any other id fall through the switch and change nothing.
        switch (view.getId()) {
            case R.id.otc_own_change_bt_one:
                owner.layoutOne.setVisibility(View.GONE);
                owner.layoutTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.otc_own_change_bt_two:
                owner.layoutOne.setVisibility(View.VISIBLE);
                owner.layoutTwo.setVisibility(View.GONE);
                break;
        }
    }

    final OwnTradeFragment owner;
}
