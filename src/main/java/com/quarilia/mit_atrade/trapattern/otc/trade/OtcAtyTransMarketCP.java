/*
 * Closes an OTC position at market price for the one product passed in through the intent.
 * onResume reads the position map, picks the closing side opposite to the held side, and starts
 * TradeRuleTask; its result sets the quantity limits and asks the trader helper for the ware's
 * quote. Quote messages (10005) fill the locked price field and start MaxDiffPointTask, which
 * loads the allowed price-gap range. The order button checks quantity and gap against HOLD_NUM and
 * maxDifPoint, then shows a confirmation dialog. submitOrder fetches a fresh token in TokenTask,
 * which hands the order map to the trader helper; the order reply (10008) reports the outcome and
 * resets the inputs.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcSimplePositionAdapter;
import com.quarilia.mit_atrade.trapattern.otc.adapter.SimpleOwnCollectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市价平仓
 */
public class OtcAtyTransMarketCP extends AtyBase implements View.OnClickListener {

	private ImageButton backButton;

	private TextView titleText;

	private ListView positionListView;

	/**
	 * Only one of the two adapters is created per onResume, chosen by whether the product map has
	 * a BUILD_DATE key.
	 */
	private OtcSimplePositionAdapter positionAdapter;
	private SimpleOwnCollectAdapter ownCollectAdapter;
	

	private EditText priceInput;

	EditText numInput;

	private Button priceReduceButton;

	private Button priceRaiseButton;

	private Button numReduceButton;

	private Button numRaiseButton;

	private LinearLayout maxDifPointLayout;

	CheckBox maxDifPointCheck;

	private EditText maxDifPointInput;

	private TextView salePriceBigText;

	private TextView salePricePointText;

	private TextView buyPriceBigText;

	private TextView buyPricePointText;

	private TextView maxAvailableText;

	private TextView maxDifPointLabel;

	private TextView maxDifPointTip;

	Button orderButton;

	/**
	 * Step used by the quantity +/- buttons; stays 0 until TradeRuleTask parses MINTRADE, and
	 * while it is 0 both buttons do nothing.
	 */
	private int minTradeQty;

	private int maxSellQty;

	private int maxBuyQty;

	private double minPrice;

	/**
	 * Upper bound for the price-gap input, taken from MAXDIFPOINT; while it is still 0, only a gap
	 * of 0 passes the check in onClick.
	 */
	private double maxDifPoint;

	private int onceQty;

	/** token异步任务 */
	TokenTask tokenTask;

	/**
	 * Replaced by a new instance once finished, because an AsyncTask instance can execute only
	 * once; see handleMarketMessage.
	 */
	MaxDiffPointTask maxDiffPointTask = null;

	/** token */
	private String token = null;

	/** 委托方向 1买2卖 */
	int orderSide = 0;

	/** 自定义加载对话框 */
	CustomLoadingDialog progressDialog;

	private List itemList = new ArrayList();

	/**
	 * While false, the confirmation dialog shows the text 市价 instead of the price field.
	 */
	private boolean isMarketPrice = false;

	/**
	 * Best sell and buy quotes as strings from the last successful 10005 message; null until one
	 * arrives.
	 */
	String salePrice1 = null;

	String buyPrice1 = null;

	/**
	 * Field map of the position being closed, read from the intent on every onResume; WARE_ID,
	 * HOLD_NUM, BUY_SALE, BUILD_NO and BUILD_DATE are taken from it.
	 */
	private Map productInfo;

	/**
	 * Holds just productInfo after onResume, so the list view shows a single row.
	 */
	private ArrayList productList = new ArrayList();

	private LinearLayout headerListLayout;
	private LinearLayout headerListSimpleLayout;

	private Handler handler;

	/**
	 * Built with handler in onCreate; supplies the trader credentials and sends the ware and order
	 * queries.
	 */
	private TradeQueryHelper trader;

	private TradeRuleTask priceTask;

	/**
	 * Set in onResume; TokenTask sends OPENFLAT C for 2 and OPENFLAT B for 1.
	 */
	private int closeFlag = 1; // 2：按建仓单平仓（带 CONTNO/FDATE）

	private boolean isDemo;

	// 数量输入框文字变化时的重入标志
	boolean locked;

