/*
 * Closes one held position by placing an order in the opposite direction, with a stop-loss price,
 * a take-profit price or both. onResume reads the position map from the intent, sets the direction
 * and fixes the quantity to the held amount, then starts TradeRuleTask. That task loads the trade
 * rules and then calls tradeSession.queryWares. handleUiMessage takes quote messages (10005),
 * fixes the price to the quote and starts TickLimitTask, which loads the tick size and offsets and
 * computes the four bound prices. onClick checks the user's prices against those bounds before a
 * confirm dialog; TokenTask fetches a token and hands the order to tradeSession, and
 * handleUiMessage shows the order result (10009).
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

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog.ContentDialogBuilder;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcSimplePositionAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity acting as the click listener for the back button, both stop checkboxes, their labels
 * and the order button; direction, productInfo, the quote strings and the bound fields are shared
 * by the handler, the click code and the three AsyncTasks.
 */
public class OtcAtyTransSpecialCP extends AtyBase implements View.OnClickListener {

	// 返回按钮、标题
	private ImageButton backButton;
	private TextView titleView;

	// 品种
	private ListView positionList;
	private OtcSimplePositionAdapter positionAdapter;

	// 组件
	EditText priceInput;
	private EditText numInput;
	private TextView maxAvailableText;
	private Button priceReduceButton, priceRaiseButton;
	private Button numReduceButton, numRaiseButton;
	private TextView salePriceBig, salePricePoint;
	private TextView buyPriceBig, buyPricePoint;
	private TextView saleTipPrice, buyTipPrice;

	private CheckBox lossPriceCheck;
	private CheckBox gainPriceCheck;

	private TextView lossPriceLabel;
	private TextView gainPriceLabel;

	private EditText lossPriceInput;
	private EditText gainPriceInput;

	private TextView lossTipText;
	private TextView gainTipText;

	private EditText lossTipInput;
	private EditText gainTipInput;

	private LinearLayout upDownPriceLayout;

	Button orderButton;
	
	/**
	 * Filled by TradeRuleTask from MINTRADE, MAXSQTY and MAXBQTY; each keeps its previous value (0
	 * at first) when the field is missing or not numeric.
	 */
	private int minTradeQty, maxSellQty, maxBuyQty;
	/**
	 * Parsed from MINPRICE by TradeRuleTask, under the same keep-previous rule.
	 */
	private double minPrice;
	/**
	 * Parsed from ONCENUM by TradeRuleTask, under the same keep-previous rule.
	 */
	private int onceQty;

	// 品种查询线程
    private TradeRuleTask ruleTask;
    /**
     * Created in onCreate; startTokenTask replaces it once it has finished, because an AsyncTask
     * can be executed only once.
     */
    TokenTask tokenTask;
    
    /**
     * Static, so it is shared by every instance of this screen and keeps the last parsed
     * MINCHANGEPRICE; while it is null, TickLimitTask computes no bounds.
     */
    private static Double tickSize = null;
    
    // 当前登录用户对应的Token
    private String token = null;
    
    // 交易买卖方向
    int direction = 0;

	// 选中品种信息
	private Map productInfo;
    
    /**
     * Shown as soon as onCreate runs; handleUiMessage dismisses it when a 10009 order-result
     * message arrives.
     */
    CustomLoadingDialog loadingDialog;

	private List tempList = new ArrayList();

	/**
	 * Never reassigned in this class, so the bound recalculation always runs and the confirm
	 * dialog always shows the entered price rather than "市价".
	 */
	private boolean isLimitPrice = true;

	// 交易服务会话
	private TradeQueryHelper tradeSession;

	/**
	 * Raw SALPRICE1 and BUYPRICE1 strings from the latest accepted quote; they stay null until the
	 * first one, and TickLimitTask needs both before it computes any bound.
	 */
	String salePriceText = null;
	String buyPriceText = null;
	
	private static Double zeroPrice = 0d;
	private static String emptyTextA = "";
	private static Double lastSalePrice = 0d;
	private static String lastBuyPriceText = "";
	private static Double lastBuyPrice = 0d;
	private static String emptyTextB = "";
	private static Double lastSalePriceValue = 0d;
	private static String emptyTextC = "";
	
	/**
	 * Backs positionAdapter; onResume clears it and adds only the current position, so the list
	 * shows a single row.
	 */
	private ArrayList productList = new ArrayList();

	/**
	 * Offsets parsed by TickLimitTask, each null until its field parses. The names cross: the
	 * buy-side bounds are built from saleLossRatio and saleProfitRatio, and the sell-side bounds
	 * from buyLossRatio and buyProfitRatio.
	 */
	private Double buyLossRatio = null;
	private Double buyProfitRatio = null;
	private Double saleLossRatio = null;
	private Double saleProfitRatio = null;

	/**
	 * Bounds the user's stop prices must pass. For direction 1, loss must be above buyLossBound
	 * and profit below buyProfitBound; otherwise loss must be below saleLossBound and profit above
	 * saleProfitBound. They stay null until TickLimitTask computes them.
	 */
	private Double buyLossBound = null;
	private Double buyProfitBound = null;
	private Double saleLossBound = null;
	private Double saleProfitBound = null;

