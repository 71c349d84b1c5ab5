/*
 * Draws a stock chart on a SurfaceView and overlays zoom buttons, a touch crosshair and quote
 * popups read from a list of map rows. setData or setIndicatorData builds the chart from the rows.
 * updateDataView then takes the renderer, margins, zoom and scroll helpers and a touch handler
 * from the chart and calls redraw, which locks the surface canvas and runs onDraw. onTouchEvent
 * and handleTouch store the touch in touchX, touchY and the static x, set dragging and
 * crosshairHidden, and repaint, so that onDraw places the crosshair on the data row under the
 * finger. The chart type string ("0", "1", "2" or "3") decides which price field, labels and popup
 * are drawn, and nothing is drawn until a renderer exists.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.chart.CandleChart;
import com.quarilia.mit_atrade.third.achartengine.chart.IndicatorChart;
import com.quarilia.mit_atrade.third.achartengine.chart.TimeShareChart;
import com.quarilia.mit_atrade.third.achartengine.gesture.DoubleTapListener;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.ValueSeries;
import com.quarilia.mit_atrade.third.achartengine.renderer.BaseRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.SeriesBuilder;
import com.quarilia.mit_atrade.third.achartengine.tools.ChartScrollListener;
import com.quarilia.mit_atrade.third.achartengine.tools.ScrollHelper;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomHelper;
import com.quarilia.mit_atrade.trapattern.common.model.ListPair;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Chart surface driven by touch; it registers itself as its holder's callback, so creating or
 * resizing the surface repaints it. Its own OnGestureListener methods do nothing; gestures are
 * detected through GestureListener and DoubleTapListener instead.
 */
