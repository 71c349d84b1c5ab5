/*
 * Fragment for changing the funds password. ClickListener validates the three input fields and
 * then calls submit, which runs a SubmitTask in the background. The task sends the current and new
 * passwords, plus account fields from the default PatternConfig, to FundsRequestService. Back on
 * the UI thread the loading dialog is dismissed. On success the fields are cleared and
 * account.clearPartial is called; any other result is passed to helper.handle.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.FundsRequestService;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改资金密码页面
 */
public class ChangePwdActivity extends IdleTimeoutFragment {

    private static final String TAG = LogUtils.getTag(ChangePwdActivity.class);

    Context context;
    /**
     * The three password fields are package-private because ClickListener reads them directly from
     * its activity reference.
     */
    EditText currentPwdEdit;
    EditText newPwdEdit;
    EditText repeatPwdEdit;
    private Button submitButton;

    /**
     * Starts as a fresh task from onCreate. submit replaces it after it finishes, because one
     * AsyncTask instance can be executed only once.
     */
    SubmitTask submitTask;

    private LoadingDialog progressDialog;

    private PatternConfig account;

    View.OnClickListener clickListener = new ClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // 具体请求
        submitTask = new SubmitTask();

        // Read once here. The same PatternConfig supplies three request fields in doInBackground
        // and gets clearPartial after a successful change.
        account = ATradeApp.config.getDefaultPattern();

        // The dialog is built once here and reused for every submission; onPreExecute shows it
        // again only when it is not already showing.
        progressDialog = LoadingDialog.show(context);
        progressDialog.setTitle("操作已经提交");
        LoadingDialog.setMessage("请稍候……");
        progressDialog.setCancelable(false);
    }

    // 提交请求；任务已结束时重新创建任务
    void submit() {
        // The network check comes first, so nothing runs when offline. A RUNNING task only gets a
        // toast, so a second tap cannot send a second request. A FINISHED task is replaced,
        // because calling execute twice on one AsyncTask throws IllegalStateException.
        if (DisplayUtils.isNetworkAvailable(context)) {
            if (AsyncTask.Status.PENDING == submitTask.getStatus()) {
                submitTask.execute();
            } else if (AsyncTask.Status.RUNNING == submitTask.getStatus()) {
                showToast("请稍后，正在请求...");
            } else if (AsyncTask.Status.FINISHED == submitTask
                    .getStatus()) {
                submitTask = new SubmitTask();
                submitTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    private final class SubmitTask
            extends AsyncTask<Object, Object, Object> {

        private SubmitTask() {
            super();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread. The repeat field is not sent, because ClickListener has
            // already checked that it equals the new password. The account getters fill
            // CUSTTRADEID, TRADERNO and BANKID as the keys show.
            Map parameters = new HashMap();
            parameters.put("CUSTTRADEID",
                    account.getAlias());
            parameters.put("CUSTMONEYPWD",
                    currentPwdEdit.getText().toString());
            parameters.put("NCUSTMONEYPWD",
                    newPwdEdit.getText().toString());
            parameters.put("TRADERNO",
                    account.getSize());
            parameters.put("BANKID",
                    account.getLayout());
            return (new FundsRequestService()).changeFundsPassword(parameters);
        }

        @Override
        protected void onPostExecute(Object result) {
            Map map = (Map) result;
            super.onPostExecute(map);
            LogUtils.logDebug(TAG,
                    JsonUtils.formatJson(map.toString(), "  "));
            // The dialog is dismissed before any toast or error handling, so it does not stay up
            // once the request has ended.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (DisplayUtils.isSuccess(map)) {
                showToast(getMessageOrDefault(map, "修改资金密码成功"));
                // After a successful change the account's clearPartial is called and all three
                // inputs are emptied, so no password text stays in the form.
                account.clearPartial();
                currentPwdEdit.setText("");
                newPwdEdit.setText("");
                repeatPwdEdit.setText("");
            } else {
                // Every response that DisplayUtils.isSuccess rejects goes here, with the fields
                // left as typed.
                helper.handle(null, context, map, true);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.trade_funds_change_pwd,
                container, false);

        // 当前资金密码
        currentPwdEdit = (EditText) view
                .findViewById(R.id.trade_funds_change_pwd_edit_current);
        // 新资金密码
        newPwdEdit = (EditText) view
                .findViewById(R.id.trade_funds_change_pwd_edit_new);
        // 重复新资金密码
        repeatPwdEdit = (EditText) view
                .findViewById(R.id.trade_funds_change_pwd_edit_repeat);

        submitButton = (Button) view
                .findViewById(R.id.trade_funds_change_pwd_btn_submit);
        // Only the submit button is wired. ClickListener dispatches by view id and ignores any
        // other id.
        submitButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    protected final void loadData() {

    }
}
