/*
 * Shows or hides the stop-loss and take-profit detail sections as their toggles change.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.widget.CompoundButton;

import com.quarilia.mit_atrade.E239.R;

final class ZszyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final StopOrderFragment owner;

    ZszyCheckedChangeListener(StopOrderFragment stopOrderFragment) {
        this.owner = stopOrderFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.xg_zszy_toggle_zs: // 止损。
            owner.stopLossMoreView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Unchecking also clears the price field, so a hidden section leaves no stale
            // stop-loss price behind.
            if (!isChecked) {
                owner.stopLossEdit.setText("");
            }
            break;
        case R.id.xg_zszy_toggle_zy: // 止盈。
            owner.stopProfitMoreView.setVisibility(isChecked ? View.VISIBLE :View.GONE);
            // Clears the take-profit price when the toggle is turned off, just as the stop-loss
            // branch does.
            if (!isChecked) {
                owner.stopProfitEdit.setText("");
            }
            break;
        }
    }
}
