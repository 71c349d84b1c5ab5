/*
 * Checks the change-password form before ChangePwdActivity.submit runs, reading the activity's
 * three EditText fields directly. The first failing check picks the one toast shown, in this
 * order: a space in the new or repeat password, any empty field, a new password that is not
 * exactly six characters, then a mismatch.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;

final class ClickListener implements View.OnClickListener {

    final ChangePwdActivity activity;

    ClickListener(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.trade_funds_change_pwd_btn_submit:
            String currentPwd = activity.currentPwdEdit.getText().toString();
            String newPwd = activity.newPwdEdit.getText().toString();
            String repeatPwd = activity.repeatPwdEdit.getText().toString();

            // Only the new and repeat passwords are checked for spaces. For example, new "123456"
            // and repeat "123457" pass the space, empty and length checks and stop at the mismatch
            // toast.
            if (!(newPwd.indexOf(" ") == -1 && repeatPwd
                    .indexOf(" ") == -1)) {
                activity.showToast("请不要在密码中包含空格");
            } else if (StringUtils.isEmpty(currentPwd)
                    || StringUtils.isEmpty(newPwd)
                    || StringUtils.isEmpty(repeatPwd)) {
                activity.showToast("输入信息不完整");
            } else if (newPwd.length() != 6) {
                activity.showToast("密码长度限制在6位，且为数字！");
            } else if (!newPwd.equals(repeatPwd)) {
                activity.showToast("新密码两次输入不一致");
            } else {
                activity.submit();
            }
            break;
        default:
            break;
        }
    }
}
