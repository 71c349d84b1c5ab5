/*
 * Single click handler for the stop-loss/take-profit form. The price buttons pick allowed lower
 * and upper bounds from positionDirection and pass them to changePrice together with a raise flag
 * and the target field. The quantity buttons step numEdit within holdingNum. Both date controls
 * open the date picker at validDate, and submit hands off to checkAndConfirmOrder.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;

final class ZszyButtonClickListener implements View.OnClickListener{
    final StopOrderFragment owner;

    ZszyButtonClickListener(StopOrderFragment stopOrderFragment) {
        this.owner = stopOrderFragment;
    }

    @Override
    public void onClick(View v) {
        // These stay empty strings when positionDirection is not 0, 1 or 2, and are passed to
        // changePrice that way.
        String lowestRange = "", highestRange = "";

        // 按持仓方向确定价格的调整范围。
        switch (v.getId()) {
        case R.id.xg_zszy_btn_price_loss_reduce: // 止损价-。
            // Direction 0 allows the full limit-down to limit-up range. Direction 1 keeps the
            // stop-loss between limit-down and the latest price, and direction 2 keeps it between
            // the latest price and limit-up. For example, with direction 1, limit-down 9.00,
            // latest 10.00 and limit-up 11.00, the stop-loss range is 9.00 to 10.00.
            switch (owner.positionDirection) {
            case 0: lowestRange = owner.limitDownPrice; highestRange = owner.limitUpPrice; break;
            case 1: lowestRange = owner.limitDownPrice; highestRange = owner.latestPrice; break;
            case 2: lowestRange = owner.latestPrice; highestRange = owner.limitUpPrice; break;
            }
            owner.changePrice(lowestRange, highestRange, false, owner.stopLossEdit);
            break;
        case R.id.xg_zszy_btn_price_loss_raise: // 止损价+。
            switch (owner.positionDirection) {
            case 0: lowestRange = owner.limitDownPrice; highestRange = owner.limitUpPrice; break;
            case 1: lowestRange = owner.limitDownPrice; highestRange = owner.latestPrice; break;
            case 2: lowestRange = owner.latestPrice; highestRange = owner.limitUpPrice; break;
            }
            owner.changePrice(lowestRange, highestRange, true, owner.stopLossEdit);
            break;
        case R.id.xg_zszy_btn_price_profit_reduce: // 获利价-。
            // The take-profit bounds mirror the stop-loss bounds. With the same example, direction
            // 1 gives a take-profit range of 10.00 to 11.00.
            switch (owner.positionDirection) {
            case 0: lowestRange = owner.limitDownPrice; highestRange = owner.limitUpPrice; break;
            case 1: lowestRange = owner.latestPrice; highestRange = owner.limitUpPrice; break;
            case 2: lowestRange = owner.limitDownPrice; highestRange = owner.latestPrice; break;
            }
            owner.changePrice(lowestRange, highestRange, false, owner.stopProfitEdit);
            break;
        case R.id.xg_zszy_btn_price_profit_raise: // 获利价+。
            switch (owner.positionDirection) {
            case 0: lowestRange = owner.limitDownPrice; highestRange = owner.limitUpPrice; break;
            case 1: lowestRange = owner.latestPrice; highestRange = owner.limitUpPrice; break;
            case 2: lowestRange = owner.limitDownPrice; highestRange = owner.latestPrice; break;
            }
            owner.changePrice(lowestRange, highestRange, true, owner.stopProfitEdit);
            break;
        case R.id.xg_zszy_btn_num_reduce: // 数量-。
            // holdingNum is passed as the bound that the step must respect.
            owner.changeNum(owner.holdingNum, false, owner.numEdit);
            break;
        case R.id.xg_zszy_btn_num_raise: // 数量+。
            owner.changeNum(owner.holdingNum, true, owner.numEdit);
            break;
        case R.id.tv_invalid_date:
            owner.showDatePicker(owner.validDate);
            break;
        case R.id.btn_select_invalid_date:
            owner.showDatePicker(owner.validDate);
            break;
        case R.id.xg_zszy_btn_submit:
            owner.checkAndConfirmOrder();
            break;
        }
    }
}
