/*
 * Puts a three-tab funds screen behind a funds-password dialog. When the fragment is both visible
 * and loaded, loadData selects the first tab and shows the dialog. Confirming runs
 * VerifyPasswordTask, which checks the password with FundsRequestService and copies the returned
 * bank details into the shared PatternConfig. Depending on the VERSION field, the three password
 * types either come in the same response or are fetched by three parallel QueryPasswordTypeTask
 * calls, counted in pwdTypeCount. After that, the selected child fragment is loaded again and the
 * dialogs close. onHidden detaches the child, clears part of the account info and resets the
 * counter.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.FundsRequestService;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.funds.FundPayFragment;
import com.quarilia.mit_atrade.funds.FundsGainFragment;
import com.quarilia.mit_atrade.funds.FundsTodayDetailFragment;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 资金管理Fragment
 */
public class FundsFragment extends IdleTimeoutFragment {

    private static final String logTag = LogUtils.getTag(FundsFragment.class);
    private RadioButton payRadio, gainRadio, detailRadio;
    /**
     * Static so the dialog listeners can read and clear the password without a fragment reference.
     * It is reassigned each time initPasswordDialog inflates a new dialog view.
     */
    static EditText passwordInput;
    private Fragment currentFragment;
    private PatternConfig accountInfo;
    private ContentDialog passwordDialog;
    private LoadingDialog progressDialog;
    /**
     * Counts finished QueryPasswordTypeTask responses; a value of 3 means all three types have
     * arrived. It is reset to 0 on each successful verification and in onHidden.
     */
    private int pwdTypeCount = 0;
    /**
     * Index of the active tab: 0 pay, 1 gain, 2 today's detail, as mapped in showTabFragment and
     * FundsTabCheckListener.
     */
    int selectedTab = 0;
    private FundsRequestService tradeModel;
    /**
     * An AsyncTask instance can execute only once, so verifyPassword replaces a finished task with
     * a new one.
     */
    VerifyPasswordTask verifyTask;

    CompoundButton.OnCheckedChangeListener tabCheckListener = new FundsTabCheckListener(this);

    /**
     * Starts verification only while the network is available. A pending task is executed, a
     * running one produces a "please wait" toast, and a finished one is replaced by a fresh
     * VerifyPasswordTask before executing.
     */
    static void verifyPassword(FundsFragment fragment) {
        if (DisplayUtils.isNetworkAvailable(fragment.activity)) {
            if (fragment.verifyTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.verifyTask.execute();
            } else if (fragment.verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                fragment.showToast("请稍后，正在请求...");
            } else if (fragment.verifyTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.verifyTask = fragment.new VerifyPasswordTask();
                fragment.verifyTask.execute();
            }
        } else {
            fragment.showToast(R.string.network_except);
        }
    }

    /**
     * Checking isShowing first lets several tasks call this and the dismiss helpers without
     * showing or dismissing the same dialog twice.
     */
    static void showProgressDialog(FundsFragment fragment) {
        if (!fragment.progressDialog.isShowing()) {
            fragment.progressDialog.show();
        }
    }

