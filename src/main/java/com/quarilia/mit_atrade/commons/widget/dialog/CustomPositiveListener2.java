package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

final class CustomPositiveListener2 implements android.view.View.OnClickListener {
    
    CustomPositiveListener2(CustomDialog2.CustomBuilder builder, CustomDialog2 customDialog) {
        this.builder = builder;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    final CustomDialog2.CustomBuilder builder;
    final CustomDialog2 dialog;
}
