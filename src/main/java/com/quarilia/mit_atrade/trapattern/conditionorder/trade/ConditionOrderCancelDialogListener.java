/*
 * Dialog button listener tied to ConditionOrderFragment: whichever dialog button it is attached
 * to, a click just dismisses that dialog and leaves the fragment untouched.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭弹窗事件监听
 */
final class ConditionOrderCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
    final ConditionOrderFragment owner;

    ConditionOrderCancelDialogListener(ConditionOrderFragment conditionorderfragment)
    {
        super();
        owner = conditionorderfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