    static void dismissProgressDialog(FundsFragment fragment) {
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    static void dismissPasswordDialog(FundsFragment fragment) {
        if (fragment.passwordDialog.isShowing()) {
            fragment.passwordDialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard if any view has focus, then swaps a new fragment for selectedTab
     * into the container. An index outside 0 to 2 leaves currentFragment unchanged, so that
     * fragment is put in again.
     */
    final void showTabFragment() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (selectedTab) {
            case 0:
                currentFragment = new FundPayFragment();
                break;
            case 1:
                currentFragment = new FundsGainFragment();
                break;
            case 2:
                currentFragment = new FundsTodayDetailFragment();
                break;
        }

        transaction.replace(R.id.xg_funds_fragment_container, currentFragment).commit();
    }

    /**
     * Inflates a fresh view on every call, so passwordInput always points at the field of the
     * newest dialog.
     */
    private void initPasswordDialog() {
        ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(getActivity());
        View view =
                LayoutInflater.from(activity).inflate(R.layout.xg_trade_funds_login_dialog, null);
        passwordInput = (EditText) view.findViewById(R.id.xg_funds_dialog_edit_pwd);
        builder.setCustomView(view);

        builder.setNegativeButton("取消", new PasswordDialogCancelListener(this));
        builder.setPositiveButton("确定", new PasswordDialogConfirmListener(this));
        passwordDialog = builder.create();
    }

    /**
     * Does nothing unless the view exists (loaded) and the fragment is visible. If payRadio was
     * not already checked, its listener also calls showTabFragment, so the first tab may load
     * twice.
     */
    @Override
    protected final void loadData() {
        if (visible && loaded) {
            selectedTab = 0;
            payRadio.setChecked(true);
            initPasswordDialog();
            passwordDialog.show();
            showTabFragment();
        }
    }

    /**
     * The detach happens only while the fragment is still added. Resetting pwdTypeCount makes the
     * next verification count its type queries from zero.
     */
    @Override
    public final void onHidden() {
        super.onHidden();
        if (currentFragment != null && isAdded()) {
            getChildFragmentManager().beginTransaction().detach(currentFragment).commit();
        }
        if (accountInfo != null) {
            accountInfo.clearPartial();
        }
        pwdTypeCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        accountInfo = ATradeApp.config.getDefaultPattern();
        // The first verify task is created here; verifyPassword replaces it once it has finished.
        verifyTask = new VerifyPasswordTask();
        tradeModel = new FundsRequestService();
        progressDialog = LoadingDialog.show(activity);
        progressDialog.setTitle("操作已经提交");
        LoadingDialog.setMessage("请稍候……");
        progressDialog.setCancelable(false);

        // Builds a dialog once at creation; loadData builds a new one each time before showing it.
        initPasswordDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xg_trade_funds, container, false);
        payRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_pay);
        gainRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_gain);
        detailRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_detail);

        payRadio.setOnCheckedChangeListener(tabCheckListener);
        gainRadio.setOnCheckedChangeListener(tabCheckListener);
        detailRadio.setOnCheckedChangeListener(tabCheckListener);

        // loaded must be set before calling loadData, which otherwise returns without doing
        // anything.
        loaded = true;
        loadData();
        return view;
    }

    /**
     * Verifies the funds password off the UI thread, sending the account alias and the trimmed
     * input under the keys CUSTTRADEID and CUSTMONEYPWD.
     */
    private final class VerifyPasswordTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            showProgressDialog(FundsFragment.this);
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfParams) {
            Map request = new HashMap();
            request.put("CUSTTRADEID", accountInfo.getAlias());
            request.put("CUSTMONEYPWD", passwordInput.getText().toString().trim());

            return tradeModel.checkFundsPassword(request);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Map response = (Map) obj;
            super.onPostExecute(response);
            LogUtils.logDebug(logTag, JsonUtils.formatJson(response.toString(), "  "));
            // On success, bank details from the response are copied into accountInfo, and
            // setHeight receives the entered password. BANKID through MONEYTYPE are read with
            // toString, so a missing key throws a NullPointerException; TRADERNO and ISQUERY fall
            // back to an empty string.
            if (DisplayUtils.isSuccess(response)) {
                accountInfo.setHeight(passwordInput.getText().toString().trim());
                accountInfo.setLayout(response.get("BANKID").toString());
                accountInfo.setFormat(response.get("BANKNAME").toString());
                accountInfo.setColor(response.get("BANKTYPE").toString());
                accountInfo.setWidth(response.get("CUSTBANKACCTNO").toString());
                accountInfo.setDepth(response.get("IFRATE").toString());
                accountInfo.setSpacing(response.get("MONEYTYPE").toString());
                if (MapUtils.hasValue(response, "TRADERNO")) {
                    accountInfo.setSize(response.get("TRADERNO").toString());
                } else {
                    accountInfo.setSize("");
                }

                if (MapUtils.hasValue(response, "ISQUERY")) {
                    accountInfo.setPrefix(response.get("ISQUERY").toString());
                } else {
                    accountInfo.setPrefix("");
                }

                // Reset before any type query starts, so the count for this round begins at 0.
                pwdTypeCount = 0;
                // VERSION "1" brings all three types in this response and finishes at once.
                // VERSION "0" or no VERSION queries them separately with IOTYPE 1, 0 and 2. Any
                // other value starts neither path and leaves both dialogs open.
                if (MapUtils.hasValue(response, "VERSION")) {
                    String version = response.get("VERSION").toString();
                    if ("0".equals(version)) {
                        //逐个查询三种密码类型
                        new QueryPasswordTypeTask(1).execute();
                        new QueryPasswordTypeTask(0).execute();
                        new QueryPasswordTypeTask(2).execute();
                    } else if ("1".equals(version)) {
                        // INPWDTYPE goes to border, OUTPWDTYPE to margin and QUERYPWDTYPE to
                        // offset: the same fields QueryPasswordTypeTask fills for types 1, 0 and
                        // 2.
                        accountInfo.setBorder(response.get("INPWDTYPE").toString());
                        accountInfo.setMargin(response.get("OUTPWDTYPE").toString());
                        accountInfo.setOffset(response.get("QUERYPWDTYPE").toString());
                        showTabFragment();
                        dismissProgressDialog(FundsFragment.this);
                        dismissPasswordDialog(FundsFragment.this);
                        passwordInput.setText("");
                    }
                } else {//无版本标识时同样逐个查询
                    new QueryPasswordTypeTask(1).execute();
                    new QueryPasswordTypeTask(0).execute();
                    new QueryPasswordTypeTask(2).execute();
                }
            } else {
                // On failure the helper handles the response and only the progress dialog closes.
                // The password dialog stays open with an empty field for another attempt.
                helper.handle(null, activity, response, true);
                dismissProgressDialog(FundsFragment.this);
                passwordInput.setText("");
            }
        }
    }

    /**
     * Fetches one password type. passwordType is the IOTYPE sent and decides which accountInfo
     * field gets the answer.
     */
    private final class QueryPasswordTypeTask extends AsyncTask {

        private int passwordType;

        public QueryPasswordTypeTask(int type) {
            passwordType = type;
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfParams) {
            Map request = new HashMap();
            request.put("IOTYPE", String.valueOf(passwordType));
            // Sends the BANKID stored by VerifyPasswordTask, so this task runs only after a
            // successful verification.
            request.put("BANKID", accountInfo.getLayout());
            request.put("CUSTTRADEID", accountInfo.getAlias());

            return tradeModel.queryPasswordType(request);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Map response = (Map) obj;
            super.onPostExecute(response);
            LogUtils.logDebug(logTag, JsonUtils.formatJson(response.toString(), "  "));
            if (DisplayUtils.isSuccess(response)) {
                // PASSTYPE is stored only when NEEDFLAG is present and equals "Y"; otherwise the
                // field keeps its old value. Either way, the response still counts toward the
                // three.
                if (response.containsKey("NEEDFLAG") && response.get("NEEDFLAG") != null) {
                    String needFlag = response.get("NEEDFLAG").toString();
                    String passwordType = response.get("PASSTYPE").toString();
                    if (needFlag.equals("Y")) {
                        switch (this.passwordType) {
                            case 0:
                                accountInfo.setMargin(passwordType);
                                break;
                            case 1:
                                accountInfo.setBorder(passwordType);
                                break;
                            case 2:
                                accountInfo.setOffset(passwordType);
                                break;
                        }
                    }
                }
                // The lock guards the counter shared by the three tasks. For example, responses
                // for types 1, 0 and 2 raise it to 1, 2 and 3, and only the third loads the tab
                // and closes both dialogs.
                synchronized (FundsFragment.this) {
                    pwdTypeCount++;
                    LogUtils.logDebug(logTag, "mPswTypeNum = " + pwdTypeCount);
                    if (pwdTypeCount == 3) {
                        LogUtils.logDebug(logTag, "payPwdType = " + accountInfo.getBorder() + "gainPwdType = " + accountInfo.getMargin() + "remainPwdType = " + accountInfo.getOffset());
                        showTabFragment();
                        dismissProgressDialog(FundsFragment.this);
                        dismissPasswordDialog(FundsFragment.this);
                        passwordInput.setText("");
                    }
                }
            } else {
                // A failed query is not counted, so pwdTypeCount cannot reach 3 in this round. The
                // password dialog stays open for a new attempt.
                helper.handle(null, activity, response, true);
                dismissProgressDialog(FundsFragment.this);
                passwordInput.setText("");
            }
        }
    }

}
