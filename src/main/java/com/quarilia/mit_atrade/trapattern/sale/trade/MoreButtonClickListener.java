/*
 * Responds to the more button (R.id.ibtn_more) of a SaleAtyFragmentTransaction. It first hides the
 * soft keyboard if some view holds focus, then toggles the owner's pageRefresher. Clicks from any
 * other view id fall to the default case and do nothing.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.E239.R;

/**
 * {@link android.view.View.OnClickListener}的实现,针对更多按钮的实现
 */
 class MoreButtonClickListener implements View.OnClickListener {
     final SaleAtyFragmentTransaction owner;

     /**
      * Constructs a instance of this class.
      */
     MoreButtonClickListener(SaleAtyFragmentTransaction saleAtyFragmentTransaction) {
         owner = saleAtyFragmentTransaction;
     }

     @Override
     public final void onClick(View v) {
         switch (v.getId()) {
             /**
              * 更多选项
              */
             case R.id.ibtn_more:
                 //hidden softinput.
                 if (owner.getCurrentFocus() != null) {
                     // getCurrentFocus is checked first because the keyboard is hidden through the
                     // focused view's window token; with nothing focused there is no token to use.
                     InputMethodManager inputMethodManager = (InputMethodManager) owner
                             .getSystemService(Context.INPUT_METHOD_SERVICE);
                     inputMethodManager.hideSoftInputFromWindow(owner.getCurrentFocus()
                             .getWindowToken(), 0);
                 }
                 owner.pageRefresher.toggle();

                 break;

             default:
                 break;
         }
     }
 }
