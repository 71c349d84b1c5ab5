/*
 * Renders the rows of a five-level quote list into five_speed_list_item rows; each row is a Map
 * with NAME, PRICE and QTY. getView reuses the recycled convertView and keeps its ViewHolder in
 * the tag. setLastPrice stores a reference price, and getView compares it against each row's PRICE
 * to pick the price colour. The colours therefore reflect whatever was set before the row is
 * bound. All binding sits in one try block: any exception is printed, and the row is returned with
 * whatever was set before the failure.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 五档行情适配器
 */
public final class FiveSpeedAdapter extends BaseListAdapter {
	/**
	 * Null until setLastPrice is called; while it is null, no price colour is applied.
	 */
	private String lastPrice;

	public FiveSpeedAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	/**
	 * This only stores the value and does not refresh the list, so the new price affects rows
	 * bound afterwards.
	 */
	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.five_speed_list_item, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
			holder.amountTv = (TextView) convertView
					.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// A null or empty list skips binding entirely, leaving the recycled row's previous
			// content.
			if ((items != null) && (items.size() > 0)) {
				if (((Map) items.get(position)).containsKey("NAME")
						&& ((Map) items.get(position)).get("NAME") != null)
					holder.nameTv.setText(((Map) items.get(position)).get(
							"NAME").toString());
				if (((Map) items.get(position)).containsKey("PRICE")
						&& ((Map) items.get(position)).get("PRICE") != null) {
					// Green when lastPrice is above the row price, white when equal, red when
					// below. For example, lastPrice 10.5 against PRICE 10.4 gives green. Prices
					// containing '-' skip colouring and keep the view's current colour.
					if (lastPrice != null) {
						if (!((Map) items.get(position)).get("PRICE")
								.toString().contains("-")) {
							if (NumberUtils.parseDouble(lastPrice) > NumberUtils
									.parseDouble(((Map) items.get(position))
											.get("PRICE").toString()))
								holder.priceTv
										.setTextColor(DisplayUtils.colorGreen);
							else if (NumberUtils.parseDouble(lastPrice).equals(
									NumberUtils.parseDouble(((Map) items
											.get(position)).get("PRICE")
											.toString())))
								holder.priceTv
										.setTextColor(DisplayUtils.colorWhite);
							else
								holder.priceTv
										.setTextColor(DisplayUtils.colorRed);
						}
					}
					
					//满足某些条件之后，调整字体大小 
					int priceLength = ((Map) items.get(position)).get("PRICE").toString().length();
					// QTY may be absent here; its length then counts as 0, so only PRICE decides.
					int qtyLength = ((Map) items.get(position)).get("QTY") != null ? ((Map) items.get(position)).get("QTY").toString().length() : 0;
					//两个长度都不超过5时使用 lesser_font_size，否则使用 little_font_size
					if (priceLength <= 5 && qtyLength <=5) {
						holder.nameTv.setTextSize(ScreenUtil.pxToDp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
						holder.priceTv.setTextSize(ScreenUtil.pxToDp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
						holder.amountTv.setTextSize(ScreenUtil.pxToDp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
					} else {
						holder.nameTv.setTextSize(ScreenUtil.pxToDp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
						holder.priceTv.setTextSize(ScreenUtil.pxToDp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
						holder.amountTv.setTextSize(ScreenUtil.pxToDp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
					}
					
					
					// A price that parses to zero is shown as -- instead of the number.
					if (NumberUtils.parseDouble(
							((Map) items.get(position)).get("PRICE").toString())
							.doubleValue() == 0.0D)
						holder.priceTv.setText("--");
					else
						holder.priceTv.setText(((Map) items.get(position))
								.get("PRICE").toString());
				}
				if (((Map) items.get(position)).containsKey("QTY")
						&& ((Map) items.get(position)).get("QTY") != null) {
					int length = ((Map) items.get(position)).get("QTY")
							.toString().length();

					// This overrides the amountTv size just set by the combined check, using QTY
					// length alone. For example, PRICE 1234.56 (7 chars) with QTY 300 first sets
					// little_font_size, then amountTv is reset to lesser_font_size.
					if (length > 5) {
						holder.amountTv
								.setTextSize(ScreenUtil.pxToDp(context
										.getResources().getDimension(
												R.dimen.little_font_size)));
					} else {
						holder.amountTv
								.setTextSize(ScreenUtil.pxToDp(context
										.getResources().getDimension(
												R.dimen.lesser_font_size)));
					}

					// Quantity is passed through NumberUtils.formatShortPrice with argument 1.
					holder.amountTv.setText(NumberUtils
							.formatShortPrice(((Map) items
									.get(position)).get("QTY").toString(), 1));
				}
			}
		} catch (Exception e) {
			// Because the exception is caught here, a failing row still returns its View instead
			// of ending the list drawing.
			e.printStackTrace();
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView nameTv;
		TextView priceTv;
		TextView amountTv;
	}
}
