/*
 * Runs a quick account-opening form. On resume it loads the personal and enterprise certificate
 * types and the bank types in parallel, and it fetches a verification code on a worker thread that
 * reports back through a Handler message. Choosing a certificate type or bank opens a popup list
 * built from copies of those cached lists. Leaving a number field or pressing sign-up checks the
 * number locally and on the server, and the server check clears a field it rejects. A valid
 * sign-up first requests a token with TokenTask, whose result starts SignUpTask; that task posts
 * the form values with the token and shows the new login account on success.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.RegexUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every clickable view registers this activity as its listener in onCreate, so onClick dispatches
 * on the view id; the selection maps, cached lists and task fields are shared between those
 * clicks, the AsyncTask callbacks and onResume.
 */
public class AtySignUp extends AtyBase implements View.OnClickListener {

    private final static String logTag = LogUtils.getTag(AtySignUp.class);

    // 返回按钮
    private ImageButton backButton;

    // 标题
    private TextView titleView;

    // 手机号码
    private EditText mobileEdit;

    // 0--个人，1--企业
    int accountType;
    // 姓名
    private EditText nameEdit;

    // 上级编号
    private EditText parentIdEdit;

    // 验证码
    private EditText checkCodeEdit;

    // 协议确认框
    private CheckBox agreementCheck;

    private RadioButton personalRadio;

    private RadioButton enterpriseRadio;

    /**
     * Certificate types for personal accounts. AccountTypeTask(0) fills this only when the server
     * returns a non-empty DATAS list, and while it is null each onResume requests it again.
     */
    private List personalTypes;

    /**
     * Certificate types for enterprise accounts, filled by AccountTypeTask(1) under the same
     * non-empty rule, so a null value makes onResume retry.
     */
    private List enterpriseTypes;

    /**
     * Bank list for the bank popup, stored by BankTypeTask only when non-empty and requested again
     * by onResume while null.
     */
    private List bankTypes;

    // 验证码的值
    String checkCode;

    private Button signUpButton;

    // 验证码按钮
    Button checkCodeButton;

    // 获取验证码线程
    FetchCodeThread checkCodeThread;

    // 用户协议
    private TextView agreementView;

    // 开户协议
    private TextView signUpTermView;

    // 选择证件类型的TextView
    TextView certificateTypeView;

    // 证件号码输入框
    EditText certificateEdit;

    // 选择开户银行的TextView
    TextView bankTypeView;

    // 开户行账户输入框
    EditText bankCardEdit;

    // 选中的证件类型
    Map selectedCertificate;

    // 选中的开户银行
    Map selectedBank;

    /**
     * Created lazily by TokenTask once a token arrives, and replaced when finished because an
     * AsyncTask instance can be executed only once.
     */
    private SignUpTask signUpTask;

    // 验证码进度条
    ProgressBar checkCodeProgress;

    /**
     * Target of the what-0 message posted by FetchCodeThread; it is built in onCreate, before
     * onResume can start that thread.
     */
    private Handler handler;

    // 加载对话框
    private CustomLoadingDialog loadingDialog;

    /**
     * Returns a new list holding the certificate types for the given account type: 0 copies
     * personalTypes, 1 copies enterpriseTypes, and any other value or a list not yet loaded gives
     * an empty list, so the popup adapter never receives null. For example, accountType 1 before
     * AccountTypeTask(1) has stored its list yields an empty popup.
     */
    final List getTypeList ( final int accountType ) {
        List typeList =  new ArrayList();
        if(accountType == 0){
            if (personalTypes != null) {
                typeList.addAll(personalTypes);
            }
        }
        else if(accountType == 1){
            if (enterpriseTypes != null) {
                typeList.addAll(enterpriseTypes);
            }
        }
        return typeList;
    }

