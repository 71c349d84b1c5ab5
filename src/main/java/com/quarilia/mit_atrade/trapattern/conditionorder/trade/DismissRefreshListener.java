/*
 * Dialog button listener that first dismisses the dialog and then calls loadWares() on the owning
 * ConditionOrderFragment to reload its data, whatever button index is passed.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭弹窗并刷新数据
 */
final class DismissRefreshListener
    implements DialogInterface.OnClickListener
{

    final ConditionOrderFragment owner;

    DismissRefreshListener(ConditionOrderFragment conditionorderfragment)
    {
        super();
        owner = conditionorderfragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        owner.loadWares();
    }
}
