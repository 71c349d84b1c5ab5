/*
 * Handles taps on the trade sliding menu's items: the logout item opens the logout dialog, and any
 * other bound item opens AtyFragmentTransactionMore for that item and then toggles the menu.
 */
package com.quarilia.mit_atrade.trapattern;

import android.content.Intent;
import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.LogoutDialog;

final class MenuItemClickListener
  implements View.OnClickListener
{
  final TradeSlidingMenu menu;

  MenuItemClickListener(TradeSlidingMenu paramTradeSlidingMenu)
  {
    this.menu = paramTradeSlidingMenu;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.sd_menu_item_logout)
    {
      // Requires the menu's activity to be an AtyFragmentBaseMenu, or the cast throws; returning
      // here skips the toggle below.
      LogoutDialog.showLogoutDialog((AtyFragmentBaseMenu)this.menu.activity);
      return;
    }

    Intent localIntent = new Intent(this.menu.activity, AtyFragmentTransactionMore.class);
    localIntent.putExtra("intent_key_which", paramView.getId());
    localIntent.putExtra("intent_key_title", (String)paramView.getTag());
    this.menu.activity.startActivity(localIntent);

    this.menu.toggle();
  }
}
