/*
 * Runs the screen that binds a mobile number to a trading account in two steps tracked by
 * verifyStep. Step 0 checks the password and mobile and asks for an SMS code through SmsCodeTask;
 * once that succeeds, step 1 sends the entered code through BindMobileTask. Both tasks make
 * ApiClient calls off the UI thread, show a progress dialog around the call, and read the result
 * map's success flag and MSG key in onPostExecute. The Baidu location client shared by the
 * application is set up and started in onResume and stopped in onPause, and the bind request sends
 * the latitude, longitude and address held statically on ATradeApp.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.ProgressDialogHelper;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtyBindMobile extends AtyBase implements View.OnClickListener {

	private static String verifyFlag = "0";
	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout verifyCodeLayout;
	private EditText tradeIdEdit;
	private EditText passwordEdit;
	private EditText verifyCodeEdit;
	private EditText mobileEdit;
	private EditText scanSpanEdit;
	private BindMobileTask bindMobileTask;
	private SmsCodeTask smsCodeTask;
	private Intent intent;
	private CheckBox agreementCheckBox;
	private TextView logView;
	private LocationClient locationClient;
	private static final String logTag = LogUtils.getTag(AtyBindMobile.class);
	private String uqid;

	/**
	 * Static, so the account id outlives any one instance of this screen. onResume replaces it
	 * only when the launching intent carries a tradeid extra, and both the code request and the
	 * bind request send this value.
	 */
	private static String tradeId = "";
	/**
	 * 0 until an SMS code has been obtained and 1 after SmsCodeTask succeeds. onResume resets it
	 * to 0, and the bind button's branch in onClick depends on it.
	 */
	private int verifyStep;
	private Button bindButton;
	Button verifyCodeButton;
	Handler handler;  //计时用handler
	Boolean codeSent = true;
	Boolean agreementChecked;

	/**
	 * Location mode and coordinate system passed to the location options built in onResume.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	// 处理倒计时消息，刷新获取验证码按钮
	void updateCountdown(Message msg) {
		switch (msg.what) {
			// Only messages with what 11111 are handled, and arg1 holds the seconds left. For
			// example, 12 shows "12秒后重新获取" with the button disabled and gray, 0 restores the
			// original label and enables it, and negative values are ignored.
			case 11111:
				if (msg.arg1 >= 0) {
					String seconds = String.valueOf(msg.arg1);
					if (!"0".equals(seconds)) {
						verifyCodeButton.setText(seconds + "秒后重新获取");
						verifyCodeButton.setEnabled(false);
						verifyCodeButton.setBackgroundResource(R.drawable.btngraybg);
					} else {
						verifyCodeButton.setText("获取验证码");
						verifyCodeButton.setEnabled(true);
						verifyCodeButton.setBackgroundResource(R.drawable.bg_btn_login);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Each check guards the next call. If a source extra names an activity class, that
		// activity is started before this one finishes; otherwise the screen just finishes.
		if (getIntent() !=null && getIntent().getExtras() !=null && getIntent().getExtras().getString("source") !=null) {
			Intent intent = new Intent();
			intent.setClassName(this, getIntent().getExtras().getString("source"));
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_verify_code: {
				// Uses the static tradeId rather than the disabled trade id field, and an empty id
				// stops the request with a toast.
				if (!"".equals(tradeId)) {
					requestVerifyCode(tradeId, passwordEdit.getText().toString().trim(), mobileEdit.getText().toString().trim());
				} else {
					ToastUtil.showToast(AtyBindMobile.this, "手机号码获取异常");
				}

			}
				break;
			case R.id.btn_bind_mobile: {
				hideSoftKeyboard();
				// Step 0 checks the inputs and asks for an SMS code; any other step submits the
				// code.
				if (verifyStep == 0) {
					if ("".equals(passwordEdit.getText().toString().trim())) {
						ToastUtil.showToast(AtyBindMobile.this, "密码输入为空，请重新输入！");
					} else {
						if ("".equals(mobileEdit.getText().toString().trim())) {
							ToastUtil.showToast(AtyBindMobile.this, "手机号码为空，请重新输入！");
						} else {
							// Length is checked first. The pattern then requires a leading 1, a
							// second digit of 3, 4, 5, 7 or 8, and nine more digits: 13812345678
							// passes, while 12812345678 fails on the second digit.
							if (mobileEdit.getText().toString().trim().length() == 11) {
								String mobile = mobileEdit.getText().toString().trim();
								String str = "^1[34578]\\d{9}$";
								Pattern p = Pattern.compile(str);
								Matcher m = p.matcher(mobile);
								if (m.matches()) {
									requestVerifyCode(tradeId, passwordEdit.getText().toString().trim(), mobileEdit.getText().toString().trim());
								} else {
									ToastUtil.showToast(AtyBindMobile.this, "手机号码格式不正确，请重新输入！");
								}
							} else {
								ToastUtil.showToast(AtyBindMobile.this, "手机号码格式不正确，请重新输入！");
							}
						}
					}
				} else {
					String verifyCode = verifyCodeEdit.getText().toString().trim();
					if (verifyCode.length() == 0) {
						ToastUtil.showToast(AtyBindMobile.this, "验证码错误！");
					} else {

						// This local copies the static field under the same name, so all four
						// values are gathered before the task runs.
						String tradeId = AtyBindMobile.tradeId;
						String password = passwordEdit.getText().toString().trim();
						String mobile = mobileEdit.getText().toString().trim();
						if (DisplayUtils.isNetworkAvailable(this)) {
							// An AsyncTask instance can execute only once. A pending task is run,
							// a running one is left alone with a log line, and a finished one is
							// replaced by a new instance before executing.
							if (bindMobileTask.getStatus() == AsyncTask.Status.PENDING) {
								bindMobileTask.execute(tradeId, password, mobile, verifyCode);
							} else if (bindMobileTask.getStatus() == AsyncTask.Status.RUNNING) {
								LogUtils.logError(logTag, "正在更新数据......");
							} else if (bindMobileTask.getStatus() == AsyncTask.Status.FINISHED) {
								bindMobileTask = new BindMobileTask();
								bindMobileTask.execute(tradeId, password, mobile, verifyCode);
							}
						} else {
							ToastUtil.showToast(AtyBindMobile.this, R.string.network_except);
						}
					}
				}
			}
			break;
			case R.id.trade_ibtn_back: {
				onBackPressed();
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);

		// The location client belongs to the application and is shared. This screen also registers
		// its log view on the application as the location view.
		locationClient = ((ATradeApp) this.getApplication()).locationClient;
		logView = (TextView) findViewById(R.id.textView1);
		logView.setMovementMethod(ScrollingMovementMethod.getInstance());
		((ATradeApp) this.getApplication()).locationView = logView;

		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeLayout = (LinearLayout) findViewById(R.id.layout_verify_code);
		bindButton = (Button) findViewById(R.id.btn_bind_mobile);
		titleView = (TextView) findViewById(R.id.trade_tv_title);
		tradeIdEdit = (EditText) findViewById(R.id.edit_trade_id);
		passwordEdit = (EditText) findViewById(R.id.trade_edit_login_pswd);
		verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
		mobileEdit = (EditText) findViewById(R.id.edit_mobile_number);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		agreementCheckBox = (CheckBox) findViewById(R.id.trade_cb_agreement);
		verifyCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		smsCodeTask = new SmsCodeTask();
		bindMobileTask = new BindMobileTask();
		handler = new BindMobileHandler(AtyBindMobile.this);
		// agreementChecked starts from the checkbox's current state; later changes go to the
		// listener built with this activity.
		agreementChecked = agreementCheckBox.isChecked();
		agreementCheckBox.setOnCheckedChangeListener(new BindMobileCheckListener(AtyBindMobile.this));

	}

	@Override
	protected void onPause() {
		// Stopping here pairs with the start at the end of onResume, so location requests run only
		// while this screen is in the foreground.
		locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the flow at step 0. The trade id and password come from the intent
		// and are locked against editing.
		verifyStep = 0;
		uqid = SharedPrefs.getString(AtyBindMobile.this, "mUqid");  //获取uqid
		intent = getIntent();
		if (intent != null) {
			if(intent.getStringExtra("tradeid") != null) {
				tradeId = intent.getStringExtra("tradeid");
			}
			tradeIdEdit.setText(tradeId);
			tradeIdEdit.setEnabled(false);
			passwordEdit.setText(intent.getStringExtra("tradepwd"));
			passwordEdit.setEnabled(false);
		}
		titleView.setText("安全验证");
		bindButton.setText("提交进行验证");
		verifyCodeButton.setText("50秒后重新获取");
		agreementCheckBox.setVisibility(View.VISIBLE);  //显示用户协议

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//设置定位模式
		option.setCoorType(tempcoor);//设置返回的定位结果坐标系
		// The interval defaults to 1000; if reading or parsing the scan span field throws, the
		// catch leaves this value in place.
		int span = 1000;
		try {
			span = Integer.valueOf(scanSpanEdit.getText().toString());
		} catch (Exception e) {
			// 保持默认间隔
		}
		option.setScanSpan(span);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//设置是否需要地址信息
		option.setOpenGps(true);//设置是否使用gps
		option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
		option.setIgnoreKillProcess(true);//设置stop的时候是否忽略杀死定位进程
		option.setEnableSimulateGps(false);//设置是否允许gps仿真结果
		option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
		locationClient.setLocOption(option);
		locationClient.start();
	}


	/**
	 * Requests an SMS code. The params are trade id, password and mobile in that order, and the
	 * stored uqid is added as UQID.
	 */
	private final class SmsCodeTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... params) {
			Map<String, String> mapPara = new HashMap<String, String>();
			ApiClient apiClient = new ApiClient();
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("TRADERID", params[0]);
			parameterMap.put("TRADEPWD", params[1]);
			parameterMap.put("MOBILE", params[2]);
			parameterMap.put("UQID", uqid);
			mapPara = apiClient.sendSmsCode(parameterMap);
			return mapPara;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			ProgressDialogHelper.dismissDialog();
			if (DisplayUtils.isSuccess(result)) {
				// When the server returns the code itself under SMSCODE, it is shown as a toast.
				if (result.containsKey("SMSCODE") && result.get("SMSCODE")!=null) {
					ToastUtil.showToast(AtyBindMobile.this, result.get("SMSCODE").toString());
				}

				// Moving to step 1 switches onClick's bind branch to submitting the code. The
				// mobile field is grayed and locked, the code row appears, and the retry button
				// stays disabled while a new countdown thread runs.
				verifyStep = 1;
				mobileEdit.setBackgroundResource(R.drawable.btngraybg);
				mobileEdit.setPadding(ScreenUtil.dpToPxRounded(10.0F), 0, 0, 0);
				mobileEdit.setEnabled(false);
				verifyCodeLayout.setVisibility(View.VISIBLE);
				bindButton.setText("验证并绑定当前设备");
				verifyCodeButton.setText("50秒后重新获取");
				verifyCodeButton.setEnabled(false);
				verifyCodeButton.setBackgroundResource(R.drawable.btngraybg);
				codeSent = true;
				new Thread(new BindMobileCountdownThread(AtyBindMobile.this)).start();

			} else if (DisplayUtils.hasMessage(result)) {
				ToastUtil.showToast(AtyBindMobile.this, result.get("MSG").toString());
			} else {
				ToastUtil.showToast(AtyBindMobile.this, "网络不稳定，请稍后尝试！");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			ProgressDialogHelper.showDialog(AtyBindMobile.this);
		}

	}

	/**
	 * Submits the binding. The params are trade id, password, mobile and SMS code, plus UQID and
	 * an ADDRESS built as latitude,longitude|address (for example 31.2,121.5|some street) from
	 * ATradeApp's static fields at the moment the task runs.
	 */
	private final class BindMobileTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... params) {
			Map<String, String> mapPara = new HashMap<String, String>();
			ApiClient apiClient = new ApiClient();
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("TRADERID", params[0]);
			parameterMap.put("TRADEPWD", params[1]);
			parameterMap.put("MOBILE", params[2]);
			parameterMap.put("SMSCODE", params[3]);
			parameterMap.put("UQID", uqid);
			parameterMap.put("ADDRESS",ATradeApp.latitude+","+ATradeApp.longitude+"|"+ATradeApp.address);
			mapPara = apiClient.bindMobile(parameterMap);
			return mapPara;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			ProgressDialogHelper.dismissDialog();
			if (DisplayUtils.isSuccess(result)) {
				ToastUtil.showToast(AtyBindMobile.this, result.get("MSG").toString());
				// 风险提示：获取参数判断风险等级
				if (SharedPrefs.hasValue(AtyBindMobile.this,
						"RISKFLAG")) {
					String riskvalue = SharedPrefs.getString(
							AtyBindMobile.this, "RISKFLAG").toString();
					Intent intent = new Intent();
					intent.setClass(AtyBindMobile.this,
							AtyShowRiskTip.class);
					Bundle aBundle = new Bundle();
					aBundle.putString("account",
							tradeId);
					// Read from the key made of the trade id plus FIRSTRISKFLAG, so account 123
					// uses 123FIRSTRISKFLAG.
					Boolean isRemeber = SharedPrefs
							.getBoolean(
									AtyBindMobile.this,
									AtyBindMobile.tradeId + "FIRSTRISKFLAG");
					// Risk A always opens the risk tip with isRemeber false, and risk B opens it
					// with isRemeber true only when that flag is not yet set. Every other case,
					// including B with the flag set and C, starts the trade activity, and only the
					// two risk-tip paths call finish here.
					if ("A".equals(riskvalue)) {
						aBundle.putBoolean("isRemeber", false);
						intent.putExtras(aBundle);
						startActivity(intent);
						finish();
					} else if (!isRemeber && "B".equals(riskvalue)) {
						aBundle.putBoolean("isRemeber", true);
						intent.putExtras(aBundle);
						startActivity(intent);
						finish();
					} else if ("C".equals(riskvalue)) {
						ATradeApp.startTradeActivity(AtyBindMobile.this);
					} else {
						ATradeApp.startTradeActivity(AtyBindMobile.this);
					}
				} else {
					ATradeApp.startTradeActivity(AtyBindMobile.this);
				}

			} else if (DisplayUtils.hasMessage(result)) {
				// A rejected bind clears the entered code, so a new one must be typed.
				verifyCodeEdit.setText("");
				ToastUtil.showToast(AtyBindMobile.this, result.get("MSG").toString());
			} else {
				ToastUtil.showToast(AtyBindMobile.this, "网络不稳定，请稍后尝试！");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			ProgressDialogHelper.showDialog(AtyBindMobile.this);
		}

	}

	/**
	 * Applies the same single-use task handling as the bind branch in onClick, this time to
	 * SmsCodeTask; with no network, only a toast is shown.
	 */
	private void requestVerifyCode(String tradeId, String password, String mobile) {
		if (DisplayUtils.isNetworkAvailable(AtyBindMobile.this)) {
			if (smsCodeTask.getStatus() == AsyncTask.Status.PENDING) {
				smsCodeTask.execute(tradeId, password, mobile);
			} else if (smsCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtils.logError(logTag, "正在更新数据......");
			} else if (smsCodeTask.getStatus() == AsyncTask.Status.FINISHED) {
				smsCodeTask = new SmsCodeTask();
				smsCodeTask.execute(tradeId, password, mobile);
			}
		} else {
			ToastUtil.showToast(AtyBindMobile.this, R.string.network_except);
		}

	}

}
