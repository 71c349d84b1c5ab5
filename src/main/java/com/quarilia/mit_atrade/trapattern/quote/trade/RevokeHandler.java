/*
 * Applies RevokeFragment's results on the thread that created this handler, switching on msg.what.
 * A loaded page of orders is appended, a selection change updates selectedKeys, a revoke result
 * removes the revoked rows, and 20001 stops the refresh indicators. It writes straight into the
 * fragment's orders, selectedKeys, pageNum and totalCount and drives the adapter and the revoke
 * button. The codes it expects must match those sent by RevokeItemClickListener and the fragment's
 * listeners.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

import java.util.ArrayList;
import java.util.Map;

final class RevokeHandler extends Handler {

    final RevokeFragment owner;

    RevokeHandler(RevokeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Map resultParameter;
        ArrayList qrItems;

        switch (msg.what) {
            // page of orders loaded
            case 10006:
                // Any reload hides both sort arrows, since the rows arrive in the server's order.
                RowSortTask.hideViews(owner.sortViews);
                
                owner.progressBar.setVisibility(View.GONE);

                // A null result skips straight to onRefreshComplete, so the pull indicator still
                // stops.
                if (msg.obj != null) {
                    try {
                        // list orders
                        resultParameter = (Map)msg.obj;

                        if (DisplayUtils.isSuccess(resultParameter)) {
                            
                            // append
                            qrItems = (ArrayList)resultParameter.get("DATAS");
                            if (qrItems.size() > 0) {
                             
                                // totalCount is updated only when MSG holds a non-empty string.
                                // The parsed number is passed through NumberUtils.pageCount.
                                if (MapUtils.hasNonEmptyString((Map)msg.obj, "MSG")) {
                                    owner.totalCount = NumberUtils
                                            .pageCount(NumberUtils.parseInteger(resultParameter.get("MSG")
                                                    .toString()).intValue());
                                }
                            
                                // Page 1 replaces the list; later pages append to it.
                                if (owner.pageNum == 1) {
                                    owner.orders.clear();
                                }
                            
                                owner.orders.addAll(qrItems);
                            
                                // Holds the adapter's monitor while notifying, which excludes any
                                // other block synchronized on the same adapter.
                                synchronized (owner.adapter) {
                                
                                    owner.listView.getRefreshableView().requestLayout();
                                    owner.adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page rolls pageNum back. For example, 3 becomes 2, so
                                // pageNum keeps naming the last page that had rows.
                                --owner.pageNum;
                            }
                        }
                        else {
                            // show error
                            owner.helper.handle(null, owner.activity, resultParameter, true);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the result, such as a wrong type or a missing
                        // DATAS list, is printed here and does not escape. The refresh still
                        // completes below.
                        e.printStackTrace();
                    }
                }
                owner.listView.onRefreshComplete();
                break;

            // selection changed: 20002 selects, 20003 deselects
            case 10007:
                // 20002 adds the key and 20003 removes it. Any other arg1 only refreshes the
                // button text.
                switch (msg.arg1) {
                    case 20002:
                        owner.selectedKeys.add(msg.obj.toString());
                        break;

                    case 20003:
                        owner.selectedKeys.remove(msg.obj.toString());
                        break;

                    default:
                }
                if (owner.selectedKeys.size() > 0) {
                    // Shows the selection count. For example, three selected keys give
                    // "已选择3条，确认撤单". An empty set restores the plain gray button.
                    owner.revokeBtn.setText("已选择" + owner.selectedKeys.size() + "条，确认撤单");
                    owner.revokeBtn.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
                }
                else {
                    owner.revokeBtn.setText("确认撤单");
                    owner.revokeBtn.setBackgroundResource(R.drawable.bg_btn_gray);
                }
                break;

            // revoke submitted
            case 10008:
                // These run before the result is checked, so the dialog closes and the button
                // works again even if the revoke failed.
                owner.loadingDialog.dismiss();
                owner.revokeBtn.setEnabled(true);

                if (msg.obj != null) {
                    try {
                        resultParameter = (Map)msg.obj;

                        if (DisplayUtils.isSuccess(resultParameter)) {
                            // remove submitted orders
                            if (owner.orders != null) {
                                owner.selectedOrders.clear();
                                // Collects the matches first and removes them afterwards, because
                                // removing from orders inside this loop would throw
                                // ConcurrentModificationException.
                                for (Map p: (ArrayList<Map>)owner.orders) {
                                    // A row matches only if its checkbox tag used the same form.
                                    // For example, ORDERNO "A1" with WAREID "W2" gives the key
                                    // "A1,W2".
                                    if (owner.selectedKeys
                                            .contains((String)p.get("ORDERNO") + "," + (String)p.get("WAREID"))) {
                                        owner.selectedOrders.add(p);
                                    }
                                }
                                
                                // remove
                                owner.orders.removeAll(owner.selectedOrders);
                            }

                            // show info
                            if (DisplayUtils.hasMessage(resultParameter)) {
                                // The server's MSG is shown when there is one; otherwise the fixed
                                // success text is shown.
                                owner.showConfirmDialog(owner.activity, resultParameter.get("MSG").toString());
                            }
                            else {
                                owner.showConfirmDialog(owner.activity, "撤单成功");
                            }

                            // clean
                            owner.adapter.clearCache();
                            // Clears the selection the same way loadData does, so the button text
                            // agrees with the now-empty selectedKeys.
                            owner.selectedKeys.clear();
                            owner.revokeBtn.setText("确认撤单");
                            owner.revokeBtn.setBackgroundResource(R.drawable.bg_btn_gray);
                            owner.adapter.notifyDataSetChanged();
                        }
                        else {
                            // show error
                            owner.helper.handle(null, owner.activity, resultParameter, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // stop the refresh indicators
            case 20001:
                // Sent when a pull makes no request, so the indicators stop without changing any
                // data.
                RowSortTask.hideViews(owner.sortViews);
                owner.progressBar.setVisibility(View.GONE);
                owner.listView.onRefreshComplete();
                break;

            default:
        }
    }
}