    // 处理获取验证码的结果
    void handleCheckCodeMessage(final Message msg) {
        // Only what 0 is handled, which is the code FetchCodeThread obtains its message with.
        switch (msg.what) {
            case 0:
                // Clearing the thread reference lets onResume start a new fetch while checkCode is
                // still null; the progress bar is swapped back for the button whatever the
                // outcome.
                checkCodeThread = null;
                checkCodeProgress.setVisibility(View.GONE);
                checkCodeButton.setVisibility(View.VISIBLE);
                if (msg.obj != null) {
                    Map resultMap = (Map) msg.obj;
                    // On success the CONTENT value becomes both the expected code compared at
                    // sign-up and the button's label.
                    if (DisplayUtils.isSuccess(resultMap)) {
                        checkCode = resultMap.get("CONTENT").toString();
                        checkCodeButton.setText(resultMap.get("CONTENT").toString());
                        break;
                    }
                    // A failed response and a null result both leave checkCode unchanged and show
                    // the same toast.
                    ToastUtil.showToast(this, "获取验证码失败");
                    break;
                }
                ToastUtil.showToast(this, "获取验证码失败");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true for an empty number and leaves completeness to the sign-up check. With a number
     * and a selected type, it checks the format locally, using the ID-card pattern when the type
     * name contains 身份证 and letters and digits otherwise. It also starts the server check whatever
     * the local result, and that task clears the field later if it is rejected, so the return
     * value reflects only the local check. Without a selected type the number is cleared and false
     * is returned.
     */
    final boolean validateCertificate () {
        boolean isVa = true;

        if(!("".equals(certificateEdit.getText().toString().trim()))){
            // A selection counts only if the map has an ID key; clearForm empties the map, so
            // switching account type forces a new choice before any number is accepted.
            if(selectedCertificate != null && selectedCertificate.containsKey("ID")){
                if( ((String) selectedCertificate.get("NAME")).contains("身份证") ) {
                    // 如果是身份证则需要使用正则
                    isVa = RegexUtil.isIdCard(certificateEdit.getText().toString().trim());
                    if(!isVa){
                        ToastUtil.showToast(this, "身份证格式不正确，请检查！");
                    }
                }
                else {
                    // 字母和数字验证
                    isVa = RegexUtil.isAlphaNumeric(certificateEdit.getText().toString().trim());
                    if(!isVa){
                        ToastUtil.showToast(this, "证件号码只允许输入数字与字母，请检查！");
                    }
                }
                // 校验证件号码
                if (certificateTask == null) {
                    certificateTask = new ValidateCertificateTask();
                }
                if (certificateTask.getStatus() == AsyncTask.Status.PENDING) {
                    certificateTask.execute();
                } else if (certificateTask.getStatus() == AsyncTask.Status.RUNNING) {
                    LogUtils.logError(logTag, "正在validateCertificateType");
                } else if (certificateTask.getStatus() == AsyncTask.Status.FINISHED) {
                    certificateTask = new ValidateCertificateTask();
                    certificateTask.execute();
                }
            }
            else{
                ToastUtil.showToast(this, "请先选择证件类型！");
                certificateEdit.setText("");
                isVa = false;
            }


        }

        return isVa;
    }



    /**
     * Follows the validateCertificate pattern for the bank card. Empty input passes, and a missing
     * bank clears the number and fails. Otherwise the trimmed length must be 15 to 19 characters:
     * a 16-digit number passes, while a 14-digit one fails with a toast. The server check in
     * ValidateBankTask starts in both cases.
     */
    final boolean validateBankCard () {
        boolean isVa = true;

        if(!("".equals(bankCardEdit.getText().toString().trim()))){
            if(selectedBank != null && selectedBank.containsKey("ID")){

                if (bankCardEdit.getText().toString().trim().length() < 15 || bankCardEdit.getText().toString().trim().length() > 19) {
                    isVa = false;
                    ToastUtil.showToast(this, "银行卡号格式不正确，请检查！");
                }

                // 校验银行卡号
                if (bankTask == null) {
                    bankTask = new ValidateBankTask();
                }
                if (bankTask.getStatus() == AsyncTask.Status.PENDING) {
                    bankTask.execute();
                } else if (bankTask.getStatus() == AsyncTask.Status.RUNNING) {
                    LogUtils.logError(logTag, "正在validateBankType");
                } else if (bankTask.getStatus() == AsyncTask.Status.FINISHED) {
                    bankTask = new ValidateBankTask();
                    bankTask.execute();
                }
            }
            else{
                ToastUtil.showToast(this, "请先选择结算银行！");
                bankCardEdit.setText("");
                isVa = false;
            }
        }

        return isVa;
    }

    /**
     * Resets the selections and the four type and number fields. The maps are emptied rather than
     * set to null, so after the first call selectedCertificate stays non-null and onResume no
     * longer resets accountType or clears the form.
     */
    private void clearForm(){
        if (selectedBank == null) {
            selectedBank = new HashMap();
        }
        else{
            selectedBank.clear();
        }
        if (selectedCertificate == null) {
            selectedCertificate = new HashMap();
        }
        else{
            selectedCertificate.clear();
        }
        certificateTypeView.setText("");
        bankTypeView.setText("");
        certificateEdit.setText("");
        bankCardEdit.setText("");
    }

    /**
     * Copy of the cached bank types, empty until BankTypeTask has stored a non-empty list.
     */
    final List getBankTypeList () {
        List bankTypesList =  new ArrayList();
        if (bankTypes != null) {
            bankTypesList.addAll(bankTypes);
        }
        return bankTypesList;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                hideSoftKeyboard();
                onBackPressed();
                break;
            case R.id.trade_tv_agreement:
                // Tapping the agreement text toggles the checkbox as well.
                agreementCheck.setChecked(!agreementCheck.isChecked());
                break;
            case R.id.trade_btn_sign_up:
                // 输入合法性验证
                if(!validateCertificate() || !validateBankCard()){
                    break;
                }

                // Mobile, name, certificate number, bank card and code are required; the parent id
                // may be empty.
                if(!("".equals(mobileEdit.getText().toString().trim())) && !("".equals(nameEdit.getText().toString().trim()))
                        && !("".equals(certificateEdit.getText().toString().trim())) && !("".equals(bankCardEdit.getText().toString().trim()))
                        && !("".equals(checkCodeEdit.getText().toString().trim()))){

                    // Compares against the code stored from the last successful fetch; while
                    // checkCode is null every input is rejected.
                    if (checkCode != null && checkCode.equals(checkCodeEdit.getText().toString().trim())) {
                        if (agreementCheck.isChecked()) {
                            if (DisplayUtils.isNetworkAvailable(this)) {
                                // tokenTask is created in onCreate, so it is never null here; a
                                // finished task is replaced because it cannot be executed twice.
                                if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                                    tokenTask.execute();
                                } else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    LogUtils.logError(logTag, "请稍后，正在请求...");
                                } else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    tokenTask = new TokenTask();
                                    tokenTask.execute();
                                }
                            } else {
                                ToastUtil.showToast(this, R.string.network_except);
                            }
                        } else {
                            ToastUtil.showToast(AtySignUp.this, "请阅读风险提示书，同意后再进行开户操作！");
                        }
                    } else {
                        ToastUtil.showToast(AtySignUp.this, "验证码输入不正确！");
                    }
                }else{
                    ToastUtil.showToast(AtySignUp.this, "输入信息不完整，请检查后重试！");
                }

