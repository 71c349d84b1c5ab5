/*
 * Supplies banner pages built from a list of drawable resource ids. Each page shows one id as the
 * background of a full-size ImageButton, reused through an ItemHolder tag. In infinite mode the
 * count becomes Integer.MAX_VALUE and positions wrap around the image list.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.third.autoscrollviewpager.AutoScrollPagerAdapter;
import com.quarilia.mit_atrade.third.autoscrollviewpager.PagerUtil;

import java.util.List;

public final class BannerPagerAdapter extends AutoScrollPagerAdapter
{
  private Context context;
  private List<Integer> images;
  private boolean infinite;
  /**
   * Size is captured once in the constructor, and the modulo in getItemView keeps using it even if
   * the list changes later.
   */
  private int realCount;

  public BannerPagerAdapter(Context paramContext, List<Integer> paramList)
  {
    this.context = paramContext;
    this.images = paramList;
    this.realCount = PagerUtil.getSize(paramList);
    this.infinite = false;
  }

  @Override
  public final View getItemView(int paramInt, View paramView)
  {
    // With an empty list the passed view is returned untouched, possibly null.
    if (this.images.size() > 0)
    {
      ItemHolder itemHolder;
      if (paramView == null)
      {
        paramView = new ImageButton(this.context);
        itemHolder = new ItemHolder();
        itemHolder.image = ((ImageButton)paramView);
        itemHolder.image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        paramView.setTag(itemHolder);
      }
      else
      {
        itemHolder = (ItemHolder)paramView.getTag();
      }

      // Wraps positions in infinite mode: with 3 images, position 7 maps to 7 % 3 = 1, the second
      // image.
      itemHolder.image.setBackgroundResource(this.images.get(infinite ? paramInt % this.realCount : paramInt).intValue());
    }

    return paramView;
  }

  @Override
  public final int getCount()
  {
    if (this.infinite)
      return Integer.MAX_VALUE;
    return PagerUtil.getSize(this.images);
  }

  public final BannerPagerAdapter enableInfinite()
  {
    this.infinite = true;
    return this;
  }

  private static final class ItemHolder
  {
    ImageButton image;
  }
}
