/*
 * Runnable posted by AtyBase.showWindowSoftInput that, after the delay, shows the keyboard for the
 * given view with SHOW_FORCED and then toggles soft input with the same forced flag.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {

    final AtyBase activity;
    final View view;

    ShowSoftInputTask(AtyBase activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                     InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
