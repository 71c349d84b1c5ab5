/*
 * Dismisses the soft keyboard when the attached view is tapped, using that view's window token to
 * pick the window; flag 0 adds no extra hide conditions.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class BuySaleHideKeyboardClickListener implements View.OnClickListener {

    final BuySaleTradeFragment outer;

    BuySaleHideKeyboardClickListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) outer.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
