/*
 * Hides the soft keyboard when a view is clicked. It asks the activity's InputMethodManager to
 * close input for the clicked view's window, with flags 0, so neither the implicit-only nor the
 * not-always restriction applies.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener {
    final TradeOrderFragment owner;

    HideKeyboardClickListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
