/*
 * Binds SupportBanksInfo items to list rows showing a remote logo and a bank name. The activity
 * creates it with the full list and later calls setBankList with filtered lists;
 * notifyDataSetChanged there makes the ListView query getCount and getView again for the new list.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.model.SupportBanksInfo;
import com.lanvelix.cyberpay.assist.ui.view.RemoteImageView;

import java.util.List;

/**
 * 支持的银行列表
 */
public class SupportBanksListAdapter extends BaseAdapter {

	private Context context;
	private List bankList;

	public SupportBanksListAdapter(Context context, List bankList) {
		this.context = context;
		this.bankList = bankList;
	}

	public void setBankList(List bankList) {
		this.bankList = bankList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return bankList == null ? 0 : bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row from the ListView is reused when one is passed, so the logo and name
		// below are set on every call, not only for new rows.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cyberpay_pay_supportlbanks_single_layout, null);
		}
		SupportBanksInfo info = (SupportBanksInfo) bankList.get(position);
		((RemoteImageView) convertView.findViewById(R.id.img_bank_logo)).setImageViewName(info.getImg_url());
		((TextView) convertView.findViewById(R.id.txt_bank_name)).setText(info.getName());
		return convertView;
	}
}
