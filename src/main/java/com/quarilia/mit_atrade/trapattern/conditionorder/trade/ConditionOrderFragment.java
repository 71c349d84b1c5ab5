/*
 * Runs a screen for placing and cancelling condition orders on one ware, with an input header
 * above a pull-to-refresh list of existing orders. Results come back through AsyncTask subclasses,
 * whose onPostExecute runs on the main thread and writes shared fields such as ownDetail, the
 * limit prices, minPrice and the maximum quantities. Handler messages are routed to
 * handleOrderMessage. Message 10001 fills the ware list and sets wareId, which LoadDetailTask then
 * reads to fetch the position detail that enables the step buttons and feeds confirmOrder's
 * checks. Placing or cancelling first runs a TokenTask, whose result starts PlaceOrderTask or
 * CancelOrderTask; on success either one reloads the order list.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog.CommonDialogBuilder;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog.ContentDialogBuilder;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.CondListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static methods take the fragment as a parameter and reach into its package-private fields
 * directly, so code outside an instance method can drive the form through them.
 */
public class ConditionOrderFragment extends IdleTimeoutFragment {
	final static String TAG = LogUtils
			.getTag(ConditionOrderFragment.class);
	private PullToRefreshListView listView;
	private View headerView;
	private Spinner wareSpinner;
	private TextView buyOrSellTextView, numTextView, avgPriceTextView,
			limitDownTextView, newPriceTextView, limitUpTextView;
	private ToggleButton priceToggle, tradeToggle;
	private Button priceReduceButton, priceRaiseButton, entrustPriceReduceButton,
			entrustPriceRaiseButton, tradeReduceButton, tradeRaiseButton,
			submitButton;
	/**
	 * These three fields hold the trigger price, the entrust price and the quantity.
	 * PlaceOrderTask sends their trimmed text exactly as typed.
	 */
	EditText touchPriceEdit, entrustPriceEdit, tradeEdit;
	private TradeHelper dataManager;
	private BaseListAdapter orderAdapter;
	/**
	 * Backed by wareList. handleOrderMessage mutates that same list object in place, so
	 * notifyDataSetChanged is enough to refresh the spinner.
	 */
	SimpleAdapter wareAdapter;
	List wareList = new ArrayList<Map<String, String>>();
	/**
	 * Backed by orderAdapter and shown under the header. LoadWaresTask clears and refills it with
	 * the DATAS rows of its response.
	 */
	private ArrayList orderList = new ArrayList<Map<String, String>>();
	
	private Handler handler;
	private PatternConfig tradeAccount;
	private LoadDetailTask ownDetailTask;
	private LoadWaresTask loadWaresTask;
	TokenTask tokenTaskBuy;
	TokenTask tokenTaskCancel;
	private CommonDialogBuilder tipDialog;
	ContentDialogBuilder confirmDialog;
	private ContentDialogBuilder detailDialog;
	private LoadingDialog progressDialog;
	CommonDialogBuilder cancelDialog;
	/**
	 * One listener instance serves every step button and the submit button, and one toggle
	 * listener serves both toggles.
	 */
	View.OnClickListener clickListener = new OrderClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new OrderToggleListener(
			this);

