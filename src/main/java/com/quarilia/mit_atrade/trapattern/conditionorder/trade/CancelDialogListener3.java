package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭弹窗事件监听
 */
final class CancelDialogListener3 implements android.content.DialogInterface.OnClickListener
{
    final ConditionOrderFragment owner;

    CancelDialogListener3(ConditionOrderFragment conditionorderfragment)
    {
        super();
        owner = conditionorderfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
