/*
 * Routes the condition-order screen's buttons to static helpers on ConditionOrderFragment. The
 * price buttons step entrustPriceEdit or touchPriceEdit with limitDown and limitUp passed as
 * bounds, the trade buttons step tradeEdit with the buy or the sell limit, and submit calls
 * confirmOrder.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;

final class OrderClickListener implements View.OnClickListener
{
    final ConditionOrderFragment owner;

    OrderClickListener(ConditionOrderFragment conditionOrderFragment)
    {
        this.owner = conditionOrderFragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.xg_cond_btn_wprice_reduce:
                // The boolean is false for the reduce buttons and true for the raise buttons; both
                // price fields are given the same limitDown and limitUp pair.
                ConditionOrderFragment.stepPrice(this.owner, this.owner.limitDown, this.owner.limitUp, false, this.owner.entrustPriceEdit);
                break;
            case R.id.xg_cond_btn_wprice_raise:
                ConditionOrderFragment.stepPrice(this.owner, this.owner.limitDown, this.owner.limitUp, true, this.owner.entrustPriceEdit);
                break;
            case R.id.xg_cond_btn_price_reduce:
                ConditionOrderFragment.stepPrice(this.owner, this.owner.limitDown, this.owner.limitUp, false, this.owner.touchPriceEdit);
                break;
            case R.id.xg_cond_btn_price_raise:
                ConditionOrderFragment.stepPrice(this.owner, this.owner.limitDown, this.owner.limitUp, true, this.owner.touchPriceEdit);
                break;
            case R.id.xg_cond_btn_trade_reduce:
                // buyOrSell "B" passes maxBuyQty as the limit and "S" passes maxSellQty; any other
                // value leaves the quantity unchanged.
                if (this.owner.buyOrSell.equals("B"))
                    ConditionOrderFragment.stepQuantity(this.owner, this.owner.maxBuyQty, false, this.owner.tradeEdit);
                else if (this.owner.buyOrSell.equals("S"))
                    ConditionOrderFragment.stepQuantity(this.owner, this.owner.maxSellQty, false, this.owner.tradeEdit);
                break;
            case R.id.xg_cond_btn_trade_raise:
                if (this.owner.buyOrSell.equals("B"))
                    ConditionOrderFragment.stepQuantity(this.owner, this.owner.maxBuyQty, true, this.owner.tradeEdit);
                else if (this.owner.buyOrSell.equals("S"))
                    ConditionOrderFragment.stepQuantity(this.owner, this.owner.maxSellQty, true, this.owner.tradeEdit);
                break;
            case R.id.xg_cond_btn_submit:
                // Last case, so no break is needed.
                ConditionOrderFragment.confirmOrder(this.owner);
        }
    }
}
