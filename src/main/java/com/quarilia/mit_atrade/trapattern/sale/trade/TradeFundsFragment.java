/*
 * Requires a funds password before showing the pay, gain or today-detail child fragments. When the
 * fragment is visible and loaded, loadData selects the pay tab, shows the password dialog and
 * shows the child. The confirm listener runs FundPwdVerifyTask, which sends CUSTTRADEID and the
 * password to FundsRequestService.checkFundsPassword and copies the returned bank fields onto the
 * shared PatternConfig account. Depending on VERSION, the three password types are read from the
 * reply or fetched by three PwdTypeQueryTask requests, counted in pwdTypeCount until all three
 * succeed. Once the types are set, the child is refreshed and the dialogs close; onHidden detaches
 * the child, calls clearPartial and resets the counter.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class TradeFundsFragment extends IdleTimeoutFragment {
	/**
	 * 日志输出标志类
	 */
	private static final String logTag = LogUtils
			.getTag(TradeFundsFragment.class);
	/**
	 * Static so both dialog listeners can reach the field through the class; createPwdDialog
	 * reassigns it whenever a new dialog is built.
	 */
	static EditText pwdEdit;// 密碼輸入框
	private RadioButton payRadio, gainRadio, detailRadio;// 先放入放出當日資金流水的按鈕
	/**
	 * 0 is pay, 1 is gain and 2 is today's detail; FundsTabCheckListener writes it and
	 * showFundsFragment reads it.
	 */
	int tabIndex = 0;
	private Fragment currentFragment;// 子fragment
	CompoundButton.OnCheckedChangeListener tabCheckListener = new FundsTabCheckListener(
			this);
	private PatternConfig account;
	FundPwdVerifyTask verifyTask;
	private FundsRequestService fundsService;
	private LoadingDialog loadingDialog;
	/**
	 * Counts successful PwdTypeQueryTask replies, and a count of 3 completes verification; it is
	 * reset before each batch and in onHidden.
	 */
	private int pwdTypeCount = 0;// 验密方式查询次数
	private ContentDialog pwdDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_trade_funds, container, false);
		payRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_pay);
		gainRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_gain);
		detailRadio = (RadioButton) view.findViewById(R.id.xg_funds_bt_detail);
		payRadio.setOnCheckedChangeListener(tabCheckListener);
		gainRadio.setOnCheckedChangeListener(tabCheckListener);
		detailRadio.setOnCheckedChangeListener(tabCheckListener);
		// loaded is set before loadData, so its check depends only on visible.
		loaded = true;
		loadData();
		return view;
	}

	/**
	 * methodName : showFundsFragment() description : 选择子fragment方法 param :
	 * return : none
	 */
	final void showFundsFragment() {
		// Hides the soft keyboard for whichever view has focus, such as the password field, before
		// the child fragment is swapped.
		if (this.getActivity().getCurrentFocus() != null) {
			((InputMethodManager) this.getActivity().getSystemService(
					Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							this.getActivity().getCurrentFocus().getWindowToken(),
							0);
		}
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// For any other tabIndex, the previously created currentFragment is used again.
		switch (tabIndex) {
		case 0:
			currentFragment = new FundPayFragment();
			break;
		case 1:
			currentFragment = new FundsGainFragment();
			break;
		case 2:
			currentFragment = new FundsTodayDetailFragment();
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets this run from task callbacks even after the activity has
		// saved its state, at the cost of losing the change on restore.
		ft.replace(R.id.xg_funds_fragment_container, currentFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * description : 创建资金密码输入对话框
	 */
	private void createPwdDialog() {
		ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(
				getActivity());
		// Each call inflates a fresh view, so pwdEdit always refers to the field in the newest
		// dialog.
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.xg_trade_funds_login_dialog, null);
		pwdEdit = (EditText) view.findViewById(R.id.xg_funds_dialog_edit_pwd);
		builder.setCustomView(view);
		builder.setNegativeButton("取消", new FundsDialogCancelListener(this));
		builder.setPositiveButton("确定", new FundsDialogConfirmListener(this));
		this.pwdDialog = builder.create();
	}

	/**
	 * @description 显示资金密码输入对话框
	 */
	private void showPwdDialog() {
		// The old dialog is closed before a new one replaces it; the dialog created in onCreate
		// makes pwdDialog non-null for this first dismiss.
		dismissPwdDialog();
		createPwdDialog();
		this.pwdDialog.show();
	}

	private void dismissPwdDialog() {
		if (this.pwdDialog.isShowing()) {
			this.pwdDialog.dismiss();
		}
	}

	@Override
	protected final void loadData() {
		// visible is an inherited flag, and the tab reset, password prompt and child display run
		// only when it and loaded are both true.
		if (visible && loaded) {
			tabIndex = 0;
			payRadio.setChecked(true);
			showPwdDialog();
			showFundsFragment();
		}
	}

	@Override
	public final void onHidden() {
		super.onHidden();
		if (currentFragment != null) {
			getChildFragmentManager().beginTransaction().detach(currentFragment)
					.commit();
		}
		if(account != null) {
			account.clearPartial();
		}
		
		// Resetting the counter stops replies from an unfinished batch on an earlier visit from
		// counting toward the next one.
		pwdTypeCount = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		account = ATradeApp.config.getDefaultPattern();
		// The initial verify task; FundsDialogConfirmListener replaces it once it has finished.
		this.verifyTask = new FundPwdVerifyTask();
		fundsService = new FundsRequestService();
		loadingDialog = LoadingDialog.show(activity);
		loadingDialog.setTitle("操作已经提交");
		LoadingDialog.setMessage("请稍候……");
		loadingDialog.setCancelable(false);
		// Builds the dialog early so showPwdDialog can dismiss it before the first real show.
		createPwdDialog();
	}

	final class FundPwdVerifyTask extends android.os.AsyncTask<Void, Void, Map> {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shared with PwdTypeQueryTask, so it is shown only if not
			// already showing.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		@Override
		protected final Map doInBackground(Void... params) {
			Map map = new HashMap();
			map.put("CUSTTRADEID", account.getAlias());
			map.put("CUSTMONEYPWD", pwdEdit.getText().toString().trim());
			return fundsService.checkFundsPassword(map);
		}

		@Override
		protected final void onPostExecute(Map result) {
			super.onPostExecute(result);
			LogUtils.logDebug(logTag,
					JsonUtils.formatJson(result.toString(), "  "));
			if (DisplayUtils.isSuccess(result)) {
				// The entered password is kept through setHeight, and the bank fields are copied
				// with toString, so each of these keys must be present in a successful reply;
				// TRADERNO and ISQUERY below are optional and fall back to an empty string.
				account.setHeight(pwdEdit.getText().toString().trim());
				account.setLayout(result.get("BANKID").toString());
				account.setFormat(result.get("BANKNAME").toString());
				account.setColor(result.get("BANKTYPE").toString());
				account.setWidth(result.get("CUSTBANKACCTNO").toString());
				account.setDepth(result.get("IFRATE").toString());
				account.setSpacing(result.get("MONEYTYPE").toString());
				// --查询成功后返回的信息
				if (MapUtils.hasValue(result, "TRADERNO")) {
					account.setSize(result.get("TRADERNO").toString());
				} else {
					account.setSize("");
				}

				if (MapUtils.hasValue(result, "ISQUERY")) {
					account.setPrefix(result.get("ISQUERY").toString());
				} else {
					account.setPrefix("");
				}

				// --验密方式决定操作方式
				pwdTypeCount = 0;
				// A VERSION of "0", or no VERSION at all, queries the three types separately with
				// IOTYPE 1, 0 and 2. A VERSION of "1" takes them from this reply and finishes at
				// once.
				if (MapUtils.hasValue(result, "VERSION")) {
					String versionno = result.get("VERSION").toString();
					if ("0".equals(versionno)) {
						new PwdTypeQueryTask(1)
								.execute();
						new PwdTypeQueryTask(0)
								.execute();
						new PwdTypeQueryTask(2)
								.execute();

					} else if ("1".equals(versionno)) {
						// INPWDTYPE goes to border, OUTPWDTYPE to margin and QUERYPWDTYPE to
						// offset, the same fields PwdTypeQueryTask fills for IOTYPE 1, 0 and 2.
						account.setBorder(result.get("INPWDTYPE").toString());
						account.setMargin(result.get("OUTPWDTYPE").toString());
						account.setOffset(result.get("QUERYPWDTYPE").toString());
						showFundsFragment();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// --隐藏输入密码的对话框
						dismissPwdDialog();
						pwdEdit.setText("");
					}
				} else {
					new PwdTypeQueryTask(1)
							.execute();
					new PwdTypeQueryTask(0)
							.execute();
					new PwdTypeQueryTask(2)
							.execute();
				}
				// --查询验密方式結束

			} else {
				// On failure the loading dialog closes and a fresh, empty password dialog is shown
				// for another try.
				helper.handle(null, activity, result, true);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				showPwdDialog();
				pwdEdit.setText("");
			}
		}
	}

	private final class PwdTypeQueryTask extends
			AsyncTask<String, Void, Map<String, String>> {
		/**
		 * Sent as IOTYPE and used to pick which account field receives the reply: 0 margin, 1
		 * border, 2 offset.
		 */
		private int pwdType;

		public PwdTypeQueryTask(int pwdType) {
			this.pwdType = pwdType;
		}

		@Override
		protected final Map<String, String> doInBackground(String... param) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("IOTYPE", String.valueOf(pwdType));
			// BANKID comes from getLayout, which FundPwdVerifyTask set from the verify reply
			// before starting these queries.
			map.put("BANKID", account.getLayout());
			map.put("CUSTTRADEID", account.getAlias());
			return fundsService.queryPasswordType(map);
		}

		@Override
		protected final void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			LogUtils.logDebug(logTag,
					JsonUtils.formatJson(result.toString(), "  "));
			if (DisplayUtils.isSuccess(result)) {
				if (result.containsKey("NEEDFLAG")
						&& result.get("NEEDFLAG") != null) {
					String needFlag = result.get("NEEDFLAG").toString();
					String type = result.get("PASSTYPE").toString();
					// Only a NEEDFLAG of "Y" stores PASSTYPE, and PASSTYPE must then be present;
					// any other flag leaves that field unchanged but still counts toward the
					// three.
					if (needFlag.equals("Y")) {
						switch (pwdType) {
						case 0:
							account.setMargin(type);
							break;
						case 1:
							account.setBorder(type);
							break;
						case 2:
							account.setOffset(type);
							break;
						default:
							break;
						}
					}
				}
				// 三种验密方式都查询完成后再显示子页面
				synchronized (TradeFundsFragment.this) {
					// The three replies can arrive in any order, and whichever successful reply is
					// third brings the count to 3 and closes the dialogs.
					pwdTypeCount = pwdTypeCount + 1;
					LogUtils.logDebug(logTag, "mPswTypeNum = " + pwdTypeCount);
					if (pwdTypeCount == 3) {
						LogUtils.logDebug(logTag,
								"payPwdType = "
										+ account.getBorder()
										+ "gainPwdType = "
										+ account.getMargin()
										+ "remainPwdType = "
										+ account.getOffset());
						showFundsFragment();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// --隐藏输入密码的对话框
						dismissPwdDialog();
						pwdEdit.setText("");
					}
				}

			} else {
				// A failed query is not counted; the loading dialog closes and the field is
				// cleared so the user can confirm again, which starts a new verify task and a new
				// batch.
				helper.handle(null, activity, result, true);
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				pwdEdit.setText("");
			}
		}
	}
}
