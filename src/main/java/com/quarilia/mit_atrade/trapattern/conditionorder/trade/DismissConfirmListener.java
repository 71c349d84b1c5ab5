/*
 * Dialog button listener for StopOrderFragment whose click only dismisses the dialog, ignoring the
 * index of the button that was pressed.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭弹窗事件监听
 */
final class DismissConfirmListener
    implements DialogInterface.OnClickListener
{
    final StopOrderFragment owner;

    DismissConfirmListener(StopOrderFragment stoporderfragment)
    {
        super();
        owner = stoporderfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