	/**
	 * An OtcTransSpecialHandler built in onCreate and passed to tradeSession; the messages it
	 * receives are the ones handleUiMessage switches on.
	 */
	private Handler uiHandler;

	// 处理行情数据与下单结果消息
	static void handleUiMessage(OtcAtyTransSpecialCP activity, Message message) {
		// Static and handed the activity explicitly. 10005 carries a quote and 10009 carries an
		// order result; any other code is ignored.
		switch (message.what) {
		case 10005:// 行情数据
			if (message.obj != null && !"".equals(message.obj)) {
				Map result = (Map) message.obj;
				if (DisplayUtils.isSuccess(result)) {
					if (MapUtils.hasValue(result, "DATAS")) {
						try {
							// Only the first entry of DATAS is read; a wrong type or an empty list
							// lands in the catch and the quote is skipped.
							Map quoteMap = (Map) ((ArrayList) result.get("DATAS")).get(0);
							// The quote is taken only when SALPRICE1 is not "0" and both SALPRICE1
							// and BUYPRICE1 are present and non-null; otherwise the price and the
							// bounds stay as they were.
							if (!"0".equals(quoteMap.get("SALPRICE1")) && quoteMap.containsKey("SALPRICE1")
									&& quoteMap.get("SALPRICE1") != null && quoteMap.containsKey("BUYPRICE1")
									&& quoteMap.get("BUYPRICE1") != null) {
								activity.salePriceText = quoteMap.get("SALPRICE1").toString();
								activity.buyPriceText = quoteMap.get("BUYPRICE1").toString();
								// 按买价小数位数确定格式
								if (activity.buyPriceText.contains(".")) {
									// Scale is the count of digits after the point in the buy
									// price, e.g. "3.1250" gives 4. Only 2 and 4 pick a format;
									// any other scale keeps the previous priceFormat, which may
									// still be null.
									int scale = activity.buyPriceText.substring(activity.buyPriceText.indexOf(".") + 1).length();
									if (scale == 2) {
										activity.priceFormat = new DecimalFormat("#,##0.00");
									} else if (scale == 4) {
										activity.priceFormat = new DecimalFormat("#,##0.0000");
									}
									if (activity.priceFormat != null) {
										// Grouping is off, so 1234.5 formats as "1234.50" rather
										// than "1,234.50".
										activity.priceFormat.setGroupingUsed(false);
									}
								}
								// Direction 1 (buying to close) takes the buy price; direction 2
								// takes the sale price.
								if (activity.direction == 1) {
									activity.priceInput.setText(activity.buyPriceText);
								} else {
									activity.priceInput.setText(activity.salePriceText);
								}
								// Locked after the first quote, so the submitted price is the
								// quote price that the bounds are computed from.
								activity.priceInput.setEnabled(false);
								// Same scheme as startTokenTask: run a pending task, replace a
								// finished one and skip while one is running, so quotes arriving
								// during a fetch do not start a second one.
								if (activity.tickTask == null) {
									activity.tickTask = activity.new TickLimitTask();
								}
								if (DisplayUtils.isNetworkAvailable(activity)) {
									if (activity.tickTask.getStatus() == AsyncTask.Status.PENDING) {
										activity.tickTask.execute();
									} else if (activity.tickTask.getStatus() != AsyncTask.Status.RUNNING
											&& activity.tickTask.getStatus() == AsyncTask.Status.FINISHED) {
										activity.tickTask = activity.new TickLimitTask();
										activity.tickTask.execute();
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
					// Non-success results go to helper.handle.
					activity.helper.handle(null, activity, result, true);
				}
			}
			break;
		case 10009:// 下单结果
			// Dismissed before the payload is inspected, so it closes even when the result is null
			// or fails.
			activity.loadingDialog.dismiss();
			if (message.obj != null) {
				try {
					Map result = (Map) message.obj;
					if (DisplayUtils.isSuccess(result)) {
						if (result.containsKey("MSG") && result.get("MSG") != null) {
							// A success with a MSG field shows it in a dialog whose button goes to
							// SpecialFinishDialogListener; a success without MSG shows nothing.
							ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(activity);
							builder.setTitle("确认").setMessage(result.get("MSG").toString())
									.setPositiveButton("确定", new SpecialFinishDialogListener(activity));
							builder.create().show();
						}
					} else {
						activity.helper.handle(null, activity, result, true);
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
	 * Fills or clears the loss hint after a checkbox toggle. When checked it writes the bound for
	 * the current direction only if it is non-null and positive; otherwise the previous hint text
	 * stays.
	 */
	private void fillLossTip(boolean checkedLoss) {
		if(checkedLoss) {
			// Without a quote-based format, NumberUtils.formatScale with 2 decimals is used.
			if (priceFormat != null) {
				if (direction == 1) {
					if (buyLossBound != null && buyLossBound > 0) {
						lossTipInput.setText(priceFormat.format(buyLossBound));
					}
				} else {
					if (saleLossBound != null && saleLossBound > 0) {
						lossTipInput.setText(priceFormat.format(saleLossBound));
					}
				}
			} else {
				if (direction == 1) {
					if (buyLossBound != null && buyLossBound > 0) {
						lossTipInput.setText(NumberUtils.formatScale(buyLossBound + "", 2));
					}
				} else {
					if (saleLossBound != null && saleLossBound > 0) {
						lossTipInput.setText(NumberUtils.formatScale(saleLossBound + "", 2));
					}
				}
			}
		} else {
			// Unchecking always clears the hint.
			lossTipInput.setText("");
		}
	}
	
	/**
	 * Mirror of fillLossTip for the take-profit hint, using buyProfitBound or saleProfitBound.
	 */
	private void fillGainTip(boolean checkedGain) {
		if(checkedGain) {
			if (priceFormat != null) {
				if (direction == 1) {
					if (buyProfitBound != null && buyProfitBound > 0) {
						gainTipInput.setText(priceFormat.format(buyProfitBound));
					}
				} else {
					if (saleProfitBound != null && saleProfitBound > 0) {
						gainTipInput.setText(priceFormat.format(saleProfitBound));
					}
				}
			} else {
				if (direction == 1) {
					if (buyProfitBound != null && buyProfitBound > 0) {
						gainTipInput.setText(NumberUtils.formatScale(buyProfitBound + "", 2));
					}
				} else {
					if (saleProfitBound != null && saleProfitBound > 0) {
						gainTipInput.setText(NumberUtils.formatScale(saleProfitBound + "", 2));
					}
				}
			}
		} else {
			gainTipInput.setText("");
		}
	}

	// 获取Token后提交申报
	static void startTokenTask(OtcAtyTransSpecialCP activity) {
		// Static helper that fetches a token and then submits the order. The task is created
		// lazily; a pending one runs, a finished one is replaced and run again, and a running one
		// is left alone, so repeated calls never submit twice at once. Without network only a
		// toast is shown.
		if (activity.tokenTask == null) {
			activity.tokenTask = activity.new TokenTask();
		}
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (activity.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
				activity.tokenTask.execute();
			} else if (activity.tokenTask.getStatus() != AsyncTask.Status.RUNNING
					&& activity.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				activity.tokenTask = activity.new TokenTask();
				activity.tokenTask.execute();
			}
		} else {
			ToastUtil.showToast(activity, R.string.network_except);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The checkbox cases use the state the click has already set; the label cases flip the
		// checkbox themselves and then run the same enable, focus and hint code.
		switch (v.getId()) {
		case R.id.trade_ibtn_back:
			this.onBackPressed();
			break;

		case R.id.otc_trade_cb_loss_price:
			
			if (lossPriceCheck.isChecked()) {
				
				lossPriceInput.setEnabled(true);
				lossPriceInput.requestFocus();
				fillLossTip(true);
			} else {
				
				// The input is cleared before it is disabled, so an unchecked stop never keeps an
				// old value.
				lossPriceInput.setText("");
				lossPriceInput.setEnabled(false);
				fillLossTip(false);
			}
			break;
		case R.id.otc_trade_tv_loss_price:
			lossPriceCheck.setChecked(!lossPriceCheck.isChecked());
			
			if (lossPriceCheck.isChecked()) {
				
				lossPriceInput.setEnabled(true);
				lossPriceInput.requestFocus();
				fillLossTip(true);
			} else {
				
				lossPriceInput.setText("");
				lossPriceInput.setEnabled(false);
				fillLossTip(false);
			}
			break;
		case R.id.otc_trade_cb_gain_price:
			
			if (gainPriceCheck.isChecked()) {
				
				gainPriceInput.setEnabled(true);
				gainPriceInput.requestFocus();
				fillGainTip(true);
			} else {
				
				gainPriceInput.setText("");
				gainPriceInput.setEnabled(false);
				fillGainTip(false);
			}
			break;
		case R.id.otc_trade_tv_gain_price:
			gainPriceCheck.setChecked(!gainPriceCheck.isChecked());
			
			if (gainPriceCheck.isChecked()) {
				
				gainPriceInput.setEnabled(true);
				gainPriceInput.requestFocus();
				fillGainTip(true);
			} else {
				
				gainPriceInput.setText("");
				gainPriceInput.setEnabled(false);
				fillGainTip(false);
			}
			break;

		// Checks run in order and the first failure shows a toast and breaks out: the ware may
		// trade, the quantity is numeric and within HOLD_NUM, at least one stop is checked, and
		// each checked stop is numeric and on the right side of its bound.
		case R.id.otc_trade_btn_order:// 下单按钮
			
			// 检验品种是否允许交易
			if(!TradeQueryHelper.isFlatAllowed((String) productInfo.get("WARE_ID"), 1)) {
				ToastUtil.showToast(OtcAtyTransSpecialCP.this, "该品种当前不允许进行交易");
				break;
			}
			
			// 检验数量
			if ((numInput.getText().toString() == null
					|| "".equals(numInput.getText().toString().trim()) 
					|| !NumberUtils.isNumeric(numInput.getText().toString().trim()))) {
				ToastUtil.showToast(OtcAtyTransSpecialCP.this, "数量输入不正确");
				break;
			}
			
			// A non-numeric quantity was rejected above, so parseIntOrZero here sees a number;
			// e.g. a held amount of 5 rejects an entry of 6.
			if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) > NumberUtils
					.parseInteger((String) productInfo.get("HOLD_NUM"))) {
				ToastUtil.showToast(OtcAtyTransSpecialCP.this, "输入数量大于持仓量");
				break;
			}
			
			// 检验勾选
			if (!lossPriceCheck.isChecked()
					&& !gainPriceCheck.isChecked()) {
				ToastUtil.showToast(OtcAtyTransSpecialCP.this, "必须勾选止盈或止损！");
				break;
			}
			// 检验止损价格
			if(lossPriceCheck.isChecked()) {
				// This stops only when both loss bounds are null; the bound for the current
				// direction is then read as a double below.
				if (buyLossBound == null && saleLossBound == null) {
					ToastUtil.showToast(OtcAtyTransSpecialCP.this, "限定值未成功加载，请重新进入该页面重试！");
					break;
				}
				
				if ((lossPriceInput.getText().toString() == null
						|| "".equals(lossPriceInput.getText().toString().trim()) 
						|| !NumberUtils.isNumeric(lossPriceInput.getText().toString().trim()))) {
					ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止损价格输入不正确");
					break;
				}
				if(direction == 1) {
					// Direction 1 needs a stop-loss strictly above buyLossBound, e.g. with a bound
					// of 102.4, an entry of 102.4 is rejected and 102.5 passes.
					if(NumberUtils.parseDoubleOrZero(lossPriceInput.getText().toString()) <= buyLossBound) {
						ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止损价格需要大于" + buyLossBound);
						break;
					}
				} else {
					// Direction 2 needs a stop-loss strictly below saleLossBound.
					if(NumberUtils.parseDoubleOrZero(lossPriceInput.getText().toString()) >= saleLossBound) {
						ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止损价格需要小于" + saleLossBound);
						break;
					}
				}
			} else {
				// An unchecked stop-loss is written as "0"; TokenTask still sends "0" for an
				// unchecked box on its own.
				lossPriceInput.setText("0");
			}
			
			// 检验止盈价格
			if(gainPriceCheck.isChecked()) {
				
				if (buyProfitBound == null && saleProfitBound == null) {
					ToastUtil.showToast(OtcAtyTransSpecialCP.this, "限定值未成功加载，请重新进入该页面重试！");
					break;
				}
				
				if ((gainPriceInput.getText().toString() == null
						|| "".equals(gainPriceInput.getText().toString().trim()) 
						|| !NumberUtils.isNumeric(gainPriceInput.getText().toString().trim()))) {
					ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止盈价格输入不正确");
					break;
				}
				if(direction == 1) {
					// Direction 1 needs a take-profit strictly below buyProfitBound, and direction
					// 2 needs one strictly above saleProfitBound.
					if(NumberUtils.parseDoubleOrZero(gainPriceInput.getText().toString()) >= buyProfitBound) {
						ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止盈价格需要小于" + buyProfitBound);
						break;
					}
				} else {
					if(NumberUtils.parseDoubleOrZero(gainPriceInput.getText().toString()) <= saleProfitBound) {
						ToastUtil.showToast(OtcAtyTransSpecialCP.this, "止盈价格需要大于" + saleProfitBound);
						break;
					}
				}
			} else {
				// An unchecked take-profit is written as "0".
				gainPriceInput.setText("0");
			}
			
			
			// 确认对话框
			ContentDialogBuilder builder = new ContentDialogBuilder(OtcAtyTransSpecialCP.this);
			// The confirm dialog reuses confirm_order_dialog and fills in the ware name,
			// direction, price and quantity; the order-type row is hidden.
			View specialView = this.getLayoutInflater().inflate(R.layout.confirm_order_dialog, null);
			TextView kindIdTitleView = (TextView) specialView.findViewById(R.id.kind_id_title);
			TextView kindIdView = (TextView) specialView.findViewById(R.id.kind_id);
			
			kindIdTitleView.setText(this.getResources().getString(R.string.otc_ware) + ":");
			kindIdView.setText((CharSequence) productInfo.get("WARE_NAME"));
 
			TextView orderDirectionTitle = (TextView) specialView.findViewById(R.id.order_direction_title);
			orderDirectionTitle.setText(this.getResources().getString(R.string.buy_or_sell) + ":");
			
			TextView orderDirectionView = (TextView) specialView.findViewById(R.id.order_direction);
			if(direction == 1) {
				orderDirectionView.setText(this.getResources().getString(R.string.otc_open_position_buy));
			} else {
				orderDirectionView.setText(this.getResources().getString(R.string.otc_open_position_sell));
			}
			
			LinearLayout llOrderType = (LinearLayout) specialView.findViewById(R.id.ll_order_type);
			llOrderType.setVisibility(View.GONE);
			TextView orderType = (TextView) specialView.findViewById(R.id.order_type);
			orderType.setVisibility(View.GONE);
			
			TextView orderPrice = (TextView) specialView.findViewById(R.id.kind_price);
			if(isLimitPrice) {
				orderPrice.setText(priceInput.getText().toString());
			} else {
				orderPrice.setText("市价");
			}
			
			TextView orderNum = (TextView) specialView.findViewById(R.id.kind_num);
			orderNum.setText(numInput.getText().toString());
			
			builder.setCustomView(specialView);
			
			builder.setTitle("下单信息确认");
			// Submission is left to SpecialSubmitDialogListener, and cancelling to
			// SpecialCancelDialogListener.
			builder.setPositiveButton("确定", new SpecialSubmitDialogListener(this));
			builder.setNegativeButton("取消", new SpecialCancelDialogListener(this));
			
			ContentDialog dialog = builder.create();
			dialog.show();
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.otc_trade_special_close_position);

		// The handler has to exist before tradeSession, which is given it in its constructor.
		uiHandler = new OtcTransSpecialHandler(this);
		tokenTask = new TokenTask();
		
		// 加载品种交易规则设置服务会话
		tradeSession = new TradeQueryHelper(uiHandler);
		
		// Shown here, before any request; the 10009 branch of handleUiMessage dismisses it.
		loadingDialog = CustomLoadingDialog.show(this);

		// 获取组件
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.trade_tv_title);
		titleView.setText(this.getResources().getString(R.string.otc_zjpc));

		positionList = (ListView) findViewById(R.id.otc_lview_position);
		positionList.setItemsCanFocus(false);

		priceInput = (EditText) findViewById(R.id.otc_trade_edit_price_input);
		numInput = (EditText) findViewById(R.id.otc_trade_edit_num_input);
		maxAvailableText = (TextView) findViewById(R.id.otc_trade_tv_max_available);
		priceReduceButton = (Button) findViewById(R.id.otc_trade_btn_price_reduce);
		priceRaiseButton = (Button) findViewById(R.id.otc_trade_btn_price_raise);
		numReduceButton = (Button) findViewById(R.id.otc_trade_btn_num_reduce);
		numRaiseButton = (Button) findViewById(R.id.otc_trade_btn_num_raise);
		salePriceBig = (TextView) findViewById(R.id.otc_trade_tv_sale_price_big);
		salePricePoint = (TextView) findViewById(R.id.otc_trade_tv_sale_price_point);
		buyPriceBig = (TextView) findViewById(R.id.otc_trade_tv_buy_price_big);
		buyPricePoint = (TextView) findViewById(R.id.otc_trade_tv_buy_price_point);
		saleTipPrice = (TextView) findViewById(R.id.otc_trade_tv_tip_sale_price);
		buyTipPrice = (TextView) findViewById(R.id.otc_trade_tv_tip_buy_price);

		upDownPriceLayout = (LinearLayout) findViewById(R.id.otc_trade_layout_down_up_price);

		lossPriceCheck = (CheckBox) findViewById(R.id.otc_trade_cb_loss_price);
		lossPriceCheck.setOnClickListener(this);
		lossPriceLabel = (TextView) findViewById(R.id.otc_trade_tv_loss_price);
		lossPriceLabel.setOnClickListener(this);
		lossPriceInput = (EditText) findViewById(R.id.otc_trade_edit_loss_price);
		lossTipText = (TextView) findViewById(R.id.otc_trade_tv_tip_loss_price);
		lossTipInput = (EditText) findViewById(R.id.otc_trade_edit_tip_loss_price);
		// Both stop inputs start disabled; onResume enables them once the checkboxes are set.
		lossPriceInput.setEnabled(false);

		gainPriceCheck = (CheckBox) findViewById(R.id.otc_trade_cb_gain_price);
		gainPriceCheck.setOnClickListener(this);
		gainPriceLabel = (TextView) findViewById(R.id.otc_trade_tv_gain_price);
		gainPriceLabel.setOnClickListener(this);
		gainPriceInput = (EditText) findViewById(R.id.otc_trade_edit_gain_price);
		gainTipText = (TextView) findViewById(R.id.otc_trade_tv_tip_gain_price);
		gainTipInput = (EditText) findViewById(R.id.otc_trade_edit_tip_gain_price);
		gainPriceInput.setEnabled(false);

		// 挂单按钮
		orderButton = (Button) findViewById(R.id.otc_trade_btn_order);
		orderButton.setOnClickListener(this);

	}

	protected void onResume() {
		super.onResume();

		// Without extras nothing is loaded, and productInfo stays null.
		if (this.getIntent() != null
				&& this.getIntent().getExtras() != null) {
			// The position arrives wrapped in a MapWrapper under "OtcEntyProduct"; getValues gives
			// the raw map used throughout.
			productInfo = ((MapWrapper) this.getIntent().getExtras().get(
					"OtcEntyProduct")).getValues();
			// The order direction is the opposite of the position: BUY_SALE "1" gives direction 2
			// (sell to close), and any other value gives direction 1 (buy to close).
			if("1".equals(productInfo.get("BUY_SALE"))) {
				
				direction = 2;
				orderButton.setText(this.getResources().getString(R.string.otc_sell_pc));
				orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
			} else {
				
				direction = 1;
				orderButton.setText(this.getResources().getString(R.string.otc_buy_pc));
				orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
			}
			
			// The hint symbols match the checks in onClick: for direction 1, loss must be above
			// its bound and profit below.
			if(direction == 1) {
				lossTipText.setText(" > ");
				gainTipText.setText(" < ");
			} else {
				lossTipText.setText(" < ");
				gainTipText.setText(" > ");
			}

			//手数
			numInput.setText(NumberUtils.parseInteger((String) productInfo.get("HOLD_NUM")) + "");
			
			// 持仓量
			maxAvailableText.setText("持仓量：" + NumberUtils.parseInteger((String) productInfo.get("HOLD_NUM")));
			// The quantity is fixed to the whole held amount, so the hold-num check in onClick can
			// only fail if HOLD_NUM changes.
			numInput.setEnabled(false);

			productList.clear();

			productList.add(productInfo);

			positionAdapter = new OtcSimplePositionAdapter(this, productList);
			positionList.setAdapter(positionAdapter);

			// Both boxes start checked, so both stop inputs begin enabled and empty on each
			// resume.
			lossPriceCheck.setChecked(true);
			if (lossPriceCheck.isChecked()) {
				lossPriceInput.setEnabled(true);
				lossPriceInput.setText("");

				lossPriceInput.requestFocus();

			} else {
				lossPriceInput.setText("");
				lossPriceInput.setEnabled(false);
			}
			

			gainPriceCheck.setChecked(true);
			if (lossPriceCheck.isChecked()) {
				gainPriceInput.setEnabled(true);
				gainPriceInput.setText("");

			} else {
				gainPriceInput.setText("");
				gainPriceInput.setEnabled(false);
			}
			
			// Editable only until the first accepted quote, which overwrites and locks it.
			priceInput.setEnabled(true);
			
			// A new rule task runs on each resume, since a finished AsyncTask cannot be executed
			// again.
			ruleTask = new TradeRuleTask();
			ruleTask.execute(productInfo.get("WARE_ID").toString());
		}
	}

	/**
	 * 查询品种下单规则
	 */
	private final class TradeRuleTask extends
			AsyncTask<String, Void, Map> {

		/**
		 * Runs off the main thread; params[0] is the WARE_ID passed from onResume.
		 */
		protected final Map doInBackground(
				String... params) {
			return this.queryTradeRules(params);
		}

		// 查询品种下单规则
		private Map queryTradeRules(String... wareIds) {
			// The trader's credentials come from tradeSession together with the ware id.
			OtcService service = new OtcService();
			Map dataMap = new HashMap();

			Map paramMap = new HashMap();
			paramMap.put("TRADERID", tradeSession.getTraderInfo().displayName);
			paramMap.put("TRADERNO", tradeSession.getTraderInfo().getAlias());
			paramMap.put("TRADEPWD", tradeSession.getTraderInfo().getTheme());
			paramMap.put("WAREID", wareIds[0]);

			try {
				// A failed call is only logged, and the empty map is returned to onPostExecute.
				dataMap = service.queryOrders(paramMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataMap;
		}

		// 查询品种交易规则
		protected final void onPostExecute(Map result) {
			
			try {
				
				if(result != null) { 
					if (DisplayUtils.isSuccess(result)) { 
						// On success only the first DATAS entry is read; a missing or empty list
						// throws into the catch below and the ware query is never started.
						ArrayList list = (ArrayList) result.get("DATAS");
						
						Map subMap = (Map) list.get(0);
						
						// Each rule is parsed only when present and numeric, so a bad field keeps
						// the field's previous value rather than failing the load.
						if (MapUtils.hasValue(subMap, "MINTRADE")
								&& NumberUtils.isNumeric(subMap.get("MINTRADE").toString())) {
							minTradeQty = NumberUtils.parseInteger(String.valueOf(subMap.get("MINTRADE")));
						}
						
						if (MapUtils.hasValue(subMap, "MINPRICE")
								&& NumberUtils.isNumeric(subMap.get("MINPRICE").toString())) {
							minPrice = NumberUtils.parseDouble(String.valueOf(subMap.get("MINPRICE")));
						}
						
						if (MapUtils.hasValue(subMap, "MAXSQTY")
								&& NumberUtils.isNumeric(subMap.get("MAXSQTY").toString())) {
							maxSellQty = NumberUtils.parseInteger(String.valueOf(subMap.get("MAXSQTY")));
						}
						
						if (MapUtils.hasValue(subMap, "MAXBQTY")
								&& NumberUtils.isNumeric(subMap.get("MAXBQTY").toString())) {
							maxBuyQty = NumberUtils.parseInteger(String.valueOf(subMap.get("MAXBQTY")));
						}
						
						if (MapUtils.hasValue(subMap, "ONCENUM")
								&& NumberUtils.isNumeric(subMap.get("ONCENUM").toString())) {
							onceQty = NumberUtils.parseInteger(String.valueOf(subMap.get("ONCENUM")));
						}
						
						// The ware query runs only after the rules have loaded successfully;
						// without it no quote, tick limits or bounds follow.
						tradeSession.queryWares(productInfo.get("WARE_ID").toString());
						
					} else { 
						// A non-success result goes to helper.handle.
						helper.handle(null, OtcAtyTransSpecialCP.this, result, true);
					}
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
		 
		// 数字格式化 
		DecimalFormat priceFormat = null;

	/**
	 * 获取服务端限定值
	 */
	TickLimitTask tickTask = null;
	
	/**
	 * Loads the tick size and the stop offsets for the ware and computes the four bounds on the
	 * main thread; it is started from the 10005 quote branch.
	 */
	private final class TickLimitTask extends AsyncTask<String, Void, Map> {

		protected final void onPreExecute() {
		}
		
		protected final Map doInBackground(
				String... params) {
			return this.queryTickLimits();
		}

		private Map queryTickLimits() {

			// An exception is only logged, and the empty map then fails the success check in
			// onPostExecute.
			Map result = new HashMap();

			MarketRequestBuilder marketService = new MarketRequestBuilder();

			Map paramMap = new HashMap();
			paramMap.put("WAREID", productInfo.get("WARE_ID").toString());

			try {
				result = marketService.queryStockInfo(paramMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected final void onPostExecute(Map result) {
			if (result != null) {
				if (DisplayUtils.isSuccess(result)) {
					try {
						// Only the first DATAS entry is read, and a cast or index failure is
						// caught and logged.
						ArrayList list = (ArrayList) result.get("DATAS");
						Map limitMap = (Map) list.get(0);

						// Each value is parsed only when present, non-null and numeric, so an
						// earlier value survives a bad field.
						if (limitMap.containsKey("MINCHANGEPRICE")
								&& limitMap.get("MINCHANGEPRICE") != null
								&& NumberUtils.isNumeric(limitMap
										.get("MINCHANGEPRICE")
										.toString().trim())) {
							tickSize = NumberUtils.parseDoubleOrZero(limitMap
									.get("MINCHANGEPRICE").toString()
									.trim());
						}
						
						if (limitMap.containsKey("BUYZHIYINGDC")
								&& limitMap.get("BUYZHIYINGDC") != null
								&& NumberUtils.isNumeric(limitMap
										.get("BUYZHIYINGDC")
										.toString().trim())) {
							buyProfitRatio = NumberUtils.parseDoubleOrZero(limitMap
									.get("BUYZHIYINGDC").toString()
									.trim());
						}
						
						if (limitMap.containsKey("BUYZHISUNDC")
								&& limitMap.get("BUYZHISUNDC") != null
								&& NumberUtils.isNumeric(limitMap
										.get("BUYZHISUNDC")
										.toString().trim())) {
							buyLossRatio = NumberUtils.parseDoubleOrZero(limitMap
									.get("BUYZHISUNDC").toString()
									.trim());
						}
						
						if (limitMap.containsKey("SALEZHIYINGDC")
								&& limitMap.get("SALEZHIYINGDC") != null
								&& NumberUtils.isNumeric(limitMap
										.get("SALEZHIYINGDC")
										.toString().trim())) {
							saleProfitRatio = NumberUtils.parseDoubleOrZero(limitMap
									.get("SALEZHIYINGDC").toString()
									.trim());
						}
						
						if (limitMap.containsKey("SALEZHISUNDC")
								&& limitMap.get("SALEZHISUNDC") != null
								&& NumberUtils.isNumeric(limitMap
										.get("SALEZHISUNDC")
										.toString().trim())) {
							saleLossRatio = NumberUtils.parseDoubleOrZero(limitMap
									.get("SALEZHISUNDC").toString()
									.trim());
						}
						
						// Bounds are recomputed only when the price input holds a number, the
						// quote strings exist and all five parsed values are non-null.
						if (!"".equals(priceInput.getText().toString().trim())
								&& NumberUtils.isNumeric(priceInput.getText()
										.toString().trim())) {
							String price = priceInput.getText().toString().trim();
							
							// 重新计算限定值
							if (salePriceText != null && buyPriceText != null
									&& buyLossRatio != null && buyProfitRatio != null
									&& saleLossRatio != null
									&& saleProfitRatio != null 
									&& tickSize != null && isLimitPrice) {
								
								// 止损
								lossTipText.setText("");
								// The old stop entries are cleared because the bounds they were
								// checked against are about to change.
								lossPriceInput.setText("");
								if (direction == 1) {
									// For direction 1 the loss bound is the buy price plus
									// saleLossRatio, rounded down to a tick. For example, 100.50 +
									// 2 = 102.5 with a tick of 0.2 gives floor(512.5) = 512 and
									// 512 × 0.2 = 102.4, shown as "102.40". A non-positive result
									// is kept unrounded and gets no hint.
									buyLossBound = ArithmeticUtils.add(NumberUtils.parseDoubleOrZero(buyPriceText), saleLossRatio);
									if(buyLossBound > 0) {
										buyLossBound = Math.floor(buyLossBound / tickSize)
												* tickSize;
										lossTipText.setText(" > ");
										if (lossPriceCheck.isChecked()) {
											String p1 = null;
											if(priceFormat != null) {
												p1 = priceFormat.format(buyLossBound);
											} else {
												p1 = NumberUtils.formatScale(buyLossBound + "", 2);
											}
											lossTipInput.setText(p1);
										}
									}
								} else {
									// For direction 2 the loss bound is the sale price minus
									// buyLossRatio, with the same rounding and the same
									// positive-only hint.
									saleLossBound = ArithmeticUtils.subtract(NumberUtils.parseDoubleOrZero(salePriceText), buyLossRatio);
									if(saleLossBound > 0) {
										saleLossBound = Math.floor(saleLossBound / tickSize)
												* tickSize;
										lossTipText.setText(" < ");
										if (lossPriceCheck.isChecked()) {
											String p1 = null;
											if(priceFormat != null) {
												p1 = priceFormat.format(saleLossBound);
											} else {
												p1 = NumberUtils.formatScale(saleLossBound + "", 2);
											}
											lossTipInput.setText(p1);
										}
									}
								}
								
								// 止盈
								gainTipText.setText("");
								gainPriceInput.setText("");
								if (direction == 1) {
									// 止盈
									buyProfitBound = ArithmeticUtils.subtract(NumberUtils.parseDoubleOrZero(buyPriceText), saleProfitRatio);
									if(buyProfitBound > 0) {
										buyProfitBound = Math.floor(buyProfitBound / tickSize)
												* tickSize;
										gainTipText.setText(" < ");
										if (gainPriceCheck.isChecked()) {
											String p1 = null;
											if(priceFormat != null) {
												p1 = priceFormat.format(buyProfitBound);
											} else {
												p1 = NumberUtils.formatScale(buyProfitBound + "", 2);
											}
											gainTipInput.setText(p1);
										}
	
									}
								} else {
									// 止盈
									saleProfitBound = ArithmeticUtils.add(NumberUtils.parseDoubleOrZero(salePriceText), buyProfitRatio);
									if(saleProfitBound > 0) {
										saleProfitBound = Math.floor(saleProfitBound / tickSize)
												* tickSize;
										gainTipText.setText(" > ");
										if (gainPriceCheck.isChecked()) {
											String p1 = null;
											if(priceFormat != null) {
												p1 = priceFormat.format(saleProfitBound);
											} else {
												p1 = NumberUtils.formatScale(saleProfitBound + "", 2);
											}
											gainTipInput.setText(p1);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A non-success result goes to helper.handle.
					helper.handle(null, OtcAtyTransSpecialCP.this, result, true);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches a token and, on success, builds the close order from the current form and
	 * productInfo, then hands it to tradeSession.
	 */
	private final class TokenTask extends AsyncTask<String, Void, Map> {

		protected final Map doInBackground(String... arg) {
			return fetchToken();
		}

		private Map fetchToken() {

			Map result = new HashMap();

			ApiClient client = new ApiClient();

			try {
				// An exception is only logged, so the empty map is reported below through
				// helper.handle or the failure toast.
				result = client.requestToken();
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			return result;
		}

		// 获取Token后执行申报
		protected final void onPostExecute(Map result) {
			
			if(result != null) { 
				if (DisplayUtils.isSuccess(result)) {
					if(result.containsKey("TOKEN") && result.get("TOKEN") != null) {
						
						// The token is kept in a field and also sent in the order.
						token = result.get("TOKEN").toString();
						// 执行申报
						Map paramMap = new HashMap();
						// The same credential fields as the rule query, plus the two customer ids,
						// all taken from tradeSession's trader info.
						paramMap.put("TRADERID", tradeSession.getTraderInfo().displayName);
						paramMap.put("TRADERNO", tradeSession.getTraderInfo().getAlias());
						paramMap.put("TRADEPWD", tradeSession.getTraderInfo().getTheme());
						
						paramMap.put("CUSTID", tradeSession.getTraderInfo().shortName);
						paramMap.put("SCUSTID", tradeSession.getTraderInfo().iconName);
						
						// Direction 1 is sent as "B" and any other value as "S".
						if(direction == 1) {
							paramMap.put("BUYORSAL", "B");
						} else {
							paramMap.put("BUYORSAL", "S");
						}
						paramMap.put("WAREID", productInfo.get("WARE_ID"));
						paramMap.put("PRICE", priceInput.getText().toString());
						paramMap.put("NUM", numInput.getText().toString());
						
						// An unchecked stop is sent as "0" whatever its input holds.
						if(lossPriceCheck.isChecked()) {
							paramMap.put("DOWNPRICE", lossPriceInput.getText().toString());
						} else {
							paramMap.put("DOWNPRICE", "0");
						}
						if(gainPriceCheck.isChecked()) {
							paramMap.put("UPPRICE", gainPriceInput.getText().toString());
						} else {
							paramMap.put("UPPRICE", "0");
						}
						// The contract number and date link the order to the position, from
						// BUILD_NO and BUILD_DATE.
						paramMap.put("CONTNO", productInfo.get("BUILD_NO"));
						paramMap.put("FDATE", productInfo.get("BUILD_DATE"));
						paramMap.put("TOKEN", token);
						
						// The order runs on TradeQueryHelper's shared executor through an inner
						// DetailQueryTask of tradeSession, and not on this AsyncTask.
						TradeQueryHelper.executor.execute(tradeSession.new DetailQueryTask(paramMap));
					} else {
						// A success without a TOKEN field shows the whole result map in the
						// failure toast.
						ToastUtil.showToast(OtcAtyTransSpecialCP.this, "获取TOKEN失败" + result);
					}
				} else { 
					helper.handle(null, OtcAtyTransSpecialCP.this, result, true);
				}
			} else {
				// With a null result the toast shows the word null after the message.
				ToastUtil.showToast(OtcAtyTransSpecialCP.this, "获取TOKEN失败" + result);
			}
			super.onPostExecute(result);
		}
	}
	
}
