/*
 * Handles the buttons of the financial apply dialog that ApplyForHandler builds. Any button other
 * than the positive one just closes the dialog. The positive button hides the soft keyboard, then
 * checks three things in order: the agreement box is ticked, the trimmed amount is not empty, and
 * the amount is above zero and at most the held quantity GOODSNUM in owner.wareDetail. Each failed
 * check shows a long Toast and leaves the dialog open. When all checks pass, it closes the dialog
 * and starts owner.applyTask with the amount string.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.AsyncTask;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

/**
 * 理财委托申请
 */
final class ApplyConfirmListener implements DialogInterface.OnClickListener {
    final ApplyForFragment owner;
    final EditText amountInput;
    final CheckBox agreeBox;


    ApplyConfirmListener(ApplyForFragment applyforfragment, EditText editText, CheckBox checkbox) {
        owner = applyforfragment;
        amountInput = editText;
        agreeBox = checkbox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            default:
                dialogInterface.dismiss();
                break;

            case DialogInterface.BUTTON_POSITIVE:// 确定
                InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

                if (agreeBox.isChecked()) {

                    if (!"".equals(amountInput.getText().toString().trim())) {

                        // Example: with GOODSNUM "100", an input of "50" passes, while "0" or
                        // "150" fails and shows the range Toast.
                        if (NumberUtils.parseDouble(amountInput.getText().toString().trim()) > 0
                                && NumberUtils.parseDouble(amountInput.getText().toString().trim()) <= NumberUtils.parseDouble(owner.wareDetail.get("GOODSNUM").toString())) {
                            dialogInterface.dismiss();

                            // An AsyncTask can execute only once. A PENDING task is executed. A
                            // RUNNING task is left alone, so the click is dropped. A FINISHED task
                            // is replaced by a new ApplyTask, which is then executed.
                            if (owner.applyTask.getStatus() == AsyncTask.Status.PENDING) {
                                owner.applyTask.execute(amountInput.getText().toString().trim());
                            } else if (owner.applyTask.getStatus() == AsyncTask.Status.RUNNING) {
                            } else if (owner.applyTask.getStatus() == AsyncTask.Status.FINISHED) {
                                owner.applyTask = owner.new ApplyTask();
                                owner.applyTask.execute(amountInput.getText().toString().trim());
                            }
                        } else {
                            Toast.makeText(owner.activity, "申请数量不在可申请数量范围内！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(owner.activity, "申请数量填写不正确！", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(owner.activity, "只能同意协议才可以进行申请操作！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
