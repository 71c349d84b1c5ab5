/*
 * Checks the three password fields of a ChangePwdFragment when its submit button is clicked. Once
 * every check passes and a network is available, it starts the fragment's ChangePwdTask. It reads
 * and replaces the fragment's changeTask field directly, so the fragment and this listener share
 * one task.
 */
package com.quarilia.mit_atrade.funds;

import android.os.AsyncTask;
import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;

final class ChangePwdClickListener implements View.OnClickListener
{
    final ChangePwdFragment fragment;

    ChangePwdClickListener(ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Only the submit button id is handled. Clicks from any other view do nothing.
        switch (view.getId())
        {
        case R.id.trade_funds_change_pwd_btn_submit:
            String currentPwd = fragment.currentPwdEdit.getText()
                    .toString();
            String newPwd = fragment.newPwdEdit.getText().toString();
            String repeatPwd = fragment.repeatPwdEdit.getText()
                    .toString();

            // Checks run in this order and stop at the first failure, so "ab c" is rejected for
            // its space before the length rule is reached. The current password is not checked for
            // spaces.
            if (newPwd.indexOf(" ") != -1 || repeatPwd.indexOf(" ") != -1)
            {
                fragment.showToast("请不要在密码中包含空格");
            }
            else if (StringUtils.isEmpty(currentPwd)
                    || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(repeatPwd))
            {
                fragment.showToast("输入信息不完整");
            }
            else if (newPwd.length() < 6 || newPwd.length() > 15)
            {
                fragment.showToast("密码长度限制在6到15之间");
            }
            else if (!newPwd.equals(repeatPwd))
            {
                fragment.showToast("新密码两次输入不一致");
            }
            else
            {
                if (DisplayUtils.isNetworkAvailable(fragment.context))
                {
                    if (fragment.changeTask.getStatus() == AsyncTask.Status.PENDING)
                    {
                        fragment.changeTask.execute();
                    }
                    else if (fragment.changeTask.getStatus() == AsyncTask.Status.RUNNING)
                    {
                        fragment.showToast("请稍后，正在请求...");
                    }
                    else if (fragment.changeTask.getStatus() == AsyncTask.Status.FINISHED)
                    {
                        // An AsyncTask can be executed only once, so a finished task is replaced
                        // by a fresh inner instance before it runs again.
                        fragment.changeTask = fragment.new ChangePwdTask();
                        fragment.changeTask.execute();
                    }
                }
                else
                {
                    fragment.showToast(R.string.network_except);
                }
            }
            break;
        }
    }
}
