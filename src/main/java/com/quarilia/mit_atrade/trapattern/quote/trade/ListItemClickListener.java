/*
 * Opens the transfer dialog when a detail row is tapped. It records the tapped row on the fragment
 * and fills a custom dialog layout with the row's price, quantity, code and direction, plus the JQ
 * pattern alias. It then wires the confirm and cancel buttons to TransferConfirmListener and
 * TransferCancelListener.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

/**
 * 明细列表点击事件处理器，弹出转让对话框
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final PreOrdersFragment owner;
    ListItemClickListener(PreOrdersFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list position is shifted down by one to index detailItems, so tapping position 3
        // reads detailItems.get(2).
        final Map itemData = (Map) owner.detailItems.get(position - 1);
        // TransferConfirmListener reads selectedOrder to build its request, and TransferTask uses
        // selectedPosition to remove the row after a successful transfer.
        owner.selectedPosition = position - 1;
        owner.selectedOrder = itemData;
        // 弹出转让对话框
        final ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(owner.activity);
        LayoutInflater layoutInflater = LayoutInflater.from(owner.activity);

        View layout = layoutInflater.inflate(R.layout.jq_trade_trans_dialog, null);
        EditText priceInput = (EditText) layout.findViewById(R.id.edtOwnPri);
        priceInput.setText(NumberUtils.formatTwoDecimals((String)itemData.get("PRICE")));// 默认申报价格
        ((TextView) layout.findViewById(R.id.textTradeId)).setText(
                ATradeApp.config.findPattern(TradeMode.JQ).getAlias());
        ((TextView) layout.findViewById(R.id.txtCode)).setText((CharSequence) itemData.get("WAREID"));
        TextView tv_type = (TextView) layout.findViewById(R.id.txtType);// 类型
        // The label shows the opposite of the row's own direction: a B row is offered as a sell
        // transfer and any other value as a buy transfer, matching the direction
        // TransferConfirmListener sends.
        if ("B".equals(itemData.get("BUYORSAL"))) {
            tv_type.setText("卖转");
        } else {
            tv_type.setText("买转");
        }
        EditText numInput = (EditText) layout.findViewById(R.id.edtOwnNum);
        numInput.setText(NumberUtils.formatTwoDecimals((String)itemData.get("NUM")));
        builder.setCustomView(layout);
        builder.setDefaultTitle();
        // The EditText views are handed over, so the confirm handler reads whatever the user typed
        // rather than the prefilled values.
        builder.setPositiveButton("确定", new TransferConfirmListener(owner, priceInput, numInput));
        builder.setNegativeButton("取消", new TransferCancelListener(owner));
        builder.create().show();
    }
}
