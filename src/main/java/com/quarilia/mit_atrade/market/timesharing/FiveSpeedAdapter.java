/*
 * Binds buy/sell rows, each a map with NAME, PRICE and QTY, reusing row views through a
 * ViewHolder. getView colours PRICE against a base price and switches the font size of all three
 * columns by text length. It shows "--" for a zero or missing price. Any exception while binding
 * is printed, and the row is returned as far as it was filled.
 */
package com.quarilia.mit_atrade.market.timesharing;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

public class FiveSpeedAdapter extends BaseListAdapter {
	private static final String TAG = LogUtils.getTag(FiveSpeedAdapter.class);

	/**
	 * Stays 0 until setBasePrice is called; while it is 0, every price is drawn white.
	 */
	private double basePrice;// 基准价格,正红负绿

	public FiveSpeedAdapter(Activity context,ArrayList records) {
		super(context,records);
	}

	public final void setBasePrice(String basePrice){
		this.basePrice = NumberUtils.parseDouble(basePrice);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {// 初始化时内存中若不存在该项则初始化
			// Minimum row height follows the orientation at inflation only, and recycled rows keep
			// the height they were created with.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.timesharingkline_list_item, null);
			holder = new ViewHolder();
			holder.nameText = ((TextView) convertView.findViewById(R.id.txtName));
			holder.priceText = ((TextView) convertView.findViewById(R.id.txtPrice));
			holder.qtyText = ((TextView) convertView.findViewById(R.id.txtAmount));
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				holder.nameText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.hitemheight));// 设置高度
			}else{
				holder.nameText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.itemheight));// 设置高度
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			if (items != null && items.size() > 0) {

				// 价格
				if (((Map) items.get(position)).containsKey("PRICE") && ((Map) items.get(position)).get("PRICE") != null) {

					// A PRICE text containing "-", such as a "--" placeholder or a negative value,
					// skips the comparison and is white.
					if (basePrice != 0 && !((Map) items.get(position)).get("PRICE").toString().contains("-")) {

						double price = NumberUtils.parseDouble(((Map) items.get(position)).get("PRICE").toString());
						// A price below base is green, above is red, and equal is white. For
						// example, base 10.5 with price 10.4 gives green.
						if (basePrice > price) {// 跌

							holder.priceText.setTextColor(DisplayUtils.colorGreen);
						}else if (basePrice < price) {// 升

							holder.priceText.setTextColor(DisplayUtils.colorRed);
						}else{

							holder.priceText.setTextColor(DisplayUtils.colorWhite);
						}
					}else{
						holder.priceText.setTextColor(DisplayUtils.colorWhite);
					}

					// 动态调整字体大小
					if (((Map) items.get(position)).get("PRICE").toString().length() > 5 || (((Map) items.get(position)).get("QTY") != null && ((Map) items.get(position)).get("QTY").toString().length() > 5)) {
						holder.nameText .setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.little_font_size)));
						holder.priceText.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.little_font_size)));
						holder.qtyText.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.little_font_size)));
					}else{
						holder.nameText.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.lesser_font_size)));
						holder.priceText.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.lesser_font_size)));
						holder.qtyText.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.lesser_font_size)));
					}
					// A price that parses to 0 shows "--" rather than a zero.
					if (NumberUtils.parseDouble(((Map) items.get(position)).get("PRICE").toString()) == 0) {//最新价格为0时就不显示
						holder.priceText.setText("--");// 内容
					}else{
						holder.priceText.setText(((Map) items.get(position)).get("PRICE").toString());// 内容
					}
				}else{
					// A missing or null PRICE is logged with the whole list and shown as "--",
					// while colour and font stay as the recycled row had them.
					LogUtils.logError(TAG,"4.1、异常情况====>"+ items);
					holder.priceText.setText("--");
				}
				// 名称
				if (((Map) items.get(position)).containsKey("NAME") && ((Map) items.get(position)).get("NAME") != null) {
					holder.nameText.setText(((Map) items.get(position)).get("NAME").toString());
				}
				// 数量
				if (((Map) items.get(position)).containsKey("QTY") && ((Map) items.get(position)).get("QTY") != null) {
					holder.qtyText.setText(NumberUtils.formatShortPrice(((Map) items.get(position)).get("QTY").toString(),1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Keeps a row's three TextViews in the view tag so rebinding skips findViewById.
	 */
	static final class ViewHolder {
		TextView nameText;// 买卖名字 第1列
		TextView priceText;// 买卖价格 第2列
		TextView qtyText;// 买卖数量 第3列
	}
}
