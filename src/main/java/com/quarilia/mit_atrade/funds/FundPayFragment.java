/*
 * Moves money from the signed bank account into the trading account. onCreate takes the default
 * PatternConfig, whose fields hold the bank details and one password type per transfer direction.
 * onCreateView shows those details and only the password fields that type requires. With no parent
 * fragment, a password dialog comes first: CheckPasswordTask verifies the funds password, looks up
 * the password type, stores the results in the config and refreshes the page. submit validates the
 * inputs and runs TransferTask, which sends the transfer and clears the password fields
 * afterwards.
 */
package com.quarilia.mit_atrade.funds;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.FundsRequestService;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 入金（银行转入）页：签约银行、转账金额和该方向要求的密码（密码类型 1 资金密码，2 银行密码，3 两者）。
 * 在资金页中，资金页验证资金密码后已保存银行信息；从侧滑菜单单独打开时本页先验证资金密码
 */
public class FundPayFragment extends IdleTimeoutFragment
{
	/**
	 * 账户配置（资金密码验证后保存了银行信息）
	 */
	private PatternConfig account;

	/**
	 * Root view, kept so showBank can look up its text views.
	 */
	private View view;
	/**
	 * passwordInput is set only when the dialog is built, that is, when there is no parent
	 * fragment.
	 */
	EditText moneyEdit, fundsPwdEdit, bankPwdEdit, passwordInput;

	/**
	 * 本页验证资金密码时的对话框，离开本页时清除验证结果
	 */
	private ContentDialog passwordDialog;

