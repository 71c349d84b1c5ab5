/*
 * Shows one notification message from the intent extras: its title, content, arrival time and an
 * action line. notificationActionType picks the action label. Types 1 and 3 hide the action
 * content, and type 2 keeps it visible. Both the back key and the back button return to
 * AtyMsgList.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;

public class AtyMsgInfoDetail extends AtyBaseMenu implements View.OnClickListener {

	private TextView titleView;

	private ImageButton backButton;

	private ImageButton settingsButton;

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void initData() {
		// The views are set up here rather than in initViews, which is left empty. The extras are
		// read on the assumption that the intent carries a bundle.
		final Bundle intentBundle = getIntent().getExtras();

		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText("消息详情");

		backButton = (ImageButton) findViewById(R.id.ibtnBack);
		backButton.setOnClickListener(this);

		settingsButton = (ImageButton) findViewById(R.id.ibtnSet);
		settingsButton.setVisibility(View.GONE);

		// This title view's id comes from the cbframework R class, not from the app's own R.
		TextView title = (TextView) findViewById(com.lanvelix.cbframework.R.id.title);
		title.setText(intentBundle.getString("title"));

		TextView content = (TextView) findViewById(R.id.content);
		content.setText(intentBundle.getString("content"));

		TextView updateTime = (TextView) findViewById(R.id.update_time);
		updateTime.setText("到达时间：" + intentBundle.getString("update_time"));

		final TextView activityType = (TextView) findViewById(R.id.activityType);
		final TextView activityContent = (TextView) findViewById(R.id.activityContent);
		// A missing type defaults to 0, which matches no branch, so the default label and a
		// visible content line remain.
		if (intentBundle.getInt("notificationActionType", 0) == 1) {
			activityType.setText("特定页面：");
			activityContent.setVisibility(View.GONE);
		} else if (intentBundle.getInt("notificationActionType", 0) == 2) {
			activityType.setText(" URL：");
		} else if (intentBundle.getInt("notificationActionType", 0) == 3) {
			activityType.setText("Intent:");
			activityContent.setVisibility(View.GONE);
		}
		activityContent.setText(intentBundle.getString("activity"));
	}

	@Override
	protected final void onPageResume() {
	}

	@Override
	public final int getSelectedIndex() {
		return 0;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.msginfodetail;
	}

	@Override
	public void onBackPressed() {
		// Back always opens AtyMsgList instead of calling super.
		startTargetActivity(AtyMsgList.class, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