public class MyGraphicalView extends SurfaceView implements
        GestureDetector.OnGestureListener, SurfaceHolder.Callback {
    private static final String TAG = LogUtils.getTag(MyGraphicalView.class);
    /**
     * The chart to be drawn.
     */
    public AbstractChart chart;
    /**
     * Rows shown by the chart, each a Map of string fields such as CLOSEPRICE, NEWPRICE, SETPRICE,
     * ZDF, HQTIME and AVG5 to AVG30. The crosshair and popups index it with the computed data
     * position, so its order must match the chart's X values.
     */
    public ArrayList dataList;
    /**
     * The chart renderer.
     */
    public ChartRenderer renderer;
    /**
     * Plot margins from the renderer, used here as [0] top, [1] left, [2] bottom and [3] right, in
     * pixels; updateDataView refreshes them.
     */
    private int[] margins;
    /**
     * The zoom button bitmap used for zoom in controls.
     */
    private Bitmap zoomInBitmap;
    /**
     * The zoom button bitmap used for zoom out controls.
     */
    private Bitmap zoomOutBitmap;
    /**
     * The zoom button bitmap used for zoom reset controls.
     */
    private Bitmap zoomResetBitmap;
    /**
     * The paint to be used when drawing the chart.
     */
    private Paint paint = new Paint();
    /**
     * The clip bounds of the canvas being drawn.
     */
    private Rect clipRect = new Rect();
    /**
     * The zoom in and out buttons rectangles of the chart.
     */
    private RectF zoomButtonRect = new RectF();
    /**
     * Side of one zoom button in pixels. onDraw raises it to a seventh of the smaller side but
     * never lowers it, e.g. a 700x490 area gives max(50, 70) = 70.
     */
    private int zoomButtonSize = 50;

    /**
     * The zoom and scroll helpers are created together, and only when pan and zoom, or scale, are
     * enabled; otherwise they stay null and the zoom methods do nothing.
     */
    private ZoomHelper zoomInHelper;

    private ZoomHelper zoomOutHelper;

    private ScrollHelper scrollHelper;

    /**
     * Last touch position in view pixels; onDraw turns touchX into a data slot.
     */
    public float touchX, touchY;
    /**
     * Set true by a down event and cleared when a second pointer appears; onDraw draws the
     * crosshair lines and popup only while it is true.
     */
    private boolean dragging = false;

    /**
     * Starts true. Within this class only touches on chart types other than "2" and "3" clear it,
     * and the touch handler receives it when deciding whether to take an event.
     */
    public boolean crosshairHidden = true;

    /**
     * Crosshair x, shared by every instance because it is static. -1 means no touch yet and makes
     * onDraw skip the crosshair; for types other than "2" and "3" the vertical line is drawn at
     * this value while the touch is inside the data range.
     */
    static float x;
    private Context context;

    private GestureDetector gestureDetector;

    private static final int ZOOM_BUTTON_COLOR = Color.argb(175, 150, 150, 150);

    /**
     * Start point of the last down event on types "2" and "3"; not read within this class.
     */
    public float startY;

    public float startX;

    /**
     * Created on the constructing thread, so postRedraw and the delayed redrawTask run on that
     * thread's looper.
     */
    private Handler handler;

    /**
     * Rescheduled on every handled touch and cancelled in surfaceDestroyed; the two constructors
     * install different task types.
     */
    private Runnable redrawTask;

    /**
     * Set by the first onDraw that has a renderer. Until then onTouchEvent passes touches on types
     * "2" and "3" to View.
     */
    private boolean drawn;

    /**
     * Delay in milliseconds for postDelayed, so redrawTask runs 10 s after the last handled touch;
     * each new touch restarts the wait.
     */
    private static int LONG_PRESS_DELAY = 10000;

    private SurfaceHolder holder;

    /**
     * Chosen by SDK level; it decides which events reach handleTouch and holds the scroll
     * listener.
     */
    private TouchHandler touchHandler;

    /**
     * Constructor for layout inflation: no chart, renderer, margins or touch handler exist yet, so
     * onDraw returns early until setData or setIndicatorData has run updateDataView.
     */
    public MyGraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registering for surface callbacks lets surfaceCreated and surfaceChanged paint once the
        // surface is ready; the holder is cached for redraw.
        getHolder().addCallback(this);
        this.holder = getHolder();
        this.handler = new Handler();
        // Clears the shared crosshair position, so a new view does not show a crosshair left by
        // another instance's touch.
        x = -1;
        this.redrawTask = new LongPressTask(this);

        // Only this constructor creates the detector. onTouchEvent checks it for null because the
        // chart constructor leaves it unset.
        this.gestureDetector = new GestureDetector(this.context,
                new GestureListener(this));
        this.gestureDetector.setOnDoubleTapListener(new DoubleTapListener(
                this));
    }

    /**
     * Creates a new graphical view.
     *
     * @param context  the context
     * @param chart    the chart to be drawn
     * @param dataList the data rows shown by the chart
     */
    public MyGraphicalView(Context context,
                           AbstractChart chart, ArrayList dataList) {
        // Chart constructor: repeats the setup of updateDataView but leaves painting to the
        // surface callbacks, and installs PostRedrawTaskHolder as redrawTask.
        super(context);
        getHolder().addCallback(this);
        this.chart = chart;
        this.dataList = dataList;
        handler = new Handler();

        if (chart instanceof AbstractChart) {
            renderer = chart.getRenderer();
        }
        margins = renderer.getMargins();
        if (renderer.isZoomEnabled()) {
            // The zoom icons are class-path resources next to this class and are decoded only when
            // zoom is enabled; onDraw draws them only when pan is enabled as well.
            zoomInBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_in.png"));
            zoomOutBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_out.png"));
            zoomResetBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom-1.png"));
        }
        // A background color of 0 (fully transparent) is replaced with the paint's current color,
        // which for this new Paint is its default black.
        if ((renderer instanceof ChartRenderer)
                && (renderer.getBackgroundColor() == 0)) {
            renderer.setBackgroundColor(paint.getColor());
        }
        if ((renderer.isPanEnabled() && renderer.isZoomEnabled())
                || renderer.isScaleEnabled()) {
            this.zoomInHelper = new ZoomHelper(chart, true,
                    renderer.getZoomStep());
            this.zoomOutHelper = new ZoomHelper(chart, false,
                    renderer.getZoomStep());
            this.scrollHelper = new ScrollHelper(chart);
        }
        // Build.VERSION.SDK is a string. If it can't be parsed, the default 7 stays and the modern
        // handler is picked; "19", for example, parses to 19 and also selects the modern handler.
        int sdkVersion = 7;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (Exception e) {
            // keep the default version when the SDK string can't be parsed
        }
        if (sdkVersion >= 7) {
            this.touchHandler = new TouchHandlerModern(this, chart);
        } else
            this.touchHandler = new TouchHandlerLegacy(this, chart);
        x = -1;
        this.redrawTask = new PostRedrawTaskHolder(this);
        this.context = context;
    }

    /**
     * Size of the area below the main chart, as configured on the renderer.
     */
    private static int computeLeft(BaseRenderer seriesRenderer,
                                   int defaultSize, float offset) {
        // Returns the height reserved below the main chart. It is the renderer's primary size, or
        // the given default when auto-sizing with a size of 0, or 4/3 of the base size plus offset
        // when compact and not auto-sizing. Example: base size 60 and offset 10 give 4 * 60 / 3 +
        // 10 = 90. onDraw passes a fifth of the view height as the default and uses the result to
        // end the crosshair line and place its time label.
        int i = seriesRenderer.getPrimarySize();
        if ((seriesRenderer.isAutoSize()) && (i == 0))
            i = defaultSize;
        if ((!seriesRenderer.isAutoSize())
                && (seriesRenderer.isCompact()))
            i = (int) (4.0F
                    * seriesRenderer.getBaseSize()
                    / 3.0F + offset);
        return i;
    }

    /**
     * 画行情数据弹窗
     */
    private void drawQuotePopup(Canvas canvas, int popLeft, int popTop, int popRight, int index) {
        // Draws the quote popup for row index from the option lists in the app config. second
        // holds the row labels; prime holds two entries per label, the row's field key at 2k and a
        // color flag at 2k+1. Labels are centered 15 dp right of popLeft and values right-aligned
        // at 70 dp; the first row's baseline is 13 dp below popTop and each row sits 15 dp lower.
        // lineNumber is that pixel step, not a count.
        int lineHight = (int) ScreenUtil.dpToPx(16);
        int leftPad = (int) ScreenUtil.dpToPx(15);
        int leftTextPad2 = (int) ScreenUtil.dpToPx(70);
        int topPad = (int) ScreenUtil.dpToPx(13);
        int lineNumber = (int) ScreenUtil.dpToPx(15);

        // Options list 0 serves every mode but OTC and list 1 serves OTC, so the config must hold
        // enough lists for the mode; with no lists the popup is skipped.
        List listPair = ATradeApp.config.getOptions();
        if (CollectionUtils.isEmpty(listPair)) {
            LogUtils.logError(TAG, "配置出错，请检查配置文件e00.xml=========>");
            return;
        }

        List second = null;
        List prime = null;
        if (!ATradeApp.pattern.equals(TradeMode.OTC)) {
            second = ((ListPair) listPair.get(0)).getSecondary();
            prime = ((ListPair) listPair.get(0)).getPrimary();
        } else {
            second = ((ListPair) listPair.get(1)).getSecondary();
            prime = ((ListPair) listPair.get(1)).getPrimary();
        }
        // The bottom edge comes from margins[0], not popTop, so the box fits its rows when the
        // caller passes margins[0] as top, as onDraw does. Example: top margin 40 and 6 rows at 32
        // px give 232.
        int popBottom = margins[0] + second.size() * lineHight;
        paint.setColor(0xCC0A2842);
        paint.setStyle(Paint.Style.FILL);
        int fontSize = (int) this.context.getResources().getDimension(
                R.dimen.ma_font);
        paint.setTextSize(fontSize);
        canvas.drawRoundRect(new RectF(popLeft, popTop, popRight,
                popBottom), 5, 5, paint);
        paint.setColor(DisplayUtils.colorLightGray);
        // 上
        canvas.drawLine(popLeft, popTop, popRight, popTop, paint);
        // 下
        canvas.drawLine(popLeft, popBottom, popRight, popBottom, paint);
        // 左
        canvas.drawLine(popLeft, popTop, popLeft, popBottom, paint);
        // 右
        canvas.drawLine(popRight, popTop, popRight, popBottom, paint);

        String lastPrice;
        // SETPRICE is the reference price: flag "1" values and the flag "3" color are both found
        // by comparing against it.
        lastPrice = (String) ((Map) dataList.get(index)).get("SETPRICE");
        int lastPriceColor = DisplayUtils.compareColor((String) ((Map) dataList.get(index)).get("NEWPRICE"), lastPrice);
        // Color flags: "0" and unknown flags give white, "1" compares the row's own field with
        // SETPRICE, "2" gives yellow, and "3" uses the NEWPRICE-against-SETPRICE color computed
        // once before the loop.
        for (int k = 0; k < second.size(); k++) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(DisplayUtils.colorWhiteAlt);
            canvas.drawText((String) second.get(k), popLeft + leftPad,
                    popTop + topPad + lineNumber * k, paint);
            String colorFlag = (String) prime.get(k * 2 + 1);
            if ("0".equals(colorFlag)) {
                paint.setColor(DisplayUtils.colorWhiteAlt);
            } else if ("1".equals(colorFlag)) {
                int color = DisplayUtils.compareColor((String) ((Map) dataList.get(index)).get(prime.get(k * 2)), lastPrice);
                paint.setColor(color);
            } else if ("2".equals(colorFlag)) {
                paint.setColor(DisplayUtils.colorYellow);
            } else if ("3".equals(colorFlag)) {
                paint.setColor(lastPriceColor);
            } else {
                paint.setColor(DisplayUtils.colorWhiteAlt);
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            // Row 0 shows the raw field. ZDF gets two decimals and a percent sign unless it
            // formats to "--", which is shown alone; NOWNUM uses amount formatting, and other
            // fields use formatSpecialZero.
            if (k == 0) {
                canvas.drawText((String) ((Map) dataList.get(index)).get(prime.get(k * 2)),
                        popLeft + leftTextPad2, popTop + topPad + lineNumber * k, paint);
            } else if ("ZDF".equals(prime.get(k * 2))) {
                if ("--".equals(NumberUtils.formatAmountZeroAs(
                        (String) ((Map) dataList.get(index)).get(prime.get(k * 2)), 1, false))) {
                    canvas.drawText(NumberUtils.formatAmountZeroAs(
                                    (String) ((Map) dataList.get(index)).get(prime.get(k * 2)), 1, false),
                            popLeft + leftTextPad2, popTop + topPad + lineNumber * k, paint);
                } else {
                    canvas.drawText(NumberUtils.formatTwoDecimals((String) ((Map) dataList.get(index)).get(prime.get(k * 2))) + "%",
                            popLeft + leftTextPad2, popTop + topPad + lineNumber * k, paint);
                }
            } else if ("NOWNUM".equals(prime.get(k * 2))) {
                canvas.drawText(NumberUtils.formatAmountZeroAs(
                                (String) ((Map) dataList.get(index)).get(prime.get(k * 2)), 1, false),
                        popLeft + leftTextPad2, popTop + topPad + lineNumber * k, paint);
            } else {
                canvas.drawText(NumberUtils.formatSpecialZero(
                                (String) ((Map) dataList.get(index)).get(prime.get(k * 2)), 1),
                        popLeft + leftTextPad2, popTop + topPad + lineNumber * k, paint);
            }
        }
    }

    /**
     * Takes the first pointer's position and restarts the delayed redrawTask. It copies touchX
     * into the shared x, so onDraw shows the crosshair there, and paints at once on the calling
     * thread.
     */
    private void handleTouch(MotionEvent event) {
        this.touchX = event.getX(0);
        this.touchY = event.getY(0);
        this.handler.removeCallbacks(this.redrawTask);
        x = this.touchX;
        this.handler.postDelayed(this.redrawTask, LONG_PRESS_DELAY);
        redraw();
    }

    /**
     * 画均线数值及K线数据弹窗
     */
    private void drawMaPopup(Canvas canvas, int popLeft, int popTop, int popRight, int index) {
        // Draws MA5, MA10, MA20 and MA30 in MA_COLORS along the top margin, one column every 79
        // dp, at a baseline four fifths of margins[0] (50 gives 40). It then draws a popup for row
        // index, built like drawQuotePopup but from option lists 2 and 3. The MA line is drawn
        // before the config check, so it appears even when the options are missing.
        int ma1 = ScreenUtil.dpToPxRounded(79);
        int left = ScreenUtil.dpToPxRounded(13);
        int leftTextPad = ScreenUtil.dpToPxRounded(18);
        int leftTextPad2 = ScreenUtil.dpToPxRounded(88);
        int leftPad = ScreenUtil.dpToPxRounded(5);
        int lineNumber = ScreenUtil.dpToPxRounded(15);

        paint.setColor(AbstractChart.MA_COLORS[0]);
        int fontSize = (int) this.context.getResources().getDimension(
                R.dimen.ma_font);
        paint.setTextSize(fontSize);
        float length = paint.measureText("MA5:" + (String) ((Map) dataList.get(index)).get("AVG5"));
        canvas.drawText("MA5:" + NumberUtils.formatSpecialZero((String) ((Map) dataList.get(index)).get("AVG5"), 1),
                length / 2 + leftPad, margins[0] * 4 / 5, paint);
        paint.setColor(AbstractChart.MA_COLORS[1]);
        float length2 = paint.measureText("MA10:" + (String) ((Map) dataList.get(index)).get("AVG10"));
        canvas.drawText("MA10:" + NumberUtils.formatSpecialZero((String) ((Map) dataList.get(index)).get("AVG10"), 1),
                length2 / 2 + leftPad + ma1, margins[0] * 4 / 5, paint);
        paint.setColor(AbstractChart.MA_COLORS[2]);
        float length3 = paint.measureText("MA20:" + (String) ((Map) dataList.get(index)).get("AVG20"));
        canvas.drawText("MA20:" + NumberUtils.formatSpecialZero((String) ((Map) dataList.get(index)).get("AVG20"), 1),
                length3 / 2 + leftPad + ma1 * 2, margins[0] * 4 / 5, paint);
        paint.setColor(AbstractChart.MA_COLORS[3]);
        float length4 = paint.measureText("MA30:" + (String) ((Map) dataList.get(index)).get("AVG30"));
        canvas.drawText("MA30:" + NumberUtils.formatSpecialZero((String) ((Map) dataList.get(index)).get("AVG30"), 1),
                length4 / 2 + leftPad + ma1 * 3, margins[0] * 4 / 5, paint);

        List listPair = ATradeApp.config.getOptions();
        if (CollectionUtils.isEmpty(listPair)) {
            LogUtils.logError(TAG, "配置出错，请检查配置文件e00.xml=========>");
            return;
        }
        List second = null;
        List prime = null;

        // List 2 serves every mode but OTC and list 3 serves OTC, so the config needs at least
        // three lists, or four in OTC mode.
        if (!ATradeApp.pattern.equals(TradeMode.OTC)) {
            second = ((ListPair) listPair.get(2)).getSecondary();
            prime = ((ListPair) listPair.get(2)).getPrimary();
        } else {
            second = ((ListPair) listPair.get(3)).getSecondary();
            prime = ((ListPair) listPair.get(3)).getPrimary();
        }
        int lineHight = (int) ScreenUtil.dpToPx(16);
        // Same height rule as the quote popup: margins[0] plus 16 dp per row.
        int popBottom = margins[0] + lineHight * second.size();
        paint.setColor(0xCC0A2842);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(popLeft, popTop, popRight,
                popBottom), 5, 5, paint);
        paint.setColor(DisplayUtils.colorLightGray);
        // 上
        canvas.drawLine(popLeft, popTop, popRight, popTop, paint);
        // 下
        canvas.drawLine(popLeft, popBottom, popRight, popBottom, paint);
        // 左
        canvas.drawLine(popLeft, popTop, popLeft, popBottom, paint);
        // 右
        canvas.drawLine(popRight, popTop, popRight, popBottom, paint);

        // YAVGPRICE is the reference for flag "1" colors in this popup.
        String YAVGPRICE = (String) ((Map) dataList.get(index)).get("YAVGPRICE");
        for (int k = 0; k < second.size(); k++) {
            String spareData = (String) ((Map) dataList.get(index)).get(prime.get(k * 2));
            // Row 0 is a title centered across the popup; every other row has a label and a
            // right-aligned value.
            if (k == 0) {
                paint.setColor(DisplayUtils.colorWhiteAlt);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(spareData,
                        ((popRight - popLeft) / 2 + popLeft),
                        popTop + left, paint);
            } else {
                // 设置二级字段列
                paint.setColor(DisplayUtils.colorWhiteAlt);
                int LeftPad;
                // Labels longer than two characters are centered 5 dp further right, at 23 dp
                // instead of 18 dp.
                if (((String) second.get(k)).length() > 2) {
                    LeftPad = leftTextPad + leftPad;
                } else {
                    LeftPad = leftTextPad;
                }
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText((String) second.get(k), LeftPad + popLeft,
                        popTop + left + lineNumber * k, paint);
                // Flag "3" colors by sign: positive gives red, negative green and zero white, so
                // "-0.35" is green.
                String colorFlag = (String) prime.get(k * 2 + 1);
                if ("0".equals(colorFlag)) {
                    paint.setColor(DisplayUtils.colorWhiteAlt);
                } else if ("1".equals(colorFlag)) {
                    int color = DisplayUtils.compareColor(spareData, YAVGPRICE);
                    paint.setColor(color);
                } else if ("2".equals(colorFlag)) {
                    paint.setColor(DisplayUtils.colorYellow);
                } else if ("3".equals(colorFlag)) {
                    double priceFlag = NumberUtils.parseDouble(spareData);
                    int color = DisplayUtils.colorWhite;
                    if (priceFlag != 0) {
                        color = priceFlag > 0 ? DisplayUtils.colorRed : DisplayUtils.colorGreen;
                    }
                    paint.setColor(color);
                } else {
                    paint.setColor(DisplayUtils.colorWhiteAlt);
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                // UPRATE gets a percent sign unless it formats to "--". Other values use
                // formatSpecialZero when the flag is "1" and formatZeroAs otherwise.
                if ("UPRATE".equals(prime.get(k * 2))) {
                    if ("--".equals(NumberUtils.formatAmountZeroAs(
                            spareData, 1, false))) {
                        canvas.drawText(NumberUtils.formatAmountZeroAs(
                                        spareData, 1, false),
                                popLeft + leftTextPad2,
                                popTop + left + lineNumber * k, paint);
                    } else {
                        canvas.drawText(NumberUtils.formatAmountZeroAs(
                                        spareData, 1, false) + "%",
                                popLeft + leftTextPad2,
                                popTop + left + lineNumber * k, paint);
                    }
                } else {
                    if ("1".equals(colorFlag)) {
                        canvas.drawText(NumberUtils.formatSpecialZero(
                                        spareData, 1),
                                popLeft + leftTextPad2,
                                popTop + left + lineNumber * k, paint);
                    } else {
                        canvas.drawText(NumberUtils.formatZeroAs(spareData, 1),
                                popLeft + leftTextPad2,
                                popTop + left + lineNumber * k, paint);
                    }
                }
            }
        }
    }

    /**
     * Paints synchronously while the view is visible. It locks the surface canvas, runs onDraw on
     * it, and posts it in finally, so the surface is unlocked even when drawing throws. lockCanvas
     * gives null before the surface exists; onDraw then returns and nothing is posted. It is
     * synchronized so two threads can't hold the canvas through this method at once.
     */
    final synchronized void redraw() {
        if (getVisibility() == View.VISIBLE) {
            Canvas canvas = null;
            try {
                holder = getHolder();
                if (this.holder != null) {
                    canvas = holder.lockCanvas();
                    onDraw(canvas);
                } else {
                    canvas = this.holder.lockCanvas();
                    LogUtils.logInfo(TAG, "画布为null======>" + canvas);
                }
            } catch (Exception e) {
                LogUtils.logInfo(TAG, "myInvalidate======>" + e.getMessage());
                e.printStackTrace();
            } finally {
                if ((this.holder != null) && (canvas != null)) {
                    this.holder.unlockCanvasAndPost(canvas);
                }
            }
            invalidate();
        }
    }

    /**
     * Does nothing unless the helpers exist; the repaint is posted to the handler, not drawn at
     * once.
     */
    public final void zoomIn() {
        if (zoomInHelper != null) {
            zoomInHelper.zoom();
            postRedraw();
        }
    }

    /**
     * Forwards to the current touch handler, which exists only after updateDataView or the chart
     * constructor. updateDataView replaces the handler, so set the listener again after each new
     * data set.
     */
    public final void setGestureListener(ChartScrollListener listener) {
        this.touchHandler.setScrollListener(listener);
    }


    /**
     * Rebuilds the chart from rows: type "3" makes a TimeShareChart of chart type "3", and any
     * other type makes a CandleChart of chart type "2" from six series. updateDataView then
     * refreshes the renderer, helpers and touch handler and repaints. type must not be null.
     */
    public final void setData(ArrayList list, String type, int rainbow, boolean isFUND, int renderFlag) {
        this.dataList = list;
        if (type.equals("3")) {
            chart = new TimeShareChart(ChartFactory.buildLabels(list),
                    list, ChartFactory.buildRenderer(list, type, rainbow, isFUND,
                    renderFlag), TimeShareChart.Mode.DEFAULT, "3");
        } else {
            ChartRenderer seriesRenderer = ChartFactory.buildRenderer(list,
                    type, rainbow, isFUND, renderFlag);
            ValueSeries series1 = new ValueSeries();
            ValueSeries series2 = new ValueSeries();
            ValueSeries series3 = new ValueSeries();
            ValueSeries series4 = new ValueSeries();
            ValueSeries series5 = new ValueSeries();
            ValueSeries series6 = new ValueSeries();
            SeriesBuilder builder1 = new SeriesBuilder("");
            SeriesBuilder builder2 = new SeriesBuilder("");
            SeriesBuilder builder3 = new SeriesBuilder("");
            SeriesBuilder builder4 = new SeriesBuilder("");
            SeriesBuilder builder5 = new SeriesBuilder("");
            SeriesBuilder builder6 = new SeriesBuilder("");
            // Each row adds one pair to every builder, so index j in all six series matches row j:
            // open/close, low/high, and each moving average as a pair of equal values. Fields pass
            // through parseDoubleOrZero; OPENPRICE "10.2" with CLOSEPRICE "10.5" adds (10.2,
            // 10.5).
            for (int j = 0; j < list.size(); j++) {
                builder1.add(NumberUtils.parseDoubleOrZero((String) ((Map) list
                        .get(j)).get("OPENPRICE")), NumberUtils
                        .parseDoubleOrZero((String) ((Map) list.get(j))
                                .get("CLOSEPRICE")));
                builder2.add(NumberUtils.parseDoubleOrZero((String) ((Map) list
                        .get(j)).get("LOWPRICE")), NumberUtils
                        .parseDoubleOrZero((String) ((Map) list.get(j))
                                .get("HIGHPRICE")));
                builder3.add(NumberUtils.parseDoubleOrZero((String) ((Map) list
                        .get(j)).get("AVG5")), NumberUtils
                        .parseDoubleOrZero((String) ((Map) list.get(j))
                                .get("AVG5")));
                builder4.add(NumberUtils.parseDoubleOrZero((String) ((Map) list
                        .get(j)).get("AVG10")), NumberUtils
                        .parseDoubleOrZero((String) ((Map) list.get(j))
                                .get("AVG10")));
                builder5.add(NumberUtils.parseDoubleOrZero((String) ((Map) list
                        .get(j)).get("AVG20")), NumberUtils
                        .parseDoubleOrZero((String) ((Map) list.get(j))
                                .get("AVG20")));
                builder6.add(NumberUtils.parseDoubleOrZero((String) ((Map) list
                        .get(j)).get("AVG30")), NumberUtils
                        .parseDoubleOrZero((String) ((Map) list.get(j))
                                .get("AVG30")));
            }
            series1.setValues(builder1.build());
            series2.setValues(builder2.build());
            series3.setValues(builder3.build());
            series4.setValues(builder4.build());
            series5.setValues(builder5.build());
            series6.setValues(builder6.build());
            // Only the open/close series receives the renderer's style.
            ChartFactory.applyStyle(series1, seriesRenderer);
            chart = new CandleChart(series1, series2,
                    series3, series4,
                    series5, series6,
                    list, seriesRenderer, TimeShareChart.Mode.DEFAULT,
                    "2");
        }
        updateDataView();
    }


    /**
     * Builds an IndicatorChart whose labels and values ChartFactory derives from the price and
     * indicator rows for type; dataList keeps the price rows for the crosshair.
     */
    public final void setIndicatorData(ArrayList list, ArrayList indicatorList, String type) {
        this.dataList = list;
        chart = new IndicatorChart(ChartFactory.buildIndicatorLabels(list, type),
                ChartFactory.buildIndicatorData(list, indicatorList, type), type);
        updateDataView();
    }

    public final void zoomOut() {
        if (zoomOutHelper != null) {
            zoomOutHelper.zoom();
            postRedraw();
        }
    }

    /**
     * The guard tests scrollHelper because the helpers are created together, so zoomInHelper is
     * set here too. Resets scrolling and the zoom-in helper, then posts a repaint.
     */
    public final void resetZoom() {
        if (scrollHelper != null) {
            scrollHelper.reset();
            zoomInHelper.reset();
            postRedraw();
        }
    }

    /**
     * onDraw sets this rectangle only when pan and zoom are enabled; until then it stays empty.
     */
    protected final RectF getZoomButtonRect() {
        return zoomButtonRect;
    }

    /**
     * Queues a new PostRedrawTask on each call, so repeated calls each paint later on the
     * handler's thread.
     */
    public final void postRedraw() {
        handler.post(new PostRedrawTask(this));
    }

    /**
     * Rereads everything that depends on the chart after it changes: renderer, margins, zoom
     * icons, helpers and a new touch handler, then paints at once. The helpers are replaced only
     * when pan and zoom, or scale, are on; otherwise any earlier ones are kept.
     */
    public final void updateDataView() {
        if (chart instanceof AbstractChart) {
            renderer = chart.getRenderer();
        }
        margins = renderer.getMargins();
        if (renderer.isZoomEnabled()) {
            zoomInBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_in.png"));
            zoomOutBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_out.png"));
            zoomResetBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom-1.png"));
        }
        // Unlike in the constructor, paint here holds whatever color the last draw left, so that
        // color becomes the background.
        if ((renderer instanceof ChartRenderer)
                && (renderer.getBackgroundColor() == 0)) {
            renderer.setBackgroundColor(paint.getColor());
        }
        if ((renderer.isPanEnabled() && renderer.isZoomEnabled())
                || renderer.isScaleEnabled()) {
            this.zoomInHelper = new ZoomHelper(chart, true,
                    renderer.getZoomStep());
            this.zoomOutHelper = new ZoomHelper(chart, false,
                    renderer.getZoomStep());
            this.scrollHelper = new ScrollHelper(chart);
        }
        int sdkVersion = 7;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (Exception e) {
            // keep the default version when the SDK string can't be parsed
        }
        if (sdkVersion >= 7) {
            touchHandler = new TouchHandlerModern(this, chart);
        } else
            touchHandler = new TouchHandlerLegacy(this, chart);
        redraw();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }


    /**
     * Draws the chart, then the zoom buttons. If a touch is active and rows exist, it also draws
     * the crosshair, the price and time labels, and the popup for the row under the touch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Returns without drawing until updateDataView has set a renderer, and when redraw got no
        // canvas.
        if (this.renderer == null || canvas == null)
            return;
        super.onDraw(canvas);
        canvas.getClipBounds(this.clipRect);
        int top = this.clipRect.top;
        int left = this.clipRect.left;
        int width = this.clipRect.width();
        int height = this.clipRect.height();
        // Full-screen renderers ignore the clip and draw over the whole measured view from the
        // origin.
        if (renderer.isFullScreen()) {
            top = 0;
            left = 0;
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        chart.draw(canvas, left, top, width, height, paint);
        if ((renderer != null) && (renderer.isPanEnabled())
                && (renderer.isZoomEnabled())) {
            paint.setColor(ZOOM_BUTTON_COLOR);
            // Zoom bar for a 700x490 area at the origin: size 70, bar from x 490 to 700 and y
            // 435.75 to 490, icons at x 507.5, 577.5 and 647.5 with their top at y 446.25.
            this.zoomButtonSize = Math.max(this.zoomButtonSize,
                    Math.min(width, height) / 7);
            this.zoomButtonRect.set(left + width - this.zoomButtonSize * 3,
                    top + height - this.zoomButtonSize * 0.775F, left + width,
                    top + height);
            canvas.drawRoundRect(this.zoomButtonRect, this.zoomButtonSize / 3,
                    this.zoomButtonSize / 3, paint);
            float f = top + height - this.zoomButtonSize * 0.625F;
            canvas.drawBitmap(this.zoomInBitmap, left + width - this.zoomButtonSize
                    * 2.75F, f, null);
            canvas.drawBitmap(this.zoomOutBitmap, left + width - this.zoomButtonSize
                    * 1.75F, f, null);
            canvas.drawBitmap(this.zoomResetBitmap, left + width - this.zoomButtonSize
                    * 0.75F, f, null);
        }
        // Marks the view as painted, so onTouchEvent starts taking crosshair touches for types "2"
        // and "3".
        this.drawn = true;
        if (!this.crosshairHidden && x != -1 && dataList != null && dataList.size() > 0) {

            double minX = renderer.getMinX();
            double maxX = renderer.getMaxX();
            double minY = renderer.getMinY();
            double maxY = renderer.getMaxY();

            // dgDis is pixels per X slot and verticalDis pixels per price unit. Example: width
            // 700, left 50, right 10 and X from 0 to 59 give 640 / 60 ≈ 10.67; height 400, top 30,
            // bottom 20 and prices 10 to 12 give 350 / 2 = 175.
            double dgDis = (width - margins[1] - margins[3])
                    / (maxX - minX + 1);
            double verticalDis = (height - margins[2] - margins[0])
                    / (maxY - minY);

            SortedMap sorted = null;
            String date;
            // The first series' entries between minX and maxX form the visible range, and the
            // integer part of its first X value becomes key (120.0 gives 120). Candle charts ("2")
            // call getDataInRange with true, other types with false.
            Series localSeries = chart.dataset.getSeries(0);
            if ("2".equals(chart.getChartType())) {
                sorted = localSeries.getDataInRange(minX, maxX, true);
            } else {
                sorted = localSeries.getDataInRange(minX, maxX, false);
            }
            date = ((Double) sorted.firstKey()).toString();
            int key = Integer.valueOf(date.substring(0,
                    date.indexOf(".")));
            paint.setColor(Color.rgb(88, 88, 88));
            float crossX;
            int dataPos = 0;
            // Types "2" and "3" snap to slot centers. viewPos is the slot under the finger, capped
            // to the visible count (half the range's entries for "2"), and dataPos = key + viewPos
            // - 1. Example: touchX 150, left 50, dgDis 10 and key 120 give viewPos 10, dataPos 129
            // and crossX (10 + 0.5) * 10 + 50 = 155.
            if ("2".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                int viewPos = (int) ((touchX - margins[1]) / dgDis);

                int maxShow;
                if ("2".equals(chart.getChartType())) {
                    maxShow = sorted.size() / 2;
                } else {
                    maxShow = sorted.size();
                }
                if (viewPos >= maxShow) {
                    viewPos = maxShow - 1;
                }
                dataPos = key + viewPos - 1;

                // Past the last row, both positions are pinned to the last row and the last slot.
                if (dataPos >= dataList.size()) {
                    dataPos = dataList.size() - 1;
                    if ("2".equals(chart.getChartType())) {
                        viewPos = sorted.size() / 2 - 1;
                    } else {
                        viewPos = sorted.size() - 1;
                    }
                } else {
                    if (viewPos >= sorted.size()) {
                        if ("2".equals(chart.getChartType())) {
                            viewPos = sorted.size() / 2 - 1;
                        } else {
                            viewPos = sorted.size() - 1;
                        }
                        dataPos = key + viewPos - 1;
                    }
                }
                // A touch left of the plot gives a negative slot; it is pinned to 0, which makes
                // dataPos key - 1.
                if (viewPos < 0) {
                    viewPos = 0;
                    dataPos = key + viewPos - 1;
                }
                crossX = (float) ((viewPos + 0.5) * dgDis + margins[1]);
            } else {
                // Other types round to the nearest slot and subtract one. The line follows the
                // finger at x unless the slot falls outside the rows; then it is pinned to the
                // first or last slot. Example: touchX 155, left 50 and dgDis 10 give round(10.5) -
                // 1 = 10 and dataPos key + 10.
                int viewPos = (int) (Math
                        .round((touchX - margins[1]) / dgDis) - 1);

                if (viewPos >= dataList.size()) {
                    viewPos = dataList.size() - 1;
                    crossX = (float) ((viewPos + 1) * dgDis) + margins[1];
                } else if (viewPos < 0) {
                    viewPos = 0;
                    crossX = (float) (1.0 * dgDis) + margins[1];
                } else {
                    crossX = x;
                }

                dataPos = viewPos + key;
                if (dataPos < 0) {
                    dataPos = 0;
                }
            }
            // Nothing more is drawn unless the row index is valid and a single finger is down.
            if (dataPos < dataList.size() && dataPos >= 0 && dragging) {

                // Price crosshair for types "2" and "0". The inner test is true here only for "2",
                // so candles use CLOSEPRICE and type "0" uses NEWPRICE. openMy is the price's
                // height above the bottom margin: 11.0 with minY 10 and 175 px per unit gives 175,
                // putting the line at 400 - 20 - 175 = 205.
                if ("2".equals(chart.getChartType())
                        || "0".equals(chart.getChartType())) {
                    double openMy, closed;
                    if ("2".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                        closed = NumberUtils
                                .parseDoubleOrZero((String) ((Map) dataList
                                        .get(dataPos)).get("CLOSEPRICE"));

                        openMy = (closed - minY) * verticalDis;
                    } else {
                        closed = NumberUtils
                                .parseDoubleOrZero((String) ((Map) dataList
                                        .get(dataPos)).get("NEWPRICE"));
                        openMy = (closed - minY) * verticalDis;
                    }
                    paint.setColor(DisplayUtils.colorWhiteAlt);

                    // crosshair vertical line
                    canvas.drawLine(crossX, margins[0], crossX, height
                            - margins[2], paint);
                    // 画十字架横线
                    canvas.drawLine(margins[1], height - margins[2] - (float) openMy, (float) width - margins[3],
                            height - margins[2] - (float) openMy, paint);
                    paint.setTextSize(ChartFactory.TEXT_SIZE);
                    // length is the width of the unformatted price text; it positions the price
                    // labels and, for type "0", the change label too.
                    float length = paint.measureText(String.valueOf(closed));
                    // 左边文本框当前价格
                    if ("0".equals(chart.getChartType())) {
                        String setPrice = (String) ((Map) dataList.get(0)).get("SETPRICE");
                        double setPriceDouble = NumberUtils.parseDoubleOrZero(setPrice.contains("--")
                                || NumberUtils.parseDoubleOrZero(setPrice) == 0.0 ? "0" : setPrice);
                        Rect rect1 = new Rect();
                        paint.getTextBounds(NumberUtils.formatSpecialZero(String.valueOf(closed), 1), 0, NumberUtils.formatSpecialZero(String.valueOf(closed), 1).length() - 1, rect1);
                        float rect1Height = rect1.height();
                        RectF zoom1 = new RectF(margins[1] + length / 2 - rect1.width() / 2 - rect1Height, height - margins[2] - (float) openMy - rect1.height() - rect1Height / 2 + margins[2],
                                margins[1] + length / 2 - rect1.width() / 2 - rect1Height + rect1.width() + 2 * rect1Height, height - margins[2] - (float) openMy - rect1.height() - 1 + 1.5f * rect1Height + margins[2]);
                        paint.setColor(0xCC0A2877);
                        canvas.drawRoundRect(zoom1, 2, 2, paint);
                        if (closed > setPriceDouble) {
                            paint.setColor(DisplayUtils.colorRed);
                        } else if (closed == setPriceDouble) {
                            paint.setColor(DisplayUtils.colorWhiteAlt);
                        } else {
                            paint.setColor(DisplayUtils.colorGreen);
                        }
                        // 画左边坐标
                        canvas.drawText(NumberUtils.formatSpecialZero(String.valueOf(closed), 1), margins[1] + length / 2, (float) height - (float) openMy, paint);
                        // 画上右边涨跌幅
                        if (!"--".equals(((Map) dataList.get(dataPos)).get("ZDF"))) {
                            Rect rect2 = new Rect();
                            paint.getTextBounds((String) ((Map) dataList.get(dataPos)).get("ZDF") + "%", 0, ((String) ((Map) dataList.get(dataPos)).get("ZDF") + "%").length() - 1, rect2);
                            float zdfX;
                            if (((String) ((Map) dataList.get(dataPos)).get("ZDF")).length() > 3) {
                                zdfX = width - length;
                            } else {
                                zdfX = width - length / 2;
                            }
                            float rect2Height = rect2.height();
                            RectF zoom2 = new RectF(zdfX - rect2.width() / 2 - rect2Height, height - margins[2] - (float) openMy - rect2.height() - rect2Height / 2 + margins[2],
                                    zdfX - rect2.width() / 2 - rect2Height + rect2.width() + 2 * rect2Height, height - margins[2] - (float) openMy - rect2.height() - 1 + 1.5f * rect2Height + margins[2]);
                            paint.setColor(0xCC0A2877);
                            canvas.drawRoundRect(zoom2, 2, 2, paint);
                            if (closed > setPriceDouble) {
                                paint.setColor(DisplayUtils.colorRed);
                            } else if (closed == setPriceDouble) {
                                paint.setColor(DisplayUtils.colorWhiteAlt);
                            } else {
                                paint.setColor(DisplayUtils.colorGreen);
                            }
                            if (((String) ((Map) dataList.get(dataPos)).get("ZDF"))
                                    .length() > 3) {
                                canvas.drawText(
                                        (String) ((Map) dataList.get(dataPos))
                                                .get("ZDF") + "%",
                                        width - length,
                                        (float) height - (float) openMy, paint);
                            } else {
                                canvas.drawText(
                                        (String) ((Map) dataList.get(dataPos))
                                                .get("ZDF") + "%",
                                        width - length / 2,
                                        (float) height - (float) openMy, paint);
                            }
                        }
                    } else {
                        // Candles put a white price label centered half its width left of the left
                        // margin, at the line's height.
                        Rect rect1 = new Rect();
                        paint.getTextBounds(NumberUtils.formatSpecialZero(String.valueOf(closed), 1), 0, NumberUtils.formatSpecialZero(String.valueOf(closed), 1).length() - 1, rect1);
                        float rect1Height = rect1.height();
                        RectF zoom1 = new RectF(margins[1] - length / 2 - rect1.width() / 2 - rect1Height, height - margins[2] - (float) openMy - rect1.height() - rect1Height / 2,
                                margins[1] - length / 2 - rect1.width() / 2 - rect1Height + rect1.width() + 2 * rect1Height, height - margins[2] - (float) openMy - rect1.height() - 1 + rect1.height() + rect1Height / 2);
                        paint.setColor(0xCC0A2877);
                        canvas.drawRoundRect(zoom1, 2, 2, paint);
                        paint.setColor(DisplayUtils.colorWhiteAlt);
                        canvas.drawText(NumberUtils.formatSpecialZero(String.valueOf(closed), 1),
                                margins[1] - length / 2, height - margins[2] - (float) openMy, paint);
                    }
                    // 画中间散点
                    canvas.drawBitmap(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.point), crossX - 5,
                            height - margins[2] - (float) openMy - 5, paint);
                    // 画弹框
                    float quotePopLen = ScreenUtil.dpToPx(70);
                    float maPopLen = ScreenUtil.dpToPx(88);
                    // A touch in the left half of the plot puts the popup at the right edge, and a
                    // touch in the right half puts it at the left, away from the finger. Example:
                    // getWidth 700 and left margin 50 split at 650 / 2 + 50 = 375.
                    if (touchX < (getWidth() - margins[1]) / 2 + margins[1]) {
                        int nMargin = margins[0];
                        int nMargin1 = getWidth() - margins[3];
                        if ("2".equals(chart.getChartType())) {
                            // Popups start at margins[0], which their computed bottom edge
                            // assumes; candles show the MA popup and type "0" the quote popup.
                            this.drawMaPopup(canvas, (int) (getWidth() - maPopLen - margins[3] - ScreenUtil.dpToPx(5)), nMargin, nMargin1, dataPos);
                        } else {
                            this.drawQuotePopup(canvas, (int) (getWidth() - quotePopLen - margins[3] - ScreenUtil.dpToPx(5)), nMargin, nMargin1, dataPos);
                        }
                    } else {
                        //鼠标在右半屏
                        int nMargin = margins[1];
                        int nMargin1 = margins[0];
                        if ("2".equals(chart.getChartType())) {
                            ScreenUtil.dpToPx(112);
                            this.drawMaPopup(canvas, nMargin, nMargin1, (int) (margins[1] + maPopLen + ScreenUtil.dpToPx(5)), dataPos);
                        } else {
                            this.drawQuotePopup(canvas, nMargin, nMargin1, (int) (quotePopLen + margins[1] + ScreenUtil.dpToPx(5)), dataPos);
                        }
                    }
                } else if ("1".equals(chart.getChartType())
                        || "3".equals(chart.getChartType())) {
                    paint.setColor(DisplayUtils.colorWhiteAlt);
                    if (!"0".equals(chart.getChartType()) && !"2".equals(chart.getChartType())) {
                        // crosshair vertical line
                        canvas.drawLine(
                                crossX,
                                margins[0],
                                crossX,
                                height
                                        - computeLeft(renderer, getHeight() / 5,
                                                renderer.getOffset())
                                        + margins[2], paint);
                        paint.setTextSize(ChartFactory.TEXT_SIZE);
                        int textHeight = (int) (paint.descent() - paint.ascent());
                        // crosshair time label
                        Rect rect = new Rect();
                        paint.getTextBounds(
                                (String) ((Map) dataList.get(dataPos))
                                        .get("HQTIME"),
                                0,
                                ((String) ((Map) dataList.get(dataPos))
                                        .get("HQTIME")).length() - 1, rect);
                        float rectHeight = rect.height();
                        float labelY;
                        // Type "1" puts the label baseline 4/3 of a text height below the lower
                        // area's top, and type "3" 7/6. Example: height 500, lower area 100 and
                        // text height 24 give 432 and 428.
                        if ("1".equals(chart.getChartType())) {
                            labelY = getHeight()
                                    - computeLeft(renderer, getHeight() / 5,
                                    renderer.getOffset()) + textHeight * 4 / 3;
                        } else {
                            labelY = getHeight()
                                    - computeLeft(renderer, getHeight() / 5,
                                    renderer.getOffset()) + textHeight * 7 / 6;
                        }
                        RectF rectF = new RectF(
                                crossX - rect.width() / 2 - rectHeight,
                                labelY - rect.height() - rectHeight / 2.0f,
                                crossX - rect.width() / 2 - rectHeight
                                        + rect.width() + 2 * rectHeight,
                                labelY - rect.height() - 1 + rect.height()
                                        + rectHeight / 2.0f);
                        paint.setColor(0xCC0A2877);
                        canvas.drawRoundRect(rectF, 2, 2, paint);
                        paint.setColor(DisplayUtils.colorWhiteAlt);
                        if ("1".equals(chart.getChartType())) {
                            canvas.drawText(
                                    (String) ((Map) dataList.get(dataPos))
                                            .get("HQTIME"),
                                    crossX,
                                    getHeight()
                                            - computeLeft(renderer,
                                            getHeight() / 5,
                                            renderer.getOffset()) + textHeight * 4 / 3,
                                    paint);
                        } else {
                            canvas.drawText(
                                    (String) ((Map) dataList.get(dataPos))
                                            .get("HQTIME"),
                                    crossX,
                                    getHeight()
                                            - computeLeft(renderer,
                                            getHeight() / 5,
                                            renderer.getOffset()) + textHeight * 7 / 6,
                                    paint);
                        }
                    } else {
                        // crosshair vertical line
                        canvas.drawLine(crossX, margins[0], crossX, height - margins[2],
                                paint);
                    }
                }
            }
        }
    }

    /**
     * The OnGestureListener callbacks have no behaviour; returning false reports each event as not
     * consumed.
     */
    @Override
    public boolean onFling(MotionEvent downEvent,
                           MotionEvent moveEvent, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent downEvent,
                            MotionEvent moveEvent, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }


    /**
     * Types "2" and "3" feed the gesture detector, record the start point on down, and let the
     * touch handler decide whether an event updates the crosshair. Other types show the crosshair
     * and follow moves directly. Without a chart every event goes to View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chart == null) {
            return super.onTouchEvent(event);
        } else {
            if ("2".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                if (gestureDetector != null && gestureDetector
                        .onTouchEvent(event)) {
                    LogUtils.logInfo(TAG, "双击好了====>");
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                    startY = this.touchY;
                    startX = this.touchX;
                    // On down, the shared x is set 15 px left of the finger; handleTouch later
                    // overwrites it with the exact position.
                    x = this.touchX - 15;
                    this.dragging = true;
                }
                // Before the first real paint, or unless touch or pan is enabled, events fall
                // through to View.
                if ((renderer != null) && (drawn)) {
                    if (renderer.isTouchEnabled() || renderer.isPanEnabled()) {
                        if (!touchHandler.shouldHandle(event, crosshairHidden)) {
                            return super.onTouchEvent(event);
                        } else {
                            // When both coordinates are negative, the event is consumed but
                            // nothing is redrawn.
                            if (!(this.touchX >= 0.0F) && !(this.touchY >= 0.0F)) {
                                return true;
                            }
                            // A second finger clears dragging, which hides the crosshair lines and
                            // popup in onDraw while the view still repaints.
                            if (event.getPointerCount() > 1) {
                                this.dragging = false;
                            }
                            handleTouch(event);
                            return true;
                        }
                    } else {
                        return super.onTouchEvent(event);
                    }
                } else {
                    return super.onTouchEvent(event);
                }
            } else {
                // Any event on these chart types unhides the crosshair. Moves arrive only if the
                // down event was consumed, which here depends on what View.onTouchEvent returns
                // for it.
                crosshairHidden = false;
                int action = event.getAction();
                if ((renderer != null) && (action == MotionEvent.ACTION_MOVE)) {
                    // touchX and touchY still hold the last down or move position here;
                    // handleTouch replaces them with this move.
                    if ((this.touchX >= 0.0F) || (this.touchY >= 0.0F)) {
                        handleTouch(event);
                        return true;
                    }
                    return super.onTouchEvent(event);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    this.dragging = true;
                    this.touchX = event.getX(0);
                    this.touchY = event.getY(0);
                    return super.onTouchEvent(event);
                } else {
                    return super.onTouchEvent(event);
                }
            }
        }
    }

    /**
     * Keeps the listener in longClickListener instead of passing it to View, so View's own
     * long-click handling never calls it.
     */
    @Override
    public void setOnLongClickListener(
            OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Repaints whenever the surface is resized; together with surfaceCreated, this is how a view
     * made with the chart constructor first appears.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder,
                               int format, int width, int height) {

        redraw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        redraw();
    }

    /**
     * Cancels a pending redrawTask so it does not run after the surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.handler.removeCallbacks(this.redrawTask);
    }

    View.OnLongClickListener longClickListener;
}