	/**
	 * Stays null until a detail load returns a non-empty DATAS. While it is null, stepQuantity and
	 * stepPrice do nothing.
	 */
	Map ownDetail;
	/**
	 * Set to 1 for a held buy, 2 for a held sell and 0 for any other non-empty BUYORSAL. It is
	 * left unchanged when the key is missing or empty.
	 */
	private int holdDirection;
	String wareId, wareName;
	private int holdNum;
	/**
	 * Parsed from MAXBQTY and MAXSQTY; a missing key keeps the previous value. Both start at 0, so
	 * before any detail loads confirmOrder rejects every non-zero quantity as too large.
	 */
	int maxBuyQty, maxSellQty;
	/**
	 * Kept as text and parsed at each use. minPrice is the step size for stepPrice and the divisor
	 * in confirmOrder's multiple check. Each value is overwritten only when the detail carries it,
	 * so an earlier ware's value survives a missing key.
	 */
	String limitDown, limitUp, newPrice, minPrice;
	/**
	 * Holds the order map from the latest what-0 message. showOrderDetail and CancelOrderTask both
	 * read it, so a cancel acts on whichever order was last tapped.
	 */
	Map orderData;
	/**
	 * The confirmation dialog shows condition "A" as ">=" and "B" as "<=". buyOrSell is "B" or
	 * "S", and PlaceOrderTask sends both values unchanged.
	 */
	String condition, buyOrSell;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		tradeAccount = ATradeApp.config.getDefaultPattern();
		// The handler must exist before TradeHelper and CondListAdapter are built, because both
		// receive it.
		handler = new OrderHandler(this);
		progressDialog = LoadingDialog.show(activity);
		progressDialog.setTitle("操作已经提交");
		LoadingDialog.setMessage("请稍候……");
		progressDialog.setCancelable(false);
		dataManager = new TradeHelper(handler);
		// An AsyncTask instance can execute only once. The load and request methods below
		// therefore replace a FINISHED instance with a new one rather than calling execute again.
		ownDetailTask = new LoadDetailTask();
		loadWaresTask = new LoadWaresTask();
		// Action 0 leads to PlaceOrderTask and action 1 to CancelOrderTask once a token arrives.
		tokenTaskBuy = new TokenTask(0);
		tokenTaskCancel = new TokenTask(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_trade_cond, container, false);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xg_trade_cond_header, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.xg_cond_listview);
		wareSpinner = (Spinner) headerView.findViewById(R.id.xg_cond_spinner);
		buyOrSellTextView = (TextView) headerView
				.findViewById(R.id.xg_cond_tv_buyorsal);
		numTextView = (TextView) headerView.findViewById(R.id.xg_cond_tv_num);
		avgPriceTextView = (TextView) headerView
				.findViewById(R.id.xg_cond_tv_avgprice);
		limitDownTextView = (TextView) headerView
				.findViewById(R.id.xg_cond_tv_limitdown);
		newPriceTextView = (TextView) headerView
				.findViewById(R.id.xg_cond_tv_newprice);
		limitUpTextView = (TextView) headerView
				.findViewById(R.id.xg_cond_tv_limitup);
		priceReduceButton = (Button) headerView
				.findViewById(R.id.xg_cond_btn_price_reduce);
		priceRaiseButton = (Button) headerView
				.findViewById(R.id.xg_cond_btn_price_raise);
		touchPriceEdit = (EditText) headerView
				.findViewById(R.id.xg_cond_edit_price);
		entrustPriceReduceButton = (Button) headerView
				.findViewById(R.id.xg_cond_btn_wprice_reduce);
		entrustPriceRaiseButton = (Button) headerView
				.findViewById(R.id.xg_cond_btn_wprice_raise);
		entrustPriceEdit = (EditText) headerView
				.findViewById(R.id.xg_cond_edit_wprice);
		tradeReduceButton = (Button) headerView
				.findViewById(R.id.xg_cond_btn_trade_reduce);
		tradeRaiseButton = (Button) headerView
				.findViewById(R.id.xg_cond_btn_trade_raise);
		tradeEdit = (EditText) headerView.findViewById(R.id.xg_cond_edit_trade);
		priceToggle = (ToggleButton) headerView
				.findViewById(R.id.xg_cond_toggle_price);
		tradeToggle = (ToggleButton) headerView
				.findViewById(R.id.xg_cond_toggle_trade);
		submitButton = (Button) headerView.findViewById(R.id.xg_cond_btn_submit);
		// Each wareList map supplies its WAREID and WARENAME values to the two text views of a
		// drop-down row.
		wareAdapter = new SimpleAdapter(activity, wareList,
				R.layout.drop_down_item,
				new String[] { "WAREID", "WARENAME" },
				new int[] { R.id.tv_spinner_list_item_ware_id,
						R.id.tv_spinner_list_item_ware_name });
		wareSpinner.setAdapter(wareAdapter);
		wareSpinner.setOnItemSelectedListener(new OrderSpinnerListener(this));
		priceToggle.setOnCheckedChangeListener(checkedListener);
		tradeToggle.setOnCheckedChangeListener(checkedListener);
		// Sets the form's default state: both toggles off, condition "A" and direction "B".
		// resetInputs, LoadDetailTask and PlaceOrderTask repeat the same steps.
		priceToggle.setChecked(false);
		tradeToggle.setChecked(false);
		condition = "A";
		buyOrSell = "B";
		priceReduceButton.setOnClickListener(clickListener);
		priceRaiseButton.setOnClickListener(clickListener);
		entrustPriceReduceButton.setOnClickListener(clickListener);
		entrustPriceRaiseButton.setOnClickListener(clickListener);
		tradeReduceButton.setOnClickListener(clickListener);
		tradeRaiseButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		orderAdapter = new CondListAdapter(getActivity(), orderList, handler);
		// The header must be added before setAdapter, because older ListView versions refuse
		// addHeaderView once an adapter is set.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().setAdapter(orderAdapter);
		// Only a pull from the top starts a refresh. Both load tasks call onRefreshComplete to end
		// it.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OrderRefreshListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both requests start back to back with no ordering between their replies. The detail load
		// follows later, once message 10001 has set wareId.
		dataManager.queryFunds();
		loadWares();
	}

	@Override
	protected final void loadData() {

	}

	/**
	 * type 0 labels and fills row five with EXECTIME, and type 1 with CANCELTIME. For any other
	 * type, row five keeps its inflated text. A fresh view is inflated on each call while the
	 * builder is reused.
	 */
	private void showOrderDetail(final int type) {
		if (detailDialog == null) {
			detailDialog = new ContentDialogBuilder(getActivity());
		}
		View view = LayoutInflater.from(activity).inflate(
				R.layout.xg_trade_zszy_dialog, null);
		// The layout is shared with confirmOrder, which hides rows three and four. This dialog
		// uses all six rows, so rows five and six are switched on here.
		view.findViewById(R.id.xg_zszy_dialog_five_layout).setVisibility(
				View.VISIBLE);
		view.findViewById(R.id.xg_zszy_dialog_six_layout).setVisibility(
				View.VISIBLE);
		TextView oneKey = (TextView) view.findViewById(R.id.xg_zszy_dialog_one_key);
		TextView twoKey = (TextView) view.findViewById(R.id.xg_zszy_dialog_two_key);
		TextView threeKey = (TextView) view.findViewById(R.id.xg_zszy_dialog_three_key);
		TextView fourKey = (TextView) view.findViewById(R.id.xg_zszy_dialog_four_key);
		TextView fiveKey = (TextView) view.findViewById(R.id.xg_zszy_dialog_five_key);
		TextView sixKey = (TextView) view.findViewById(R.id.xg_zszy_dialog_six_key);
		TextView oneValue = (TextView) view
				.findViewById(R.id.xg_zszy_dialog_one_value);
		TextView twoValue = (TextView) view
				.findViewById(R.id.xg_zszy_dialog_two_value);
		TextView threeValue = (TextView) view
				.findViewById(R.id.xg_zszy_dialog_three_value);
		TextView fourValue = (TextView) view
				.findViewById(R.id.xg_zszy_dialog_four_value);
		TextView fiveValue = (TextView) view
				.findViewById(R.id.xg_zszy_dialog_five_value);
		TextView sixValue = (TextView) view
				.findViewById(R.id.xg_zszy_dialog_six_value);
		oneKey.setText("商品: ");
		twoKey.setText("触发条件：");
		threeKey.setText("委托价格：");
		fourKey.setText("设置时间：");
		if (type == 0) {
			fiveKey.setText("成交时间：");
		} else if (type == 1) {
			fiveKey.setText("撤单时间：");
		}
		sixKey.setText("委托方向/数量：");
		// The name and id are joined with no separator, for example "GoldAU01".
		oneValue.setText((String) orderData.get("WARENAME") + (String) orderData.get("WAREID"));
		twoValue.setText((CharSequence) orderData.get("CONDITION"));
		threeValue.setText((CharSequence) orderData.get("PRICE"));
		DisplayUtils.setFormattedText(fourValue, DisplayUtils.TYPE_GRAY,
				(String) orderData.get("SETTIME"), DisplayUtils.FORMAT_TIME);

		if (type == 0) {
			DisplayUtils.setFormattedText(fiveValue, DisplayUtils.TYPE_GRAY,
					(String) orderData.get("EXECTIME"), DisplayUtils.FORMAT_TIME);
		} else if (type == 1) {
			DisplayUtils.setFormattedText(fiveValue, DisplayUtils.TYPE_GRAY,
					(String) orderData.get("CANCELTIME"), DisplayUtils.FORMAT_TIME);
		}
		// When BUYORSAL is neither "B" nor "S", the direction is empty and row six reads just "/"
		// followed by NUM.
		String buyOrSal = "";
		if ("B".equals(orderData.get("BUYORSAL")))
			buyOrSal = "买入";
		else if ("S".equals(orderData.get("BUYORSAL")))
			buyOrSal = "卖出";
		sixValue.setText(buyOrSal + "/" + (String) orderData.get("NUM"));
		detailDialog.setCustomView(view);
		detailDialog.setPositiveButton("确定", new NoticeDismissListener(this));
		detailDialog.create().show();
	}

	/**
	 * One builder is reused, and its message and button are replaced on every call. Only the
	 * latest tip text is kept.
	 */
	private void showTip(String message) {
		if (tipDialog == null) {
			tipDialog = new CommonDialogBuilder(getActivity());
		}
		tipDialog.setMessage(message).setPositiveButton("确定",
				new CloseDialogListener(this));
		tipDialog.create(false).show();
	}

	/**
	 * With no network, only a toast is shown. While a load is RUNNING, a new call is dropped and
	 * only logged, so rapid refreshes never run two detail loads at once.
	 */
	final void loadOwnDetail() {
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (ownDetailTask.getStatus() == Status.PENDING) {
				ownDetailTask.execute();
			} else if (ownDetailTask.getStatus() == Status.RUNNING) {
				LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
			} else if (ownDetailTask.getStatus() == Status.FINISHED) {
				ownDetailTask = new LoadDetailTask();
				ownDetailTask.execute();
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	/**
	 * Follows the same three-state pattern as loadOwnDetail. This task refills orderList, the list
	 * under the header, not the ware spinner.
	 */
	final void loadWares() {
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (loadWaresTask.getStatus() == Status.PENDING) {
				loadWaresTask.execute();
			} else if (loadWaresTask.getStatus() == Status.RUNNING) {
				LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
			} else if (loadWaresTask.getStatus() == Status.FINISHED) {
				loadWaresTask = new LoadWaresTask();
				loadWaresTask.execute();
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	/** Steps the quantity in the given field by one, kept between 0 and max. */
	static void stepQuantity(ConditionOrderFragment fragment, int max,
			boolean increase, EditText edit) {
		// Steps only after a detail has loaded. Empty or non-numeric text becomes "1" in either
		// direction. Going down, any value at or below 0 becomes "0", for example "3" gives "2"
		// and "-4" gives "0". Going up, any value at or above max becomes max, for example max 5
		// with "7" gives "5", while "4" gives "5".
		if (fragment.ownDetail != null) {
			String text = edit.getText().toString().trim();
			if (!text.equals("") && NumberUtils.isNumeric(text)) {
				if (!increase) {
					if (NumberUtils.parseInteger(text).intValue() <= 0) {
						edit.setText("0");
					} else {
						edit.setText(String.valueOf(NumberUtils.parseInteger(text)
								.intValue() - 1));
					}
				} else if (NumberUtils.parseInteger(text).intValue() >= max) {
					edit.setText(String.valueOf(max));
				} else {
					edit.setText(String.valueOf(NumberUtils.parseInteger(text)
							.intValue() + 1));
				}
			} else {
				edit.setText("1");
			}
		}
	}

	static void handleOrderMessage(ConditionOrderFragment fragment,
			Message message) {
		switch (message.what) {
		// Message 0 carries an order map. STATE "Y" opens the executed-order detail, "N" asks
		// whether to cancel, and "C" opens the cancelled-order detail. A missing, empty or other
		// STATE does nothing.
		case 0:
			fragment.orderData = (Map) message.obj;
			if (MapUtils.hasNonEmptyString(fragment.orderData, "STATE")) {
				if (((String) fragment.orderData.get("STATE")).equals("Y")) {
					fragment.showOrderDetail(0);
				} else if (((String) fragment.orderData.get("STATE")).equals("N")) {
					// Built once and reused. The cancel confirmation's positive button continues
					// through CancelOrderPositiveListener.
					if (fragment.cancelDialog == null) {
						fragment.cancelDialog = new CommonDialogBuilder(
								fragment.getActivity());
					}
					fragment.cancelDialog.setMessage("确定撤销此条件单？");
					fragment.cancelDialog.setNegativeButton("取消",
							new OrderCancelListener(fragment));
					fragment.cancelDialog.setPositiveButton("确定",
							new CancelOrderPositiveListener(fragment));
					fragment.cancelDialog.create(true).show();
				} else if (((String) fragment.orderData.get("STATE")).equals("C")) {
					fragment.showOrderDetail(1);
				}
			}
			break;
		// Message 10001 carries a ware-list response. It is ignored when obj is null, and a failed
		// result goes to helper.handle.
		case 10001:
			if (message.obj != null) {
				try {
					Map result = (Map) message.obj;
					if (DisplayUtils.isSuccess(result)) {
						List datas = (ArrayList) result.get("DATAS");
						if (datas != null && datas.size() > 0) {
							// Copies DATAS into a new list and then replaces wareList's contents,
							// so the list object the spinner adapter holds never changes.
							ArrayList wares = new ArrayList<Map<String, String>>();
							for (int i = 0; i < datas.size(); i++) {
								wares.add((Map) datas.get(i));
							}
							fragment.wareList.clear();
							fragment.wareList.addAll(wares);
							fragment.wareAdapter.notifyDataSetChanged();
							// The first ware becomes the current one and its detail is loaded
							// right away. The selection shown by the spinner is not changed here.
							fragment.wareId = (String) ((Map) wares.get(0))
									.get("WAREID");
							fragment.loadOwnDetail();
						} else {
							// An empty or missing DATAS only logs, leaving the spinner and wareId
							// as they were.
							LogUtils.logError(TAG, "解析品种列表发生失败" + result);
						}
					} else {
						fragment.helper.handle(null, fragment.activity,
								result, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logError(TAG, "解析品种列表发生异常");
				}
			}
			break;
		default:
			break;
		}
	}

	/** Steps the price in the given field by the minimum price unit, kept between lower and upper. */
	static void stepPrice(ConditionOrderFragment fragment, String lower,
			String upper, boolean increase, EditText edit) {
		// Steps by minPrice, formats the result with formatScale at scale 2, and acts only after a
		// detail has loaded. For example, "10.00" stepped up with minPrice "0.5" and upper "12.00"
		// gives the sum 10.5 formatted at scale 2. A value already at or below lower, going down,
		// or at or above upper, going up, is replaced by that bound instead.
		if (fragment.ownDetail != null) {
			String text = edit.getText().toString().trim();
			if (!text.equals("") && NumberUtils.isNumeric(text)) {
				if (!increase) {
					if (NumberUtils.parseDouble(text) <= NumberUtils.parseDouble(lower)) {
						edit.setText(NumberUtils.formatScale(lower, 2));
					} else {
						String value = NumberUtils.formatScale(String.valueOf(ArithmeticUtils
								.subtract(NumberUtils.parseDouble(text).doubleValue(),
										NumberUtils.parseDouble(fragment.minPrice)
												.doubleValue())), 2);
						// When the formatted step result is the string "0", the field is cleared
						// rather than showing it.
						if (value.equals("0")) {
							edit.setText("");
						} else {
							edit.setText(value);
						}
					}
				} else if (NumberUtils.parseDouble(text) >= NumberUtils.parseDouble(upper)) {
					edit.setText(NumberUtils.formatScale(upper, 2));
				} else {
					String value = NumberUtils.formatScale(String.valueOf(ArithmeticUtils
							.add(NumberUtils.parseDouble(text).doubleValue(),
									NumberUtils.parseDouble(fragment.minPrice)
											.doubleValue())), 2);
					if (value.equals("0")) {
						edit.setText("");
					} else {
						edit.setText(value);
					}
				}
			} else {
				// Empty or non-numeric text is seeded with the latest market price from the
				// detail, whichever way the button points.
				edit.setText(fragment.newPrice);
			}
		}
	}

	/** Validates the order input and shows the confirmation dialog. */
	static void confirmOrder(ConditionOrderFragment fragment) {
		// Checks run in a fixed order and stop at the first failure, which is shown with showTip:
		// quantity empty, quantity zero, quantity above the maximum, trigger price empty, entrust
		// price empty, trigger price multiple, entrust price multiple, trigger price range,
		// entrust price range. Only after every check passes is the confirmation dialog built.
		double entrustPrice = -1.0;
		String touchText = fragment.touchPriceEdit.getText().toString().trim();
		String entrustText = fragment.entrustPriceEdit.getText().toString().trim();
		if (fragment.tradeEdit.getText().toString().trim().equals("")) {
			fragment.showTip("请输入订单数量");
		} else {
			int num = Integer.parseInt(fragment.tradeEdit.getText().toString().trim());
			if (num == 0) {
				fragment.showTip("订单数量不能为0");
			} else {
				// maxQty stays -1 when buyOrSell is neither "B" nor "S", so any positive quantity
				// then fails the next check.
				int maxQty = -1;
				if (fragment.buyOrSell == "B") {
					maxQty = fragment.maxBuyQty;
				} else if (fragment.buyOrSell == "S") {
					maxQty = fragment.maxSellQty;
				}
				if (num > maxQty) {
					fragment.showTip("订单数量不能大于可委托数量" + maxQty);
				} else if (touchText.equals("")) {
					fragment.showTip("请输入市价满足条件价格");
				} else if (entrustText.equals("")) {
					fragment.showTip("请输入委托价格");
				} else {
					double touchPrice;
					if (!touchText.equals("")) {
						touchPrice = NumberUtils.parseDouble(fragment.touchPriceEdit
								.getText().toString().trim());
					} else {
						touchPrice = -1.0;
					}
					if (!entrustText.equals("")) {
						entrustPrice = NumberUtils.parseDouble(fragment.entrustPriceEdit
								.getText().toString().trim());
					}
					// A price passes only if price divided by minPrice has no fractional part. For
					// example, 10.25 with minPrice 0.5 gives 20.5 and is rejected, while 10.5
					// gives 21 and passes.
					double touchSteps = ArithmeticUtils.divide(touchPrice,
							NumberUtils.parseDouble(fragment.minPrice));
					if (ArithmeticUtils.subtract(touchSteps, Math.floor(touchSteps)) != 0.0) {
						fragment.showTip("价格必须为最小变动价位:" + fragment.minPrice
								+ "的整数倍");
					} else {
						double entrustSteps = ArithmeticUtils.divide(entrustPrice,
								NumberUtils.parseDouble(fragment.minPrice));
						if (ArithmeticUtils.subtract(entrustSteps, Math.floor(entrustSteps)) != 0.0) {
							fragment.showTip("价格必须为最小变动价位:" + fragment.minPrice
									+ "的整数倍");
						} else if (!(touchPrice < NumberUtils.parseDouble(fragment.limitDown))
								&& !(touchPrice > NumberUtils.parseDouble(fragment.limitUp))) {
							if (!(entrustPrice < NumberUtils.parseDouble(fragment.limitDown))
									&& !(entrustPrice > NumberUtils.parseDouble(fragment.limitUp))) {
								if (fragment.confirmDialog == null) {
									fragment.confirmDialog = new ContentDialogBuilder(
											fragment.getActivity());
								}
								View view = LayoutInflater.from(fragment.activity)
										.inflate(R.layout.xg_trade_zszy_dialog, null);
								TextView oneKey = (TextView) view
										.findViewById(R.id.xg_zszy_dialog_one_key);
								TextView twoKey = (TextView) view
										.findViewById(R.id.xg_zszy_dialog_two_key);
								// Only rows one and two carry text in this dialog. Row one holds
								// the condition sentence and row two the direction with its
								// quantity.
								view.findViewById(R.id.xg_zszy_dialog_three_layout)
										.setVisibility(View.GONE);
								view.findViewById(R.id.xg_zszy_dialog_four_layout)
										.setVisibility(View.GONE);
								String text = "";
								if (fragment.condition.equals("A")) {
									text = ">=";
								} else if (fragment.condition.equals("B")) {
									text = "<=";
								}
								// For example, condition "A" with trigger 10.5 and entrust 10.6
								// reads "当" + name + id + "最新价>=10.5以10.6的价格".
								oneKey.setText("当" + fragment.wareName + fragment.wareId
										+ "最新价" + text
										+ fragment.touchPriceEdit.getText().toString().trim()
										+ "以"
										+ fragment.entrustPriceEdit.getText().toString().trim()
										+ "的价格");
								if (fragment.buyOrSell.equals("B")) {
									text = "买入";
								} else if (fragment.buyOrSell.equals("S")) {
									text = "卖出";
								}
								twoKey.setText(text + "数量 "
										+ fragment.tradeEdit.getText().toString().trim());
								fragment.confirmDialog.setTitle("确认提交?");
								fragment.confirmDialog.setCustomView(view);
								fragment.confirmDialog.setNegativeButton("取消",
										new ConditionOrderCancelDialogListener(fragment));
								// The order is not sent here. The positive button's listener takes
								// over, and PlaceOrderTask later reads the same fields again.
								fragment.confirmDialog.setPositiveButton("确定",
										new ConfirmOrderPositiveListener(fragment));
								fragment.confirmDialog.create().show();
							} else {
								fragment.showTip("输入的委托价格需要在跌停价与涨停价之间【"
										+ fragment.limitDown + "," + fragment.limitUp + "】");
							}
						} else {
							fragment.showTip("输入的条件价格需要在跌停价与涨停价之间【"
									+ fragment.limitDown + "," + fragment.limitUp + "】");
						}
					}
				}
			}
		}
	}

	/**
	 * Same three-state pattern as loadWares, except a RUNNING token request shows a toast, so a
	 * double tap does not fetch a second token.
	 */
	static void requestPlaceOrderToken(ConditionOrderFragment fragment) {
		if (DisplayUtils.isNetworkAvailable(fragment.activity)) {
			if (fragment.tokenTaskBuy.getStatus() == Status.PENDING) {
				fragment.tokenTaskBuy.execute();
			} else if (fragment.tokenTaskBuy.getStatus() == Status.RUNNING) {
				fragment.showToast("请稍后，正在请求...");
			} else if (fragment.tokenTaskBuy.getStatus() == Status.FINISHED) {
				// The inner TokenTask is created through the fragment instance because this method
				// is static.
				fragment.tokenTaskBuy = fragment.new TokenTask(0);
				fragment.tokenTaskBuy.execute();
			}
		} else {
			fragment.showToast(R.string.network_except);
		}
	}

	/**
	 * The cancel counterpart of requestPlaceOrderToken, using its own task field so the two flows
	 * never share a task.
	 */
	static void requestCancelOrderToken(ConditionOrderFragment fragment) {
		if (DisplayUtils.isNetworkAvailable(fragment.activity)) {
			if (fragment.tokenTaskCancel.getStatus() == Status.PENDING) {
				fragment.tokenTaskCancel.execute();
			} else if (fragment.tokenTaskCancel.getStatus() == Status.RUNNING) {
				fragment.showToast("请稍后，正在请求...");
			} else if (fragment.tokenTaskCancel.getStatus() == Status.FINISHED) {
				fragment.tokenTaskCancel = fragment.new TokenTask(1);
				fragment.tokenTaskCancel.execute();
			}
		} else {
			fragment.showToast(R.string.network_except);
		}
	}

	/**
	 * Checking isShowing first keeps repeated calls from showing the dialog twice.
	 */
	static void showProgress(ConditionOrderFragment fragment) {
		if (!fragment.progressDialog.isShowing()) {
			fragment.progressDialog.show();
		}
	}

	/**
	 * Dismisses only when showing, so calling this with nothing on screen does nothing.
	 */
	static void dismissProgress(ConditionOrderFragment fragment) {
		if (fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}

	/**
	 * Restores the defaults set in onCreateView without touching the loaded detail or the maximum
	 * quantities.
	 */
	static void resetInputs(ConditionOrderFragment fragment) {
		fragment.priceToggle.setChecked(false);
		fragment.tradeToggle.setChecked(false);
		fragment.condition = "A";
		fragment.buyOrSell = "B";
		fragment.touchPriceEdit.setText("");
		fragment.entrustPriceEdit.setText("");
		fragment.tradeEdit.setText("");
	}

	/**
	 * Loads the position detail for the current wareId. The progress dialog stays up from
	 * onPreExecute until onPostExecute.
	 */
	private final class LoadDetailTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// Runs off the main thread and reads wareId when the task starts. The request carries
			// tradeAccount's getTheme and getAlias values under TRADEPWD and TRADERID.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TRADEPWD", tradeAccount.getTheme());
			map.put("TRADERID", tradeAccount.getAlias());
			map.put("WAREID", wareId);
			NfxgAdapter adapter = new NfxgAdapter();
			return adapter.call011043(map);
		}

		@Override
		protected final void onPostExecute(Object response) {
			super.onPostExecute(response);
			Map resultMap = (Map) response;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends any pull-to-refresh gesture whether or not the result succeeded.
			listView.onRefreshComplete();
			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			if (DisplayUtils.isSuccess(resultMap)) {
				List datas = (ArrayList) resultMap.get("DATAS");
				// An empty DATAS leaves ownDetail and every displayed value unchanged.
				if (datas.size() > 0) {
					ownDetail = (Map) datas.get(0);
					// Clears the form whenever a new detail arrives, so prices typed for one ware
					// never carry over to the next.
					priceToggle.setChecked(false);
					tradeToggle.setChecked(false);
					condition = "A";
					buyOrSell = "B";
					touchPriceEdit.setText("");
					entrustPriceEdit.setText("");
					tradeEdit.setText("");
					Map dataMap = (Map) datas.get(0);
					if (MapUtils.hasNonEmptyString(dataMap, "BUYORSAL")) {
						if (((String) dataMap.get("BUYORSAL")).equals("B")) {
							holdDirection = 1;
							buyOrSellTextView.setText("持仓: 买入");
						} else if (((String) dataMap.get("BUYORSAL")).equals("S")) {
							holdDirection = 2;
							buyOrSellTextView.setText("持仓: 卖出");
						} else {
							holdDirection = 0;
							buyOrSellTextView.setText("持仓: "
									+ (String) dataMap.get("BUYORSAL"));
						}
					}
					if (MapUtils.hasNonEmptyString(dataMap, "NUM")) {
						numTextView.setText("数量: " + (String) dataMap.get("NUM"));
					}
					if (MapUtils.hasNonEmptyString(dataMap, "AVGPRICE")) {
						avgPriceTextView.setText("持仓均价: "
								+ (String) dataMap.get("AVGPRICE"));
					}
					if (MapUtils.hasNonEmptyString(dataMap, "LIMITDOWN")) {
						limitDownTextView.setText("跌停: "
								+ (String) dataMap.get("LIMITDOWN"));
						limitDown = (String) dataMap.get("LIMITDOWN");
					}
					if (MapUtils.hasNonEmptyString(dataMap, "NEWPRICE")) {
						newPriceTextView.setText("市价: "
								+ (String) dataMap.get("NEWPRICE"));
						newPrice = (String) dataMap.get("NEWPRICE");
					}
					if (MapUtils.hasNonEmptyString(dataMap, "LIMITUP")) {
						limitUpTextView.setText("涨停: "
								+ (String) dataMap.get("LIMITUP"));
						limitUp = (String) dataMap.get("LIMITUP");
					}
					if (MapUtils.hasNonEmptyString(dataMap, "MINPRICE")) {
						minPrice = (String) dataMap.get("MINPRICE");
					}
					// NUM is "--" when nothing is held, which maps to a holding of 0. Any other
					// value is parsed as an integer.
					if (((String) dataMap.get("NUM")).equals("--")) {
						holdNum = 0;
					} else {
						holdNum = NumberUtils.parseInteger((String) dataMap
								.get("NUM"));
					}
					if (MapUtils.hasNonEmptyString(dataMap, "MAXBQTY")) {
						maxBuyQty = Integer.parseInt((String) dataMap
								.get("MAXBQTY"));
					}
					if (MapUtils.hasNonEmptyString(dataMap, "MAXSQTY")) {
						maxSellQty = Integer.parseInt((String) dataMap
								.get("MAXSQTY"));
					}
					// buyOrSell was just reset to "B" above, so this always shows the buy maximum
					// after a load.
					if (buyOrSell == "B") {
						tradeEdit.setHint("可买" + maxBuyQty);
					} else if (buyOrSell == "S") {
						tradeEdit.setHint("可卖" + maxSellQty);
					}
				}
			} else {
				helper.handle(null,  activity, resultMap, true);
			}
		}
	}

	/**
	 * Fetches the order list shown under the header. It shows no progress dialog, relying on the
	 * pull-to-refresh indicator instead.
	 */
	private final class LoadWaresTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TRADERID", tradeAccount.getAlias());
			map.put("TRADEPWD", tradeAccount.getTheme());
			NfxgAdapter adapter = new NfxgAdapter();
			return adapter.call011021(map);
		}

		@Override
		protected final void onPostExecute(Object response) {
			super.onPostExecute(response);
			Map resultMap = (Map) response;
			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			listView.onRefreshComplete();
			if (DisplayUtils.isSuccess(resultMap)) {
				LogUtils.logDebug(TAG, resultMap.toString());
				List<Map<String, String>> datas = (ArrayList<Map<String, String>>) resultMap
						.get("DATAS");
				// Clears and refills the list the adapter already holds, in place, so the adapter
				// never needs to be replaced.
				orderList.clear();
				orderList.addAll(datas);
				orderAdapter.notifyDataSetChanged();
			} else {
				helper.handle(null, activity, resultMap, true);
			}
		}
	}

	/**
	 * Sends the condition order using a one-time token from TokenTask. The progress dialog that
	 * TokenTask showed stays up until this task finishes.
	 */
	private final class PlaceOrderTask extends AsyncTask {
		private String token;

		public PlaceOrderTask(String token) {
			super();
			this.token = token;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// The form fields are read when this task runs, not when the user confirmed the
			// dialog.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TRADERID", tradeAccount.getAlias());
			map.put("TRADEPWD", tradeAccount.getTheme());
			map.put("BUYORSAL", buyOrSell);
			map.put("WAREID", wareId);
			map.put("PRICE", entrustPriceEdit.getText().toString().trim());
			map.put("NUM", tradeEdit.getText().toString().trim());
			map.put("TOUCHPRICE", touchPriceEdit.getText().toString().trim());
			map.put("CONDITION", condition);
			map.put("TOKEN", token);
			NfxgAdapter adapter = new NfxgAdapter();
			return adapter.call011018(map);
		}

		@Override
		protected final void onPostExecute(Object response) {
			super.onPostExecute(response);
			Map resultMap = (Map) response;
			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On success, shows the server's message or a default, reloads the order list and
			// resets the form. On failure, the form is kept so the user can retry.
			if (DisplayUtils.isSuccess(resultMap)) {
				showTip(getMessageOrDefault(resultMap, "下单成功"));
				loadWares();
				priceToggle.setChecked(false);
				tradeToggle.setChecked(false);
				condition = "A";
				buyOrSell = "B";
				touchPriceEdit.setText("");
				entrustPriceEdit.setText("");
				tradeEdit.setText("");
			} else {
				helper.handle(null, activity, resultMap, true);
			}
		}
	}

	/**
	 * Cancels the order held in orderData, sending its BILLNO as SERIALNO together with its own
	 * WAREID rather than the current ware.
	 */
	private final class CancelOrderTask extends AsyncTask {
		private String token;

		public CancelOrderTask(String token) {
			super();
			this.token = token;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			HashMap map = new HashMap();
			map.put("TRADEPWD", tradeAccount.getTheme());
			map.put("TRADERID", tradeAccount.getAlias());
			map.put("SERIALNO", orderData.get("BILLNO"));
			map.put("WAREID", orderData.get("WAREID"));
			map.put("TOKEN", token);
			NfxgAdapter adapter = new NfxgAdapter();
			return adapter.call011019(map);
		}

		@Override
		protected final void onPostExecute(Object response) {
			super.onPostExecute(response);
			Map resultMap = (Map) response;
			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On success, only the order list reloads; the form and the loaded detail are left as
			// they are.
			if (DisplayUtils.isSuccess(resultMap)) {
				showTip(getMessageOrDefault(resultMap, "撤单成功"));
				loadWares();
			} else {
				helper.handle(null, activity, resultMap, true);
			}
		}
	}

	/**
	 * Fetches a token and then hands it to the task chosen by action. The progress dialog opened
	 * here spans both requests.
	 */
	private final class TokenTask extends AsyncTask {
		private int action = -1;

		public TokenTask(int action) {
			super();
			this.action = action;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected final Object doInBackground(Object... params) {
			ApiClient aClient = new ApiClient();
			return aClient.requestToken();
		}

		@Override
		protected final void onPostExecute(Object response) {
			super.onPostExecute(response);
			Map resultMap = (Map) response;
			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			// A response without a TOKEN key counts as failure even when the status is success.
			if (DisplayUtils.isSuccess(resultMap)
					&& resultMap.containsKey("TOKEN")) {
				if (action == 0) {
					new PlaceOrderTask(resultMap.get("TOKEN").toString())
							.execute();
				} else if (action == 1) {
					new CancelOrderTask(resultMap.get("TOKEN").toString())
							.execute();
				}
			} else {
				// Only this failure path dismisses the dialog. On success, the follow-up task
				// dismisses it when it completes.
				helper.handle(null,  activity, resultMap, true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
