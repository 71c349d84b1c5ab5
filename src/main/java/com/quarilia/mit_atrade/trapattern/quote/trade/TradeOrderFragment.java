/*
 * Runs one order-entry screen for a single direction: buy when the "type" argument is 0, sell
 * otherwise. onCreateView builds the form and keeps the editing controls disabled. loadData
 * registers the broadcast receiver, binds BackService and picks a ware; each spinner selection
 * runs selectWare, which asks TradeHelper for that ware's quote and market depth. TradeHelper is
 * built with this fragment's handler, and handleMessage reads codes 10001 to 10005 as the ware
 * list, the ware quote, the order result, the order summary and the five-level depth. The
 * currentWare map is shared state: its limits, tick size and quantities drive the stepper buttons
 * and checkOrderQty. An order goes from onClick validation to a confirm dialog, then to a
 * TokenTask that hands a PlaceOrderTask to TradeHelper's executor.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderSummaryAdapter;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeOrderFragment extends IdleTimeoutFragment implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
		WidgetFlipImageView.OnFlipListener {
    /**
     * Tag passed to LogUtils for every log line written by this fragment.
     */
    static final String logTag = LogUtils.getTag(TradeOrderFragment.class);
    RadioButton makeRadio;
    /**
     * Open/flat mode sent as OPENFLAT: "A", "B" or "E", set by the three radio buttons. "A" makes
     * the quantity limits come from MAXBQTY/MAXSQTY; the other two use SALENUM/BUYNUM.
     */
    String openFlatMode;
    TextView limitUpText;
    TextView limitDownText;
    Button orderButton;
    /**
     * Backing list of the five sell-side depth rows; updateQuotes and clearQuotes clear and refill
     * it in place so the adapter keeps pointing at the same list.
     */
    private ArrayList sellRows;
    /**
     * Backing list of the five buy-side depth rows, refilled in place like sellRows.
     */
    private ArrayList buyRows;
    FiveSpeedAdapter sellRowAdapter;
    FiveSpeedAdapter buyRowAdapter;
    ListView summaryList;
    OrderSummaryAdapter summaryAdapter;
    /**
     * One-shot flag: setSkipPriceReset raises it, and the next selectWare skips resetting
     * pageView's background, then lowers it again.
     */
    boolean skipPriceReset;
    int pageIndex;
    View pageView;
    View[] highlightViews;
    private RadioButton makeOverRadio;
    private RadioButton makeOverTodayRadio;
    private Button priceReduceButton;
    private Button priceRaiseButton;
    private WidgetFlipImageView priceTypeSwitch;
    private LinearLayout priceInputLayout;
    private LinearLayout numInputLayout;
    EditText priceInput;
    private Button numReduceButton;
    private Button numRaiseButton;
    EditText numInput;
    private TextView maxNumText;
    /**
     * True while a limit price is typed by hand. False means market price: the price box shows a
     * single space and is disabled, and the order is sent with PRICE "0". onFlip toggles it.
     */
    boolean priceMode;
    boolean panelHidden;
    boolean sliding;
    boolean movedUp;
    boolean movedDown;
    float touchStartX;
    float touchStartY;
    boolean loadPending;
    private ListView buyFiveList;
    private ListView sellFiveList;
    private Button buyAvgPriceButton;
    private Button sellAvgPriceButton;
    private Button bailMoneyLoseButton;
    ImageButton buyAvgPriceImageButton;
    ImageButton sellAvgPriceImageButton;
    ImageButton bailMoneyLoseImageButton;
    /**
     * Cleared to 0 by resetPendingCount.
     */
    int pendingCount;
    int scrollState;
    private MarketData marketService;
    /**
     * When true, handleMessage keeps only wares whose WAREID is listed in defaultKinds. loadData
     * turns it on from the watchlist setting.
     */
    boolean filterByDefaultKinds;

    private MessageReceiver messageReceiver;
    private IntentFilter receiverFilter;
    private Intent backServiceIntent;
    private LocalBroadcastManager localBroadcast;
    private ServiceConnection serviceConnection;
    private Handler handler;

    /**
     * Issues the quote, depth, account and funds requests; its results come back through the
     * handler built in onCreate.
     */
    TradeHelper tradeDataManager;
    private String defaultKindsText;
    /**
     * Editing controls that stay disabled from onCreateView until the ware quote (code 10002)
     * arrives and enables them.
     */
    List controlViews;
    /**
     * Order direction read from the "type" argument: 0 buys (BUYORSAL "B"), any other value sells
     * ("S").
     */
    int tradeType;
    List wareList;
    /**
     * Row of the ware being traded. selectWare first takes it from the spinner, then code 10002
     * replaces it with the quote row holding LIMITUP, LIMITDOWN, MINCHGPRICE, MINUNIT, SMAXNUM and
     * the quantity keys.
     */
    Map currentWare;
    /**
     * Rows shown by summaryAdapter; code 10004 replaces its contents in place.
     */
    ArrayList summaryData;
    /**
     * Token request for the next order. An AsyncTask runs only once, so placeOrder replaces it
     * after it finishes.
     */
    TokenTask tokenTask;
    IBackService tradeService;
    SimpleAdapter wareAdapter;
    CustomLoadingDialog progressDialog;
    ProgressBar loadingBar;
    Spinner wareSpinner;
    LinearLayout orderPanelLayout;
    /**
     * WAREIDs split from the comma-separated watchlist text; used only while filterByDefaultKinds
     * is true.
     */
    String[] defaultKinds;

    LinearLayout mainLayout;

    Animation.AnimationListener animationListener;

    public TradeOrderFragment() {
		// Lists are created here, before any view exists, because onCreateView builds adapters
		// over wareList and summaryData and fills controlViews.
		this.controlViews = new ArrayList();
		this.wareList = new ArrayList();
		this.filterByDefaultKinds = false;
		// The form starts in limit-price mode.
		this.priceMode = true;
		this.summaryData = new ArrayList();
		this.panelHidden = false;
		this.sliding = false;
		this.movedUp = false;
		this.movedDown = false;
		this.touchStartX = 0.0f;
		this.touchStartY = 0.0f;
		this.loadPending = false;
		this.pendingCount = 0;
		this.animationListener = new SlideAnimationListener(this);
		this.serviceConnection = new QuoteServiceConnection(this);
	}

	/**
	 * Entry point for submitting an order once the network check passes. It starts the token
	 * request, which then sends the order. A PENDING task is simply executed. A RUNNING task is
	 * left alone and only logged, so repeated taps cannot start a second request. A FINISHED task
	 * cannot be executed again, so a new TokenTask is created and run.
	 */
	static void placeOrder(final TradeOrderFragment fragment) {
		if (DisplayUtils.isNetworkAvailable(fragment.activity)) {
			if (fragment.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
				fragment.tokenTask.execute(new Void[0]);
			} else if (fragment.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtils.logInfo(logTag, "\u8bf7\u7a0d\u540e\uff0c\u6b63\u5728\u8bf7\u6c42...");
			} else if (fragment.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
				fragment.tokenTask = fragment.new TokenTask();
				fragment.tokenTask.execute(new Void[0]);
			}
		} else {
			// Without a network connection no token is requested; a toast is shown instead.
			fragment.showToast(R.string.network_except);
		}
	}

	/**
	 * Moves the active-row highlight from oldFocus to target and returns target, so callers can
	 * store it as the new focus. Example: with row A highlighted and row B tapped, A gets
	 * bg_list_item, B gets bg_list_item_active, and B is returned. Tapping the same row again
	 * leaves it highlighted.
	 */
	static View switchHighlight(final View oldFocus, final View target) {
		if ((oldFocus != null) && (oldFocus != target)) {
			oldFocus.setBackgroundResource(R.drawable.bg_list_item);
		}
		if (target != null) {
			target.setBackgroundResource(R.drawable.bg_list_item_active);
		}
		return target;
	}

	/**
	 * Shows the available quantity for the current ware, read from currentWare under the key type,
	 * after a label chosen by the direction (tradeType 0 is buy) and by whether openFlatMode is
	 * "A" or another mode. It also enables or disables the quantity controls to match that value.
	 * currentWare must not be null.
	 */
	final void updateAvailableQty(int tradeType, final String openFlatMode, final String type) {
		if (tradeType == 0) {
			if ("A".equals(openFlatMode)) {
				this.maxNumText.setText((CharSequence) ("\u53ef\u4e70\u91cf: " + NumberUtils
						.formatZeroAs((String) this.currentWare.get(type), 2)));
			} else {
				this.maxNumText.setText((CharSequence) ("\u4e70\u53ef\u8f6c: " + NumberUtils
						.formatZeroAs((String) this.currentWare.get(type), 2)));
			}
		} else if ("A".equals(openFlatMode)) {
			this.maxNumText.setText((CharSequence) ("\u53ef\u5356\u91cf: " + NumberUtils
					.formatZeroAs((String) this.currentWare.get(type), 2)));
		} else {
			this.maxNumText.setText((CharSequence) ("\u5356\u53ef\u8f6c: " + NumberUtils
					.formatZeroAs((String) this.currentWare.get(type), 2)));
		}
		// A quantity that parses to 0 disables the quantity box and its stepper buttons and greys
		// the box, so nothing can be typed that checkOrderQty would reject anyway. Any other value
		// re-enables them with a white background.
		if (NumberUtils.parseInteger((String) this.currentWare.get(type)) == 0) {
			this.numInput.setEnabled(false);
			this.numInput.setBackgroundColor(this.getResources().getColor(R.color.gray));
			this.numReduceButton.setEnabled(false);
			this.numRaiseButton.setEnabled(false);
		} else {
			this.numInput.setEnabled(true);
			this.numInput.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.numReduceButton.setEnabled(true);
			this.numRaiseButton.setEnabled(true);
		}
	}

	/**
	 * Restores the plain list-item background; a null view is ignored.
	 */
	static void clearHighlight(final View view) {
		resetViewBackground(view);
	}

	// Handles the results delivered to the fragment's handler
	static void handleMessage(final TradeOrderFragment fragment, final Message message) {
		switch (message.what) {
		// Ware list: fill the spinner from DATAS, optionally filtered to the watchlist kinds.
		case 10001:
			if (message.obj != null) {
				try {
					final Map obj = (Map) message.obj;
					if (DisplayUtils.isSuccess(obj)) {
						final List list = (ArrayList) obj.get("DATAS");
						if (list != null && list.size() > 0) {
							final ArrayList wares = new ArrayList();
							for (int i = 0; i < list.size(); i++) {
								final Map ware = (Map) list.get(i);
								// Filtering compares each ware's WAREID with every entry of
								// defaultKinds and keeps the ware on an equal match.
								if (fragment.filterByDefaultKinds) {
									for (int k = 0; k < fragment.defaultKinds.length; k++) {
										if (fragment.defaultKinds[k].equals(ware.get("WAREID"))) {
											wares.add(ware);
										}
									}
								} else {
									wares.add(ware);
								}
							}
							// wareList is cleared and refilled rather than replaced, because
							// wareAdapter was built over this same list object.
							fragment.wareList.clear();
							fragment.wareList.addAll(wares);
							synchronized (fragment.wareAdapter) {
								fragment.wareAdapter.notifyDataSetChanged();
							}
							// After a refresh the spinner is moved to the ware stored in the
							// account's padding, if that ware is in the list.
							fragment.syncSpinnerSelection();
							break;
						}
						// A success response with no DATAS rows is only logged; the spinner keeps
						// its previous contents.
						LogUtils.logInfo(logTag,
								"\u89e3\u6790\u54c1\u79cd\u5217\u8868\u53d1\u751f\u5931\u8d25" + obj);
						break;
					}
					// A non-success response is passed to the inherited helper's handle together
					// with the activity.
					fragment.helper.handle(null, fragment.activity, obj, true);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logInfo(logTag,
							"\u89e3\u6790\u54c1\u79cd\u5217\u8868\u53d1\u751f\u5f02\u5e38");
				}
			}
			break;
		// Quote for the selected ware: hide the loading bar, store the first DATAS row as
		// currentWare, show the limit prices and enable the controls.
		case 10002:
			fragment.loadingBar.setVisibility(View.GONE);
			if (message.obj != null) {
				final Map obj = (Map) message.obj;
				if (DisplayUtils.isSuccess(obj)) {
					// Only the first row of DATAS is used; it replaces the spinner row as
					// currentWare.
					fragment.currentWare = (Map) ((ArrayList) obj.get("DATAS")).get(0);
					fragment.limitUpText.setText("\u6da8\u505c: "
							+ NumberUtils.formatScale((String) fragment.currentWare.get("LIMITUP"), 2));
					fragment.limitDownText.setText("\u8dcc\u505c: "
							+ NumberUtils.formatScale((String) fragment.currentWare.get("LIMITDOWN"), 2));
					ViewUtil.enableViews(fragment.controlViews);
					// The make radio ("A") shows the MAXBQTY/MAXSQTY limits; otherwise SALENUM or
					// BUYNUM is shown, chosen by direction as in onClick.
					if (fragment.makeRadio.isChecked()) {
						if (fragment.tradeType == 0) {
							fragment.updateAvailableQty(fragment.tradeType, fragment.openFlatMode, "MAXBQTY");
						} else {
							fragment.updateAvailableQty(fragment.tradeType, fragment.openFlatMode, "MAXSQTY");
						}
					} else if (fragment.tradeType == 0) {
						fragment.updateAvailableQty(fragment.tradeType, fragment.openFlatMode, "SALENUM");
					} else {
						fragment.updateAvailableQty(fragment.tradeType, fragment.openFlatMode, "BUYNUM");
					}
					// Runs after enableViews so that market mode disables the price box again.
					fragment.updatePriceInputState();
					break;
				}
				fragment.helper.handle(null, fragment.activity, obj, true);
			}
			break;
		// Order result. The progress dialog is dismissed first, so it closes whatever the outcome.
		case 10003:
			fragment.progressDialog.dismiss();
			if (message.obj != null) {
				try {
					final Map obj = (Map) message.obj;
					if (DisplayUtils.isSuccess(obj)) {
						fragment.showConfirmDialog(fragment.activity, obj.get("MSG").toString());
						// After a successful order the inputs are cleared, keeping the
						// single-space text that marks market mode. Then the quote, depth and
						// account are requested again so the limits and quantities reflect the new
						// order.
						if (!fragment.priceMode) {
							fragment.priceInput.setText(" ");
						} else {
							fragment.priceInput.setText("");
						}
						fragment.numInput.setText("");
						fragment.tradeDataManager.queryQuote((String) fragment.currentWare.get("WAREID"));
						fragment.tradeDataManager.loadMarketDepth((String) fragment.currentWare.get("WAREID"));
						fragment.tradeDataManager.queryAccount();
						break;
					}
					fragment.helper.handle(null, fragment.activity, obj, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Order summary rows; the list is enabled only once data has been loaded.
		case 10004:
			if (message.obj != null) {
				try {
					final Map obj = (Map) message.obj;
					if (DisplayUtils.isSuccess(obj)) {
						final List list = (ArrayList) obj.get("DATAS");
						if (list != null) {
							fragment.summaryData.clear();
							fragment.summaryData.addAll(list);
							synchronized (fragment.summaryAdapter) {
								fragment.summaryAdapter.notifyDataSetChanged();
							}
							fragment.summaryList.setEnabled(true);
						}
						break;
					}
					fragment.helper.handle(null, fragment.activity, obj, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Five-level depth. It is applied only when the response's WAREID matches the spinner's
		// current selection, so a late answer for a ware the user has left is dropped. A failed
		// response, an exception or a null payload all reset the rows to "--".
		case 10005:
			if (message.obj != null) {
				try {
					final Map obj = (Map) message.obj;
					if (DisplayUtils.isSuccess(obj)) {
						// YSETPRICE is passed to the adapters as the last price that each row's
						// price is compared against.
						if (obj.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
							fragment.updateQuotes((Map) ((ArrayList) obj.get("DATAS")).get(0),
									obj.get("YSETPRICE").toString());
						}
						break;
					}
					fragment.clearQuotes();
					break;
				} catch (Exception e) {
					e.printStackTrace();
					fragment.clearQuotes();
					break;
				}
			}
			fragment.clearQuotes();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the fragment with its direction in the "type" argument; onCreateView reads it back
	 * into tradeType.
	 */
	public static TradeOrderFragment newInstance(final int type) {
		final TradeOrderFragment fragment = new TradeOrderFragment();
		final Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Checks a quantity string against currentWare's limits. It returns "OK" or a message for a
	 * toast, and it clears numInput whenever it rejects the quantity. When SMAXNUM parses to
	 * non-zero, the per-order cap is checked first. Example: SMAXNUM "100" and qty "150" give the
	 * cap message with 100 and an empty input. The key is then chosen by direction and mode: buy
	 * "A" uses MAXBQTY, other buy modes SALENUM, sell "A" MAXSQTY, other sell modes BUYNUM. A
	 * limit of 0 selects a different message from a limit that is merely exceeded.
	 */
	private String checkOrderQty(final String qty) {
		if (NumberUtils.parseDouble((String) this.currentWare.get("SMAXNUM")) != 0.0) {
			if (NumberUtils.parseDouble(qty) > NumberUtils.parseDouble((String) this.currentWare.get("SMAXNUM"))) {
				this.numInput.setText((CharSequence) "");
				return "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u5355\u7b14\u6700\u5927\u53ef\u4e0b\u5355\u91cf"
				+ (String) this.currentWare.get("SMAXNUM") + "\uff01";
			}
			if (this.tradeType == 0) {
				if (this.openFlatMode.equals("A")) {
					if (NumberUtils.parseDouble(qty) > NumberUtils.parseDouble((String) this.currentWare.get("MAXBQTY"))) {
						String s;
						if (NumberUtils.parseDouble((String) this.currentWare.get("MAXBQTY")) == 0.0) {
							s = "\u6700\u5927\u53ef\u4e70\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01";
						} else {
							s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u4e70\u91cf\uff01";
						}
						this.numInput.setText((CharSequence) "");
						return s;
					}
				} else if (NumberUtils.parseDouble(qty) > NumberUtils.parseDouble((String) this.currentWare.get("SALENUM"))) {
					String s;
					if (NumberUtils.parseDouble((String) this.currentWare.get("SALENUM")) == 0.0) {
						s = "\u4e70\u53ef\u8f6c\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01";
					} else {
						s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u4e70\u53ef\u8f6c\u91cf\uff01";
					}
					this.numInput.setText((CharSequence) "");
					return s;
				}
			} else if (this.openFlatMode.equals("A")) {
				// Sell-side comparisons use Double.valueOf instead of NumberUtils.parseDouble, so
				// a value that is not a number raises NumberFormatException here.
				if (Double.valueOf(qty) > Double.valueOf((String) this.currentWare.get("MAXSQTY"))) {
					String s;
					if (Double.valueOf((String) this.currentWare.get("MAXSQTY")) == 0.0) {
						s = "\u6700\u5927\u53ef\u5356\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01";
					} else {
						s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u5356\u91cf\uff01";
					}
					this.numInput.setText((CharSequence) "");
					return s;
				}
			} else if (Double.valueOf(qty) > Double.valueOf((String) this.currentWare.get("BUYNUM"))) {
				String s;
				if (Double.valueOf((String) this.currentWare.get("BUYNUM")) == 0.0) {
					s = "\u5356\u53ef\u8f6c\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01";
				} else {
					s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u5356\u53ef\u8f6c\u91cf\uff01";
				}
				this.numInput.setText((CharSequence) "");
				return s;
			}
		} else if (this.tradeType == 0) {
			if (this.openFlatMode.equals("A")) {
				if (NumberUtils.parseDouble(qty) > NumberUtils.parseDouble((String) this.currentWare.get("MAXBQTY"))) {
					String s;
					if (NumberUtils.parseDouble((String) this.currentWare.get("MAXBQTY")) == 0.0) {
						s = "\u6700\u5927\u53ef\u4e70\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01";
					} else {
						s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u4e70\u91cf\uff01";
					}
					this.numInput.setText((CharSequence) "");
					return s;
				}
			} else if (NumberUtils.parseDouble(qty) > NumberUtils.parseDouble((String) this.currentWare.get("SALENUM"))) {
				String s;
				if (NumberUtils.parseDouble((String) this.currentWare.get("SALENUM")) == 0.0) {
					s = "\u4e70\u53ef\u8f6c\u91cf\u4e3a0\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01";
				} else {
					s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u4e70\u53ef\u8f6c\u91cf\uff01";
				}
				this.numInput.setText((CharSequence) "");
				return s;
			}
		} else if (this.openFlatMode.equals("A")) {
			if (Double.valueOf(qty) > Double.valueOf((String) this.currentWare.get("MAXSQTY"))) {
				String s;
				if (Double.valueOf((String) this.currentWare.get("MAXSQTY")) == 0.0) {
					s = "\u6700\u5927\u53ef\u5356\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01";
				} else {
					s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u5356\u91cf\uff01";
				}
				this.numInput.setText((CharSequence) "");
				return s;
			}
		} else if (Double.valueOf(qty) > Double.valueOf((String) this.currentWare.get("BUYNUM"))) {
			String s;
			if (Double.valueOf((String) this.currentWare.get("BUYNUM")) == 0.0) {
				s = "\u5356\u53ef\u8f6c\u91cf\u4e3a0\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01";
			} else {
				s = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u5356\u53ef\u8f6c\u91cf\uff01";
			}
			this.numInput.setText((CharSequence) "");
			return s;
		}
		// Reached only when no limit was exceeded; callers compare against this exact string.
		return "OK";
	}

	/**
	 * Null-safe reset of a view to the plain list-item background.
	 */
	private static void resetViewBackground(final View view) {
		if (view != null) {
			view.setBackgroundResource(R.drawable.bg_list_item);
		}
	}

	/**
	 * Rebuilds both depth lists from one quote map. Sell rows are built from level 5 down to 1, so
	 * the farthest ask is on top; buy rows go from 1 to 5. Example: at total = 5 the row is named
	 * with suffix 5 and reads SALPRICE5 and SALQTY5. watchInstrument is the reference price that
	 * both adapters receive before they are notified.
	 */
	final void updateQuotes(final Map quote, final String watchInstrument) {
		this.sellRows.clear();
		for (int total = 5; total > 0; --total) {
			final Map rowData = new HashMap();
			rowData.put("NAME", "\u5356" + total);
			rowData.put("PRICE", quote.get("SALPRICE" + total));
			rowData.put("QTY", quote.get("SALQTY" + total));
			this.sellRows.add(rowData);
		}
		// Notification happens while holding the adapter's lock, the same lock the other list
		// updates in this class take.
		synchronized (this.sellRowAdapter) {
			this.sellRowAdapter.setLastPrice(watchInstrument);
			this.sellRowAdapter.notifyDataSetChanged();
		}
		this.buyRows.clear();
		for (int total = 1; total <= 5; ++total) {
			final Map rowData = new HashMap();
			rowData.put("NAME", "\u4e70" + total);
			rowData.put("PRICE", quote.get("BUYPRICE" + total));
			rowData.put("QTY", quote.get("BUYQTY" + total));
			this.buyRows.add(rowData);
		}
		synchronized (this.buyRowAdapter) {
			this.buyRowAdapter.setLastPrice(watchInstrument);
			this.buyRowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Arms the one-shot flag read by selectWare and always returns true, so a listener can return
	 * it directly as its result.
	 */
	static boolean setSkipPriceReset(final TradeOrderFragment fragment) {
		fragment.skipPriceReset = true;
		return true;
	}

	/**
	 * Moves the spinner to the ware whose WAREID equals the account's padding. It does nothing
	 * unless the helper, the spinner, the list, the account and its padding all exist. The spinner
	 * is moved only when it is not already on that row.
	 */
	final void syncSpinnerSelection() {
		if ((this.tradeDataManager != null) && (this.wareSpinner != null)
				&& (this.wareList != null)
				&& (this.tradeDataManager.getAccount() != null)
				&& (this.tradeDataManager.getAccount().getPadding() != null)) {
			for (int i = 0; i < this.wareList.size(); ++i) {
				if ((this.tradeDataManager.getAccount().getPadding().equals(((Map) this.wareList.get(i)).get("WAREID")))
						&& (this.wareSpinner.getSelectedItemPosition() != i)) {
					// Changing the selection lets the spinner's listener, onItemSelected, run
					// selectWare for the new ware.
					this.wareSpinner.setSelection(i, true);
				}
			}
		}
	}

	/**
	 * Makes the spinner's current row the active ware: it stores the ware's id and name in the JQ
	 * pattern config, passes the id to the bound trade service, resets the form to "A" mode with
	 * empty inputs, and requests the quote (code 10002) and the depth (code 10005).
	 */
	private void selectWare() {
		this.currentWare = (Map) this.wareSpinner.getSelectedItem();
		final PatternConfig pattern = ATradeApp.config.findPattern(TradeMode.JQ);
		pattern.setPadding((String) this.currentWare.get("WAREID"));
		pattern.setSuffix((String) this.currentWare.get("WARENAME"));
		try {
			// The service may not be bound yet; in that case the ware id is simply not sent. A
			// RemoteException is printed and ignored.
			if (this.tradeService != null) {
				this.tradeService.sendMessage((String) this.currentWare.get("WAREID"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Placeholders stay until the quote response fills in real values.
		this.maxNumText.setText("可买量: --");
		this.limitUpText.setText("涨停: --");
		this.limitDownText.setText("跌停: --");
		this.priceInput.setText("");
		this.numInput.setText("");
		this.makeOverRadio.setEnabled(true);
		this.makeOverRadio.setTextColor(DisplayUtils.colorWhite);
		this.makeOverTodayRadio.setEnabled(true);
		this.makeOverTodayRadio.setTextColor(DisplayUtils.colorWhite);
		// Every ware change starts in "A" mode, and openFlatMode is set to match the checked
		// radio.
		this.makeRadio.setChecked(true);
		this.openFlatMode = "A";
		this.tradeDataManager.queryQuote((String) this.currentWare.get("WAREID"));
		this.tradeDataManager.loadMarketDepth((String) this.currentWare.get("WAREID"));
		// pageView keeps its background when setSkipPriceReset was called just before this
		// selection; the flag is always cleared afterwards.
		if (!this.skipPriceReset) {
			resetViewBackground(this.pageView);
		}
		this.skipPriceReset = false;
	}

	/**
	 * Applies priceMode to the price box. Market mode greys and disables it and sets its text to a
	 * single space. Limit mode re-enables it with a white background and blanks a leftover "0" or
	 * whitespace-only text, so the user starts from an empty box.
	 */
	final void updatePriceInputState() {
		if (!this.priceMode) {
			this.priceInputLayout.setBackgroundColor(this.getResources().getColor(R.color.gray));
			this.priceInput.setText((CharSequence) " ");
			this.priceInput.setEnabled(false);
		} else {
			if (this.priceInput.getText().toString().trim().equals("0") || "".equals(this.priceInput.getText().toString().trim())) {
				this.priceInput.setText((CharSequence) "");
			}
			this.priceInputLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.priceInput.setEnabled(true);
		}
	}

	/**
	 * Resets both depth lists to "--" rows in the same order as updateQuotes, without changing the
	 * adapters' reference price.
	 */
	final void clearQuotes() {
		this.sellRows.clear();
		for (int total = 5; total > 0; --total) {
			final Map rowData = new HashMap();
			rowData.put("NAME", "\u5356" + total);
			rowData.put("PRICE", "--");
			rowData.put("QTY", "--");
			this.sellRows.add(rowData);
		}
		synchronized (this.sellRowAdapter) {
			this.sellRowAdapter.notifyDataSetChanged();
		}
		this.buyRows.clear();
		for (int total = 1; total <= 5; ++total) {
			final Map rowData = new HashMap();
			rowData.put("NAME", "\u4e70" + total);
			rowData.put("PRICE", "--");
			rowData.put("QTY", "--");
			this.buyRows.add(rowData);
		}
		synchronized (this.buyRowAdapter) {
			this.buyRowAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the order summary for confirmation: ware id, direction, open/flat label ("A", "B",
	 * anything else as the third label), the typed price or the market-price label, and the
	 * quantity. What happens on confirm or cancel is set by the two listener objects. orderButton
	 * is still disabled at this point, because onClick disabled it before validating.
	 */
	private void showOrderConfirmDialog() {
		final ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(this.activity);
		final View view = LayoutInflater.from(this.activity).inflate(R.layout.confirm_order_dialog, (ViewGroup) null);
		((TextView) view.findViewById(R.id.kind_id))
				.setText((CharSequence) this.currentWare.get("WAREID"));
		((TextView) view.findViewById(R.id.order_direction))
				.setText((CharSequence) ((this.tradeType == 0) ? "\u4e70" : "\u5356"));
		final TextView openFlatText = (TextView) view.findViewById(R.id.order_type);
		if (this.openFlatMode.equals("A")) {
			openFlatText.setText((CharSequence) "订立");
		} else if (this.openFlatMode.equals("B")) {
			openFlatText.setText((CharSequence) "转让");
		} else {
			openFlatText.setText((CharSequence) "转今优");
		}
		final TextView priceText = (TextView) view.findViewById(R.id.kind_price);
		if (this.priceMode) {
			priceText.setText((CharSequence) this.priceInput.getText().toString());
		} else {
			priceText.setText((CharSequence) "市价");
		}
		((TextView) view.findViewById(R.id.kind_num))
				.setText((CharSequence) this.numInput.getText().toString());
		builder.setCustomView(view);
		builder.setTitle("下单信息确认");
		builder.setPositiveButton("确定", new ConfirmDialogClickListener(this));
		builder.setNegativeButton("取消", new CancelDialogClickListener(this));
		builder.create().show();
	}

	/**
	 * Clears pendingCount and always returns 0.
	 */
	static int resetPendingCount(final TradeOrderFragment fragment) {
		fragment.pendingCount = 0;
		return 0;
	}

	public final void onLoadData() {
	}

	/**
	 * Runs only once the view exists and the fragment is visible; onCreateView sets loaded and
	 * calls this directly. Each run registers the receiver and binds BackService, and onHidden
	 * undoes both. It also reloads the watchlist filter, re-selects or loads the ware, requests
	 * the account and clears the inputs.
	 */
	@Override
    protected final void loadData() {
        if (this.visible && this.loaded) {
            this.localBroadcast.registerReceiver(this.messageReceiver,
                    this.receiverFilter);
            // Flag 1 is Context.BIND_AUTO_CREATE, so binding starts the service if it is not
            // running.
            this.activity.bindService(this.backServiceIntent,
                    this.serviceConnection, 1);
            // Only a stored preference value of "2" limits the ware list to the watchlist. Blank
            // watchlist text leaves the filter off.
            if (SharedPrefs.hasValue(this.activity, "defaultOrderKinds")
                    && "2".equals(SharedPrefs.getString(this.activity,
                            "defaultOrderKinds"))) {
                this.defaultKindsText = this.marketService.getWatchlist();
                if ((this.defaultKindsText != null)
                        && !this.defaultKindsText.trim().equals("")) {
                    this.defaultKinds = this.defaultKindsText.split(",");
                    this.filterByDefaultKinds = true;
                }
            }
            // When a ware is already selected, it returns to the account's ware, or re-runs
            // selectWare if the spinner is already there, so the quote and depth are refreshed.
            // With no account padding it simply re-runs selectWare.
            if (this.wareSpinner != null
                    && this.wareSpinner.getSelectedItem() != null
                    && this.wareList != null && this.currentWare != null) {
                if ((this.tradeDataManager.getAccount() != null)
                        && (this.tradeDataManager.getAccount().getPadding() != null)) {
                    for (int i = 0; i < this.wareList.size(); i++) {
                        if ((this.tradeDataManager.getAccount().getPadding()
                                .equals(((Map) this.wareList.get(i))
                                        .get("WAREID")))) {
                            if ((this.wareSpinner.getSelectedItemPosition() != i)) {
                                this.wareSpinner.setSelection(i, true);
                            } else {
                                selectWare();
                            }
                        }
                    }
                } else {
                    selectWare();
                }
            } else {
                // With no ware selected yet, a funds query runs on TradeHelper's executor instead.
                TradeHelper helper = this.tradeDataManager;
                TradeHelper.executor
                        .execute(new FundsQueryTask(helper));
            }
            updatePriceInputState();

            this.tradeDataManager.queryAccount();

            // A stale one-shot flag from an earlier visit must not suppress the next pageView
            // reset.
            this.skipPriceReset = false;

            if (!this.priceMode) {
                this.priceInput.setText(" ");
            } else {
                this.priceInput.setText("");
            }
            this.numInput.setText("");
            // The three sort-indicator image buttons start hidden on every load.
            RowSortTask.hideViews(this.highlightViews);
        }
    }

    /**
     * Reverses loadData's registration when the fragment is hidden, so broadcasts and the service
     * stop reaching a hidden screen.
     */
    @Override
    public final void onHidden() {
        super.onHidden();
        if (this.serviceConnection != null && this.messageReceiver != null
                && this.localBroadcast != null) {
            this.activity.unbindService(this.serviceConnection);
            this.localBroadcast.unregisterReceiver(this.messageReceiver);
        }
    }

    /**
     * The price-type switch toggles between limit and market price and reapplies the price box
     * state.
     */
    @Override
    public final void onFlip() {
        priceMode = !priceMode;
        updatePriceInputState();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Each open/flat radio sets openFlatMode and, once a ware is loaded, refreshes the
            // available quantity from the key that checkOrderQty will use for that mode.
            case R.id.trade_rbtn_make: {
                this.openFlatMode = "A";
                if (this.currentWare != null) {

                    if (this.tradeType == 0) {

                        updateAvailableQty(tradeType, openFlatMode, "MAXBQTY");
                    } else {
                        updateAvailableQty(tradeType, openFlatMode, "MAXSQTY");
                    }
                }
                break;
            }
            case R.id.trade_rbtn_make_over: {
                this.openFlatMode = "B";
                if (this.currentWare != null) {

                    if (this.tradeType == 0) {
                        updateAvailableQty(tradeType, openFlatMode, "SALENUM");
                    } else {
                        updateAvailableQty(tradeType, openFlatMode, "BUYNUM");
                    }
                }
                break;
            }
            case R.id.trade_rbtn_make_over_today: {
                this.openFlatMode = "E";
                if (this.currentWare != null) {
                    if (this.tradeType == 0) {
                        updateAvailableQty(tradeType, openFlatMode, "SALENUM");
                    } else {
                        updateAvailableQty(tradeType, openFlatMode, "BUYNUM");
                    }
                }
                break;
            }
            // Steps the price down by MINCHGPRICE, only in limit mode with an enabled box and a
            // loaded ware.
            case R.id.trade_btn_price_reduce: {
                if (this.priceMode && this.priceInput.isEnabled()
                        && this.currentWare != null) {
                    if (NumberUtils.isNumeric(this.priceInput.getText()
                            .toString().trim())) {
                        // Both sides are turned into the string of a parsed double, so "10" and
                        // "10.00" both read as 10.0 and count as equal to the lower limit. At the
                        // lower limit the reduce button takes its disabled background. This check
                        // runs before the step, so it reflects the price as it was before this
                        // tap.
                        if ((NumberUtils.parseDouble(this.priceInput.getText()
                                .toString().trim())
                                + "")
                                .equals(NumberUtils
                                        .parseDouble((String) this.currentWare
                                                .get("LIMITDOWN")) + "")) {
                            this.priceReduceButton
                                    .setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            this.priceReduceButton
                                    .setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    // An empty box starts from the upper limit, so stepping down begins at the top
                    // of the allowed range.
                    if (this.priceInput.getText().toString().trim().equals("")) {
                        this.priceInput
                                .setText(NumberUtils.formatScale(
                                        (String) this.currentWare
                                                .get("LIMITUP"), 2));
                        return;
                    }

                    String trim = this.priceInput.getText().toString().trim();

                    // At or below LIMITDOWN the price is clamped to LIMITDOWN. Otherwise one tick
                    // is subtracted: 10.05 with MINCHGPRICE 0.05 becomes 10.00, formatted to two
                    // decimals.
                    if (NumberUtils.isNumeric(trim)) {
                        if (NumberUtils.parseDouble(trim) <= NumberUtils
                                .parseDouble((String) this.currentWare
                                        .get("LIMITDOWN"))) {
                            this.priceInput
                                    .setText(NumberUtils.formatScale(
                                            (String) this.currentWare
                                                    .get("LIMITDOWN"), 2));
                        } else {
                            String valueOf = NumberUtils.formatScale(
                                    String.valueOf(ArithmeticUtils.subtract(
                                            NumberUtils.parseDouble(trim),
                                            NumberUtils
                                                    .parseDouble((String) this.currentWare
                                                            .get("MINCHGPRICE")))),
                                    2);
                            // A result that formats to "0" leaves the box empty.
                            if (valueOf.equals("0")) {
                                this.priceInput.setText("");
                            } else {
                                this.priceInput.setText(valueOf);
                            }
                        }
                    } else {
                        // Text that is not numeric is replaced by the upper limit.
                        this.priceInput
                                .setText(NumberUtils.formatScale(
                                        (String) this.currentWare
                                                .get("LIMITUP"), 2));
                    }
                }
                break;
            }
            // Steps the price up by MINCHGPRICE. It mirrors the reduce button, with LIMITUP as the
            // ceiling.
            case R.id.trade_btn_price_raise: {
                if (this.priceMode && this.priceInput.isEnabled()
                        && this.currentWare != null) {
                    if (NumberUtils.isNumeric(this.priceInput.getText()
                            .toString().trim())) {
                        if ((NumberUtils
                                .parseDouble(
                                        this.priceInput.getText().toString()
                                                .trim())
                                + "")
                                .equals(NumberUtils
                                .parseDouble((String) this.currentWare
                                        .get("LIMITUP"))
                                + "")) {
                            this.priceRaiseButton
                                    .setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            this.priceRaiseButton
                                    .setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }

                    // An empty or non-numeric box starts from the lower limit. A price at or above
                    // LIMITUP is clamped to LIMITUP; otherwise one tick is added, so 9.95 with
                    // 0.05 becomes 10.00.
                    if (this.priceInput.getText().toString().trim().equals("")
                            || !NumberUtils.isNumeric(this.priceInput.getText()
                            .toString().trim())) {
                        this.priceInput
                                .setText(NumberUtils.formatScale(
                                        (String) this.currentWare
                                                .get("LIMITDOWN"), 2));
                    } else {
                        String trim = this.priceInput.getText().toString()
                                .trim();
                        if (NumberUtils.parseDouble(trim) >= NumberUtils
                                .parseDouble((String) this.currentWare
                                        .get("LIMITUP"))) {
                            this.priceInput
                                    .setText(NumberUtils.formatScale(
                                            (String) this.currentWare
                                                    .get("LIMITUP"), 2));
                        } else {
                            String valueOf = NumberUtils.formatScale(
                                    String.valueOf(ArithmeticUtils.add(
                                            NumberUtils.parseDouble(trim),
                                            NumberUtils
                                                    .parseDouble((String) this.currentWare
                                                            .get("MINCHGPRICE")))),
                                    2);

                            if (valueOf.equals("0")) {
                                this.priceInput.setText("");
                            } else {
                                this.priceInput.setText(valueOf);
                            }
                        }
                    }
                }

                break;
            }
            // Steps the quantity down by MINUNIT. An empty, non-decimal or non-numeric box is set
            // to MINUNIT. A result at or below zero is raised to MINUNIT. Otherwise the new value
            // must pass checkOrderQty before it is shown. Example: 3 with MINUNIT 1 gives 2.00. A
            // ware without MINUNIT just gets "1".
            case R.id.trade_btn_num_reduce: {
                if (MapUtils.hasStringValue(this.currentWare, "MINUNIT")) {
                    if (this.numInput.getText().toString().trim().equals("") ||
                            !NumberUtils.isValidDecimal(this.numInput.getText().toString().trim())
                            || !NumberUtils.isNumeric(this.numInput.getText().toString().trim())
                            ) {
                        this.numInput.setText(NumberUtils.formatScale("" + NumberUtils.parseDouble((String) this.currentWare.get("MINUNIT")), 2));
                    } else {
                        final double parseDouble = ArithmeticUtils.subtract(NumberUtils.parseDouble(this.numInput.getText()
                                .toString().trim()), NumberUtils.parseDouble((String) this.currentWare.get("MINUNIT")));
                        if (parseDouble <= 0.0) {
                            this.numInput.setText(NumberUtils.formatScale(NumberUtils.parseDouble((String) this.currentWare.get("MINUNIT")) + "", 2));
                        } else {
                            final String checkOrderQty = this.checkOrderQty(NumberUtils.formatScale(String.valueOf(parseDouble), 2));
                            if (!"OK".equals(checkOrderQty)) {
                                // On rejection checkOrderQty has already cleared the box, so the
                                // toast explains why it is empty.
                                this.showToast(checkOrderQty);
                            } else {
                                this.numInput.setText(NumberUtils.formatScale(String.valueOf(parseDouble), 2));
                            }
                        }
                    }
                } else {
                    this.numInput.setText((CharSequence) "1");
                }
                break;
            }
            // Steps the quantity up by MINUNIT under the same rules as the reduce button.
            case R.id.trade_btn_num_raise: {
                if (MapUtils.hasStringValue(this.currentWare, "MINUNIT")) {
                    if (this.numInput.getText().toString().trim().equals("") ||
                            !NumberUtils.isValidDecimal(this.numInput.getText().toString().trim()) ||
                            !NumberUtils.isNumeric(this.numInput.getText().toString().trim())) {
                        // A MINUNIT that formats to "0" would give no usable step, so the starting
                        // value falls back to "1".
                        if ("0".equals(NumberUtils.formatScale((String) this.currentWare.get("MINUNIT"), 2))) {
                            this.numInput.setText((CharSequence) "1");
                        } else {
                            this.numInput.setText(NumberUtils.formatScale((String) this.currentWare.get("MINUNIT"), 2));
                        }
                    } else {
                        final double parseDouble = ArithmeticUtils.add(NumberUtils.parseDouble(this.numInput.getText()
                                .toString().trim()), NumberUtils.parseDouble((String) this.currentWare.get("MINUNIT")));
                        if (parseDouble <= 0.0) {
                            this.numInput.setText(NumberUtils.formatScale(NumberUtils.parseDouble((String) this.currentWare.get("MINUNIT")) + "", 2));
                        } else {
                            final String checkOrderQty2 = this.checkOrderQty(NumberUtils.formatScale(String.valueOf(parseDouble), 2));
                            if (!"OK".equals(checkOrderQty2)) {
                                this.showToast(checkOrderQty2);
                            } else {
                                this.numInput.setText(NumberUtils.formatScale(String.valueOf(parseDouble), 2));
                            }
                        }
                    }
                } else {
                    this.numInput.setText((CharSequence) "1");
                }
                break;
            }
            // The button is disabled at once so a second tap cannot submit twice. Every rejected
            // path below enables it again; the accepted path leaves it disabled while the confirm
            // dialog is open.
            case R.id.trade_btn_order: {
                this.orderButton.setEnabled(false);
                // An enabled price box means limit mode, where price and quantity are both
                // checked; in market mode only the quantity is checked.
                if (this.priceInput.isEnabled() && this.currentWare != null) {
                    if (!ViewUtil.isValidInput(this.priceInput) || !ViewUtil.isValidInput(this.numInput)) {
                        showToast("价格或数量填写不完整，请确认后再提交！");
                        this.orderButton.setEnabled(true);
                        return;
                    } else {
                        // The typed price must lie within [LIMITDOWN, LIMITUP]; otherwise the box
                        // is cleared and the toast asks for a price between the limits.
                        if (NumberUtils.parseDouble(this.priceInput.getText().toString().trim()) > NumberUtils
                                .parseDouble((String) this.currentWare.get("LIMITUP")) || NumberUtils.parseDouble(this.priceInput
                                .getText().toString().trim()) < NumberUtils.parseDouble((String) this.currentWare.get("LIMITDOWN"))) {
                            showToast("输入价格必须介于涨停价与跌停价之间！");
                            this.priceInput.setText((CharSequence) "");
                            this.orderButton.setEnabled(true);
                        } else {
                            // The price must be a whole number of ticks. 10.05 / 0.05 = 201
                            // passes; 10.03 / 0.05 = 200.6 leaves a fraction of 0.6 and is
                            // rejected with the tick size in the message.
                            final double divide = ArithmeticUtils.divide(NumberUtils.parseDoubleOrZero(this.priceInput.getText().toString()
                                    .trim()), NumberUtils.parseDoubleOrZero((String) this.currentWare.get("MINCHGPRICE")));
                            if (ArithmeticUtils.subtract(divide, Math.floor(divide)) != 0.0) {
                                showToast("价格必须为最小变动价位:" + (String) this.currentWare.get("MINCHGPRICE") + "的整数倍");
                                this.orderButton.setEnabled(true);
                                return;
                            }
                            final String checkOrderQty3 = this.checkOrderQty(this.numInput.getText().toString().trim());
                            if (!"OK".equals(checkOrderQty3)) {
                                this.showToast(checkOrderQty3);
                                this.orderButton.setEnabled(true);
                            } else {
                                this.showOrderConfirmDialog();
                            }
                        }
                    }
                } else if (!ViewUtil.isValidInput(this.numInput) || this.currentWare == null) {
                    showToast("数量填写不完整，请确认后再提交！");
                    this.orderButton.setEnabled(true);
                } else {
                    final String checkOrderQty4 = this.checkOrderQty(this.numInput.getText().toString().trim());
                    if (!"OK".equals(checkOrderQty4)) {
                        this.showToast(checkOrderQty4);
                        this.orderButton.setEnabled(true);
                    } else {
                        this.showOrderConfirmDialog();
                    }
                }
            }
        }
    }

    /**
     * Creates the non-view collaborators once per instance. The handler goes into TradeHelper, so
     * its results arrive in this fragment. The receiver filter takes the heartbeat and message
     * actions. The first TokenTask is created here, as the progress dialog is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new RefreshMessageHandler(this);
        this.marketService = new MarketData(this.activity, TradeMode.JQ);
        this.localBroadcast = LocalBroadcastManager
                .getInstance(this.activity);
        this.messageReceiver = new MessageReceiver();
        this.backServiceIntent = new Intent(this.activity, BackService.class);
        this.receiverFilter = new IntentFilter();
        this.receiverFilter.addAction("com.quarilia.heart_beat_ACTION");
        this.receiverFilter.addAction("com.quarilia.message_ACTION");
        this.tokenTask = new TokenTask();
        this.tradeDataManager = new TradeHelper(handler);
        this.progressDialog = CustomLoadingDialog.show(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The direction comes from the arguments set by newInstance; getArguments is assumed
        // non-null here.
        tradeType = getArguments().getInt("type");
        final View view = inflater.inflate(R.layout.jq_trade_buy_sale,
                container, false);
        view.setOnClickListener(new HideKeyboardClickListener(this));
        this.mainLayout = (LinearLayout) view
                .findViewById(R.id.jq_trade_main_layout);
        this.orderPanelLayout = (LinearLayout) view
                .findViewById(R.id.jq_trade_main_order_panel);
        this.loadingBar = (ProgressBar) view
                .findViewById(R.id.jq_trade_pbar_loadding);
        this.wareSpinner = (Spinner) view
                .findViewById(R.id.trade_sp_ware_list);
        this.makeRadio = (RadioButton) view
                .findViewById(R.id.trade_rbtn_make);
        this.makeOverRadio = (RadioButton) view
                .findViewById(R.id.trade_rbtn_make_over);
        this.makeOverTodayRadio = (RadioButton) view
                .findViewById(R.id.trade_rbtn_make_over_today);
        this.priceReduceButton = (Button) view
                .findViewById(R.id.trade_btn_price_reduce);
        this.priceRaiseButton = (Button) view
                .findViewById(R.id.trade_btn_price_raise);
        this.priceTypeSwitch = (WidgetFlipImageView) view
                .findViewById(R.id.trade_wfi_img_switch_price_type);
        this.priceInputLayout = (LinearLayout) view
                .findViewById(R.id.trade_layout_price_input);
        this.priceInput = (EditText) view
                .findViewById(R.id.trade_edit_price_input);
        this.numReduceButton = (Button) view
                .findViewById(R.id.trade_btn_num_reduce);
        this.numRaiseButton = (Button) view
                .findViewById(R.id.trade_btn_num_raise);
        this.numInputLayout = (LinearLayout) view
                .findViewById(R.id.trade_layout_num_input);
        this.numInput = (EditText) view
                .findViewById(R.id.trade_edit_num_input);
        this.maxNumText = (TextView) view
                .findViewById(R.id.trade_tv_max_num);
        this.limitUpText = (TextView) view
                .findViewById(R.id.trade_tv_price_limit_up);
        this.limitDownText = (TextView) view
                .findViewById(R.id.trade_tv_price_limit_down);
        this.orderButton = (Button) view.findViewById(R.id.trade_btn_order);
        this.buyFiveList = (ListView) view
                .findViewById(R.id.trade_lview_buy_five_speed);
        this.sellFiveList = (ListView) view
                .findViewById(R.id.trade_lview_sale_five_speed);
        this.summaryList = (ListView) view
                .findViewById(R.id.jq_trade_lv_order_summary);
        this.buyAvgPriceButton = (Button) view
                .findViewById(R.id.trade_btn_buy_avg_price_num);
        this.sellAvgPriceButton = (Button) view
                .findViewById(R.id.trade_btn_sale_avg_price_num);
        this.bailMoneyLoseButton = (Button) view
                .findViewById(R.id.trade_btn_bail_money_lose);
        this.buyAvgPriceImageButton = (ImageButton) view
                .findViewById(R.id.trade_ibtn_buy_avg_price_num);
        this.sellAvgPriceImageButton = (ImageButton) view
                .findViewById(R.id.trade_ibtn_sale_avg_price_num);
        this.bailMoneyLoseImageButton = (ImageButton) view
                .findViewById(R.id.trade_ibtn_bail_money_lose);

        loadingBar.setVisibility(View.VISIBLE);

        // The spinner shows WAREID and WARENAME of each wareList row; selecting a row calls
        // onItemSelected.
        this.wareSpinner.setOnItemSelectedListener(this);
        this.wareAdapter = new SimpleAdapter(this.activity, this.wareList,
                R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id,
                        R.id.tv_spinner_list_item_ware_name});
        this.wareSpinner.setAdapter(this.wareAdapter);
        this.makeRadio.setOnClickListener(this);
        this.makeOverRadio.setOnClickListener(this);
        this.makeOverTodayRadio.setOnClickListener(this);
        this.priceReduceButton.setOnClickListener(this);
        // Each editing control is added to controlViews as it is wired, so all of them can be
        // disabled together below and enabled when the quote arrives.
        this.controlViews.add(this.priceReduceButton);
        this.priceRaiseButton.setOnClickListener(this);
        this.controlViews.add(this.priceRaiseButton);
        this.priceTypeSwitch.setOnFlipListener(this);
        this.priceInput.setOnFocusChangeListener(this);
        this.controlViews.add(this.priceInput);
        this.numReduceButton.setOnClickListener(this);
        this.controlViews.add(this.numReduceButton);
        this.numRaiseButton.setOnClickListener(this);
        this.controlViews.add(this.numRaiseButton);
        this.numInput.setOnFocusChangeListener(this);
        this.controlViews.add(this.numInput);
        // Initial placeholders before any ware is loaded; the label depends on direction.
        if (tradeType == 0) {
            this.maxNumText.setText((CharSequence) "可买量:--");
        } else {
            this.maxNumText.setText((CharSequence) "可卖量:--");
        }
        this.limitUpText.setText((CharSequence) "涨停:--");
        this.limitDownText.setText((CharSequence) "跌停:--");
        this.orderButton.setOnClickListener(this);
        this.controlViews.add(this.orderButton);
        if (tradeType == 0) {
            this.orderButton.setText((CharSequence) "买入");
            this.orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
        } else {
            this.orderButton.setText((CharSequence) "卖出");
            this.orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
        }
        // Each depth list gets its own adapter over the list that updateQuotes and clearQuotes
        // refill.
        this.sellRows = TradeHelper.createBuyRows();
        this.sellRowAdapter = new FiveSpeedAdapter(this.activity, this.sellRows);
        this.buyFiveList.setAdapter(this.sellRowAdapter);
        this.buyRows = TradeHelper.createSellRows();
        this.buyRowAdapter = new FiveSpeedAdapter(this.activity, this.buyRows);
        this.sellFiveList.setAdapter(this.buyRowAdapter);
        // Only one depth list reacts to taps, chosen by direction; the listener classes decide
        // what a tapped row does.
        if (tradeType == 0) {
            this.buyFiveList
                    .setOnItemClickListener(new PriceListItemClickListener(
                            this));
        } else {
            this.sellFiveList
                    .setOnItemClickListener(new SecondPriceListItemClickListener(
                            this));
        }
        this.summaryAdapter = new OrderSummaryAdapter(this.activity,
                this.summaryData);
        this.summaryList.setAdapter(this.summaryAdapter);
        this.summaryList
                .setOnItemClickListener(new WareItemClickListener(
                        this));
        this.buyAvgPriceImageButton.setVisibility(View.GONE);
        this.sellAvgPriceImageButton.setVisibility(View.GONE);
        this.bailMoneyLoseImageButton.setVisibility(View.GONE);
        // Page index starts at 1.
        this.pageIndex = 1;
        // highlightViews is allocated only once and then refilled with the three sort image
        // buttons, so the array survives view recreation.
        if (this.highlightViews == null) {
            this.highlightViews = new View[3];
        }
        this.highlightViews[0] = this.buyAvgPriceImageButton;
        this.highlightViews[1] = this.sellAvgPriceImageButton;
        this.highlightViews[2] = this.bailMoneyLoseImageButton;
        this.buyAvgPriceButton
                .setOnClickListener(new BuyAvgPriceNumClickListener(
                        this));
        this.sellAvgPriceButton
                .setOnClickListener(new HoldNumClickListener(
                        this));
        this.bailMoneyLoseButton
                .setOnClickListener(new HoldLoseClickListener(
                        this));
        RowSortTask.hideViews(this.highlightViews);
        // Controls start disabled; code 10002 enables them once the ware's limits are known.
        ViewUtil.disableViews(this.controlViews);
        this.summaryList
                .setOnTouchListener(new SlideTouchListener(
                        this));
        this.summaryList
                .setOnScrollListener(new ListScrollListener(
                        this));
        // loaded must be true before loadData, which checks it together with visible.
        this.loaded = true;
        this.loadData();
        return view;
    }

	/**
	 * Switches the input frames between the active and default backgrounds on focus. For the price
	 * box in market mode, gaining focus re-applies the grey, disabled, single-space state instead.
	 */
	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		switch (view.getId()) {
		case R.id.trade_edit_price_input: {
			if (hasFocus) {
				if (!this.priceMode) {
					this.priceInputLayout
							.setBackgroundColor(this.getResources()
									.getColor(R.color.gray));
					this.priceInput.setText((CharSequence) " ");
					this.priceInput.setEnabled(false);
				} else {
					// A leftover "0" is blanked when the price box gains focus in limit mode.
					if (this.priceInput.getText().toString().trim()
							.equals("0")) {
						this.priceInput.setText((CharSequence) "");
					}
					this.priceInputLayout
							.setBackgroundResource(R.drawable.bg_edit_active);
					this.priceInput.setEnabled(true);
				}
				break;
			}
			this.priceInputLayout
					.setBackgroundResource(R.drawable.bg_edit_default);
			break;
		}
		case R.id.trade_edit_num_input: {
			if (hasFocus) {
				this.numInputLayout
						.setBackgroundResource(R.drawable.bg_edit_active);
				break;
			}
			this.numInputLayout
					.setBackgroundResource(R.drawable.bg_edit_default);
			break;
		}
		}
	}

	/**
	 * Every selection, including programmatic setSelection calls from syncSpinnerSelection and
	 * loadData, re-runs selectWare.
	 */
	@Override
	public void onItemSelected(final AdapterView adapterView, final View view,
			final int position, final long id) {
		this.selectWare();
	}

	@Override
	public void onNothingSelected(final AdapterView adapterView) {
	}

	/**
	 * Live quote pushes. Only the message action is handled; the heartbeat action also reaches
	 * this receiver but is ignored. Each MapWrapper in the "message" list is used only when its
	 * MODE is "JQ" and its WAREID equals the current ware's. It then refreshes the depth rows,
	 * with SETPRICE as the reference price.
	 */
	private final class MessageReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals("com.quarilia.message_ACTION")) {
				final List messages = (List) intent
						.getSerializableExtra("message");
				if (!CollectionUtils.isEmpty(messages)) {
					for (int i = 0; i < messages.size(); ++i) {
						final Map values = ((MapWrapper) messages.get(i))
								.getValues();
						if ("JQ".equals(values.get("MODE"))
								&& TradeOrderFragment.this.currentWare != null
								&& ((String) TradeOrderFragment.this.currentWare.get(
										"WAREID")).equals(values.get("WAREID"))) {
							TradeOrderFragment.this.updateQuotes(values,
									(String) values.get("SETPRICE"));
						}
					}
				}
			}
		}
	}

	/**
	 * Fetches an order token off the main thread and, on the main thread, turns the form into an
	 * order request.
	 */
	private final class TokenTask extends AsyncTask {
		/**
		 * Any exception is printed and leaves an empty map, which onPostExecute reports as a
		 * network error.
		 */
		private Map requestToken() {
			Map result = new HashMap();
			try {
				result = new ApiClient().requestToken();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final Object doInBackground(final Object[] params) {
			return requestToken();
		}

		@Override
		protected final void onPostExecute(final Object result) {
			final Map info = (Map) result;
			// An order is built only when the response holds a TOKEN. The trader id and password
			// come from the JQ pattern config's alias and theme, and the ware comes from
			// currentWare. Market mode sends PRICE "0". BUYORSAL is "B" for tradeType 0 and "S"
			// otherwise.
			if ((info != null) && (info.size() > 0) && info.containsKey("TOKEN")) {
				final PatternConfig pattern = ATradeApp.config.findPattern(TradeMode.JQ);
				final Map account = new HashMap();
				account.put("TOKEN", info.get("TOKEN").toString());
				account.put("TRADERID", pattern.getAlias());
				account.put("TRADEPWD", pattern.getTheme());
				account.put("WAREID", TradeOrderFragment.this.currentWare.get("WAREID"));
				if (TradeOrderFragment.this.priceMode) {
					account.put("PRICE", TradeOrderFragment.this.priceInput.getText().toString());
				} else {
					account.put("PRICE", "0");
				}
				account.put("NUM", TradeOrderFragment.this.numInput.getText().toString());
				account.put("OPENFLAT", TradeOrderFragment.this.openFlatMode);
				account.put("BUYORSAL", (TradeOrderFragment.this.tradeType == 0) ? "B" : "S");
				// The order itself is sent by TradeHelper's PlaceOrderTask on its executor; its
				// result returns through the handler as code 10003.
				TradeHelper.executor.execute(TradeOrderFragment.this.tradeDataManager.new PlaceOrderTask(account));
			} else {
				TradeOrderFragment.this.showToast("网络错误！");
			}
			// The progress dialog is dismissed whether or not a token was obtained.
			TradeOrderFragment.this.progressDialog.dismiss();
			super.onPostExecute(info);
		}
	}
}
