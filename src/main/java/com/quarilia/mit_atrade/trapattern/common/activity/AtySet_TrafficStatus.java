/*
 * Shows how many bytes this app's uid has received, both in total and since a baseline stored
 * under TRAFFIC_STATUS. onPageResume refreshes both figures. When no baseline is saved yet (a
 * stored value of 0), it records the current count as the first baseline. The reset button moves
 * the baseline to the current count.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.net.TrafficStats;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;

import java.text.DecimalFormat;

public class AtySet_TrafficStatus extends AtyBaseMenu implements View.OnClickListener {
	private ImageButton backButton;
	private ImageButton settingsButton;
	private TextView titleText;
	private TextView historyText;
	private TextView currentText;
	private Button resetButton;

	DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

	@Override
	public final int getLayoutId() {
		return R.layout.set_traffic_status;
	}

	@Override
	protected final void initViews() {
		ATradeApp.getInstance().addActivity(this);
	}

	@Override
	protected final void initData() {
		backButton = (ImageButton) this.findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		settingsButton = (ImageButton) findViewById(R.id.trade_ibtn_set);
		settingsButton.setVisibility(View.GONE);
		titleText = (TextView) this.findViewById(R.id.trade_tv_title);
		titleText.setText("流量统计");

		historyText = (TextView) this.findViewById(R.id.tv_history_traffice);
		currentText = (TextView) this.findViewById(R.id.tv_current_traffic);
		resetButton = (Button) this.findViewById(R.id.btn_reset_traffic);
		resetButton.setOnClickListener(this);
	}

	@Override
	protected final void onPageResume() {
		// History is the raw received-bytes count for this uid and does not depend on any
		// baseline.
		historyText.setText(formatTraffic(TrafficStats.getUidRxBytes(getApplicationInfo().uid)));
		// A stored 0 means no baseline yet, so the first visit shows the full count as current and
		// records it.
		if (SharedPrefs.getLong(this, "TRAFFIC_STATUS", 0L) != 0L) {
			currentText.setText(formatTraffic((long) ArithmeticUtils
					.subtract(TrafficStats.getUidRxBytes(getApplicationInfo().uid),
							SharedPrefs.getLongOrMinusOne(this, "TRAFFIC_STATUS"))));
		} else {
			currentText.setText(formatTraffic(TrafficStats.getUidRxBytes(getApplicationInfo().uid)));
			SharedPrefs.putLong(this, "TRAFFIC_STATUS", TrafficStats.getUidRxBytes(getApplicationInfo().uid));
		}
	}

	/**
	 * 获取选中的索引
	 */
	@Override
	public final int getSelectedIndex() {
		return 3;
	}

	private static String formatTraffic(long traffic) {
		DecimalFormat df = new DecimalFormat("#.00");
		// The thresholds are powers of 1024. For example, 1536 bytes is below 1048576, so it is
		// formatted as 1536/1024, giving "1.50K". With "#.00", a value below 1 has no leading
		// digit.
		if (traffic < 1024) {
			return df.format((double) traffic) + "B";
		} else if (traffic < 1048576) {
			return df.format((double) traffic / 1024) + "K";
		} else if (traffic < 1073741824) {
			return df.format((double) traffic / (1024 * 1024)) + "M";
		} else {
			// 1024*1024*1024 equals 2^30, which still fits in an int, so the divisor does not
			// overflow.
			return df.format((double) traffic / (1024 * 1024 * 1024)) + "G";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.trade_ibtn_back :
				onBackPressed();
				break;
			case R.id.btn_reset_traffic :
				SharedPrefs.putLong(this, "TRAFFIC_STATUS", TrafficStats.getUidRxBytes(getApplicationInfo().uid));
				// Both labels are set to "0KB" directly instead of going through formatTraffic.
				historyText.setText("0KB");
				currentText.setText("0KB");
				break;
			default :
				break;
		}
	}
}
