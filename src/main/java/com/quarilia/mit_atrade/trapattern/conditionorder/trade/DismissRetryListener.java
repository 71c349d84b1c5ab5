/*
 * Dialog button listener that closes the dialog and then calls StopOrderFragment.queryPosition()
 * to run the position query again, whatever button index is passed.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭弹窗并重新查询
 */
final class DismissRetryListener
    implements DialogInterface.OnClickListener
{
    final StopOrderFragment owner;

    DismissRetryListener(StopOrderFragment stoporderfragment)
    {
        super();
        owner = stoporderfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        owner.queryPosition();
    }
}
