/*
 * Runs a stop-profit and stop-loss order screen for an existing holding. A ware list arriving as
 * message 10001 fills the spinner and calls queryPosition, and PositionQueryTask then loads
 * direction, quantity, limit prices, latest price and price tick into fields that the +/- buttons
 * and checkAndConfirmOrder read. Placing or cancelling an order first fetches a token with
 * TokenRequestTask, which then starts PlaceOrderTask or CancelOrderTask. On success these call
 * queryHoldings to refresh the order list under the header. Each query or token task is kept in a
 * field and reused while PENDING, skipped while RUNNING and replaced once FINISHED, because an
 * AsyncTask instance can execute only once.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.wheelview.WheelView;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ZszyListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StopOrderFragment extends IdleTimeoutFragment
{
    /**
     * Log tag for every LogUtils call in this fragment.
     */
    static final String TAG = LogUtils.getTag(StopOrderFragment.class);

    /**
     * Holds every input and display control. It is inflated apart from the main layout and added
     * as the list view's header, so the order form scrolls together with the order rows.
     */
    private View headerView;

    /** 刷新 */
    private PullToRefreshListView listView;

    /** 用户登录会话 */
    private PatternConfig tradeSession;

    /**
     * Built in onCreate around the same handler; its only call here is queryFunds in
     * onActivityCreated.
     */
    private TradeHelper dataManager;

    /**
     * Built over records, which HoldingsQueryTask clears and refills in place before
     * notifyDataSetChanged, so the adapter never needs a new list.
     */
    private BaseListAdapter listAdapter;

    /**
     * Created once in onCreate and handed to both TradeHelper and the list adapter.
     */
    private Handler handler;

    /**
     * Current position query for wareId; queryPosition swaps in a new instance once this one has
     * finished.
     */
    private PositionQueryTask positionTask;
    /**
     * Current order-list query; queryHoldings swaps in a new instance once this one has finished.
     */
    private HoldingsQueryTask holdingsTask;
    /**
     * Token request whose success starts PlaceOrderTask (action type 0).
     */
    TokenRequestTask submitTask;
    /**
     * Token request whose success starts CancelOrderTask (action type 1).
     */
    TokenRequestTask cancelTask;

    /** 交易数据 */
    private ArrayList records = new ArrayList();

    //检查选中的商品持仓明细
    Map positionData;

    //持仓方向
    int positionDirection;

    //商品ID
    String wareId;

    //商品名称
    String wareName;

    //持仓数量
    int holdingNum;

    //跌停板
    String limitDownPrice;

    //涨停板
    String limitUpPrice;

    //最新价
    String latestPrice;

    //报价单位
    String priceTick;

    //委托明细
    Map orderDetail;

    /**
     * Anchor view for the date popup in showDatePicker.
     */
    Button selectDateButton;

    //止盈止损下单失效日期
    String validDate;


    //商品列表
    List wares = new ArrayList();

    /**
     * Lists the wares held in wares; the ware chosen here sets which position is queried.
     */
    private Spinner wareSpinner;

    /**
     * Binds each map in wares by its WAREID and WARENAME keys. It keeps the same list object, so
     * refills must clear and add in place.
     */
    SimpleAdapter wareAdapter;

    /**
     * Shows the direction text set from BUYORSAL, including the raw code when it is neither B nor
     * S.
     */
    private TextView directionView;

    /**
     * Shows the NUM value exactly as the server sent it, including "--".
     */
    private TextView holdingNumView;

    private TextView latestPriceView;

    private TextView avgPriceView;

    /**
     * Display only; the limit value used for checks is kept in limitDownPrice.
     */
    private TextView limitDownView;

    /**
     * Display only; the limit value used for checks is kept in limitUpPrice.
     */
    private TextView limitUpView;

    /**
     * Like every +/- button here, routes its clicks through the shared clickListener.
     */
    private Button stopLossMinusButton;

    private Button stopLossPlusButton;

    /**
     * An empty box means no stop-loss: checkAndConfirmOrder treats it as -1 and PlaceOrderTask
     * sends DOWNPRICE as "0".
     */
    EditText stopLossEdit;


    private Button stopProfitMinusButton;

    private Button stopProfitPlusButton;

    /**
     * An empty box means no stop-profit: checkAndConfirmOrder treats it as -1 and PlaceOrderTask
     * sends UPPRICE as "0".
     */
    EditText stopProfitEdit;


    /** 数量减少按钮 */
    private Button numMinusButton;

    /** 数量增加按钮 */
    private Button numPlusButton;

    /** 数量编辑框 */
    EditText numEdit;

    /**
     * Shares checkedListener with stopProfitToggle; the listener gets the changed CompoundButton
     * as its argument to tell them apart.
     */
    private ToggleButton stopLossToggle;

    View stopLossMoreView;

    private ToggleButton stopProfitToggle;

    View stopProfitMoreView;

    /** 有效日期 */
    TextView invalidDateView;

    /** 下单按钮 */
    private Button submitButton;

    /**
     * Created on first use and then reused; a new content view is inflated for it on each
     * confirmation.
     */
    ContentDialog.ContentDialogBuilder orderDialog;

    /**
     * Created on first use and then reused by showResultDialog for both the deal view and the
     * cancel view.
     */
    private ContentDialog.ContentDialogBuilder resultDialog;

    /**
     * One dialog shared by the position, token, place and cancel tasks. Each task checks isShowing
     * before show or dismiss, so a chain of tasks keeps a single dialog up.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created on first use; showMessage resets its text and button on each call.
     */
    private CommonDialog.CommonDialogBuilder messageDialog;

    /**
     * Created on first use; its message and both buttons are set again each time an order in state
     * N is handled.
     */
    CommonDialog.CommonDialogBuilder confirmDialog;

    /**
     * The yyyyMMdd form used to parse the date given to showDatePicker and to seed validDate with
     * today.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);


    /**
     * One listener for the price and quantity +/- buttons, the date view, the date button and the
     * submit button, all wired in onCreateView.
     */
    View.OnClickListener clickListener = new ZszyButtonClickListener(this);

    /**
     * One listener for both toggles, wired in onCreateView.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new ZszyCheckedChangeListener(this);


    /**
     * 数量加减，不超过 max，不低于 0
     */
    void changeNum(int max, boolean increase, EditText edit)
    {
        // Does nothing until a position has loaded, because positionData is null before the first
        // successful query and after a query that returns no rows.
        if (positionData != null)
        {
            String text = edit.getText().toString().trim();
            // Empty or non-numeric text is not stepped. The box is reset to the full holdingNum
            // instead.
            if (!text.equals("") && NumberUtils.isNumeric(text))
            {
                // Decreasing stops at zero: "3" becomes "2", and "0" or a negative value becomes
                // "0".
                if (!increase)
                {
                    if (NumberUtils.parseInteger(text).intValue() <= 0)
                    {
                        edit.setText("0");
                    }
                    else
                    {
                        edit.setText(String.valueOf(NumberUtils.parseInteger(text).intValue() - 1));
                    }
                }
                else if (NumberUtils.parseInteger(text).intValue() >= max)
                {
                    // Increasing clamps to max: with max 5, both "5" and "7" become "5".
                    edit.setText(String.valueOf(max));
                }
                else
                {
                    // Below max the value goes up by one, so with max 5, "4" becomes "5".
                    edit.setText(String.valueOf(NumberUtils.parseInteger(text).intValue() + 1));
                }
            }
            else
            {
                edit.setText(String.valueOf(holdingNum));
            }
        }
    }

    /**
     * Handles message 0, which carries one order's map whose STATE decides the reply, and message
     * 10001, the ware-list reply. Any other code is ignored.
     */
    void handleResultMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
                // Kept in a field because showResultDialog reads it, and CancelOrderTask later
                // reads BILLNO and WAREID from it.
                orderDetail = (Map) message.obj;
                if (MapUtils.hasNonEmptyString(orderDetail, "STATE"))
                {
                    // State Y shows the result dialog in deal mode, with the execution time.
                    if (((String) orderDetail.get("STATE")).equals("Y"))
                    {
                        showResultDialog(0);
                        break;
                    }
                    // State N asks the user to confirm revoking the order; the positive button
                    // gets StopOrderConfirmRevokeListener.
                    if (((String) orderDetail.get("STATE")).equals("N"))
                    {
                        if (confirmDialog == null)
                        {
                            confirmDialog = new CommonDialog.CommonDialogBuilder(getActivity());
                        }
                        // The reused builder gets its message and both buttons again, so each
                        // showing reflects the current call.
                        confirmDialog.setMessage("确定撤销此条止盈止损单？");
                        confirmDialog.setNegativeButton("取消", new CancelDialogListener(this));
                        confirmDialog.setPositiveButton("确定", new StopOrderConfirmRevokeListener(this));
                        confirmDialog.create(true).show();
                        break;
                    }
                    // State C shows the result dialog in cancel mode, with the cancel time. A
                    // missing STATE or any other value shows nothing.
                    if (((String) orderDetail.get("STATE")).equals("C"))
                    {
                        showResultDialog(1);
                    }
                }
                break;
            case 10001:
                //商品列表
                if (message.obj != null)
                {
                    try
                    {
                        // The reply must be a Map. A wrong type throws inside the try and is only
                        // logged.
                        Map obj = (Map) message.obj;
                        if (DisplayUtils.isSuccess(obj))
                        {
                            // Each DATAS entry is cast to Map while it is copied, so a malformed
                            // entry fails here before wares is touched.
                            List list = (ArrayList) obj.get("DATAS");
                            if (list != null && list.size() > 0)
                            {
                                ArrayList items = new ArrayList();
                                for (int i = 0; i < list.size(); i++)
                                {
                                    items.add((Map) list.get(i));
                                }
                                // Clears and refills in place, because wareAdapter was built over
                                // this exact list object.
                                wares.clear();
                                wares.addAll(items);
                                wareAdapter.notifyDataSetChanged();
                                // The first ware becomes current and its position is queried at
                                // once, so the header fills without waiting for a user choice.
                                wareId = (String) ((Map) items.get(0)).get("WAREID");
                                queryPosition();
                                break;
                            }
                            // A successful reply with no wares is only logged, and the previous
                            // ware list stays on screen.
                            LogUtils.logInfo(TAG, "解析品种列表发生失败" + obj);
                            break;
                        }
                        // A failed reply is passed to helper.handle with the activity for display.
                        helper.handle(null, activity, obj, true);
                    }
                    catch (Exception e)
                    {
                        // Any cast or lookup failure above is caught here and logged, so the
                        // handler keeps running.
                        e.printStackTrace();
                        LogUtils.logInfo(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 价格按最小变动价位加减，范围为 min ~ max
     */
    void changePrice(String min, String max, boolean increase, EditText edit)
    {
        // Does nothing until a position has loaded, because priceTick and latestPrice are only set
        // from a loaded position.
        if (positionData != null)
        {
            String text = edit.getText().toString().trim();
            // Empty or non-numeric text is not stepped. The box is reset to the latest price
            // instead.
            if (!text.equals("") && NumberUtils.isNumeric(text))
            {
                if (!increase)
                {
                    // Decreasing at or below min clamps to min, formatted to two decimals.
                    if (NumberUtils.parseDouble(text) <= NumberUtils.parseDouble(min))
                    {
                        edit.setText(NumberUtils.formatScale(min, 2));
                    }
                    else
                    {
                        // Otherwise one priceTick is subtracted: with tick 0.5, "3501" becomes
                        // 3500.5 before formatting.
                        String value = NumberUtils.formatScale(String.valueOf(ArithmeticUtils.subtract(NumberUtils.parseDouble(text)
                                .doubleValue(), NumberUtils.parseDouble(priceTick).doubleValue())), 2);
                        // A result that formats as "0" clears the box, which later reads as "no
                        // price entered".
                        if (value.equals("0"))
                        {
                            edit.setText("");
                        }
                        else
                        {
                            edit.setText(value);
                        }
                    }
                }
                else if (NumberUtils.parseDouble(text) >= NumberUtils.parseDouble(max))
                {
                    edit.setText(NumberUtils.formatScale(max, 2));
                }
                else
                {
                    // Otherwise one priceTick is added: with tick 0.5, "3500" becomes 3500.5
                    // before formatting.
                    String value = NumberUtils.formatScale(String.valueOf(ArithmeticUtils.add(NumberUtils.parseDouble(text)
                            .doubleValue(), NumberUtils.parseDouble(priceTick).doubleValue())), 2);
                    if (value.equals("0"))
                    {
                        edit.setText("");
                    }
                    else
                    {
                        edit.setText(value);
                    }
                }
            }
            else
            {
                edit.setText(latestPrice);
            }
        }
    }

    /**
     * 弹出日期选择框，date 格式为 yyyyMMdd
     */
    void showDatePicker(String date)
    {
        // Builds a fresh popup each call; the wheels start at the given yyyyMMdd date.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.single_select_date, null);
        Calendar calendar = new GregorianCalendar();
        // If parsing fails, the GregorianCalendar keeps its default of the current date and time.
        try
        {
            calendar.setTime(dateFormat.parse(date));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Setting the alpha to 150 out of 255 makes the full-screen backdrop partly see-through.
        view.getBackground().setAlpha(150);
        // Fills the screen and is created non-focusable.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        WheelView monthWheel = (WheelView) view.findViewById(R.id.month0);
        WheelView yearWheel = (WheelView) view.findViewById(R.id.year0);
        WheelView dayWheel = (WheelView) view.findViewById(R.id.day0);
        // One listener object watches all three wheels.
        DateWheelListener changedListener = new DateWheelListener(this, yearWheel, monthWheel, dayWheel);

        // Calendar.MONTH is zero-based, so it indexes the months array directly: March gives 2,
        // which shows "3".
        int month = calendar.get(Calendar.MONTH);
        String[] months = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        monthWheel.setViewAdapter(new HighlightTextWheelAdapter(getActivity(), months, month));
        monthWheel.setCurrentItem(month);
        monthWheel.addChangingListener(changedListener);

        //年份范围为今年起 5 年
        int year = calendar.get(Calendar.YEAR);
        // Covers the current year through five years ahead, six entries in all, and highlights
        // index 0, the current year.
        yearWheel.setViewAdapter(new HighlightNumberWheelAdapter(activity, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.YEAR) + 5, 0));
        // The wheel index is the offset from the current year, so a date two years ahead selects
        // index 2.
        yearWheel.setCurrentItem(year - Calendar.getInstance().get(Calendar.YEAR));
        yearWheel.addChangingListener(changedListener);

        // Builds the day wheel for the chosen year and month before the day listener is attached
        // and before the day is set from the calendar.
        updateDate(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(changedListener);
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        ((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new InvalidDateConfirmListener(this, window));
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(false);
        window.setAnimationStyle(R.style.PopupAnimation);
        // Shown at the bottom of the window that holds selectDateButton.
        window.showAtLocation(selectDateButton, Gravity.BOTTOM, 0, 0);
        window.update();
    }

    /**
     * 校验输入后弹出下单确认框
     */
    void checkAndConfirmOrder()
    {
        // The value -1 marks "no stop-profit" for the range checks below.
        double profitPrice = -1.0;
        String num = numEdit.getText().toString().trim();
        String stopLoss = stopLossEdit.getText().toString().trim();
        String stopProfit = stopProfitEdit.getText().toString().trim();
        // Each failed check shows one message and stops, so only the first problem found is
        // reported.
        if (num.equals(""))
        {
            showMessage("请输入订单数量");
        }
        else
        {
            // Quantity must be from 1 to holdingNum. With 10 held, "0" and "11" are both rejected.
            int count = Integer.parseInt(numEdit.getText().toString().trim());
            if (count == 0)
            {
                showMessage("订单数量不能为0");
            }
            else if (count > holdingNum)
            {
                showMessage("订单数量不能大于持仓数量" + holdingNum);
            }
            else if (stopLoss.equals("") && stopProfit.equals(""))
            {
                // At least one of the two prices must be filled in.
                showMessage("请输入止盈价或止损价");
            }
            else
            {
                //未填写的价格记为 -1
                double lossPrice;
                if (!stopLoss.equals(""))
                {
                    lossPrice = NumberUtils.parseDouble(stopLossEdit.getText().toString().trim());
                }
                else
                {
                    // The value -1 marks "no stop-loss" and skips every stop-loss check below.
                    lossPrice = -1.0;
                }
                if (!stopProfit.equals(""))
                {
                    profitPrice = NumberUtils.parseDouble(stopProfitEdit.getText().toString().trim());
                }

                // The price must be a whole number of ticks. With tick 0.5, 3500.5 gives 7001 and
                // passes, while 3500.3 gives 7000.6 and is rejected.
                double lossTicks = ArithmeticUtils.divide(lossPrice, NumberUtils.parseDouble(priceTick));
                if (lossPrice >= 0.0 && ArithmeticUtils.subtract(lossTicks, Math.floor(lossTicks)) != 0.0)
                {
                    showMessage("价格必须为最小变动价位:" + priceTick + "的整数倍");
                }
                else
                {
                    // The same whole-tick check for the stop-profit price, skipped when it is -1.
                    double profitTicks = ArithmeticUtils.divide(profitPrice, NumberUtils.parseDouble(priceTick));
                    if (profitPrice >= 0.0 && ArithmeticUtils.subtract(profitTicks, Math.floor(profitTicks)) != 0.0)
                    {
                        showMessage("价格必须为最小变动价位:" + priceTick + "的整数倍");
                    }
                    else
                    {
                        // For a buy (1), the rule is limitDown < stopLoss < latest < stopProfit <
                        // limitUp, all strict. For a sell (2), it is latest < stopLoss < limitUp
                        // and limitDown < stopProfit < latest. Direction 0 skips these checks.
                        switch (positionDirection)
                        {
                            case 1:
                                // Example for a buy with limit-down 3300, latest 3500 and limit-up
                                // 3700: a stop-loss of 3300 is rejected because equality fails,
                                // and 3450 passes.
                                if (lossPrice >= 0.0 && lossPrice <= NumberUtils.parseDouble(limitDownPrice))
                                {
                                    showMessage("当持仓方向为买入时,止损价格不能低于跌停价" + limitDownPrice);
                                    return;
                                }
                                if (lossPrice >= 0.0 && lossPrice >= NumberUtils.parseDouble(latestPrice))
                                {
                                    showMessage("当持仓方向为买入时,止损价格不能高于市价" + latestPrice);
                                    return;
                                }
                                if (profitPrice >= 0.0 && profitPrice <= NumberUtils.parseDouble(latestPrice))
                                {
                                    showMessage("当持仓方向为买入时,止盈价格不能低于市价" + latestPrice);
                                    return;
                                }
                                if (profitPrice >= 0.0 && profitPrice >= NumberUtils.parseDouble(limitUpPrice))
                                {
                                    showMessage("当持仓方向为买入时,止盈价格不能高于涨停" + limitUpPrice);
                                    return;
                                }
                                break;
                            case 2:
                                // Example for a sell with latest 3500 and limit-up 3700: a
                                // stop-loss of 3600 passes, and 3500 is rejected.
                                if (lossPrice >= 0.0 && lossPrice >= NumberUtils.parseDouble(limitUpPrice))
                                {
                                    showMessage("当持仓方向为卖出时,止损价格不能高于涨停价" + limitUpPrice);
                                    return;
                                }
                                if (lossPrice >= 0.0 && lossPrice <= NumberUtils.parseDouble(latestPrice))
                                {
                                    showMessage("当持仓方向为卖出时,止损价格不能低于市价" + latestPrice);
                                    return;
                                }
                                if (profitPrice >= 0.0 && profitPrice <= NumberUtils.parseDouble(limitDownPrice))
                                {
                                    showMessage("当持仓方向为卖出时,止盈价格不能低于跌停价" + limitDownPrice);
                                    return;
                                }
                                if (profitPrice >= 0.0 && profitPrice >= NumberUtils.parseDouble(latestPrice))
                                {
                                    showMessage("当持仓方向为卖出时,止盈价格不能高于市价" + latestPrice);
                                    return;
                                }
                                break;
                            default:
                                break;
                        }

                        // After all checks pass, a summary of ware, both prices and quantity is
                        // built for confirmation.
                        if (orderDialog == null)
                        {
                            orderDialog = new ContentDialog.ContentDialogBuilder(getActivity());
                        }
                        // A fresh view is inflated every time, since the reused builder gets it
                        // through setCustomView.
                        View customView = LayoutInflater.from(activity).inflate(R.layout.xg_trade_zszy_dialog, null);
                        TextView keyOne = (TextView) customView.findViewById(R.id.xg_zszy_dialog_one_key);
                        TextView keyTwo = (TextView) customView.findViewById(R.id.xg_zszy_dialog_two_key);
                        TextView keyThree = (TextView) customView.findViewById(R.id.xg_zszy_dialog_three_key);
                        TextView keyFour = (TextView) customView.findViewById(R.id.xg_zszy_dialog_four_key);
                        TextView valueOne = (TextView) customView.findViewById(R.id.xg_zszy_dialog_one_value);
                        TextView valueTwo = (TextView) customView.findViewById(R.id.xg_zszy_dialog_two_value);
                        TextView valueThree = (TextView) customView.findViewById(R.id.xg_zszy_dialog_three_value);
                        TextView valueFour = (TextView) customView.findViewById(R.id.xg_zszy_dialog_four_value);
                        keyOne.setText("商品: ");
                        keyTwo.setText("止损价: ");
                        keyThree.setText("止盈价: ");
                        keyFour.setText("数量: ");
                        valueOne.setText(wareName);
                        // Shows the trimmed box text. PlaceOrderTask reads the boxes again when it
                        // sends, so edits made while the dialog is open would change what is sent.
                        valueTwo.setText(stopLossEdit.getText().toString().trim());
                        valueThree.setText(stopProfitEdit.getText().toString().trim());
                        valueFour.setText(numEdit.getText().toString().trim());
                        orderDialog.setTitle("确认提交?");
                        orderDialog.setCustomView(customView);
                        orderDialog.setNegativeButton("取消", new DialogDismissListener(this));
                        orderDialog.setPositiveButton("确定", new ConfirmSubmitListener(this));
                        orderDialog.create().show();
                    }
                }
            }
        }
    }

    void requestSubmitToken()
    {
        // With no network only a toast is shown, and the task is left as it was.
        if (DisplayUtils.isNetworkAvailable(activity))
        {
            // The first request runs the task built in onCreate; a request made while one is
            // running only shows a toast.
            if (submitTask.getStatus() == AsyncTask.Status.PENDING)
            {
                submitTask.execute();
            }
            else if (submitTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                showToast("请稍后，正在请求...");
            }
            else if (submitTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished AsyncTask cannot run again, so a new action-0 task replaces it.
                submitTask = new TokenRequestTask(0);
                submitTask.execute();
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
    }

    void requestCancelToken()
    {
        // With no network only a toast is shown, and the task is left as it was.
        if (DisplayUtils.isNetworkAvailable(activity))
        {
            // The first cancel runs the task built in onCreate; a cancel made while one is running
            // only shows a toast.
            if (cancelTask.getStatus() == AsyncTask.Status.PENDING)
            {
                cancelTask.execute();
            }
            else if (cancelTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                showToast("请稍后，正在请求...");
            }
            else if (cancelTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished AsyncTask cannot run again, so a new action-1 task replaces it.
                cancelTask = new TokenRequestTask(1);
                cancelTask.execute();
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
    }


    /**
     * Loads the position of the current wareId, fills the header views and limit fields, resets
     * the inputs, and enables or disables submit by holding size.
     */
    private final class PositionQueryTask extends AsyncTask<Void, Void, Map>
    {
        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // Uses the shared loading dialog and shows it only if it is not already up.
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
        }

        @Override
        protected final Map doInBackground(Void... params)
        {
            // The credentials come from tradeSession, read when the background work runs.
            Map queryParams = new HashMap();
            //交易员密码
            queryParams.put("TRADEPWD", tradeSession.getTheme());
            //交易员ID
            queryParams.put("TRADERID", tradeSession.getAlias());
            //商品ID
            queryParams.put("WAREID", wareId);

            // Runs the blocking call on the AsyncTask worker thread; onPostExecute gets its Map
            // back on the UI thread.
            return new NfxgAdapter().call011043(queryParams);
        }

        @Override
        protected final void onPostExecute(Map result)
        {
            super.onPostExecute(result);

            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }

            // Ends any pull-to-refresh spinner, even when this query was started by a ware change.
            listView.onRefreshComplete();

            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));

            if (DisplayUtils.isSuccess(result))
            {
                // Only the first DATAS row is used as the position of this ware.
                List data = (ArrayList) result.get("DATAS");
                if (data.size() > 0)
                {

                    positionData = (Map) data.get(0);

                    // Inputs are cleared on every load, so prices typed for one ware do not carry
                    // over to another.
                    stopLossEdit.setText("");
                    stopLossEdit.setHint("请输入价格");
                    stopProfitEdit.setText("");
                    stopProfitEdit.setHint("请输入价格");
                    numEdit.setText("");
                    numEdit.setHint("请输入数量");

                    //持仓数据
                    Map positionData = (Map) data.get(0);

                    // B maps to 1 and S to 2, and any other non-empty code maps to 0 with the raw
                    // code shown. A missing BUYORSAL keeps the direction from the previous load.
                    if (MapUtils.hasNonEmptyString(positionData, "BUYORSAL"))
                    {
                        if (((String) positionData.get("BUYORSAL")).equals("B"))
                        {
                            positionDirection = 1;
                            directionView.setText("持仓: 买入");
                        }
                        else if (((String) positionData.get("BUYORSAL")).equals("S"))
                        {
                            positionDirection = 2;
                            directionView.setText("持仓: 卖出");
                        }
                        else
                        {
                            positionDirection = 0;
                            directionView.setText("持仓: " + (String) positionData.get("BUYORSAL"));
                        }
                    }

                    if (MapUtils.hasNonEmptyString(positionData, "NUM"))
                    {
                        holdingNumView.setText("数量: " + (String) positionData.get("NUM"));
                    }

                    if (MapUtils.hasNonEmptyString(positionData, "AVGPRICE"))
                    {
                        avgPriceView.setText("持仓均价: " + (String) positionData.get("AVGPRICE"));
                    }

                    // Each limit and price field changes only when the row has a non-empty value,
                    // so otherwise the previous ware's value is kept.
                    if (MapUtils.hasNonEmptyString(positionData, "LIMITDOWN"))
                    {
                        limitDownView.setText("跌停: " + (String) positionData.get("LIMITDOWN"));
                        limitDownPrice = (String) positionData.get("LIMITDOWN");
                    }

                    if (MapUtils.hasNonEmptyString(positionData, "NEWPRICE"))
                    {
                        latestPriceView.setText("市价: " + (String) positionData.get("NEWPRICE"));
                        latestPrice = (String) positionData.get("NEWPRICE");
                    }

                    if (MapUtils.hasNonEmptyString(positionData, "LIMITUP"))
                    {
                        limitUpView.setText("涨停: " + (String) positionData.get("LIMITUP"));
                        limitUpPrice = (String) positionData.get("LIMITUP");
                    }

                    if (MapUtils.hasNonEmptyString(positionData, "MINPRICE"))
                    {
                        priceTick = (String) positionData.get("MINPRICE");
                    }

                    // NUM "--" counts as zero held, and any other value is parsed as an integer.
                    if (((String) positionData.get("NUM")).equals("--"))
                    {
                        holdingNum = 0;
                    }
                    else
                    {
                        holdingNum = NumberUtils.parseInteger((String) positionData.get("NUM"));
                    }

                    //判断持仓情况
                    if (holdingNum == 0)
                    {
                        // With nothing held, submit is disabled and the user is told why.
                        submitButton.setEnabled(false);
                        showToast("您当前没有该商品的持仓，不能进行止盈止损操作");
                    }
                    else
                    {
                        // The hints show the range the buy or sell rules in checkAndConfirmOrder
                        // will accept; direction 0 keeps the generic hint.
                        submitButton.setEnabled(true);

                        //买入方向持仓，止损介于跌停价与最新价之间，止盈介于最新价与涨停价之间
                        if (positionDirection == 1)
                        {
                            stopLossEdit.setHint("介于" + (String) positionData.get("LIMITDOWN") + "~" + (String) positionData.get("NEWPRICE"));
                            stopProfitEdit.setHint("介于" + (String) positionData.get("NEWPRICE") + "~" + (String) positionData.get("LIMITUP"));
                        }
                        else if (positionDirection == 2)
                        {
                            stopLossEdit.setHint("介于" + (String) positionData.get("NEWPRICE") + "~" + (String) positionData.get("LIMITUP"));
                            stopProfitEdit.setHint("介于" + (String) positionData.get("LIMITDOWN") + "~" + (String) positionData.get("NEWPRICE"));
                        }
                    }
                }
                else
                {
                    // An empty result clears positionData, so the +/- buttons do nothing until
                    // another position loads.
                    positionData = null;
                    holdingNum = 0;
                    submitButton.setEnabled(false);
                }
            }
            else
            {
                // A failed reply is passed to helper.handle; the header keeps its previous values.
                helper.handle(null, activity, result, true);
            }
        }

    }

    /**
     * Loads the rows for the list under the header and replaces records with them.
     */
    private final class HoldingsQueryTask extends AsyncTask<Void, Void, Map>
    {
        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected final Map doInBackground(Void... params)
        {
            Map queryParams = new HashMap();
            //交易员ID
            queryParams.put("TRADERID", tradeSession.getAlias());
            //交易员密码
            queryParams.put("TRADEPWD", tradeSession.getTheme());

            // Runs on the worker thread with only the trader credentials, with no ware filter.
            return new NfxgAdapter().call011020(queryParams);
        }

        @Override
        protected final void onPostExecute(Map result)
        {
            super.onPostExecute(result);

            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));

            // Ends the pull-to-refresh spinner, since a pull calls this query.
            listView.onRefreshComplete();

            if (DisplayUtils.isSuccess(result))
            {
                LogUtils.logDebug(TAG, result.toString());
                ArrayList list = (ArrayList) result.get("DATAS");

                // Replaces the rows in place, so the adapter built over records only needs a
                // notify.
                records.clear();
                records.addAll(list);
                listAdapter.notifyDataSetChanged();
            }
            else
            {
                // On failure the old rows stay, and the reply is passed to helper.handle.
                helper.handle(null, activity, result, true);
            }
        }
    }

    /**
     * 请求令牌
     */
    private final class TokenRequestTask extends AsyncTask<Void, Void, Map>
    {
        //0:下单; 1:撤单
        private int actionType = -1;

        /**
         * Action type 0 leads to placing an order and 1 to cancelling one.
         */
        public TokenRequestTask(int actionType)
        {
            this.actionType = actionType;
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // The dialog shown here stays up while the follow-up place or cancel task runs, and
            // that task dismisses it.
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
        }

        @Override
        protected final Map doInBackground(Void... params)
        {
            return new ApiClient().requestToken();
        }

        @Override
        protected final void onPostExecute(Map result)
        {
            super.onPostExecute(result);

            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));

            // Both a success status and a TOKEN key are needed before the follow-up task starts.
            if (DisplayUtils.isSuccess(result) && result.containsKey("TOKEN"))
            {
                if (actionType == 0)
                {
                    // The token string is handed to a new task, since each placement runs on its
                    // own AsyncTask.
                    new PlaceOrderTask(result.get("TOKEN").toString()).execute();
                }
                else if (actionType == 1)
                {
                    new CancelOrderTask(result.get("TOKEN").toString()).execute();
                }
            }
            else
            {
                // With no follow-up task to close it, a failed token request dismisses the loading
                // dialog here.
                helper.handle(null, activity, result, true);
                //结束等待框
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }

        }
    }

    /**
     * 下单
     */
    private final class PlaceOrderTask extends AsyncTask<Void, Void, Map>
    {
        /**
         * The token fetched just before this task starts, sent with this one order.
         */
        private String token;

        public PlaceOrderTask(String token)
        {
            this.token = token;
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected final Map doInBackground(Void... params)
        {
            // Parameters are read from the input boxes when the worker thread runs, not when the
            // user confirmed.
            Map queryParams = new HashMap();
            //交易员密码
            queryParams.put("TRADEPWD", tradeSession.getTheme());
            //交易员ID
            queryParams.put("TRADERID", tradeSession.getAlias());
            // SUBNO is read from the shortName field of tradeSession.
            queryParams.put("SUBNO", tradeSession.shortName);
            //会话TOKEN
            queryParams.put("TOKEN", token);

            //商品编号
            queryParams.put("WAREID", wareId);

            //下降指定价格
            String stopLoss = stopLossEdit.getText().toString().trim();
            // An empty stop-loss box is sent as "0", matching the -1 "not set" used during checks.
            queryParams.put("DOWNPRICE", stopLoss.equals("") ? "0" : stopLoss);

            //上升指定价格
            String stopProfit = stopProfitEdit.getText().toString().trim();
            // An empty stop-profit box is sent as "0", matching the -1 "not set" used during
            // checks.
            queryParams.put("UPPRICE", stopProfit.equals("") ? "0" : stopProfit);

            //委托数量
            queryParams.put("NUM", numEdit.getText().toString().trim());

            // Blocking submit call on the worker thread.
            return new NfxgAdapter().call011016(queryParams);
        }

        @Override
        protected final void onPostExecute(Map result)
        {
            super.onPostExecute(result);

            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));

            // Closes the loading dialog opened by TokenRequestTask.
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }

            if (DisplayUtils.isSuccess(result))
            {
                // Shows the server's message, or the default success text when getMessageOrDefault
                // finds none.
                showMessage(getMessageOrDefault(result, "下单成功"));

                // Inputs are cleared only on success, so a failed order keeps what the user typed.
                stopLossEdit.setText("");
                stopLossEdit.setHint("请输入价格");
                stopProfitEdit.setText("");
                stopProfitEdit.setHint("请输入价格");
                numEdit.setText("");
                numEdit.setHint("请输入数量");

                //重新查询持仓
                queryHoldings();
            }
            else
            {
                // A failed reply is passed to helper.handle, and the inputs stay.
                helper.handle(null, activity, result, true);
            }

        }
    }

    /**
     * 撤单
     */
    private final class CancelOrderTask extends AsyncTask<Void, Void, Map>
    {
        /**
         * The token fetched just before this task starts, sent with this one cancel.
         */
        private String token;

        public CancelOrderTask(String token)
        {
            this.token = token;
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected final Map doInBackground(Void... params)
        {
            // The order's serial number and ware come from orderDetail, the map stored when
            // message 0 was handled.
            Map queryParams = new HashMap();
            //交易员密码
            queryParams.put("TRADEPWD", tradeSession.getTheme());
            //交易员ID
            queryParams.put("TRADERID", tradeSession.getAlias());

            //委托流水号
            queryParams.put("SERIALNO", orderDetail.get("BILLNO"));

            //商品编号
            queryParams.put("WAREID", orderDetail.get("WAREID"));
            //会话TOKEN
            queryParams.put("TOKEN", token);

            // Blocking cancel call on the worker thread.
            return new NfxgAdapter().call011017(queryParams);
        }

        @Override
        protected final void onPostExecute(Map result)
        {
            super.onPostExecute(result);

            LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));

            // Closes the loading dialog opened by TokenRequestTask.
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }

            if (DisplayUtils.isSuccess(result))
            {
                // Shows the server's message, or the default success text, then reloads the list
                // so the order's new state appears.
                showMessage(getMessageOrDefault(result, "撤单成功"));

                queryHoldings();
            }
            else
            {
                // A failed reply is passed to helper.handle.
                helper.handle(null, activity, result, true);
            }

        }
    }

    /**
     * Starts the position query for the current wareId, with the same PENDING, RUNNING and
     * FINISHED handling as the token requests.
     */
    final void queryPosition()
    {
        if (DisplayUtils.isNetworkAvailable(activity))
        {
            if (positionTask.getStatus() == AsyncTask.Status.PENDING)
            {
                positionTask.execute();
            }
            else if (positionTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                // A request while one is running is only logged, so quick ware changes can leave
                // the header showing the ware that was queried first.
                LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
            }
            else if (positionTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished task is replaced, because AsyncTask allows only one execute per
                // instance.
                positionTask = new PositionQueryTask();
                positionTask.execute();
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
    }

    /**
     * Starts the order-list query, skipping it while one is running and rebuilding the task once
     * finished.
     */
    final void queryHoldings()
    {
        if (DisplayUtils.isNetworkAvailable(activity))
        {
            if (holdingsTask.getStatus() == AsyncTask.Status.PENDING)
            {
                holdingsTask.execute();
            }
            else if (holdingsTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
            }
            else if (holdingsTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished task is replaced, because AsyncTask allows only one execute per
                // instance.
                holdingsTask = new HoldingsQueryTask();
                holdingsTask.execute();
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
    }

    /**
     * Shows the details of orderDetail. Action type 0 labels and formats EXECTIME as the deal
     * time, and type 1 uses CANCELTIME.
     */
    private void showResultDialog(int actionType)
    {
        if (resultDialog == null)
        {
            resultDialog = new ContentDialog.ContentDialogBuilder(getActivity());
        }

        // A new view is inflated on every call, since the builder is reused.
        View customView = LayoutInflater.from(activity).inflate(R.layout.xg_trade_zszy_dialog, null);

        //标签
        TextView keyOne = (TextView) customView.findViewById(R.id.xg_zszy_dialog_one_key);
        TextView keyTwo = (TextView) customView.findViewById(R.id.xg_zszy_dialog_two_key);
        TextView keyThree = (TextView) customView.findViewById(R.id.xg_zszy_dialog_three_key);
        TextView keyFour = (TextView) customView.findViewById(R.id.xg_zszy_dialog_four_key);

        //属性值
        TextView valueOne = (TextView) customView.findViewById(R.id.xg_zszy_dialog_one_value);
        TextView valueTwo = (TextView) customView.findViewById(R.id.xg_zszy_dialog_two_value);
        TextView valueThree = (TextView) customView.findViewById(R.id.xg_zszy_dialog_three_value);
        TextView valueFour = (TextView) customView.findViewById(R.id.xg_zszy_dialog_four_value);


        //显示标签内容
        keyOne.setText("商品: ");
        // Each row pairs two values with a slash, for example UPPRICE/DOWNPRICE and NUM/SERIALNUM.
        keyTwo.setText("止盈价/止损价：");
        keyThree.setText("委托数量/成交数量：");

        if (actionType == 0)
        {
            keyFour.setText("成交时间：");
        }
        else if (actionType == 1)
        {
            keyFour.setText("撤单时间：");
        }


        //商品
        valueOne.setText((String) orderDetail.get("WARENAME") + (String) orderDetail.get("WAREID"));
        //止盈价/止损价
        valueTwo.setText((String) orderDetail.get("UPPRICE") + "/" + (String) orderDetail.get("DOWNPRICE"));
        //委托数量/成交数量
        valueThree.setText((String) orderDetail.get("NUM") + "/" + (String) orderDetail.get("SERIALNUM"));

        // The time goes through DisplayUtils with its gray style and time format, rather than
        // being shown raw.
        if (actionType == 0)
        {
            //成交时间
            DisplayUtils.setFormattedText(valueFour,
                    DisplayUtils.TYPE_GRAY,
                    (String) orderDetail.get("EXECTIME"),
                    DisplayUtils.FORMAT_TIME);
        }
        else if (actionType == 1)
        {
            //撤单时间
            DisplayUtils.setFormattedText(valueFour,
                    DisplayUtils.TYPE_GRAY,
                    (String) orderDetail.get("CANCELTIME"),
                    DisplayUtils.FORMAT_TIME);
        }

        resultDialog.setCustomView(customView);

        //设置对话框显示内容
        resultDialog.setPositiveButton("确定", new DismissOnlyListener(this));

        // The single positive button gets DismissOnlyListener.
        resultDialog.create().show();
    }

    /**
     * Shows one message with a single confirm button; every validation and success message here
     * goes through it.
     */
    private void showMessage(String message)
    {
        if (messageDialog == null)
        {
            messageDialog = new CommonDialog.CommonDialogBuilder(getActivity());
        }

        //设置对话框显示内容
        messageDialog.setMessage(message)
                .setPositiveButton("确定", new DismissConfirmListener(this));

        messageDialog.create(false).show();
    }

    /**
     * Rebuilds the day wheel to fit the chosen year and month, clamps the chosen day, and writes
     * the result to validDate as yyyyMMdd.
     */
    final void updateDate(WheelView year, WheelView month, WheelView day)
    {
        // Starts from now: the year wheel index is added to the current year, and the month wheel
        // index is used as a zero-based month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + year.getCurrentItem());
        c.set(Calendar.MONTH, month.getCurrentItem());

        // The day count of the chosen month, for example 29 for February 2028 and 30 for April.
        int maxday = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day wheel runs from 1 to maxday, and today's day of the month is highlighted.
        day.setViewAdapter(new HighlightNumberWheelAdapter(activity, 1, maxday, c.get(Calendar.DATE) - 1));

        // Keeps the chosen day within the month: 31 chosen and then April picked gives 30.
        int curDay = Math.min(maxday, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);

        // Month index 0 gives "01" and index 9 gives "10", since the index is zero-based.
        String m = month.getCurrentItem() < 9 ? "0" + (month.getCurrentItem() + 1) : "" + (month.getCurrentItem() + 1);
        String d = curDay < 10 ? "0" + curDay : String.valueOf(curDay);
        // Joins year, month and day, so year offset 1, month index 2 and day 5 give the next year
        // followed by "0305".
        validDate = c.get(Calendar.YEAR) + m + d;
    }

    /**
     * 数字滚轮适配器，高亮指定项
     */
    private final class HighlightNumberWheelAdapter extends com.quarilia.mit_atrade.third.wheelview.adapters.NumericWheelAdapter
    {
        /**
         * The last index passed to getItem; configureTextView compares it with highlightIndex.
         */
        int currentIndex;

        /**
         * The wheel index drawn in the highlight colour.
         */
        int highlightIndex;

        public HighlightNumberWheelAdapter(Context context, int minValue, int maxValue, int highlightIndex)
        {
            super(context, minValue, maxValue);
            this.highlightIndex = highlightIndex;
            useSmallTextSize();
        }

        @Override
        public final View getItem(int index, View cachedView, ViewGroup parent)
        {
            // Stored before super.getItem so the index is known when the text view is set up for
            // this item.
            this.currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected final void configureTextView(TextView textView)
        {
            super.configureTextView(textView);
            if (currentIndex == highlightIndex)
            {
                // Only the item at highlightIndex gets this ARGB colour; other items keep the base
                // colour.
                textView.setTextColor(0xFF0000F0);
            }
            textView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * 文本滚轮适配器，高亮指定项
     */
    private final class HighlightTextWheelAdapter extends com.quarilia.mit_atrade.third.wheelview.adapters.ArrayWheelAdapter
    {
        /**
         * The last index passed to getItem; configureTextView compares it with highlightIndex.
         */
        int currentIndex;

        /**
         * The wheel index drawn in the highlight colour.
         */
        int highlightIndex;

        public HighlightTextWheelAdapter(Context context, String[] items, int highlightIndex)
        {
            super(context, items);
            this.highlightIndex = highlightIndex;
            useSmallTextSize();
        }

        @Override
        public final View getItem(int index, View cachedView, ViewGroup parent)
        {
            // Stored before super.getItem so the index is known when the text view is set up for
            // this item.
            this.currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected final void configureTextView(TextView textView)
        {
            super.configureTextView(textView);
            if (this.currentIndex == this.highlightIndex)
            {
                // Only the item at highlightIndex gets this ARGB colour; other items keep the base
                // colour.
                textView.setTextColor(0xFF0000F0);
            }
            textView.setTypeface(Typeface.SANS_SERIF);
        }

    }

    /**
     * Left empty: loading starts in onActivityCreated and when a ware list arrives.
     */
    @Override
    protected final void loadData()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Stores the activity in the inherited field that the tasks and dialogs use.
        activity = getActivity();

        tradeSession = ATradeApp.config.getDefaultPattern();

        // Created before TradeHelper, which receives it.
        handler = new ResultHandler(this);

        //交易请求等待框
        loadingDialog = LoadingDialog.show(activity);
        loadingDialog.setTitle("操作已经提交");
        LoadingDialog.setMessage("请稍候……");
        // Not cancelable, so the user cannot dismiss it while a request is running.
        loadingDialog.setCancelable(false);

        dataManager = new TradeHelper(handler);

        // Tasks start in PENDING, so the first query or request runs these instances directly.
        positionTask = new PositionQueryTask();
        holdingsTask = new HoldingsQueryTask();

        submitTask = new TokenRequestTask(0);
        cancelTask = new TokenRequestTask(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.xg_trade_zszy, container, false);
        // Inflated with no parent, because it is attached later as the list header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xg_trade_zszy_header, null);

        listView = (PullToRefreshListView) v.findViewById(R.id.xg_zszy_listview);

        wareSpinner = (Spinner) headerView.findViewById(R.id.xg_zszy_spinner);

        directionView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_buyorsal);
        holdingNumView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_num);
        avgPriceView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_avgprice);
        limitDownView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_limitdown);
        latestPriceView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_newprice);
        limitUpView = (TextView) headerView.findViewById(R.id.xg_zszy_tv_limitup);
        stopLossMinusButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_loss_reduce);
        stopLossPlusButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_loss_raise);
        stopLossEdit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_price_loss);
        stopProfitMinusButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_profit_reduce);
        stopProfitPlusButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_price_profit_raise);
        stopProfitEdit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_price_profit);
        numMinusButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_num_reduce);
        numPlusButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_num_raise);
        numEdit = (EditText) headerView.findViewById(R.id.xg_zszy_edit_num);
        invalidDateView = (TextView) headerView.findViewById(R.id.tv_invalid_date);
        selectDateButton = (Button) headerView.findViewById(R.id.btn_select_invalid_date);
        stopLossToggle = (ToggleButton) headerView.findViewById(R.id.xg_zszy_toggle_zs);
        stopLossMoreView = headerView.findViewById(R.id.xg_zszy_layout_zs_more);
        stopProfitToggle = (ToggleButton) headerView.findViewById(R.id.xg_zszy_toggle_zy);
        stopProfitMoreView = headerView.findViewById(R.id.xg_zszy_layout_zy_more);
        submitButton = (Button) headerView.findViewById(R.id.xg_zszy_btn_submit);

        // Shows each ware's WAREID and WARENAME in the two text views of the drop-down row.
        wareAdapter = new SimpleAdapter(activity, wares, R.layout.drop_down_item,
                new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});

        wareSpinner.setAdapter(wareAdapter);
        wareSpinner.setOnItemSelectedListener(new WareItemSelectedListener(this));

        //设置选框监听
        stopLossToggle.setOnCheckedChangeListener(checkedListener);
        stopProfitToggle.setOnCheckedChangeListener(checkedListener);

        //设置按钮点击监听
        stopLossMinusButton.setOnClickListener(clickListener);
        stopLossPlusButton.setOnClickListener(clickListener);
        stopProfitMinusButton.setOnClickListener(clickListener);
        stopProfitPlusButton.setOnClickListener(clickListener);

        numMinusButton.setOnClickListener(clickListener);
        numPlusButton.setOnClickListener(clickListener);

        invalidDateView.setOnClickListener(clickListener);
        selectDateButton.setOnClickListener(clickListener);

        submitButton.setOnClickListener(clickListener);

        // Defaults to today's date until the date picker changes it.
        validDate = dateFormat.format(new Date());

        // Gets records and the handler, the same list that HoldingsQueryTask refills.
        listAdapter = new ZszyListAdapter(getActivity(), records, handler);

        // The header is added before the adapter is set.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setAdapter(listAdapter);
        // Only a pull from the start triggers a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new RefreshListener(this));

        return v;
    }

    /**
     * Starts the funds query and the order-list query; the position query waits until a ware list
     * arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //查询资金
        dataManager.queryFunds();

        //查询止盈止损持仓
        queryHoldings();
    }
}
