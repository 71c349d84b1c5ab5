/*
 * Shows a change-password form and sends the current and new password to a back end chosen by the
 * app-wide trade mode. On success it ends the session. Clicks go to ChangePwdClickListener, which
 * checks the input and runs changeTask. The task builds a request map in the background and shows
 * a loading dialog while it runs. Afterwards it either logs out and closes the activity or passes
 * the failed result to the inherited helper. The edit fields, changeTask and context are
 * package-visible because the listener reads and reassigns them.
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
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdFragment extends IdleTimeoutFragment
{
	private static final String TAG = LogUtils.getTag(ChangePwdFragment.class);

	/**
	 * 当前密码输入框
	 */
	EditText currentPwdEdit;

	/**
	 * 新密码输入框
	 */
	EditText newPwdEdit;

	/**
	 * 新密码重复输入框
	 */
	EditText repeatPwdEdit;

	/**
	 * 提交按钮
	 */
	private Button submitButton;

	/**
	 * 修改密码task
	 */
	ChangePwdTask changeTask;

	/**
	 * 账户配置
	 */
	private PatternConfig account;

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 等待
	 */
	private LoadingDialog progressDialog;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// context is the hosting activity. The listener uses it for the network check, and the
		// failure handler receives it.
		this.context = getActivity();

		// Created up front in PENDING state so the first submit can execute it directly.
		changeTask = new ChangePwdTask();

		account = ATradeApp.config.getDefaultPattern();

		// The dialog is built once here and reused by every task run. Because it is not
		// cancelable, the user cannot close it while a request is in flight.
		progressDialog = LoadingDialog.show(context);
		progressDialog.setTitle("操作已经提交");
		LoadingDialog.setMessage("请稍候……");
		progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.trade_change_pwd, container,
				false);

		currentPwdEdit = (EditText) view
				.findViewById(R.id.trade_funds_change_pwd_edit_current);
		newPwdEdit = (EditText) view
				.findViewById(R.id.trade_funds_change_pwd_edit_new);
		repeatPwdEdit = (EditText) view
				.findViewById(R.id.trade_funds_change_pwd_edit_repeat);
		submitButton = (Button) view
				.findViewById(R.id.trade_funds_change_pwd_btn_submit);

		// submitListener is assigned by a field initializer when the fragment is constructed, so
		// it already exists here.
		submitButton.setOnClickListener(submitListener);

		return view;
	}

	@SuppressWarnings("rawtypes")
	final class ChangePwdTask extends AsyncTask
	{
		@Override
		protected final Object doInBackground(Object[] params)
		{
			// Every mode except OTC puts the alias under TRADERID. OTC sends displayName there and
			// the alias as TRADERNO. The password key names also differ per mode, for example
			// OLDPWD for NFXG and NEWPASSWD for OTC.
			Map requestParam = new HashMap();
			Map resultMap = new HashMap();
			if (TradeMode.JQ == ATradeApp.pattern)
			{
				requestParam.put("TRADERID", account.getAlias());
				requestParam.put("TRADEPWD", currentPwdEdit.getText()
						.toString());
				requestParam.put("NEWPWD", newPwdEdit.getText()
						.toString());

				resultMap = new ApiClient().changePassword(requestParam);
			}
			else if (TradeMode.OTC == ATradeApp.pattern)
			{
				requestParam.put("TRADERID", account.displayName);

				requestParam.put("TRADERNO", account.getAlias());
				requestParam.put("TRADEPWD", currentPwdEdit.getText()
						.toString());
				requestParam.put("NEWPASSWD", newPwdEdit.getText()
						.toString());

				resultMap = new OtcService().queryTransfers(requestParam);
			}
            else if (TradeMode.TZP == ATradeApp.pattern)
            {
                requestParam.put("TRADERID", account.getAlias());
                requestParam.put("TRADEPWD", currentPwdEdit.getText()
                        .toString());
                requestParam.put("NEWPWD", newPwdEdit.getText()
                        .toString());

                resultMap = new ApiClient().changePassword(requestParam);

                return resultMap;
            }
            else if (TradeMode.NFXG == ATradeApp.pattern) {
                requestParam.put("TRADERID", account.getAlias());
                requestParam.put("OLDPWD", currentPwdEdit.getText().toString());
                requestParam.put("NEWPWD", newPwdEdit.getText().toString());

                return new NfxgAdapter().call011032(requestParam);
            }
            if (TradeMode.SALE == ATradeApp.pattern)
            {
                requestParam.put("TRADERID", account.getAlias());
                requestParam.put("TRADEPWD", currentPwdEdit.getText()
                        .toString());
                requestParam.put("NEWPWD", newPwdEdit.getText()
                        .toString());

                resultMap = new ApiClient().changePassword(requestParam);
            }

			// When ATradeApp.pattern matches none of the modes, the empty map created above is
			// returned, and onPostExecute judges it like any other result.
			return resultMap;
		}

		@Override
		protected final void onPostExecute(Object res)
		{
			Map resultMap = (Map) res;
			super.onPostExecute(resultMap);

			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));

			// The dialog opened in onPreExecute is closed on both the success and the failure
			// path.
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			if (DisplayUtils.isSuccess(resultMap))
			{
				showToast(getMessageOrDefault(resultMap, "修改密码成功"));

				// After a successful change, the account is reset, the session is logged out
				// through the host activity, and the activity finishes. The cast requires the host
				// to be an AtyFragmentTransactionMore.
				account.reset();
				((AtyFragmentTransactionMore)getActivity()).getSessionHelper().logout();
				getActivity().finish();
			}
			else
			{
				helper.handle(null,
						context, resultMap, true);
			}
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();

			// The shared dialog is shown only if it is not already visible.
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
	}

	View.OnClickListener submitListener = new ChangePwdClickListener(this);

	/**
	 * Nothing is loaded for this screen; all work starts from the submit button.
	 */
	@Override
	protected final void loadData()
	{

	}
}
