/*
 * Runs the trading login screen. It fetches a check code on a background thread, checks the typed
 * check code, account and password locally, and then starts a login task on another thread.
 * Background results come back as messages to the static handleMessage, which switches on
 * msg.what: 0 for the check code, 1 for the login reply, and 2 for a reply carrying risk,
 * agreement and signature values. A successful login copies reply fields into the current
 * pattern's config and updates the saved account list in SharedPrefs under a per-pattern key. It
 * then routes to a binding dialog, a risk tip screen or the trade screen. onResume must run before
 * a login reply is handled, because it sets userListKey.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.TrapRecord;
import com.quarilia.mit_atrade.trapattern.jq.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AtyLogin extends AtyBase implements View.OnClickListener {

	// 返回按钮
	private ImageButton backButton;

	// 标题文本框
	private TextView titleView;

	// 账号输入框
	AutoCompleteTextView accountInput;

	// 密码输入框
	EditText passwordInput;

	// 显示密码复选框
	private CheckBox showPasswordCheck;

	// 验证码输入框
	EditText checkCodeInput;

	// 验证码刷新进度条
	ProgressBar checkCodeProgress;

	// 验证码刷新按钮
	Button checkCodeButton;

	// 登录按钮
	private Button loginButton;

	// 注册按钮
	private Button signUpButton;

	// 保存账号复选框
	CheckBox saveAccountCheck;

	// 保存账号文本框
	private TextView saveAccountText;

	private String account;

	/**
	 * Check code from the last successful fetch in case 0. The login click compares the typed code
	 * against it, so a login is refused while it is still null.
	 */
	String checkCode;

	/**
	 * SharedPrefs key of the comma-separated saved account list, chosen per trade pattern in
	 * onResume. It keeps its old value if the pattern matches none of the five branches there.
	 */
	String userListKey;

	CustomLoadingDialog progressDialog;

	/**
	 * Read from the per-account key account + "FIRSTRISKFLAG". When true, a "B" risk level skips
	 * the risk tip screen.
	 */
	Boolean firstRiskFlag = false;

	Handler handler;

	/**
	 * The running check-code fetch; case 0 sets it back to null once the result arrives.
	 */
	CheckCodeThread checkCodeThread;

	TrapRecord trapRecord;

	private TelephonyManager telephonyManager;

	private DisplayMetrics displayMetrics;

	final static String logTag = LogUtils.getTag(AtyLogin.class);

	/**
	 * Set only when login leaves for the risk tip screen; it makes onBackPressed reset the current
	 * pattern's config.
	 */
	boolean riskFlag = false;

	/**
	 * Takes the activity as a parameter instead of using this. In every case msg.obj is expected
	 * to be a reply Map or null.
	 */
	static void handleMessage(AtyLogin login, Message msg) {
		switch (msg.what) {
		case 0:
			// Swapping the progress bar back for the button lets the user request another code.
			login.checkCodeThread = null;
			login.checkCodeProgress.setVisibility(View.GONE);
			login.checkCodeButton.setVisibility(View.VISIBLE);
			if (msg.obj != null) {
				Map retMap = (Map) msg.obj;
				if (DisplayUtils.isSuccess(retMap)) {
					// CONTENT is stored for the local comparison on login and is also shown as the
					// button's text.
					login.checkCode = retMap.get("CONTENT").toString();
					login.checkCodeButton.setText(retMap.get("CONTENT").toString());
				} else {
					ToastUtil.showToast(login, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
				}
			} else {
				ToastUtil.showToast(login, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
			}
			break;

		case 1:
			// The dialog is dismissed before any branch, so it is closed on every path, including
			// a null reply.
			login.progressDialog.dismiss();
			if (msg.obj == null) {
				ToastUtil.showToast(login, "\u767b\u5f55\u7cfb\u7edf\u5931\u8d25");
				break;
			}
			Map loginMap = (Map) msg.obj;
			// STATE "102" counts as success here, so it goes on to the binding dialog further
			// down. Any other failed reply clears the password, the typed code and the shown code,
			// shows a toast and fetches a new code.
			if (!DisplayUtils.isSuccess(loginMap)
					&& !"102".equals(String.valueOf(loginMap.get("STATE")).trim())) {
				login.passwordInput.setText("");
				login.checkCodeInput.setText("");
				login.checkCodeButton.setText("");
				if (MapUtils.hasValue(loginMap, "STATE")) {
					if ("102".equals(loginMap.get("STATE").toString().trim())) {
						login.uploadDeviceInfo();
					} else if (MapUtils.hasValue(loginMap, "MSG")) {
						ToastUtil.showToast(login, loginMap.get("MSG").toString());
					} else {
						ToastUtil.showToast(login,
								"\u767b\u5f55\u7cfb\u7edf\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
					}
				} else {
					ToastUtil.showToast(login,
							"\u767b\u5f55\u7cfb\u7edf\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				}
				// 登录失败后刷新验证码
				login.checkCodeThread = login.new CheckCodeThread();
				login.checkCodeThread.start();
				break;
			}
			LogUtils.logInfo(logTag, "\u767b\u9646\u6210\u529f");
			// Every listed pattern stores the trimmed account as alias and PWDINDEX as theme. OTC
			// and NFXG also copy fields from the first DATAS entry.
			PatternConfig patternConfig = ATradeApp.config.findPattern(ATradeApp.pattern);
			if (TradeMode.JQ.equals(ATradeApp.pattern)) {
				patternConfig.setAlias(login.accountInput.getText().toString().trim());
				patternConfig.setTheme(loginMap.get("PWDINDEX").toString());
			} else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
				patternConfig.setAlias(login.accountInput.getText().toString().trim());
				patternConfig.setTheme(loginMap.get("PWDINDEX").toString());
				if (MapUtils.hasValue(loginMap, "DATAS")) {
					// DATAS is expected to be an ArrayList of Maps, and only element 0 is read. An
					// empty list leaves the name fields unchanged.
					ArrayList dataList = (ArrayList) loginMap.get("DATAS");
					if (dataList.size() > 0) {
						Map data = (Map) dataList.get(0);
						patternConfig.displayName = data.get("TRADERID").toString();
						patternConfig.shortName = data.get("PERCUSTID").toString();
						patternConfig.iconName = data.get("PERCUSTNO").toString();
					}
				}
			} else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
				patternConfig.setAlias(login.accountInput.getText().toString().trim());
				patternConfig.setTheme(loginMap.get("PWDINDEX").toString());
			} else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
				patternConfig.setAlias(login.accountInput.getText().toString().trim());
				patternConfig.setTheme(loginMap.get("PWDINDEX").toString());
				if (MapUtils.hasValue(loginMap, "DATAS")) {
					ArrayList dataList = (ArrayList) loginMap.get("DATAS");
					if (dataList.size() > 0) {
						patternConfig.iconName = ((Map) dataList.get(0)).get("MEMBER").toString();
					}
				}
			} else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
				patternConfig.setAlias(login.accountInput.getText().toString().trim());
				patternConfig.setTheme(loginMap.get("PWDINDEX").toString());
			}

			// 保存或移除账号，当前账号放在列表末尾
			if (login.saveAccountCheck.isChecked()) {
				// contains is a substring test on the whole stored string, so an account that is
				// part of another name takes the rebuild branch, which still gives the right list.
				// Example: stored "a,b,c" and account b give "a,c,b".
				if (SharedPrefs.hasValue(login, login.userListKey)) {
					if (!SharedPrefs.getString(login, login.userListKey)
							.contains(login.accountInput.getText().toString().trim())) {
						// A new account is appended to the end, so "a,b" plus d gives "a,b,d".
						SharedPrefs.putString(login, login.userListKey,
								SharedPrefs.getString(login, login.userListKey) + ","
										+ login.accountInput.getText().toString().trim());
					} else {
						// Drops every copy of the account, then appends it once. This moves it to
						// the end, where onResume reads it as the prefill.
						ArrayList<String> userList = new ArrayList<String>();
						String[] userArr = SharedPrefs.getString(login, login.userListKey).split(",");
						for (int i = 0; i < userArr.length; i++) {
							if (!userArr[i].equals(login.accountInput.getText().toString().trim())) {
								userList.add(userArr[i]);
							}
						}
						userList.add(login.accountInput.getText().toString().trim());
						StringBuilder userListBuilder = new StringBuilder("");
						for (int i = 0; i < userList.size(); i++) {
							userListBuilder.append(userList.get(i) + ",");
						}
						String users = userListBuilder.toString();
						// Cuts the builder's last character, which is the trailing comma left by
						// the loop.
						SharedPrefs.putString(login, login.userListKey,
								users.substring(0, userListBuilder.length() - 1));
					}
				} else {
					SharedPrefs.putString(login, login.userListKey,
							"," + login.accountInput.getText().toString().trim());
				}
			} else {
				// When saving is unchecked, the account is removed from the stored list. Example:
				// "a,b,c" with b gives "a,c".
				ArrayList<String> userList = new ArrayList<String>();
				if (SharedPrefs.hasValue(login, login.userListKey)) {
					String[] userArr = SharedPrefs.getString(login, login.userListKey).split(",");
					for (int i = 0; i < userArr.length; i++) {
						if (!userArr[i].equals(login.accountInput.getText().toString().trim())) {
							userList.add(userArr[i]);
						}
					}
					StringBuilder userListBuilder = new StringBuilder("");
					for (int i = 0; i < userList.size(); i++) {
						userListBuilder.append(userList.get(i) + ",");
					}
					String users = userListBuilder.toString();
					SharedPrefs.putString(login, login.userListKey,
							users.substring(0, userListBuilder.length() - 1));
				}
			}

			// STATE "102" shows the binding dialog and stops here, so no risk or trade routing
			// happens. Both buttons get a GoBindMobileListener bound to this activity.
			if ("102".equals(loginMap.get("STATE").toString().trim())) {
				ContentDialog.ContentDialogBuilder dialogBuilder = new ContentDialog.ContentDialogBuilder(login);
				View contentView = LayoutInflater.from(login).inflate(R.layout.single_text, null);
				((TextView) contentView.findViewById(R.id.tv_content))
						.setText("    \u8bbe\u5907\u7ed1\u5b9a\u4fe1\u606f\u53d1\u751f\u53d8\u52a8\u6216\u7b2c\u4e00\u6b21\u767b\u5f55\u4ea4\u6613\uff0c\u4e3a\u4e86\u786e\u4fdd\u8d44\u91d1\u548c\u4ea4\u6613\u5b89\u5168\uff0c\u8bf7\u70b9\u51fb\u786e\u5b9a\u8fdb\u884c\u5fc5\u8981\u7684\u5b89\u5168\u9a8c\u8bc1\u548c\u7ed1\u5b9a\u3002");
				dialogBuilder.setCustomView(contentView);
				dialogBuilder.setTitle("\u63d0\u793a\u4fe1\u606f");
				dialogBuilder.setPositiveButton("\u786e\u5b9a", new GoBindMobileListener(login));
				dialogBuilder.setNegativeButton("\u53d6\u6d88", new GoBindMobileListener(login));
				dialogBuilder.create().show();
				break;
			}
			// RISKFLAG is one global pref, and case 2 writes it. "A" always opens the tip with
			// isRemeber false. "B" opens it with isRemeber true only while firstRiskFlag is false
			// for this account. Any other value goes to the trade screen.
			if (SharedPrefs.hasValue(login, "RISKFLAG")) {
				String riskLevel = SharedPrefs.getString(login, "RISKFLAG").toString();
				Intent intent = new Intent();
				intent.setClass(login, AtyShowRiskTip.class);
				Bundle bundle = new Bundle();
				bundle.putString("account", login.accountInput.getText().toString().trim());
				login.firstRiskFlag = SharedPrefs.getBoolean(login,
						login.accountInput.getText().toString().trim() + "FIRSTRISKFLAG");
				if ("A".equals(riskLevel)) {
					bundle.putBoolean("isRemeber", false);
					login.riskFlag = true;
					intent.putExtras(bundle);
					login.startActivity(intent);
					// Finishing takes the login screen off the back stack before the tip screen
					// shows.
					login.finish();
					break;
				}
				if (!login.firstRiskFlag && "B".equals(riskLevel)) {
					bundle.putBoolean("isRemeber", true);
					login.riskFlag = true;
					intent.putExtras(bundle);
					login.startActivity(intent);
					login.finish();
					break;
				}
				"C".equals(riskLevel);
				ATradeApp.startTradeActivity(login);
				break;
			}
			ATradeApp.startTradeActivity(login);
			break;

		case 2:
			// A successful reply copies each present value into SharedPrefs. SIGNATURE also goes
			// into the config, so onResume's null check will not reload it. A failed reply is
			// passed to helper with a LoginConnectionListener.
			if (msg.obj != null) {
				Map retMap = (Map) msg.obj;
				if (DisplayUtils.isSuccess(retMap)) {
					if (MapUtils.hasValue(retMap, "RISKFLAG")) {
						SharedPrefs.putString(login, "RISKFLAG", retMap.get("RISKFLAG").toString());
					}
					if (MapUtils.hasValue(retMap, "AGREEFLAG")) {
						SharedPrefs.putString(login, "AGREEFLAG", retMap.get("AGREEFLAG").toString());
					}
					if (MapUtils.hasValue(retMap, "SIGNATURE")) {
						SharedPrefs.putString(login, "SIGNATURE", retMap.get("SIGNATURE").toString());
						ATradeApp.config.setSignature(retMap.get("SIGNATURE").toString());
					}
				} else {
					login.helper.handle(new LoginConnectionListener(login), login, retMap, true);
				}
			} else {
				ToastUtil.showToast(login, "\u66f4\u65b0\u7b7e\u540d\u5931\u8d25");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ATradeApp.getInstance().addActivity(this);
		setContentView(R.layout.login);

		// The handler is created before onResume starts CheckCodeThread, because that thread sends
		// through it.
		handler = new LoginHandler(this);

		// A single loading dialog is created here and reused for every login attempt.
		progressDialog = CustomLoadingDialog.show(this);

		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.trade_tv_title);

		// The title comes from the config flags: OTC reads entry 7, and every other pattern reads
		// entry 4.
		if (TradeMode.JQ.equals(ATradeApp.pattern)) {
			titleView.setText((CharSequence) ATradeApp.config.getFlags().get(4));
		} else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
			titleView.setText((CharSequence) ATradeApp.config.getFlags().get(7));
		} else {
			titleView.setText((CharSequence) ATradeApp.config.getFlags().get(4));
		}

		accountInput = (AutoCompleteTextView) findViewById(R.id.trade_edit_login_account);
		passwordInput = (EditText) findViewById(R.id.trade_edit_login_pswd);
		showPasswordCheck = (CheckBox) findViewById(R.id.trade_cb_show_login_pswd);
		showPasswordCheck.setOnClickListener(this);

		checkCodeInput = (EditText) findViewById(R.id.trade_edit_login_check_code);

		checkCodeButton = (Button) findViewById(R.id.trade_btn_check_code);
		checkCodeButton.setOnClickListener(this);
		// The button stays hidden until case 0 shows it after a fetch completes.
		checkCodeButton.setVisibility(View.GONE);

		loginButton = (Button) findViewById(R.id.trade_btn_login);
		loginButton.setOnClickListener(this);

		signUpButton = (Button) findViewById(R.id.trade_btn_sign_up);
		signUpButton.setOnClickListener(this);

		saveAccountCheck = (CheckBox) findViewById(R.id.trade_cb_save_account);
		// Saving the account is on by default.
		saveAccountCheck.setChecked(true);

		checkCodeProgress = (ProgressBar) findViewById(R.id.trade_pbar_refresh_check_code);

		saveAccountText = (TextView) findViewById(R.id.trade_tv_save_account);
		saveAccountText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back never shows a stale password or code.
		passwordInput.setText("");
		checkCodeInput.setText("");
		checkCodeInput.setText("");

		if (TradeMode.JQ.equals(ATradeApp.pattern)) {
			userListKey = "jq_user_list";
		} else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
			userListKey = "tzp_user_list";
		} else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
			userListKey = "otc_user_list";
		} else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
			// NFXG is the only pattern that makes the sign-up button visible here.
			signUpButton.setVisibility(View.VISIBLE);
			userListKey = "nfxg_user_list";
		} else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
			userListKey = "sale_user_list";
		}

		// With a saved list, the adapter offers every entry and the last one is prefilled.
		// Example: "a,b" prefills b. Focus and the keyboard then go to the password field.
		if (SharedPrefs.hasValue(this, userListKey)) {
			ArrayList<String> userList = new ArrayList<String>();
			String[] userArr = SharedPrefs
					.getString(this, userListKey).split(",");
			for (int i = 0; i < userArr.length; i++) {
				userList.add(userArr[i]);
			}
			UserListAdapter userListAdapter = new UserListAdapter(AtyLogin.this,
					userList, userListKey);
			accountInput.setAdapter(userListAdapter);
			accountInput.setText(userArr[userArr.length - 1]);
			passwordInput.requestFocus();
			showWindowSoftInput(passwordInput);
		} else {
			showWindowSoftInput(accountInput);
		}
		// Restores the signature from prefs only when the config has none.
		if (ATradeApp.config.getSignature() == null) {
			ATradeApp.config.setSignature(SharedPrefs.getString(this,
					"SIGNATURE"));
		}
		// Every resume starts a new fetch, so each visit gets a new code.
		if (DisplayUtils.isNetworkAvailable(AtyLogin.this)) {
			checkCodeThread = new CheckCodeThread();
			checkCodeThread.start();
		} else {
			ToastUtil.showToast(AtyLogin.this, R.string.network_except);
		}
	}

	// 点击返回按钮
	@Override
	public void onBackPressed() {
		// Does not call super; the back action always opens the quotation page.
		if (riskFlag) {
			ATradeApp.config.findPattern(ATradeApp.pattern).reset();
		}
		ATradeApp.openQuotationPage(AtyLogin.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.trade_cb_show_login_pswd:
			if (showPasswordCheck.isChecked()) {
				// Changing the input type moves the cursor, so the selection is set back to the
				// end of the text.
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordInput.setSelection(passwordInput.getText().toString()
						.length());
			} else {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordInput.setSelection(passwordInput.getText().toString()
						.length());
			}
			break;

		case R.id.trade_btn_check_code:
			// A manual refresh does the reverse of case 0: it shows the progress bar and hides the
			// button until the result arrives.
			checkCodeProgress.setVisibility(View.VISIBLE);
			checkCodeButton.setVisibility(View.GONE);
			checkCodeThread = new CheckCodeThread();
			checkCodeThread.start();
			break;

		case R.id.trade_tv_save_account:
			// Tapping the label toggles the checkbox, so the text works like part of it.
			saveAccountCheck.setChecked(saveAccountCheck.isChecked() ? false
					: true);
			break;

		case R.id.trade_btn_login:
			hideSoftKeyboard();
			// Checks run in this order: the check code is non-empty, it matches checkCode, the
			// account and password are non-empty, and the network is available. Only then does the
			// request start.
			if (checkCodeInput.getText().toString().trim().equals("")) {
				ToastUtil.showToast(AtyLogin.this,
						"\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
			} else if (checkCodeInput.getText().toString().trim()
					.equals(checkCode)) {
				if (accountInput.getText().toString().trim().equals("")
						|| passwordInput.getText().toString().trim().equals("")) {
					ToastUtil.showToast(
							AtyLogin.this,
							"\u8d26\u53f7\u6216\u5bc6\u7801\u8f93\u5165\u4e0d\u5b8c\u6574\uff01");
				} else {
					if (DisplayUtils.isNetworkAvailable(AtyLogin.this)) {
						progressDialog
								.setTitle("\u6b63\u5728\u767b\u5f55\u7cfb\u7edf");
						CustomLoadingDialog
								.setMessage("\u8bf7\u7a0d\u5019\u2026\u2026");

						// 显示登录动画
						progressDialog.show();

						// The login request runs on a new thread, off the UI thread.
						new Thread(new LoginRequestTask(this)).start();
					} else {
						ToastUtil
								.showToast(AtyLogin.this, R.string.network_except);
					}
				}
			} else {
				ToastUtil.showToast(AtyLogin.this,
						"\u9a8c\u8bc1\u7801\u8f93\u5165\u65e0\u6548\uff01");
			}
			break;

		case R.id.trade_btn_sign_up:
			Intent intent = new Intent();
			intent.setClass(this, AtySignUp.class);
			// CLEAR_TOP removes any activities above an existing AtySignUp instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.trade_ibtn_back:
			hideSoftKeyboard();
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Fills trapRecord with device details and the account field. When the network is available,
	 * it starts LoginInfoTask on a new thread; otherwise it only shows a toast.
	 */
	final void uploadDeviceInfo() {
		trapRecord = new TrapRecord();
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		trapRecord.setCode(android.os.Build.BRAND);// 手机品牌
		trapRecord.setName(android.os.Build.MODEL);// 手机型号
		trapRecord.setCategory("Android");// 操作系统
		trapRecord.setType(android.os.Build.VERSION.RELEASE);// 系统版本号
		displayMetrics = new DisplayMetrics();
		// getMetrics fills displayMetrics, which supplies the resolution and density below.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		trapRecord.setDetail(displayMetrics.widthPixels + "x"
				+ displayMetrics.heightPixels);// 分辨率
		trapRecord.setExtra(displayMetrics.density + "");// 像素密度
		trapRecord.setNote(telephonyManager.getDeviceId());// IMEI
		trapRecord.setStart(android.os.Build.ID);// 内部版本号
		trapRecord.setValue("4.7");
		trapRecord.setEnd(account);
		trapRecord.setRemark("A");

		if (DisplayUtils.isNetworkAvailable(AtyLogin.this)) {

			new Thread(new LoginInfoTask(this)).start();
		} else {
			ToastUtil.showToast(AtyLogin.this, R.string.network_except);
		}
	}

	/**
	 * 获取验证码线程
	 *
	 */
	private final class CheckCodeThread extends Thread {

		@Override
		public final void run() {
			// Message code 0 selects the check-code case of handleMessage.
			Message msg = handler.obtainMessage(0);
			Map<String, String> retMap = new HashMap<String, String>();
			ApiClient apiClient = new ApiClient();
			try {
				// If the request throws, retMap stays the empty map, so msg.obj is not null and
				// case 0 decides by isSuccess.
				retMap = apiClient.requestCheckCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = retMap;
			msg.sendToTarget();
		}
	}
}