                break;
            case R.id.trade_btn_check_code:
                // A manual refresh hides the button behind the progress bar until
                // handleCheckCodeMessage restores it.
                checkCodeProgress.setVisibility(View.VISIBLE);
                checkCodeButton.setVisibility(View.GONE);
                checkCodeThread = new FetchCodeThread();
                checkCodeThread.start();
                break;
            case R.id.rbtn_sale_sign_up_personal:
                // Switching account type clears the selections and numbers, because the
                // certificate list differs between personal and enterprise.
                accountType = 0;
                clearForm();
                break;
            case R.id.rbtn_sale_sign_up_enterprise:
                accountType = 1;
                clearForm();
                break;
            case R.id.tv_certificate_type:{
                // 使用子布局实例化一个View
                View layout = LayoutInflater.from(this).inflate(R.layout.popup_list_select,null);
                // The popup fills the screen, and its backdrop drawable gets alpha 100 on the 0 to
                // 255 scale.
                layout.getBackground().setAlpha(100);
                PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, false);
                // Each list entry is a map whose ID and NAME values fill the two text views of a
                // row.
                SimpleAdapter pAdapter = new SimpleAdapter(this, getTypeList(accountType),
                        R.layout.popup_list_item, new String[] {"ID", "NAME"},
                        new int[] { R.id.tw_problem_id, R.id.tw_problem_title});
                ListView lview = (ListView) layout.findViewById(R.id.lview_problem_list);
                lview.setAdapter(pAdapter);
                // 定义列表项的点击事件
                lview.setOnItemClickListener(new SignUpItemClickListener(this, popupWindow));

