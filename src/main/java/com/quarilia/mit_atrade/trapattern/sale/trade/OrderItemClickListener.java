/*
 * Detects a double click on an order row. A first click records the order number and time on the
 * owning fragment, and a second click on the same order within one second opens the revoke dialog
 * for that order.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 双击ListItem事件监听（弹出撤销申购对话框）
 * 
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener
{
    // 所属的RevokeQueryFragment2
    final SubscribeQueryFragment owner;

    OrderItemClickListener(SubscribeQueryFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int adapterPos,
            long id)
    {
        // Subtracts one to turn the list position into an adapter index; for example, position 3
        // reads item 2.
        int orderPos = adapterPos - 1;
        Map orderTag = (Map) owner.adapter.getItem(orderPos);
        String orderNo = (String) orderTag.get("ORDERNO");

        // 第二次点击的条件判断
        if (orderNo.equals(owner.pendingOrderNo)
                && Math.abs(owner.pendingClickTime - System.currentTimeMillis()) < 1000)
        {
            // 清空记录的定单信息
            owner.pendingOrderNo = null;
            // 清空记录的点击时间
            owner.pendingClickTime = 0;

            // 获取定单信息
            owner.selectedOrder = orderTag;

            // 弹出定对话框
            owner.showRevokeDialog();

        }
        else
        {
            // Recording this click replaces any earlier pending order.
            owner.pendingOrderNo = (String) orderTag.get("ORDERNO");
            owner.pendingClickTime = System.currentTimeMillis();
        }
    }
}
