/*
 * Responds to page selection in the host's ViewPager by logging the position and closing the
 * host's menu controller, then reopening it only for page 4. Scroll callbacks are left empty.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
   final TzpAtyFragmentTransaction host;

   PageChangeListener(TzpAtyFragmentTransaction transaction)
   {
      super();
      host = transaction;
   }

   public final void onPageScrollStateChanged(int state)
   {
   }

   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
   }

   public final void onPageSelected(int position)
   {
      LogUtils.logDebug(TzpAtyFragmentTransaction.TAG, "OnPageChangeListener position = " + position);
      // Closing first means every page other than 4 ends with the menu closed.
      host.menuController.close();
      switch(position)
      {
         case 4:
            host.menuController.open();
         break;
      }
   }
}