	private final FundsRequestService service = new FundsRequestService();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read once; showBank and both tasks read and write this same object.
		account = ATradeApp.config.getDefaultPattern();
	}

	/**
	 * 页面标题
	 */
	protected String getTitle()
	{
		return "入金：银行转入";
	}

	/**
	 * 转账方向 IOTYPE：1 转入，0 转出
	 */
	protected String getIoType()
	{
		// Returned as a string because it goes straight into the IOTYPE request field, and
		// getPasswordType and CheckPasswordTask branch on it.
		return "1";
	}

	private String getPasswordType()
	{
		// Direction 1 reads the inflow type from getBorder and any other direction reads the
		// outflow type from getMargin; CheckPasswordTask writes to the same pair.
		return "1".equals(getIoType()) ? account.getBorder() : account.getMargin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.xg_trade_funds_bank, container,
				false);
		moneyEdit = (EditText) view.findViewById(R.id.xg_funds_edit_money);
		fundsPwdEdit = (EditText) view.findViewById(R.id.xg_funds_edit_pwd);
		bankPwdEdit = (EditText) view.findViewById(R.id.xg_funds_edit_bank_pwd);
		view.findViewById(R.id.xg_funds_btn_submit).setOnClickListener(
				new TransferClickListener(this));
		((TextView) view.findViewById(R.id.xg_funds_tv_title)).setText(getTitle());
		showBank();

		// With no parent fragment, the page was opened on its own, so the funds password has not
		// yet been checked here.
		if (getParentFragment() == null)
		{
			View dialogView = inflater.inflate(R.layout.xg_trade_funds_login_dialog, null);
			passwordInput = (EditText) dialogView.findViewById(R.id.xg_funds_dialog_edit_pwd);
			// The same TransferClickListener class serves both dialog buttons as well as the
			// submit button.
			passwordDialog = new ContentDialog.ContentDialogBuilder(getActivity())
					.setCustomView(dialogView)
					.setNegativeButton("取消", new TransferClickListener(this))
					.setPositiveButton("确定", new TransferClickListener(this)).create();
			passwordDialog.show();
		}
		return view;
	}

	private void showBank()
	{
		((TextView) view.findViewById(R.id.xg_funds_tv_bank_name))
				.setText(account.getFormat());
		((TextView) view.findViewById(R.id.xg_funds_tv_bank_type))
				.setText(account.getColor());
		((TextView) view.findViewById(R.id.xg_funds_tv_bank_account))
				.setText(account.getWidth());
		// Type 1 shows only the funds password, 2 only the bank password and 3 both; any other
		// value, including null, hides both.
		String type = getPasswordType();
		fundsPwdEdit.setVisibility("1".equals(type) || "3".equals(type) ? View.VISIBLE : View.GONE);
		bankPwdEdit.setVisibility("2".equals(type) || "3".equals(type) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 确定：金额与要求的密码都已输入时提交转账
	 */
	final void submit()
	{
		// The checks run in order and stop at the first missing input; a password field is
		// required only while it is visible, so a hidden one may stay empty.
		if (StringUtils.isEmpty(moneyEdit.getText().toString().trim()))
		{
			showToast("请输入转账金额");
		}
		else if (fundsPwdEdit.getVisibility() == View.VISIBLE
				&& StringUtils.isEmpty(fundsPwdEdit.getText().toString()))
		{
			showToast("请输入资金密码");
		}
		else if (bankPwdEdit.getVisibility() == View.VISIBLE
				&& StringUtils.isEmpty(bankPwdEdit.getText().toString()))
		{
			showToast("请输入银行密码");
		}
		else if (DisplayUtils.isNetworkAvailable(activity))
		{
			// The network is checked last, so input errors are reported even when offline.
			new TransferTask().execute();
		}
		else
		{
			showToast(R.string.network_except);
		}
	}

	/**
	 * 密码对话框的确定：验证资金密码，取得银行与本方向的密码类型
	 */
	final void checkPassword()
	{
		// The entry is trimmed here and again when sent, so an all-blank password is rejected.
		if (StringUtils.isEmpty(passwordInput.getText().toString().trim()))
		{
			showToast("请输入资金密码");
		}
		else
		{
			new CheckPasswordTask().execute();
		}
	}

	@Override
	public void onDestroy()
	{
		// passwordDialog is non-null only when this page checked the password itself, and only
		// then is clearPartial called on the account.
		if (passwordDialog != null)
		{
			passwordDialog.dismiss();
			account.clearPartial();
		}
		super.onDestroy();
	}

	/**
	 * Left empty; every request on this page starts from a user action.
	 */
	@Override
	protected final void loadData()
	{

	}

	/**
	 * Runs two requests in sequence off the UI thread, because the password check returns the
	 * BANKID that the password-type query needs.
	 */
	private final class CheckPasswordTask extends AsyncTask<Object, Object, Map>
	{
		@Override
		protected Map doInBackground(Object... params)
		{
			Map request = new HashMap();
			request.put("CUSTTRADEID", account.getAlias());
			request.put("CUSTMONEYPWD", passwordInput.getText().toString().trim());
			Map response = service.checkFundsPassword(request);
			if (DisplayUtils.isSuccess(response))
			{
				// The type query reuses the same map, so besides IOTYPE and BANKID it also sends
				// CUSTTRADEID and CUSTMONEYPWD.
				request.put("IOTYPE", getIoType());
				request.put("BANKID", response.get("BANKID"));
				Map type = service.queryPasswordType(request);
				// If the type query fails, its response is returned instead, so onPostExecute
				// reports that error.
				if (!DisplayUtils.isSuccess(type))
					return type;
				// PASSTYPE is merged into the password-check response, so onPostExecute reads
				// everything from one map.
				response.put("PASSTYPE", type.get("PASSTYPE"));
			}
			return response;
		}

		@Override
		protected void onPostExecute(Map response)
		{
			if (DisplayUtils.isSuccess(response))
			{
				// Saves the verified password and the bank fields from the response; TransferTask
				// later sends BANKID from getLayout and TRADERNO from getSize.
				account.setHeight(passwordInput.getText().toString().trim());
				account.setLayout(response.get("BANKID").toString());
				account.setFormat(response.get("BANKNAME").toString());
				account.setColor(response.get("BANKTYPE").toString());
				account.setWidth(response.get("CUSTBANKACCTNO").toString());
				account.setSpacing(response.get("MONEYTYPE").toString());
				// TRADERNO goes through String.valueOf, which also accepts a null or non-string
				// value.
				account.setSize(String.valueOf(response.get("TRADERNO")));
				// Stored under the same direction-specific field that getPasswordType reads, so
				// the showBank call below shows the matching password fields.
				if ("1".equals(getIoType()))
					account.setBorder(response.get("PASSTYPE").toString());
				else
					account.setMargin(response.get("PASSTYPE").toString());
				// The dialog stays open on failure so the password can be entered again.
				passwordDialog.dismiss();
				showBank();
			}
			else
			{
				helper.handle(null, activity, response, true);
			}
			// The typed password is cleared on success and failure alike.
			passwordInput.setText("");
		}
	}

	/**
	 * Sends one transfer with both password fields; a hidden field sends an empty string.
	 */
	private final class TransferTask extends AsyncTask<Object, Object, Map>
	{
		@Override
		protected Map doInBackground(Object... params)
		{
			Map request = new HashMap();
			request.put("CUSTTRADEID", account.getAlias());
			request.put("BANKID", account.getLayout());
			request.put("TRADERNO", account.getSize());
			request.put("IOTYPE", getIoType());
			request.put("MONEY", moneyEdit.getText().toString().trim());
			request.put("CUSTMONEYPWD", fundsPwdEdit.getText().toString());
			request.put("BANKPWD", bankPwdEdit.getText().toString());
			return service.transfer(request);
		}

		@Override
		protected void onPostExecute(Map response)
		{
			if (DisplayUtils.isSuccess(response))
			{
				showToast(getMessageOrDefault(response, "转账成功"));
				// Only the amount is cleared, and only on success, so a failed transfer can be
				// resent with the same amount.
				moneyEdit.setText("");
			}
			else
			{
				helper.handle(null, activity, response, true);
			}
			// Passwords are cleared after every attempt, whatever the outcome.
			fundsPwdEdit.setText("");
			bankPwdEdit.setText("");
		}
	}
}