	/**
	 * Takes the activity as a parameter and reads its package-private fields directly; message
	 * codes other than 10005 and 10008 are ignored.
	 */
	static void handleMarketMessage(OtcAtyTransMarketCP activity, Message msg) {
		switch (msg.what) {
		// 行情报价返回
		case 10005:
			// Only a non-null reply is processed, and msg.obj is cast to Map without a type check.
			if (msg.obj != null && !"".equals(msg.obj)) {
				Map resMap = (Map) msg.obj;
				if (DisplayUtils.isSuccess(resMap)) {
					if (MapUtils.hasValue(resMap, "DATAS")) {
						try {
							// Only the first DATAS entry is used; a missing or empty list throws
							// and is caught and printed below.
							Map data = (Map) ((ArrayList) resMap.get("DATAS")).get(0);
							// Prices are applied only when both SALPRICE1 and BUYPRICE1 are
							// present and non-null and the sell price is not the string 0.
							if (!"0".equals(data.get("SALPRICE1")) && data.containsKey("SALPRICE1")
									&& data.get("SALPRICE1") != null && data.containsKey("BUYPRICE1")
									&& data.get("BUYPRICE1") != null) {
								activity.salePrice1 = data.get("SALPRICE1").toString();
								activity.buyPrice1 = data.get("BUYPRICE1").toString();
								// A buy close (orderSide 1) fills the price with the buy quote and
								// a sell close with the sell quote; the field is then disabled so
								// the user cannot edit it.
								if (activity.orderSide == 1) {
									activity.priceInput.setText(activity.buyPrice1);
								} else {
									activity.priceInput.setText(activity.salePrice1);
								}
								activity.priceInput.setEnabled(false);
								// Each quote is split for display, the big text getting all but
								// the last two characters and the point text those two; for
								// example, 1234.56 shows as 1234. and 56.
								activity.salePriceBigText.setText(NumberUtils.dropLastTwoChars(data.get("SALPRICE1").toString()));
								activity.salePricePointText.setText(NumberUtils.lastTwoChars(data.get("SALPRICE1").toString()));
								activity.buyPriceBigText.setText(NumberUtils.dropLastTwoChars(data.get("BUYPRICE1").toString()));
								activity.buyPricePointText.setText(NumberUtils.lastTwoChars(data.get("BUYPRICE1").toString()));
								// Each fresh quote reruns the gap query: a pending task is
								// started, a finished one is replaced because an AsyncTask cannot
								// execute twice, and a running one is left alone.
								if (activity.maxDiffPointTask == null) {
									activity.maxDiffPointTask = activity.new MaxDiffPointTask();
								}
								if (DisplayUtils.isNetworkAvailable(activity)) {
									if (activity.maxDiffPointTask.getStatus() == AsyncTask.Status.PENDING) {
										activity.maxDiffPointTask.execute(new Void[]{null});
									} else if (activity.maxDiffPointTask.getStatus() != AsyncTask.Status.RUNNING
											&& activity.maxDiffPointTask.getStatus() == AsyncTask.Status.FINISHED) {
										activity.maxDiffPointTask = activity.new MaxDiffPointTask();
										activity.maxDiffPointTask.execute(new Void[]{null});
									}
								} else {
									ToastUtil.showToast(activity, R.string.network_except);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Failed replies go to the helper inherited from the base activity.
					activity.helper.handle(null, activity, resMap, true);
				}
			}
			break;
		// 下单结果返回
		case 10008:
			// Dismissed first, so the loading dialog closes even when the reply is null or fails.
			activity.progressDialog.dismiss();
			if (msg.obj != null) {
				try {
					Map resMap = (Map) msg.obj;
					if (DisplayUtils.isSuccess(resMap)) {
						// A server MSG is shown in a dialog whose OK button uses
						// MarketFinishDialogListener; without one, a generic success dialog is
						// shown.
						if (resMap.containsKey("MSG") && resMap.get("MSG") != null) {
							ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(activity);
							builder.setTitle("确认").setMessage(resMap.get("MSG").toString()).setPositiveButton("确定", new MarketFinishDialogListener(activity));
							builder.create().show();
						} else {
							activity.showConfirmDialog(activity, "操作成功");
						}
						// After success the quantity is cleared, so the order button fails
						// validation until a new amount is entered.
						activity.numInput.setText("");
						activity.maxDifPointCheck.setChecked(false);
					} else {
						activity.helper.handle(null, activity, resMap, true);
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

	/**
	 * Each call fetches a new token before the order is built: the first call creates the task, a
	 * finished task is replaced, and a call while one is running does nothing, so taps during a
	 * request add nothing.
	 */
	static void submitOrder(OtcAtyTransMarketCP activity) {
		if (activity.tokenTask == null) {
			activity.tokenTask = activity.new TokenTask();
		}
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (activity.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
				activity.tokenTask.execute(new Void[0]);
			} else if (activity.tokenTask.getStatus() != AsyncTask.Status.RUNNING
					&& activity.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				activity.tokenTask = activity.new TokenTask();
				activity.tokenTask.execute(new Void[0]);
			}
		} else {
			ToastUtil.showToast(activity, R.string.network_except);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The steppers do nothing until numInput is enabled and minTradeQty is loaded; a negative
		// or non-numeric quantity resets to one step.
		case R.id.otc_trade_btn_num_reduce:
			if (numInput.isEnabled() && minTradeQty != 0) {
				if (NumberUtils.isNumeric(numInput.getText().toString().trim())) {
					if(Double.valueOf(numInput.getText().toString().trim()) < 0){
						numInput.setText(NumberUtils.formatScale(minTradeQty + "", 2));
						return;
					}
					// Subtracts one step; for example, 5 with minTradeQty 2 gives 3.0 before
					// formatting to scale 2. A result that formats to the string 0 becomes one
					// step instead.
					String numString = NumberUtils.formatScale(String.valueOf(Double.valueOf(Double.valueOf(numInput.getText().toString().trim()) - (double)minTradeQty)), 2);
					if (numString.equals("0")) {
						numInput.setText(minTradeQty + "");
					} else {
						numInput.setText(numString);
					}
				} else {
					numInput.setText(NumberUtils.formatScale(minTradeQty + "", 2));
				}
			}
			break;
		case R.id.otc_trade_btn_num_raise:
			if (numInput.isEnabled() && minTradeQty != 0) {
				if (NumberUtils.isNumeric(numInput.getText().toString().trim())) {
					if(Double.valueOf(numInput.getText().toString().trim()) < 0){
						numInput.setText(NumberUtils.formatScale(minTradeQty + "", 2));
						return;
					}

						// Raising stops once the whole-number part reaches HOLD_NUM; for example,
						// HOLD_NUM 10, input 9 and step 1 gives 10, and a further tap leaves it at
						// 10.
						if(NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) < NumberUtils.parseInteger((String) productInfo.get("HOLD_NUM")).intValue()){
							numInput.setText(NumberUtils.formatScale((Double.valueOf(numInput.getText().toString().trim()) + (double)minTradeQty) + "", 2));
						}

				} else {
					numInput.setText(NumberUtils.formatScale(minTradeQty + "", 2));
				}
			}
			break;
		// Clicking the checkbox has already toggled it, so only the input's enabled state follows
		// here; the label case toggles the box itself first.
		case R.id.otc_trade_cb_max_dif_point:
			if (maxDifPointCheck.isChecked()) {
				maxDifPointInput.setEnabled(true);
			} else {
				maxDifPointInput.setEnabled(false);
			}
			break;
		case R.id.otc_trade_tv_max_dif_point:
			maxDifPointCheck.setChecked(!maxDifPointCheck.isChecked());
			if (maxDifPointCheck.isChecked()) {
				maxDifPointInput.setEnabled(true);
			} else {
				maxDifPointInput.setEnabled(false);
			}
			break;
		case R.id.otc_trade_btn_order:
			// Checks run in order and each failure shows a toast and stops: trading allowed for
			// the ware, a numeric quantity, a quantity not above HOLD_NUM, then, if the gap box is
			// ticked, a numeric gap from 0 to maxDifPoint inclusive.
			if (!TradeQueryHelper.isFlatAllowed((String) productInfo.get("WARE_ID"), 2)) {
				ToastUtil.showToast(this, "该品种当前不允许进行交易");
				break;
			}
			if (numInput.getText().toString() == null || "".equals(numInput.getText().toString().trim()) || !NumberUtils.isNumeric(numInput.getText().toString().trim())) {
				ToastUtil.showToast(this, "数量输入不正确");
				break;
			}
			if(NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) > NumberUtils.parseInteger((String) productInfo.get("HOLD_NUM")).intValue()){
				ToastUtil.showToast(this, "输入数量大于持仓量");
				break;
			}

			if (maxDifPointCheck.isChecked()) {
				if (maxDifPointInput.getText().toString() == null || "".equals(maxDifPointInput.getText().toString().trim()) || !NumberUtils.isNumeric(maxDifPointInput.getText().toString().trim())) {
					ToastUtil.showToast(this, "成交点差输入不正确");
					break;
				}

				if(NumberUtils.parseDoubleOrZero(maxDifPointInput.getText().toString().trim()) > maxDifPoint ||NumberUtils.parseDoubleOrZero(maxDifPointInput.getText().toString().trim()) < 0){
					ToastUtil.showToast(this, "有效成交点差范围：0-" + maxDifPoint);
					break;
				}

			}

			// The confirmation dialog is built from confirm_order_dialog with the order type row
			// hidden.
			ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(this);
			View layout = this.getLayoutInflater().inflate(R.layout.confirm_order_dialog, null);

			TextView kindIDTitle = (TextView) layout.findViewById(R.id.kind_id_title);
			TextView kindID = (TextView) layout.findViewById(R.id.kind_id);
			kindIDTitle.setText(getResources().getString(R.string.otc_ware)+":");
			kindID.setText((CharSequence) productInfo.get("WARE_NAME"));

			TextView orderDirectionTitle = (TextView) layout.findViewById(R.id.order_direction_title);
			
			orderDirectionTitle.setText(getResources().getString(R.string.buy_or_sell)+":");

			TextView orderDirection = (TextView) layout.findViewById(R.id.order_direction);
			if (orderSide == 1) {
				orderDirection.setText(getResources().getString(R.string.otc_open_position_buy));
			} else {
				orderDirection.setText(getResources().getString(R.string.otc_open_position_sell));
			}

			LinearLayout orderTypeLayout = (LinearLayout) layout.findViewById(R.id.ll_order_type);
			orderTypeLayout.setVisibility(View.GONE);
			TextView orderType = (TextView) layout.findViewById(R.id.order_type);
			orderType.setVisibility(View.GONE);
			
			TextView kindPrice = (TextView) layout.findViewById(R.id.kind_price);

			// With isMarketPrice false, the price row shows the text 市价 rather than priceInput.
			if (isMarketPrice) {
				kindPrice.setText(priceInput.getText().toString());
			} else {
				kindPrice.setText("市价");
			}

			TextView kindNum = (TextView) layout.findViewById(R.id.kind_num);
			kindNum.setText(numInput.getText().toString());
			builder.setCustomView(layout);
			builder.setTitle("下单信息确认");
			builder.setPositiveButton("确定", new MarketSubmitDialogListener(OtcAtyTransMarketCP.this));
			builder.setNegativeButton("取消", new MarketCancelDialogListener(OtcAtyTransMarketCP.this));
			builder.create().show();
			break;
		case R.id.trade_ibtn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Only binds views and listeners; product data is read later in onResume. The price stepper
	 * buttons are looked up but get no listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.otc_trade_market_close_position);

		handler = new OtcTransMarketHandler(this);
		
		// isDemo is derived from the app-wide OTC decimal place setting being 4.
		isDemo = ATradeApp.otcDecimalPlaces == 4;
		
		trader = new TradeQueryHelper(handler);

		// The same loading dialog is dismissed in handleMarketMessage when an order reply (10008)
		// arrives.
		progressDialog = CustomLoadingDialog.show(this);

		backButton = (ImageButton) this.findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);

		titleText = (TextView) this.findViewById(R.id.trade_tv_title);
		headerListLayout = (LinearLayout) this.findViewById(R.id.header_list_LLyt);
		headerListSimpleLayout = (LinearLayout) this.findViewById(R.id.header_list_LLyt_simple);
		titleText.setText(getResources().getString(R.string.otc_sjpc));

		positionListView = (ListView) this.findViewById(R.id.otc_lview_position);
		positionListView.setItemsCanFocus(false);

		priceInput = (EditText) this.findViewById(R.id.otc_trade_edit_price_input);
		numInput = (EditText) this.findViewById(R.id.otc_trade_edit_num_input);
		numInput.addTextChangedListener(new AmountTextWatcher(this));

		maxAvailableText = (TextView) this.findViewById(R.id.otc_trade_tv_max_available);

		priceReduceButton = (Button) this.findViewById(R.id.otc_trade_btn_price_reduce);
		priceRaiseButton = (Button) this.findViewById(R.id.otc_trade_btn_price_raise);

		numReduceButton = (Button) this.findViewById(R.id.otc_trade_btn_num_reduce);
		numReduceButton.setOnClickListener(this);
		numRaiseButton = (Button) this.findViewById(R.id.otc_trade_btn_num_raise);
		numRaiseButton.setOnClickListener(this);

		salePriceBigText = (TextView) this.findViewById(R.id.otc_trade_tv_sale_price_big);
		salePricePointText = (TextView) this.findViewById(R.id.otc_trade_tv_sale_price_point);

		buyPriceBigText = (TextView) this.findViewById(R.id.otc_trade_tv_buy_price_big);
		buyPricePointText = (TextView) this.findViewById(R.id.otc_trade_tv_buy_price_point);


		maxDifPointLayout = (LinearLayout) this.findViewById(R.id.otc_trade_layout_max_dif_point);

		maxDifPointCheck = (CheckBox) this.findViewById(R.id.otc_trade_cb_max_dif_point);
		maxDifPointCheck.setOnClickListener(this);

		maxDifPointInput = (EditText) this.findViewById(R.id.otc_trade_edit_max_dif_pointet);

		maxDifPointLabel = (TextView) this.findViewById(R.id.otc_trade_tv_max_dif_point);
		maxDifPointLabel.setOnClickListener(this);

		maxDifPointTip = (TextView) this.findViewById(R.id.otc_trade_tv_tip_max_dif_point);

		orderButton = (Button) this.findViewById(R.id.otc_trade_btn_order);
		orderButton.setOnClickListener(this);

	}

	/**
	 * Returns early without intent extras; otherwise it reloads all product-dependent state on
	 * each resume, so orderSide and closeFlag follow the current intent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}

		productInfo = ((MapWrapper) getIntent().getExtras().get("OtcEntyProduct")).getValues();
		// The close goes against the held side: a position with BUY_SALE 1 is closed with
		// orderSide 2 (sell), and any other value with orderSide 1 (buy).
		if ("1".equals(productInfo.get("BUY_SALE"))) {
			this.orderSide = 2;
			orderButton.setText(this.getResources().getString(R.string.otc_sell_pc));
			orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
		} else {
			this.orderSide = 1;
			orderButton.setText(this.getResources().getString(R.string.otc_buy_pc));
			orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
		}

		// HOLD_NUM also caps the quantity in onClick.
		maxAvailableText.setText("持仓量：" + NumberUtils.parseInteger((String) productInfo.get("HOLD_NUM")));

		productList.clear();
		productList.add(productInfo);

		// Positions carrying a BUILD_DATE key get the detailed header and
		// OtcSimplePositionAdapter; others get the simple header and SimpleOwnCollectAdapter.
		if (productInfo.containsKey("BUILD_DATE")) {
			headerListLayout.setVisibility(View.VISIBLE);
			headerListSimpleLayout.setVisibility(View.GONE);
			positionAdapter = new OtcSimplePositionAdapter(this, productList);
			positionListView.setAdapter(positionAdapter);
		} else {
			headerListLayout.setVisibility(View.GONE);
			headerListSimpleLayout.setVisibility(View.VISIBLE);
			ownCollectAdapter = new SimpleOwnCollectAdapter(this, productList);
			positionListView.setAdapter(ownCollectAdapter);
		}

		numInput.requestFocus();

		// setChecked does not call onClick, so the input's enabled state is synced by hand; after
		// this the gap input is disabled.
		maxDifPointCheck.setChecked(false);

		if (maxDifPointCheck.isChecked()) {
			maxDifPointInput.setEnabled(true);
		} else {
			maxDifPointInput.setEnabled(false);
		}
				
		// Unlike the layout choice above, this also needs a non-null value, so a BUILD_DATE key
		// mapped to null shows the detailed layout but closes with flag 1.
		if (productInfo.containsKey("BUILD_DATE") && productInfo.get("BUILD_DATE") != null) {
			closeFlag = 2;
		} else {
			closeFlag = 1;
		}
		
		// A new task is made on each resume because an AsyncTask instance runs only once; its
		// result starts the ware quote request.
		priceTask = new TradeRuleTask();
		priceTask.execute(new String[]{productInfo.get("WARE_ID").toString()});
	}

	/**
	 * token异步任务类
	 */
	private final class TokenTask extends AsyncTask {
		private TokenTask() {
		}

		/**
		 * 查询token
		 * 
		 * @return 执行结果
		 */
		private Map queryToken() {
			// Any exception is printed and an empty map is returned, which onPostExecute then
			// passes to DisplayUtils.isSuccess.
			ApiClient apiClient = new ApiClient();
			Map result = new HashMap();
			try {
				result = apiClient.requestToken();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return queryToken();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map resMap = (Map) result;
			if (null != resMap) {
				if (DisplayUtils.isSuccess(resMap)) {
					if (resMap.containsKey("TOKEN") && resMap.get("TOKEN") != null) {
						// On success the token is stored and the order map is built on the UI
						// thread from the current inputs, so edits made while the token was
						// loading are included.
						token = resMap.get("TOKEN").toString();

						Map tempMap = new HashMap();
						tempMap.put("TRADERID", trader.getTraderInfo().displayName);
						tempMap.put("TRADERNO", trader.getTraderInfo().getAlias());
						tempMap.put("TRADEPWD", trader.getTraderInfo().getTheme());
						tempMap.put("CUSTID", trader.getTraderInfo().shortName);
						tempMap.put("SCUSTID", trader.getTraderInfo().iconName);
						if (orderSide == 1) {
							tempMap.put("BUYORSAL", "B");
						} else {
							tempMap.put("BUYORSAL", "S");
						}
						// closeFlag 2 closes a specific position, sending its BUILD_NO as CONTNO
						// and BUILD_DATE as FDATE; otherwise neither is sent.
						if (closeFlag == 2) {
							tempMap.put("OPENFLAT", "C");
							tempMap.put("CONTNO", productInfo.get("BUILD_NO"));
							tempMap.put("FDATE", productInfo.get("BUILD_DATE"));
						} else {
							tempMap.put("OPENFLAT", "B");
						}
						tempMap.put("WAREID", productInfo.get("WARE_ID"));
						tempMap.put("PRICE", priceInput.getText().toString());
						tempMap.put("NUM", numInput.getText().toString());

						// An unticked gap box sends DIFPOINT 0, whatever the input holds.
						if (maxDifPointCheck.isChecked()) {
							tempMap.put("DIFPOINT", maxDifPointInput.getText().toString());
						} else {
							tempMap.put("DIFPOINT", "0");
						}

						tempMap.put("TOKEN", token);
						trader.queryOrders(tempMap);
					} else {
						ToastUtil.showToast(OtcAtyTransMarketCP.this, "获取TOKEN失败" + resMap);
					}

				} else {
					helper.handle(null, OtcAtyTransMarketCP.this, resMap, true);
				}
			} else {
				ToastUtil.showToast(OtcAtyTransMarketCP.this, "获取TOKEN失败" + resMap);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the maximum and default price gap for the current ware through the market stock-info
	 * query; started from handleMarketMessage on each quote.
	 */
	private final class MaxDiffPointTask extends AsyncTask {
		private MaxDiffPointTask() {
		}

		/**
		 * 查询成交点差
		 * 
		 * @return 执行结果
		 */
		private Map queryMaxDiffPoint() {
			// An exception leaves the empty result map, which onPostExecute then checks with
			// DisplayUtils.isSuccess.
			Map result = new HashMap();
			MarketRequestBuilder builder = new MarketRequestBuilder();
			Map params = new HashMap();
			params.put("WAREID", productInfo.get("WARE_ID").toString());
			try {
				result = builder.queryStockInfo(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return queryMaxDiffPoint();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map resMap = (Map) result;
			if (null != resMap) {
				if (DisplayUtils.isSuccess(resMap)) {
					try {
						// If the first DATAS entry has a numeric MAXDIFPOINT, maxDifPoint is set
						// first, then DEFAULTDIFPOINT fills the input; any exception is printed
						// and skipped.
						Map data = (Map) ((ArrayList) resMap.get("DATAS")).get(0);
						if (data.containsKey("MAXDIFPOINT") && data.get("MAXDIFPOINT") != null && NumberUtils.isNumeric(data.get("MAXDIFPOINT").toString().trim())) {
							maxDifPoint = NumberUtils.parseDoubleOrZero(data.get("MAXDIFPOINT").toString().trim());
							
							maxDifPointInput.setText(data.get("DEFAULTDIFPOINT").toString().trim());
							String tempStr = maxDifPoint+"";
							// The tip drops the last two characters of the double's string form;
							// for example, maxDifPoint 5.0 becomes 5.0 and the tip reads 0-5.
							maxDifPointTip.setText("有效成交点差范围：" + "0-" + tempStr.substring(0, tempStr.length()-2));
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					helper.handle(null, OtcAtyTransMarketCP.this, resMap, true);
				}
			}
			super.onPostExecute(result);

		}

		@Override
		protected final void onPreExecute() {

		}
	}

	/**
	 * Loads the trading rules for the ware ID passed to execute, using the trader credentials, and
	 * then requests the ware's quote.
	 */
	private final class TradeRuleTask extends AsyncTask {

		private TradeRuleTask() {
		}

		/**
		 * 查询规则
		 * 
		 * @return 执行结果
		 */
		private Map queryTradeRules(String... params) {
			// Exceptions are printed and leave the empty result map.
			OtcService service = new OtcService();
			Map result = new HashMap();

			Map tempMap = new HashMap();
			tempMap.put("TRADERID", trader.getTraderInfo().displayName);
			tempMap.put("TRADERNO", trader.getTraderInfo().getAlias());
			tempMap.put("TRADEPWD", trader.getTraderInfo().getTheme());
			tempMap.put("WAREID", params[0]);
			try {
				result = service.queryOrders(tempMap);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// The single ware ID given by onResume arrives as params[0].
			return queryTradeRules((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map resMap = (Map) result;
			if (null != resMap) {
				try {
					if (DisplayUtils.isSuccess(resMap)) {
						// Each limit is updated only when its key has a numeric value; otherwise
						// the field keeps its previous value, which is 0 on first load, and a zero
						// minTradeQty leaves the quantity buttons inactive.
						Map resultMap = (Map) ((ArrayList) resMap.get("DATAS")).get(0);
						if (MapUtils.hasValue(resultMap, "MINTRADE") && NumberUtils.isNumeric(resultMap.get("MINTRADE").toString())) {
							minTradeQty = NumberUtils.parseInteger(String.valueOf(resultMap.get("MINTRADE")));
						}
						if (MapUtils.hasValue(resultMap, "MINPRICE") && NumberUtils.isNumeric(resultMap.get("MINPRICE").toString())) {
							minPrice = NumberUtils.parseDouble(String.valueOf(resultMap.get("MINPRICE")));
						}
						if (MapUtils.hasValue(resultMap, "MAXSQTY") && NumberUtils.isNumeric(resultMap.get("MAXSQTY").toString())) {
							maxSellQty = NumberUtils.parseInteger(String.valueOf(resultMap.get("MAXSQTY")));
						}
						if (MapUtils.hasValue(resultMap, "MAXBQTY") && NumberUtils.isNumeric(resultMap.get("MAXBQTY").toString())) {
							maxBuyQty = NumberUtils.parseInteger(String.valueOf(resultMap.get("MAXBQTY")));
						}
						if (MapUtils.hasValue(resultMap, "ONCENUM") && NumberUtils.isNumeric(resultMap.get("ONCENUM").toString())) {
							onceQty = NumberUtils.parseInteger(String.valueOf(resultMap.get("ONCENUM")));
						}

						// The quote request is sent only after a successful rule reply, so the
						// price field and gap range stay empty when the rule query fails.
						trader.queryWares(productInfo.get("WARE_ID").toString());

					} else {
						helper.handle(null, OtcAtyTransMarketCP.this, resMap, true);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}

	}
}