                // 定义取消按钮的点击事件
                final Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new ClosePopupListener(this, popupWindow));
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(false);
                // The popup is made focusable so its list and cancel button receive input while it
                // is shown.
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation((View) findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0, 0);
                popupWindow.update();
                break;
            }
            case R.id.tv_bank_type:{
                // 使用子布局实例化一个View
                View layout = LayoutInflater.from(this).inflate(R.layout.popup_list_select,null);
                layout.getBackground().setAlpha(100);
                PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, false);
                // Same popup as the certificate one, but fed from the bank list and handled by
                // different item and cancel listeners.
                SimpleAdapter pAdapter = new SimpleAdapter(this, getBankTypeList(),
                        R.layout.popup_list_item, new String[] {"ID", "NAME"},
                        new int[] { R.id.tw_problem_id, R.id.tw_problem_title});
                ListView lview = (ListView) layout.findViewById(R.id.lview_problem_list);
                lview.setAdapter(pAdapter);
                // 定义列表项的点击事件
                lview.setOnItemClickListener(new PopupItemClickListener(this, popupWindow));

                // 定义取消按钮的点击事件
                final Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new DismissPopupListener(this, popupWindow));
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation((View) findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0, 0);
                popupWindow.update();
                break;
            }
            case R.id.tv_sign_up_term: {
                Intent intent = new Intent();
                intent.setClass(AtySignUp.this, AtySignUpTerms.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    private TokenTask tokenTask;

    /**
     * Replaced each time validateCertificate re-runs a finished check.
     */
    private ValidateCertificateTask certificateTask;

    /**
     * Replaced each time validateBankCard re-runs a finished check.
     */
    private ValidateBankTask bankTask;

    /**
     * Fetches the code off the UI thread and hands the result to handler as what 0. An exception
     * leaves resultMap as the empty map created first, so a message is still sent.
     */
    private final class FetchCodeThread extends Thread {
        /** {@inheritDoc} */
        @Override
        public void run() {
            Message msg = handler.obtainMessage(0);
            Map resultMap = new HashMap();
            ApiClient apc = new ApiClient();
            try {
                resultMap = apc.requestCheckCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = resultMap;
            msg.sendToTarget();
        }
    }

    /***
     * 开户
     */
    private final class SignUpTask extends AsyncTask<String, Void, Map> {
        private SignUpTask() {
            super();
        }

        /** {@inheritDoc} */
        @Override
        protected Map doInBackground(final String... params) {
            // Builds the account request from the form. Certificate and bank are sent by their ID
            // values, TYPE is "0" or "1" from accountType, and TOKEN is the single parameter
            // passed by TokenTask. A null response becomes an empty map, and an exception leaves
            // the initial empty map.
            Map resultMap = new HashMap();
            ApiService openAccountRequest = new ApiService();
            Map paraMap = new HashMap();
            paraMap.put("MOBILEPHONE", mobileEdit.getText().toString());
            paraMap.put("NAME", nameEdit.getText().toString());
            // Reached only after validateCertificate, validateBankCard and the completeness check
            // passed, which together require both maps to hold an ID.
            paraMap.put("CERTIFICATETYPE", selectedCertificate.get("ID").toString());
            paraMap.put("CERTIFICATENUM", certificateEdit.getText().toString());
            paraMap.put("BANKNAME", selectedBank.get("ID").toString());
            paraMap.put("BANKCARDNUMBER", bankCardEdit.getText().toString());
            paraMap.put("PARENTID", parentIdEdit.getText().toString());
            paraMap.put("RANDOMNO", checkCodeEdit.getText().toString());
            paraMap.put("TYPE", "" + accountType);
            paraMap.put("TOKEN", params[0]);
            try {
                resultMap = openAccountRequest.openAccount005(paraMap);
                if (resultMap == null) {
                    resultMap = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        /** {@inheritDoc} */
        @SuppressWarnings({"deprecation" })
        @Override
        protected void onPostExecute(final Map result) {
            super.onPostExecute(result);
            // The loading dialog is dismissed before the result is handled.
            loadingDialog.dismiss();
            try {
                // On success the new login id and password from TRADEID and TRADEPWD are shown in
                // a centered tip popup whose OK button gets DismissAndFinishListener.
                if (DisplayUtils.isSuccess(result)) {
                    int layoutID = R.layout.tip_dialog;
                    // 使用子布局实例化一个View
                    View layout = LayoutInflater.from(AtySignUp.this).inflate(layoutID, null);
                    layout.getBackground().setAlpha(100);
                    PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, false);
                    TextView tw_tips_title = (TextView) layout.findViewById(R.id.tv_title);
                    tw_tips_title.setText("开户成功");
                    TextView tw_tips = (TextView) layout.findViewById(R.id.tv_tip);
                    tw_tips.setText("恭喜您已开户成功，您的登录账号为："+ result.get("TRADEID").toString() +"，密码：" + result.get("TRADEPWD").toString() + "。请您牢记账号");

                    Button btn_ok = (Button) layout.findViewById(R.id.btn_tw_ok);
                    btn_ok.setOnClickListener(new DismissAndFinishListener(AtySignUp.this, popupWindow));
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    popupWindow.showAtLocation((View) findViewById(R.id.trade_btn_sign_up), Gravity.CENTER,
                            0, 0);
                    popupWindow.update();
                } else {
                    // On failure the server's MSG is shown when present; otherwise nothing is
                    // shown.
                    if (result.containsKey("MSG")) {
                        ToastUtil.showToast(AtySignUp.this, result.get("MSG").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }

    /***
     * 获取TOKEN
     */
    private final class TokenTask extends AsyncTask<Void, Void, Map> {
        private TokenTask() {
            super();
        }

        /**
         * An exception leaves an empty map, which onPostExecute treats like a missing token.
         */
        private Map fetchToken() {
            Map resultMap = new HashMap();
            ApiClient apiClient = new ApiClient();
            try {
                resultMap = apiClient.requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        /** {@inheritDoc} */
        @Override
        protected Map doInBackground(final Void... params) {
            return fetchToken();
        }

        /** {@inheritDoc} */
        @Override
        protected void onPostExecute(final Map result) {
            // Only a map with a TOKEN entry starts the sign-up, and the token string becomes
            // SignUpTask's only parameter; anything else shows a network error toast.
            if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
                loadingDialog.setTitle("正在登录系统");
                CustomLoadingDialog.setMessage("请稍候……");
                loadingDialog.show();
                // signUpTask is created lazily and replaced once finished, since an AsyncTask
                // cannot be executed twice; a running one is only logged.
                if (signUpTask == null) {
                    signUpTask = new SignUpTask();
                }
                if (signUpTask.getStatus() == AsyncTask.Status.PENDING) {
                    signUpTask.execute(result.get("TOKEN").toString());
                } else if (signUpTask.getStatus() == AsyncTask.Status.RUNNING) {
                    LogUtils.logError(logTag, "正在SignUp");
                } else if (signUpTask.getStatus() == AsyncTask.Status.FINISHED) {
                    signUpTask = new SignUpTask();
                    signUpTask.execute(result.get("TOKEN").toString());
                }
            } else {
                ToastUtil.showToast(AtySignUp.this, "网络错误！");
            }

            loadingDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /***
     * 银行卡验证
     */
    private final class ValidateBankTask extends AsyncTask<String, Void, Map> {
        private ValidateBankTask() {
            super();
        }

        private Map fetchBankValidation() {
            Map resultMap = new HashMap();
            ApiService openAccountRequest = new ApiService();
            Map paraMap = new HashMap();
            // Sends the untrimmed card text; a null response is turned into an empty map.
            paraMap.put("BANKCARDNUMBER", bankCardEdit.getText().toString());
            try {
                resultMap = openAccountRequest.openAccount004(paraMap);
                if (resultMap == null) {
                    resultMap = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        /** {@inheritDoc} */
        @Override
        protected Map doInBackground(final String... params) {
            return fetchBankValidation();
        }

        /** {@inheritDoc} */
        @SuppressWarnings({"deprecation" })
        @Override
        protected void onPostExecute(final Map result) {
            super.onPostExecute(result);
            try {
                // A rejected card is cleared, so a later sign-up click fails the completeness
                // check until a new number is entered.
                if (!DisplayUtils.isSuccess(result)) {
                    if (result.containsKey("MSG")) {
                        ToastUtil.showToast(AtySignUp.this, result.get("MSG").toString());
                    }
                    bankCardEdit.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }

    /***
     * 证件类型验证
     */
    private final class ValidateCertificateTask extends AsyncTask<String, Void, Map> {
        private ValidateCertificateTask() {
            super();
        }

        private Map fetchCertificateValidation() {
            Map resultMap = new HashMap();
            ApiService openAccountRequest = new ApiService();
            Map paraMap = new HashMap();
            // Sends the untrimmed number with the current account type as "0" or "1".
            paraMap.put("CERTIFICATENUM", certificateEdit.getText().toString());
            paraMap.put("TYPE", "" + accountType);
            try {
                resultMap = openAccountRequest.openAccount003(paraMap);
                if (resultMap == null) {
                    resultMap = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        /** {@inheritDoc} */
        @Override
        protected Map doInBackground(final String... params) {
            return fetchCertificateValidation();
        }

        /** {@inheritDoc} */
        @SuppressWarnings({"deprecation" })
        @Override
        protected void onPostExecute(final Map result) {
            super.onPostExecute(result);
            try {
                if (!DisplayUtils.isSuccess(result)) {
                    if (result.containsKey("MSG")) {
                        ToastUtil.showToast(AtySignUp.this, result.get("MSG").toString());
                    }
                    // A rejected number is cleared, so sign-up cannot pass the completeness check
                    // until a new one is typed.
                    certificateEdit.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }

    /***
     * 银行类型获取
     */
    private final class BankTypeTask extends AsyncTask<String, Void, Map> {
        private BankTypeTask() {
            super();
        }

        private Map fetchBankTypes() {
            Map resultMap = new HashMap();
            ApiService openAccountRequest = new ApiService();
            Map paraMap = new HashMap();
            try {
                // Requests the bank list with an empty parameter map.
                resultMap = openAccountRequest.openAccount002(paraMap);
                if (resultMap == null) {
                    resultMap = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        /** {@inheritDoc} */
        @Override
        protected Map doInBackground(final String... params) {
            return fetchBankTypes();
        }

        /** {@inheritDoc} */
        @SuppressWarnings({"deprecation" })
        @Override
        protected void onPostExecute(final Map result) {
            super.onPostExecute(result);
            try {
                // Only a non-empty DATAS list is kept, so an empty reply leaves bankTypes null and
                // the next onResume asks again; any exception while reading the reply is caught
                // and printed.
                if (DisplayUtils.isSuccess(result)) {
                    List dataList = (List) result.get("DATAS");
                    if (dataList.size() > 0) {
                        bankTypes = dataList;
                    }
                } else {
                    ToastUtil.showToast(AtySignUp.this, "获取开户银行类型出错");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }

    /***
     * 账户类型获取
     */
    private final class AccountTypeTask extends AsyncTask<Void, Void, Map> {
        // 0--个人，1--企业
        int type;

        /**
         * type selects which cache the result fills and is also sent to the server as TYPE.
         */
        public AccountTypeTask(int type){
            this.type = type;
        }

        private Map fetchAccountTypes() {
            Map resultMap = new HashMap();
            ApiService openAccountRequest = new ApiService();
            Map paraMap = new HashMap();
            paraMap.put("TYPE", "" + type);
            try {
                resultMap = openAccountRequest.openAccount001(paraMap);
                if (resultMap == null) {
                    resultMap = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        /** {@inheritDoc} */
        @Override
        protected Map doInBackground(final Void... params) {
            return fetchAccountTypes();
        }

        /** {@inheritDoc} */
        @SuppressWarnings({"deprecation" })
        @Override
        protected void onPostExecute(final Map result) {
            try {
                if (DisplayUtils.isSuccess(result)) {
                    List dataList = (List) result.get("DATAS");
                    if (dataList.size() > 0) {
                        // Any type other than 0 is stored as enterprise.
                        if(type == 0){
                            personalTypes = dataList;
                        }
                        else{
                            enterpriseTypes = dataList;
                        }

                    }
                } else {
                    ToastUtil.showToast(AtySignUp.this, "获取开户类型出错");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ATradeApp.getInstance().addActivity(AtySignUp.this);
        this.setContentView(R.layout.sign_up);

        // tokenTask exists from the start, so the sign-up click can read its status without a null
        // check.
        tokenTask = new TokenTask();
        // handler and loadingDialog must exist before onResume starts the code fetch and before
        // any task callback uses them.
        handler = new AtySignUpHandler(this);
        loadingDialog = CustomLoadingDialog.show(AtySignUp.this);

        // 返回按钮
        this.backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        this.backButton.setOnClickListener(this);

        // 标题
        this.titleView = (TextView) findViewById(R.id.trade_tv_title);
        this.titleView.setText("快速开户");

        // 手机号码
        this.mobileEdit = (EditText) findViewById(R.id.edit_mobile_number);

        // 姓名
        this.nameEdit = (EditText) findViewById(R.id.edit_user_name);

        // 证件类型
        this.certificateTypeView = (TextView) findViewById(R.id.tv_certificate_type);
        this.certificateTypeView.setOnClickListener(this);

        // 证件号码
        this.certificateEdit = (EditText) findViewById(R.id.edit_certificate_val);
        this.certificateEdit.setOnFocusChangeListener(new IdTypeFocusListener(this));

        // 开户行
        this.bankTypeView = (TextView) findViewById(R.id.tv_bank_type);
        this.bankTypeView.setOnClickListener(this);

        // 开户行账号
        this.bankCardEdit = (EditText) findViewById(R.id.tv_bank_val);
        this.bankCardEdit.setOnFocusChangeListener(new BankFocusListener(this));

        // 上级编号
        this.parentIdEdit = (EditText) findViewById(R.id.edit_user_check_val);

        // 验证码
        checkCodeEdit = (EditText) findViewById(R.id.trade_edit_login_check_code);

        // 已知风险提示
        agreementCheck = (CheckBox) findViewById(R.id.trade_cb_agreement);
        // The agreement starts checked.
        agreementCheck.setChecked(true);
        agreementView = (TextView) findViewById(R.id.trade_tv_agreement);
        agreementView.setOnClickListener(this);

        // 开户条款
        signUpTermView = (TextView) findViewById(R.id.tv_sign_up_term);
        // 协议TextView
        signUpTermView.setOnClickListener(this);

        this.personalRadio = (RadioButton) findViewById(R.id.rbtn_sale_sign_up_personal);
        this.personalRadio.setOnClickListener(this);

        this.enterpriseRadio = (RadioButton) findViewById(R.id.rbtn_sale_sign_up_enterprise);
        this.enterpriseRadio.setOnClickListener(this);

        // 开户按钮
        this.signUpButton = (Button) findViewById(R.id.trade_btn_sign_up);
        this.signUpButton.setOnClickListener(this);

        // 验证码按钮
        this.checkCodeButton = (Button) findViewById(R.id.trade_btn_check_code);
        this.checkCodeButton.setOnClickListener(this);
        // The code button stays hidden until handleCheckCodeMessage shows it after the first
        // fetch.
        this.checkCodeButton.setVisibility(View.GONE);

        // 进度条
        this.checkCodeProgress = (ProgressBar) findViewById(R.id.trade_pbar_refresh_check_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 默认为个人
        if (selectedCertificate == null) {
            accountType = 0;
        }
        // 获取账号类型
        if(personalTypes == null){
            // The three lookups run on the thread pool executor so they proceed in parallel, and
            // each is issued again on later resumes while its cache is still null.
            new AccountTypeTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // 获取账号类型
        if(enterpriseTypes == null){
            new AccountTypeTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // 获取银行类型
        if(bankTypes == null){
            new BankTypeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // 清空表单
        if (selectedCertificate == null) {
            clearForm();
        }
        // A code is fetched automatically only when none is stored and no fetch thread is pending;
        // handleCheckCodeMessage clears the thread reference when a result arrives.
        if (checkCode == null && checkCodeThread == null) {
            if (DisplayUtils.isNetworkAvailable(this)) {
                checkCodeThread = new FetchCodeThread();
                checkCodeThread.start();
            } else {
                ToastUtil.showToast(this, R.string.network_except);
            }
        }
    }

}
