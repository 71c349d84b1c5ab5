/*
 * Hides the soft keyboard when the fragment's root view is clicked, so tapping outside the inputs
 * closes it.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏键盘下的单击事件{@link android.view.View.OnClickListener}的实现
 */
 class HideKeyboardClickListener implements View.OnClickListener {

     private final SaleTradeSubscribeFragment saleTradeSubscribeFragment;

     HideKeyboardClickListener(SaleTradeSubscribeFragment fragment) {
         saleTradeSubscribeFragment = fragment;
     }

     @Override
     public final void onClick(View v) {
         InputMethodManager inputMethodManager = (InputMethodManager) saleTradeSubscribeFragment.getActivity()
                 .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
         // Any view in the window yields the same window token, so the clicked root view is enough
         // to hide the keyboard shown for the inputs.
         inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
     }
 }
