/*
 * Shows a fixed list of fifteen banks and narrows it as the user types in the search box. onCreate
 * turns each SUPPORT_BANKS row into a SupportBanksInfo kept in banks, hands that list to
 * SupportBanksListAdapter and attaches SupportBanksSearchWatcher. The watcher calls searchBanks on
 * every edit, which builds a new filtered list from banks and swaps it into the adapter, so banks
 * itself is only filled in onCreate and never narrowed.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.model.SupportBanksInfo;
import com.lanvelix.cyberpay.assist.ui.custom.SupportBanksListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表，可按名称搜索
 */
public class CyberPaySupportBanksActivity extends Activity {

	/** 支持的银行：图标资源名、银行名称 */
	private static final String[][] SUPPORT_BANKS = {
			{ "zxyh", "中信银行" }, { "gsyh", "中国工商银行" }, { "nyyh", "中国农业银行" },
			{ "zgyh", "中国银行" }, { "jsyh", "中国建设银行" }, { "jtyh", "交通银行" },
			{ "zsyh", "招商银行" }, { "msyh", "中国民生银行" }, { "xyyh", "兴业银行" },
			{ "pfyh", "浦发银行" }, { "gdyh", "中国光大银行" }, { "gfyh", "广发银行" },
			{ "hxyh", "华夏银行" }, { "ycyh", "中国邮政储蓄银行" }, { "bjyh", "北京银行" } };

	/**
	 * Full, unfiltered bank list; every search reads from it, so clearing the keyword brings every
	 * bank back.
	 */
	private List banks = new ArrayList();
	private SupportBanksListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyberpay_pay_supportbanks_layout);
		((TextView) findViewById(R.id.id_common_header_txt_title)).setText(R.string.cyberpay_pay_common_supportbanks);

		// Column 0 of each row is the icon resource name stored as img_url, and column 1 is the
		// display name.
		for (int i = 0; i < SUPPORT_BANKS.length; i++) {
			SupportBanksInfo info = new SupportBanksInfo();
			info.setImg_url(SUPPORT_BANKS[i][0]);
			info.setName(SUPPORT_BANKS[i][1]);
			banks.add(info);
		}
		adapter = new SupportBanksListAdapter(this, banks);
		((ListView) findViewById(R.id.list_supportbanks)).setAdapter(adapter);
		((EditText) findViewById(R.id.edt_searchbank_name)).addTextChangedListener(new SupportBanksSearchWatcher(this));
	}

	/**
	 * 按银行名称筛选列表
	 */
	final void searchBanks(String keyword) {
		List result = new ArrayList();
		for (Object obj : banks) {
			// Substring match on the trimmed keyword; an empty or all-blank keyword gives indexOf
			// 0, so every bank matches. Example: the keyword " 工商 " matches only 中国工商银行.
			if (((SupportBanksInfo) obj).getName().indexOf(keyword.trim()) != -1) {
				result.add(obj);
			}
		}
		adapter.setBankList(result);
	}
}
