/*
 * Click listener for the query result title buttons; it reads the clicked view's id but takes no
 * other action.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;

/**
 * 查询结果列表标题点击事件 监听
 */
final class QueryTitleClickListener implements View.OnClickListener {

  final QueryResultFragment fragment;

  QueryTitleClickListener(final QueryResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final View v) {
    // 不用做操作
    v.getId();
  }

}
