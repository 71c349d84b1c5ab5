/*
 * Dialog button listener for ConditionOrderFragment that only dismisses the dialog on click; the
 * button index and the owning fragment are not consulted.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭弹窗事件监听
 */
final class NoticeDismissListener
    implements DialogInterface.OnClickListener
{

    final ConditionOrderFragment owner;

    NoticeDismissListener(ConditionOrderFragment conditionorderfragment)
    {
        super();
        owner = conditionorderfragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
