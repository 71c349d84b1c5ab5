/*
 * Click handler for the "more" button: it hides the soft keyboard when some view has focus, then
 * toggles the host activity's menu manager.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.E239.R;

/**
 * 交易点击事件监听器—“更多”
 */
final class MoreClickListener implements View.OnClickListener {

  final XGAtyFragmentTransaction host;

  MoreClickListener(final XGAtyFragmentTransaction host) {
    this.host = host;
  }

  @Override
  public final void onClick(final View v) {
    final int id = v.getId();

    // Only the more button's id is handled; any other id falls to default and does nothing.
    switch (id) {
    case R.id.more_ibt: // 更多
      // 隐藏软件盘
      if (host.getCurrentFocus() != null) {
        ((InputMethodManager) (host.getSystemService(Context.INPUT_METHOD_SERVICE)))
            .hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(),
                0);
      }

      // 点击更多
      host.menuManager.toggle();

      break;

    default:
      break;
    }
  }

}
