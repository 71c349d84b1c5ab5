/*
 * Runs the About Us screen under the bottom menu and hosts a hidden dialog for pointing the app at
 * another trade server. showServerDialog fills in host and port from the stored server setting, or
 * from ATradeApp.appTitle when none is stored, and keeps the current address in serverAddress. A
 * ConnectionCheckThread switches the global address to pendingServer only for the check, restores
 * serverAddress, and posts the result as message 1001 on uiHandler. handleConnectionResult reads
 * such a message and updates the dialog. The static tapCount is zeroed on pause, resume and
 * destroy, and on taps on the page background.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.ParamListStore;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ServerAddressDialog;

import java.util.HashMap;
import java.util.Map;

public class AtySet_AboutUs extends AtyBaseMenu implements View.OnClickListener {

	private ImageButton backButton;
	private ImageButton settingsButton;
	private TextView titleText;
	private ImageView aboutIcon; //logo关于我们
	/**
	 * Static, so the count is shared by every instance of this screen, and each lifecycle callback
	 * below zeroes it.
	 */
	static int tapCount = 0;
	ParamListStore serverSettings;
	Button okButton;
	EditText ipEdit, portEdit;
	String serverAddress, pendingServer;
	ServerAddressDialog serverDialog;
	ResponseHandler connectionManager;
	long startTime;
	/**
	 * Static and replaced by each initViews, so worker threads post to the handler of the most
	 * recently created screen.
	 */
	private static Handler uiHandler;

	/**
	 * 弹出服务器地址设置对话框
	 */
	static void showServerDialog(AtySet_AboutUs activity) {
		activity.serverAddress = ATradeApp.appTitle.replace("http://", "");
		ServerAddressDialog.CustomBuilder builder = new ServerAddressDialog.CustomBuilder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.set_abouts_serverip, null);
		activity.ipEdit = (EditText) view.findViewById(R.id.edtServerIP);
		activity.portEdit = (EditText) view.findViewById(R.id.edtServerPort);
		activity.okButton = (Button) view.findViewById(R.id.btnServerOk);
		activity.okButton.setText("测试连接");
		activity.okButton.setOnClickListener(new ServerTestClickListener(activity));
		Button cancelButton = (Button) view.findViewById(R.id.btnServerCancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new ServerSelectClickListener(activity));
		String server = activity.serverSettings.read();
		if (server == null || server.equals("")) {
			server = "Server=" + ATradeApp.appTitle;
		}
		try {
			if (server != null && !server.equals("")) {
				LogUtils.logInfo("Actiy_Set_AboutUs", "strServer===============>" + server);
				int hostStart = server.lastIndexOf("//");
				int portStart = server.lastIndexOf(":");
				// When there is no "//", both fields stay empty but the dialog is still built and
				// shown.
				if (hostStart != -1) {
					hostStart += 2;
					String ip = server.substring(hostStart, portStart);
					portStart++;
					String port = server.substring(portStart, server.length());
					LogUtils.logInfo("Actiy_Set_AboutUs", "sIp==============>" + ip);
					activity.ipEdit.setText(ip);
					activity.portEdit.setText(port);
				}
			}
			builder.setCustomView(view);
			builder.setTitle("服务器网络");
			activity.serverDialog = builder.create();
			activity.serverDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理服务器连接检测结果
	 */
	static void handleConnectionResult(AtySet_AboutUs activity, Message message) {
		switch (message.what) {
			// 1001 is the code ConnectionCheckThread uses when it posts its result map.
			case 1001 :
				if (message.obj != null) {
					try {
						Map result = (Map) message.obj;
						// There are three outcomes. A success state shows the timing, switches the
						// button to confirm, and locks both fields. A non-success state only
						// reports failure. A map without any state counts as an error and leaves
						// the global address untouched here.
						if (DisplayUtils.hasState(result)) {
							if (DisplayUtils.isSuccess(result)) {
								// Shows the milliseconds elapsed since startTime; Math.abs keeps
								// the figure non-negative.
								ToastUtil.showToast(activity, "连接成功！\n耗时"
										+ Math.abs(SystemClock.elapsedRealtime() - activity.startTime) + "毫秒");
								activity.okButton.setText("确定");
								applyServerUrl(activity.serverAddress);
								activity.ipEdit.setEnabled(false);
								activity.portEdit.setEnabled(false);
								break;
							}
							LogUtils.logInfo("Actiy_Set_AboutUs", "检测服务器连接状态发生失败" + result);
							ToastUtil.showToast(activity, "连接失败！");
							applyServerUrl(activity.serverAddress);
							break;
						}
						LogUtils.logInfo("Actiy_Set_AboutUs", "检测服务器连接状态发生异常" + result);
						ToastUtil.showToast(activity, "连接失败！");
						break;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.logInfo("Actiy_Set_AboutUs", "检测服务器连接状态发生异常" + e.getMessage());
						ToastUtil.showToast(activity, "连接失败！");
						break;
					}
				}
				LogUtils.logInfo("Actiy_Set_AboutUs", "检测服务器连接状态发生异常");
				ToastUtil.showToast(activity, "连接失败！");
				break;
			default :
				break;
		}
	}

	static void showMessage(AtySet_AboutUs activity, String text) {
		ToastUtil.showToast(activity, text);
	}

	static boolean isNetworkAvailable(Context context) {
		return DisplayUtils.isNetworkAvailable(context);
	}

	/**
	 * Every server change goes through this prefix, so callers pass host:port without a scheme.
	 */
	static void applyServerUrl(String server) {
		ATradeApp.appTitle = "http://" + server;
	}

	/**
	 * Clears the shared counter and always returns 0.
	 */
	static int resetTapCount() {
		tapCount = 0;
		return 0;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.set_about_us;
	}

	@Override
	protected final void initViews() {
		ATradeApp.getInstance().addActivity(this);
		serverSettings = new ParamListStore(this);
		serverDialog = null;
		uiHandler = new AboutUsHandler(this);
	}

	@Override
	protected final void initData() {

		connectionManager = new ResponseHandler();
		marketLogo = (ImageView) findViewById(R.id.imgMarket_logo);
		marketLogo.setVisibility(View.GONE);
		backButton = (ImageButton) this.findViewById(R.id.ibtnBack);
		backButton.setOnClickListener(this);
		settingsButton = (ImageButton) findViewById(R.id.ibtnSet);
		settingsButton.setVisibility(View.GONE);
		titleText = (TextView) this.findViewById(R.id.txtTitle);
		titleText.setText(R.string.about_us);

		aboutLayout = (ViewGroup) findViewById(R.id.set_AboutUs_rlyt);
		aboutLayout.setOnClickListener(this);
		aboutIcon = (ImageView) this.findViewById(R.id.set_aboutus_icon);
		aboutIcon.setOnClickListener(new DebugUnlockClickListener(this));

	}

	@Override
	protected final void onPageResume() {

	}

	private ViewGroup aboutLayout;

	/**
	 * 获取选中的索引
	 */
	@Override
	public final int getSelectedIndex() {
		return 3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtnBack :
				onBackPressed();
				break;
			default :
				// Any other registered click, which here means the page background, clears the tap
				// counter.
				tapCount = 0;
				break;
		}
	}

	private ImageView marketLogo;

	final class ConnectionCheckThread extends Thread {

		@Override
		public final void run() {
			// The message is obtained before the check, so it carries whichever result follows.
			Message message = uiHandler
					.obtainMessage(1001);
			// Starts empty, so the handler still receives a non-null map when the network is down
			// or checkServer throws.
			Map map = new HashMap();
			if (isNetworkAvailable(AtySet_AboutUs.this)) {
				// The global address points at the candidate server only between here and the
				// restore below.
				applyServerUrl(pendingServer);
				ApiClient apiClient = new ApiClient();
				try {
					map = apiClient.checkServer();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logInfo("Actiy_Set_AboutUs", "检测服务器连接状态发生异常 - 1" + e.getMessage());
				}
			} else {
				LogUtils.logInfo("Actiy_Set_AboutUs", getResources().getString(
						R.string.network_except));
			}
			// 恢复原来的服务器地址
			applyServerUrl(serverAddress);
			// The message is sent only after the restore, so the handler runs with the original
			// address back in place.
			message.obj = map;
			message.sendToTarget();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tapCount = 0;
	};

	@Override
	protected void onPause() {
		super.onPause();
		tapCount = 0;
	};

	@Override
	protected void onResume() {
		super.onResume();
		tapCount = 0;
	}
}
