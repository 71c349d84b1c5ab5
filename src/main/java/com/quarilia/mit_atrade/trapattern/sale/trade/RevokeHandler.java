/*
 * Applies messages to the fragment's UI state: list page results, selection changes, batch revoke
 * results, and a plain reset of the loading indicators. Each branch works directly on
 * RevokeFragment's package-private fields.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

import java.util.ArrayList;
import java.util.Map;

final class RevokeHandler extends Handler {
	final RevokeFragment owner;

	RevokeHandler(RevokeFragment owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unused")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		
			case 10006: // 刷新历史委托的数据
				RowSortTask.hideViews(owner.sortIndicators);
				
				owner.progressBar.setVisibility(View.GONE);
				
				// Page results are merged as on the other list screens: page 1 replaces dataList,
				// later pages append, and an empty page steps pageIndex back so the next pull-up
				// asks for it again. Any exception while reading the map is printed and skipped.
				if (msg.obj != null) {
					try {
						Map map = (Map) msg.obj;
						if (DisplayUtils.isSuccess(map)) {
							ArrayList tempList = (ArrayList) map.get("DATAS");
							if (null != tempList && tempList.size() > 0) {
								if (owner.pageIndex == 1) {
									owner.dataList.clear();
								}
								owner.dataList.addAll(tempList);
								owner.revokeAdapter.notifyDataSetChanged();
							} else {
								if (owner.pageIndex == 1) {
									owner.dataList.clear();
									owner.revokeAdapter.notifyDataSetChanged();
								
									owner.showToast(R.string.no_data);
								} else {
									owner.showToast(R.string.no_more_data);
								}
								--owner.pageIndex;
							}
						} else {
							owner.helper.handle(null, owner.activity, map, true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Runs even when obj is null, so the pull-to-refresh spinner is always stopped.
				owner.listView.onRefreshComplete();
				break;
			case 10007:
				// 有选中则可以撤单
				switch (msg.arg1) {
					case 20002:
						// msg.obj is the row checkbox tag sent by RevokeItemClickListener. Code
						// 20002 adds it and 20003 removes it, and the button label then shows the
						// new count, for example 3 selected rows.
						owner.selectedSet.add(msg.obj.toString());
						break;
					case 20003:
						owner.selectedSet.remove(msg.obj.toString());
						break;
				}
				if (owner.selectedSet.size() > 0) {
					owner.revokeButton.setText("已选择" + owner.selectedSet.size()
							+ "条，确认撤单");
					owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
				} else {
					owner.revokeButton.setText("确认撤单");
					owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
				}
				break;
			case 10008 : // 撤单后的处理
				owner.loadingDialog.dismiss();
				owner.revokeButton.setEnabled(true);
				
				if (msg.obj != null) {
					try {
						Map map = (Map) msg.obj;
						if (DisplayUtils.isSuccess(map)) {
							// A row is removed locally when the "SERIALNO,WAREID" string built
							// from it is in selectedSet. The set therefore has to be read here,
							// before it is cleared below; page 1 is then queried again.
							if (owner.dataList != null) {
								owner.selectedList.clear();
								for (Map m : (ArrayList<Map>) owner.dataList) {
									if (owner.selectedSet.contains((String) m.get("SERIALNO") + ","
											+ (String) m.get("WAREID"))) {
										owner.selectedList.add(m);
									}
								}
								owner.dataList.removeAll(owner.selectedList);
							}
							owner.showConfirmDialog(owner.activity, "撤单成功");
							
							owner.revokeAdapter.clearViews();
							owner.selectedSet.clear();
							owner.revokeButton.setText("确认撤单");
							owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
							owner.revokeService.queryPage(1);
						} else { 
							owner.helper.handle(null, owner.activity,
									map, true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			case 20001:
				RowSortTask.hideViews(owner.sortIndicators);
				
				owner.progressBar.setVisibility(View.GONE);
				owner.listView.onRefreshComplete();
				break;
		}
	}
}
