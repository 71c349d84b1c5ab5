/*
 * Builds a right-side SlidingMenu for an activity, inflating a menu layout chosen by the trade
 * mode and wiring that mode's items to one shared MenuItemClickListener. The constructor does all
 * the setup. That includes attaching the menu to the activity and, for an AtyFragmentBaseMenu,
 * storing itself in that activity's slidingMenu field so other code can reach it. The other
 * methods only forward to the SlidingMenu: toggle flips it, and close and open set its above-touch
 * mode.
 */
package com.quarilia.mit_atrade.trapattern;

import android.app.Activity;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.third.slidingmenu.SlidingMenu;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

public final class TradeSlidingMenu
{
  /**
   * Package-private so MenuItemClickListener can start activities from it and cast it for the
   * logout dialog.
   */
  Activity activity;
  private View menuView;
  /**
   * One listener instance serves every bound item and tells the items apart by view id.
   */
  View.OnClickListener itemClickListener = new MenuItemClickListener(this);
  private SlidingMenu slidingMenu;
  private TradeMode tradeType;

  public TradeSlidingMenu(Activity paramActivity, TradeMode paramTradeMode)
  {
    this.tradeType = paramTradeMode;
    this.activity = paramActivity;
    if (paramActivity instanceof AtyFragmentBaseMenu)
      ((AtyFragmentBaseMenu) paramActivity).slidingMenu = this;
    this.slidingMenu = new SlidingMenu(this.activity);
    this.slidingMenu.setMode(SlidingMenu.RIGHT);
    this.slidingMenu.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
    // Same touch mode that close() sets later; open() switches it to 1.
    this.slidingMenu.setTouchModeAbove(0);
    this.slidingMenu.setShadowDrawable(R.drawable.shadow);
    this.slidingMenu.enableFade();
    this.slidingMenu.setShadowWidth(10);
    this.slidingMenu.setFadeDegree(0.6F);
    // Leaves a 52dp strip uncovered: on a 1080px-wide screen where 52dp is 156px, the menu is
    // 924px wide.
    this.slidingMenu.setBehindWidth((int)(ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(52.0F)));

    if (this.tradeType == TradeMode.JQ)
      this.menuView = this.activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_jq, null);
    else if (this.tradeType == TradeMode.OTC)
      this.menuView = this.activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_otc, null);
    else if (this.tradeType == TradeMode.TZP)
      this.menuView = this.activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_tzp, null);
    else if (this.tradeType == TradeMode.NFXG)
      this.menuView = this.activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_xg, null);
    else if (this.tradeType == TradeMode.SALE)
      this.menuView = this.activity.getLayoutInflater().inflate(R.layout.trade_sliding_menu_sale, null);
    else
      // no menu layout for any other trade mode
      this.menuView = this.activity.getLayoutInflater().inflate(0, null);

    // The menu view must be set before any bindItemClick call, because each call looks its item up
    // in menuView.
    this.slidingMenu.setMenu(this.menuView);
    this.slidingMenu.attachToActivity(this.activity);
    bindItemClick(R.id.sd_menu_item_change_pwd);
    bindItemClick(R.id.sd_menu_item_logout);

    // JQ, OTC and TZP share the five funds items bound at the end of the else branch, and JQ and
    // TZP each add their own items; NFXG and SALE bind only their own lists, and any other mode
    // binds just the two common items above.
    if ((this.tradeType != TradeMode.JQ) && (this.tradeType != TradeMode.OTC) && (this.tradeType != TradeMode.TZP))
    {
      if (this.tradeType == TradeMode.NFXG)
      {
        bindItemClick(R.id.sd_menu_item_xg_zyzs);
        bindItemClick(R.id.sd_menu_item_xg_condition);
        bindItemClick(R.id.layout_today_deal);
        bindItemClick(R.id.layout_today_entrust);
        bindItemClick(R.id.layout_history_deal);
        bindItemClick(R.id.layout_history_entrust);
        bindItemClick(R.id.layout_nfxg_financial_services);
        bindItemClick(R.id.sd_menu_item_xg_combo);
      }

      if (this.tradeType == TradeMode.SALE)
      {
        bindItemClick(R.id.sd_menu_item_sale_ware_subscribe);
        bindItemClick(R.id.sd_menu_item_sale_subscribe_query);
        bindItemClick(R.id.sd_menu_item_sale_distribution);
        bindItemClick(R.id.sd_menu_item_sale_passed_query);
        bindItemClick(R.id.sd_menu_item_sale_order_query);
        bindItemClick(R.id.sd_menu_item_sale_revoke_query);
        bindItemClick(R.id.sd_menu_item_sale_today_order);
        bindItemClick(R.id.sd_menu_item_sale_his_deal);
        bindItemClick(R.id.sd_menu_item_sale_funds_detail_query);
      }
    }
    else
    {
      if (this.tradeType == TradeMode.JQ)
      {
        bindItemClick(R.id.sd_menu_item_revoke_query);
        bindItemClick(R.id.sd_menu_item_agent_query);
        bindItemClick(R.id.sd_menu_item_transfer_query);
        bindItemClick(R.id.sd_menu_item_change_funds_pwd);
      }

      if (this.tradeType == TradeMode.TZP)
      {
        bindItemClick(R.id.sd_menu_item_tzp_store_query);
        bindItemClick(R.id.sd_menu_item_tzp_subscribe_query);
        bindItemClick(R.id.sd_menu_item_tzp_distribution);
        bindItemClick(R.id.sd_menu_item_tzp_passed_query);
        bindItemClick(R.id.sd_menu_item_tzp_his_deal);
        bindItemClick(R.id.sd_menu_item_tzp_his_order);
      }

      bindItemClick(R.id.sd_menu_item_funds_detail_query);
      bindItemClick(R.id.sd_menu_item_pay);
      bindItemClick(R.id.sd_menu_item_gain);
      bindItemClick(R.id.sd_menu_item_today_detail);
      bindItemClick(R.id.sd_menu_item_remian);
    }

    // Only when the app's marketCode resource equals "E84" is the change-funds-password item
    // forced visible; that item must exist in the inflated layout for findViewById to return it.
    if ("E84".equals(ATradeApp.getInstance().getResources().getString(R.string.marketCode)))
      this.menuView.findViewById(R.id.sd_menu_item_change_funds_pwd).setVisibility(View.VISIBLE);
  }

  /**
   * Each id must exist in menuView; findViewById returns null for an absent id, and this call then
   * throws.
   */
  private void bindItemClick(int paramInt)
  {
    this.menuView.findViewById(paramInt).setOnClickListener(this.itemClickListener);
  }

  public final void close()
  {
    this.slidingMenu.setTouchModeAbove(0);
  }

  public final void open()
  {
    this.slidingMenu.setTouchModeAbove(1);
  }

  public final void toggle()
  {
    this.slidingMenu.toggle();
  }
}
