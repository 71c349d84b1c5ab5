package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.NotificationStore;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.adapter.PushMessageAdapter;

import java.util.ArrayList;

/**
 * @Description:消息Activity
 */
public class AtyMsgList extends AtyBaseMenu implements View.OnClickListener {
	/**
	 * Filter codes: 1 unread, 2 read, 3 all. The handlers pass the matching status string to
	 * queryNotifications: "1", "2", or "" for all.
	 */
	private TextView titleView;
	private ImageButton setButton;
	private ImageButton backButton;// 回退按钮
	private RadioButton unreadRadio;// 未读消息单选button
	private RadioButton readRadio;// 已读消息单选button
	private RadioButton allRadio;// 全部消息单选button

	private PullToRefreshListView listView;// 消息详情列表
	private PushMessageAdapter adapter;// 消息记录adapter
	private int pageNo = 1;
	private int filterType = 1;
	ArrayList msgs;// 当前页
	private ArrayList msgList;// 当前页

	@Override
	public final int getLayoutId() {
		return R.layout.msg_list;
	}

	@Override
	protected final void initViews() {
		ATradeApp.getInstance().addActivity(this);
	}

	@Override
	protected final void initData() {
		// 得到控件的引用
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText("消息列表");
		backButton = (ImageButton) findViewById(R.id.ibtnBack);
		backButton.setOnClickListener(this); // 返回按钮
		listView = (PullToRefreshListView) findViewById(R.id.listview_msg_list);// 获取消息列表
		// 消息记录列表选择项
		unreadRadio = (RadioButton) findViewById(R.id.radioUnRead);
		unreadRadio.setOnClickListener(this); // 未读消息列表信息
		readRadio = (RadioButton) findViewById(R.id.radioRead);
		readRadio.setOnClickListener(this); // 已读消息列表信息
		allRadio = (RadioButton) findViewById(R.id.radioAll);
		allRadio.setOnClickListener(this); // 全部消息列表信息

		// msgs is the list handed to the adapter. Every load clears and refills this same instance
		// so the adapter's reference stays the one being updated.
		msgs = new ArrayList();
		adapter = new PushMessageAdapter(this, msgs);
		listView.setAdapter(adapter);
		setButton = (ImageButton) findViewById(R.id.ibtnSet);//设置按钮
		setButton.setVisibility(View.GONE);
		// 列表事件
		listView.setOnItemClickListener(new MsgItemClickListener(this));

	}

	@Override
	protected final void onPageResume() {
	}

	@Override
	public final int getSelectedIndex() {
		return 0;
	}

	/**
	 * 返回键监听
	 */
	public void onBackPressed() {
		// Back always opens the settings screen rather than returning to the previous one.
		startTargetActivity(AtySet.class, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioUnRead:
			filterType = 1;
			if (msgList != null) {
				msgList.clear();
			}
			
			NotificationStore notificationStore = NotificationStore.getInstance(this);
			pageNo = 1;
			msgList = (ArrayList) notificationStore.queryNotifications("", "1");
			
			// 新增数据合并
			msgs.clear();
			// Rows are copied from msgList into msgs, so clearing msgList on the next switch does
			// not empty what the adapter shows.
			msgs.addAll(msgList);
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.radioRead:
			filterType = 2;
			if (msgList != null) {
				msgList.clear();
			}
			NotificationStore notificationStore1 = NotificationStore.getInstance(this);
			pageNo = 1;
			msgList = (ArrayList) notificationStore1.queryNotifications("", "2");
			
			// 新增数据合并
			msgs.clear();
			msgs.addAll(msgList);
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.radioAll:
			filterType = 3;
			if (msgList != null) {
				msgList.clear();
			}
			NotificationStore notificationStore2 = NotificationStore.getInstance(this);
			pageNo = 1;
			// An empty status string is what the "all" radio passes.
			msgList = (ArrayList) notificationStore2.queryNotifications("", "");
			
			// 新增数据合并
			msgs.clear();
			msgs.addAll(msgList);
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.ibtnBack:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// setChecked does not fire the click listener, so the unread list is reloaded explicitly
		// below. Every resume resets the filter to unread.
		unreadRadio.setChecked(true);
		
		if (msgList != null) {
			msgList.clear();
		}
		NotificationStore notificationStore = NotificationStore.getInstance(this);
		pageNo = 1;
		msgList = (ArrayList) notificationStore.queryNotifications("", "1");
		
		// 新增数据合并
		if(msgs != null) {
			msgs.clear();
		}
		msgs.addAll(msgList);
		adapter.notifyDataSetChanged();
	}
}
