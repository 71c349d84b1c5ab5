/*
 * Click handler that hides the soft keyboard using the clicked view's window token. The owner
 * fragment is needed only to reach the activity's input method service.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener implements View.OnClickListener {
    final BuySellFragment owner;

    HideKeyboardClickListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager inputManager =
                (InputMethodManager) owner.getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
