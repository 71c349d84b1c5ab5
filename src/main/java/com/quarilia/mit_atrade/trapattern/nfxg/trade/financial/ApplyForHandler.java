/*
 * Turns the messages posted to it into UI changes on ApplyForFragment. The 10004 branch replaces
 * the product list. The 10008 branch stores the selected product in wareDetail and builds the
 * apply dialog. The 10006 branch shows the application result and requests holdings again. Failed
 * responses are passed to the fragment's helper. An exception while reading a response is printed,
 * and that message is otherwise ignored.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 理财申请页面自定义Handler类
 */
@SuppressLint("HandlerLeak")
final class ApplyForHandler extends Handler {
	final ApplyForFragment owner;

	ApplyForHandler(ApplyForFragment applyforfragment) {
		super();
		owner = applyforfragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message message) {
		switch (message.what) {
		// 理财商品列表
		case 10004:
			if (message.obj != null) {

				try {
					Map result = (Map) message.obj;
					if (DisplayUtils.isSuccess(result)) {
						// A successful result with no DATAS keeps the old list. Otherwise the
						// shared items list is cleared and refilled in place, because the adapter
						// was built on that same list object.
						List temp = (ArrayList) result.get("DATAS");
						if (temp != null) {
							owner.items.clear();
							owner.items.addAll(temp);
							synchronized (owner.listAdapter) {
								owner.listAdapter.notifyDataSetChanged();
							}
							owner.orderListView.setEnabled(true);
						}
					} else {
						owner.helper.handle(null, owner.activity, result, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 10008:// 请求理财商品详情
			if (message.getData() != null) {
				// wareDetail must be set before the dialog is built, because ApplyConfirmListener
				// reads GOODSNUM from it and ApplyTask reads WAREID from it when submitting.
				this.owner.wareDetail = ((MapWrapper) message.getData()
						.getSerializable("MAP")).getValues();

				ContentDialog.ContentDialogBuilder contentDialogBuilder = new ContentDialog.ContentDialogBuilder(
						this.owner.getActivity());

				View customView = LayoutInflater.from(this.owner.activity)
						.inflate(R.layout.dialog_financial_apply_for, null,
								false);
				// 申请商品代码
				((TextView) customView.findViewById(R.id.tv_ware_id))
						.setText((CharSequence) owner.wareDetail.get("WAREID"));
				// 持有份额
				((TextView) customView.findViewById(R.id.tv_own_number))
						.setText(NumberUtils.formatZeroAs(((String) owner.wareDetail.get(
								"GOODSNUM")).toString(), 2));
				// 申请份额
				EditText etNumber = (EditText) customView
						.findViewById(R.id.edit_input_number);
				etNumber.setHint("请输入申请数量");
				// 市值
				((TextView) customView.findViewById(R.id.tv_mark_val))
						.setText(NumberUtils.formatZeroAs((String) owner.wareDetail
								.get("CONSULTMARKVAL"), 2));
				// The agree box and the amount field go to ApplyConfirmListener, which checks them
				// when 申请 is pressed. 取消 only dismisses the dialog through DismissListener.
				CheckBox cbAgree = (CheckBox) customView
						.findViewById(R.id.trade_cb_agree);

				TextView tvTerm = (TextView) customView
						.findViewById(R.id.tv_apply_for_term);
				// 请求成功后，储存页面数据
				tvTerm.setTag(owner.wareDetail);
				tvTerm.setOnClickListener(new ViewTermsClickListener(owner,
						etNumber));

				// 设置标题
				contentDialogBuilder.setTitle("理财申请");
				// 设置确定按钮
				contentDialogBuilder.setPositiveButton("申请",
						new ApplyConfirmListener(owner, etNumber, cbAgree));
				// 设置取消按钮
				contentDialogBuilder.setNegativeButton("取消",
						new DismissListener(owner));
				// 设置内容
				contentDialogBuilder.setCustomView(customView);
				// 创建对话框
				ContentDialog contentDialog = contentDialogBuilder.create();
				// 显示对话框
				contentDialog.show();
			}
			break;
		case 10006:// 请求理财商品申请
			if (message.obj != null) {
				try {
					Map map = (Map) message.obj;
					if (DisplayUtils.isSuccess(map)) {
						// After a successful application the server MSG is shown, and loadData
						// requests holdings again to refresh the list.
						owner.showConfirmDialog(owner.getActivity(), map.get(
								"MSG").toString());
						owner.loadData();
					} else {
						owner.helper.handle(null, owner.activity, map, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
