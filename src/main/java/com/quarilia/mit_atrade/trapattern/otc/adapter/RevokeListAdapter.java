/*
 * Binds each order map in the list to a revoke-order row. It inflates the row layout, keeps the
 * row's child views in a ViewHolder stored as the view's tag, and fills them from fixed map keys
 * with colour and number formatting. Each bind also tags the selection area and checkbox with a
 * key built from the order. It then attaches CheckClickListener and CheckChangeListener, which
 * report selection changes through the handler passed to the constructor.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class RevokeListAdapter extends BaseListAdapter {

	/**
	 * Receives the selection messages sent by CheckChangeListener. It is package-private so that
	 * listener can reach it.
	 */
	Handler handler;

	/**
	 * Keyed by list position. getView takes the row stored here for a position when there is one,
	 * and otherwise inflates a new row.
	 */
	private SparseArray viewCache;

	/**
	 * Holds a row's child views so that a row taken from viewCache is rebound without repeating
	 * findViewById.
	 */
	private static final class ViewHolder {
		TextView stopLossPrice;
		TextView stopGainPrice;
		TextView wareId;
		TextView wareName;
		TextView orderTime;
		TextView transType;
		TextView buildFlat;
		TextView dealPrice;
		TextView dealNum;
		TextView orderNo;
		TextView freezeTradeBail;
		TextView freezeTradeComm;
		TextView buildDate;
		TextView buildNo;
		TextView nowPrice;
		TextView holdLoss;

		LinearLayout selectLayout;
		CheckBox selectBox;
	}

	/**
	 * The list becomes the base adapter's data. The context must be an Activity, because getView
	 * casts it to get a layout inflater.
	 */
	public RevokeListAdapter(Context ctx, ArrayList list, Handler handler) {
		super(ctx, list);
		this.handler = handler;
		this.viewCache = new SparseArray();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View vTmp = null;
		ViewHolder viewHolder = null;
		// The row comes from viewCache for this position when present, else from a fresh
		// inflation. convertView is not consulted.
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			vTmp = ((Activity) context).getLayoutInflater().inflate(
					R.layout.otc_trade_revoke_item, null);
			viewHolder.wareName = (TextView) vTmp
					.findViewById(R.id.txtWareName);
			viewHolder.wareId = (TextView) vTmp.findViewById(R.id.txtWareId);
			viewHolder.orderTime = (TextView) vTmp
					.findViewById(R.id.txtIimeOrder);
			viewHolder.transType = (TextView) vTmp
					.findViewById(R.id.txtTransType);
			viewHolder.buildFlat = (TextView) vTmp
					.findViewById(R.id.txtBuildFlat);
			// buildFlat and selectBox are set visible here, whatever their default visibility is
			// in the layout.
			viewHolder.buildFlat.setVisibility(View.VISIBLE);
			viewHolder.dealNum = (TextView) vTmp.findViewById(R.id.txtDealNum);
			viewHolder.dealPrice = (TextView) vTmp
					.findViewById(R.id.txtDealPrice);
			viewHolder.holdLoss = (TextView) vTmp
					.findViewById(R.id.txtHoldLoss);
			viewHolder.nowPrice = (TextView) vTmp
					.findViewById(R.id.txtNowPrice);
			viewHolder.orderNo = (TextView) vTmp.findViewById(R.id.txtOrderNo);
			viewHolder.stopLossPrice = (TextView) vTmp
					.findViewById(R.id.txtStopLossPrice);
			viewHolder.buildDate = (TextView) vTmp
					.findViewById(R.id.txtBuildDate);
			viewHolder.freezeTradeBail = (TextView) vTmp
					.findViewById(R.id.txtFreezeTradeBail);
			viewHolder.stopGainPrice = (TextView) vTmp
					.findViewById(R.id.txtStopGainPrice);
			viewHolder.freezeTradeComm = (TextView) vTmp
					.findViewById(R.id.txtFreezeTradeComm);
			viewHolder.buildNo = (TextView) vTmp.findViewById(R.id.txtBuildNo);

			viewHolder.selectLayout = (LinearLayout) vTmp
					.findViewById(R.id.llChkSelect);
			viewHolder.selectBox = (CheckBox) vTmp
					.findViewById(R.id.chkSelect);
			viewHolder.selectBox.setVisibility(View.VISIBLE);
			// Storing the holder as the tag lets the cached branch recover it with getTag.
			vTmp.setTag(viewHolder);
		} else {
			vTmp = (View) viewCache.get(position);
			viewHolder = (ViewHolder) vTmp.getTag();
		}

		// Each item is read as a Map of String to String. A null item leaves the row's fields
		// unbound, but the row is still returned.
		Map<String, String> map = (Map<String, String>) this.getItem(position);

		if (map != null) {

			// toString is called directly on WARE_ID, WARE_NAME, BUY_SALE, BUILD_FLAT,
			// ORDER_PRICE, ORDER_NUM, ORDER_NO, LOSS_PRICE, TRADE_BAIL, GAIN_PRICE and TRADE_COMM,
			// so each of these keys must hold a value. Only TIME_ORDER, BUILD_DATE and BUILD_NO
			// are checked with MapUtils.hasStringValue first.
			DisplayUtils.setFormattedText(viewHolder.wareId,
					DisplayUtils.TYPE_WHITE,
					map.get("WARE_ID").toString(), DisplayUtils.FORMAT_PLAIN);

			DisplayUtils.setFormattedText(viewHolder.wareName,
					DisplayUtils.TYPE_WHITE,
					map.get("WARE_NAME").toString(), DisplayUtils.FORMAT_PLAIN);

			// When TIME_ORDER has no value, the field keeps whatever text it already had.
			// BUILD_DATE and BUILD_NO instead fall back to "--".
			if (MapUtils.hasStringValue(map, "TIME_ORDER")) {
				DisplayUtils.setFormattedText(viewHolder.orderTime,
						DisplayUtils.TYPE_GRAY,
						map.get("TIME_ORDER").toString(), DisplayUtils.FORMAT_PLAIN);
			}

			// 买卖方向："1" 为买入，其余为卖出
			if ("1".equals(map.get("BUY_SALE").toString())) {
				DisplayUtils.setFormattedText(viewHolder.transType,
						DisplayUtils.TYPE_RED, context.getResources()
						.getString(R.string.otc_open_position_buy),
						DisplayUtils.FORMAT_PLAIN);
			} else {
				DisplayUtils.setFormattedText(viewHolder.transType,
						DisplayUtils.TYPE_GREEN, context.getResources()
						.getString(R.string.otc_open_position_sell),
						DisplayUtils.FORMAT_PLAIN);
			}

			// 建平标志："1" 为建仓，其余为平仓
			if ("1".equals(map.get("BUILD_FLAT").toString())) {
				DisplayUtils.setFormattedText(viewHolder.buildFlat,
						DisplayUtils.TYPE_WHITE, context.getResources()
						.getString(R.string.otc_jc), DisplayUtils.FORMAT_PLAIN);
			} else {
				DisplayUtils.setFormattedText(viewHolder.buildFlat,
						DisplayUtils.TYPE_WHITE, "平仓",
						DisplayUtils.FORMAT_PLAIN);
			}

			// 委托价格
			DisplayUtils.setFormattedText(viewHolder.dealPrice,
					DisplayUtils.TYPE_WHITE,
					NumberUtils.formatSpecialZero(map.get("ORDER_PRICE")
							.toString(), 2), DisplayUtils.FORMAT_PLAIN);

			// 委托数量
			DisplayUtils.setFormattedText(viewHolder.dealNum,
					DisplayUtils.TYPE_WHITE,
					NumberUtils.formatShortPrice(map.get("ORDER_NUM").toString(), 2),
					DisplayUtils.FORMAT_AMOUNT);

			// The labelled fields put a fixed label before the value. The price-like values pass
			// through NumberUtils.formatSpecialZero with 2 as its second argument.
			DisplayUtils.setFormattedText(viewHolder.orderNo,
					DisplayUtils.TYPE_WHITE, "委托编号："
					+ map.get("ORDER_NO").toString(),
					DisplayUtils.FORMAT_PLAIN);

			DisplayUtils.setFormattedText(viewHolder.stopLossPrice,
					DisplayUtils.TYPE_WHITE, "止损："
					+ NumberUtils.formatSpecialZero(map.get("LOSS_PRICE")
							.toString(), 2), DisplayUtils.FORMAT_PLAIN);

			DisplayUtils.setFormattedText(viewHolder.freezeTradeBail,
					DisplayUtils.TYPE_WHITE, "冻结保证金："
					+ NumberUtils.formatSpecialZero(map.get("TRADE_BAIL")
							.toString(), 2), DisplayUtils.FORMAT_PLAIN);

			// An absent or empty BUILD_DATE shows the label followed by "：--".
			if (!MapUtils.hasStringValue(map, "BUILD_DATE")) {
				DisplayUtils.setFormattedText(viewHolder.buildDate,
						DisplayUtils.TYPE_WHITE, context.getResources()
						.getString(R.string.otc_jcrq) + "：--",
						DisplayUtils.FORMAT_PLAIN);
			} else {
				DisplayUtils.setFormattedText(viewHolder.buildDate,
						DisplayUtils.TYPE_WHITE, context.getResources()
						.getString(R.string.otc_jcrq) + "："
						+ map.get("BUILD_DATE").toString(),
						DisplayUtils.FORMAT_PLAIN);
			}

			DisplayUtils.setFormattedText(viewHolder.stopGainPrice,
					DisplayUtils.TYPE_WHITE, "止盈："
					+ NumberUtils.formatSpecialZero(map.get("GAIN_PRICE")
							.toString(), 2), DisplayUtils.FORMAT_PLAIN);

			// This label is joined with an ASCII colon, while the other labels use the full-width
			// colon.
			DisplayUtils.setFormattedText(viewHolder.freezeTradeComm,
					DisplayUtils.TYPE_WHITE, context.getResources().getString(
							R.string.otc_djsxf)
					+ ":"
					+ NumberUtils.formatSpecialZero(map.get("TRADE_COMM")
							.toString(), 2), DisplayUtils.FORMAT_PLAIN);

			// An absent or empty BUILD_NO shows the label followed by "：--", in the same way as
			// BUILD_DATE.
			if (!MapUtils.hasStringValue(map, "BUILD_NO")) {

				DisplayUtils.setFormattedText(viewHolder.buildNo,
						DisplayUtils.TYPE_WHITE, context.getResources()
						.getString(R.string.otc_jcdh) + "：--",
						DisplayUtils.FORMAT_PLAIN);
			} else {
				DisplayUtils.setFormattedText(viewHolder.buildNo,
						DisplayUtils.TYPE_WHITE, context.getResources()
						.getString(R.string.otc_jcdh) + "："
						+ map.get("BUILD_NO").toString(),
						DisplayUtils.FORMAT_PLAIN);
			}

			// 选择项标记：方向,商品代码,委托日期,委托编号
			viewHolder.selectLayout.setTag((("1".equals(map
					.get("BUY_SALE").toString())) ? "B" : "S")
					+ ","
					+ map.get("WARE_ID")
					+ ","
					+ map.get("ORDER_DATE")
					+ "," + map.get("ORDER_NO"));
			// A new listener is created on every bind, and setting it replaces the previous one.
			// Because the tags are also rewritten on each bind, a reused row reports its current
			// order.
			viewHolder.selectLayout
					.setOnClickListener(new CheckClickListener(this));

			// The checkbox gets the same key as the selection layout. For example, BUY_SALE "2",
			// WARE_ID "A01", ORDER_DATE "d1" and ORDER_NO "77" give "S,A01,d1,77". The last three
			// values are joined by concatenation, so a missing one appears as "null".
			// CheckChangeListener sends this string as the message obj.
			viewHolder.selectBox.setTag((("1".equals(map
					.get("BUY_SALE").toString())) ? "B" : "S")
					+ ","
					+ map.get("WARE_ID")
					+ ","
					+ map.get("ORDER_DATE")
					+ "," + map.get("ORDER_NO"));
			// Rebinding never sets the checked state, so a row taken from viewCache keeps the
			// check it had before.
			viewHolder.selectBox
					.setOnCheckedChangeListener(new CheckChangeListener(this));
		}

		return vTmp;
	}

}
