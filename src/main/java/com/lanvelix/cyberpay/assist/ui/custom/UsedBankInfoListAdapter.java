/*
 * List adapter over a raw list of used-bank entries, taking its count and items straight from the
 * list. A null or empty list counts as zero rows, and getItem then returns null. Each item id is
 * its position.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class UsedBankInfoListAdapter extends BaseAdapter {

	private List bankList = null;
	private Context context ;

	public UsedBankInfoListAdapter(Context context,List bankList){
		this.context = context ;
		this.bankList = bankList ;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(bankList != null && bankList.size() > 0){
			count = bankList.size() ;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if(bankList != null && bankList.size() > 0){
			obj = bankList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler = null;
		if(convertView == null){
			viewHandler = new ViewHandler();
			convertView.setTag(viewHandler);
		}else{
			viewHandler = (ViewHandler)convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * Holder for one row's icon and its card name, bank name and card number views, kept as the
	 * row view's tag.
	 */
	static class ViewHandler{
		public ImageView img_icon ;
		public TextView txt_card_name ;
		public TextView txt_bank_name ;
		public TextView txt_card_no ;
	} 
}
