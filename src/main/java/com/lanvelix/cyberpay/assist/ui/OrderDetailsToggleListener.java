/*
 * Each click flips the activity's orderDetailsVisible flag and points the arrow up when details
 * are shown, down when hidden. It then passes the new value to showOrderDetails.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.view.View;
import android.widget.ImageView;

import com.lanvelix.cbframework.R;

class OrderDetailsToggleListener
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;
  private final ImageView arrowView;

  OrderDetailsToggleListener(CyberPayMainActivity activity, ImageView arrowView)
  {
    this.activity = activity;
    this.arrowView = arrowView;
  }

  @Override
  public void onClick(View view)
  {
    // The flag lives on the activity, so the arrow matches it only while this listener is the one
    // that changes it.
    this.activity.orderDetailsVisible = !this.activity.orderDetailsVisible;
    if (this.activity.orderDetailsVisible) {
        this.arrowView.setImageResource(R.drawable.cyberpay_up);
    } else {
    	this.arrowView.setImageResource(R.drawable.cyberpay_down);
    }
    CyberPayMainActivity.showOrderDetails(this.activity, this.activity.orderDetailsVisible);
  }
}
