/*
 * Renders a scrollable, sortable price table on a SurfaceView, with all drawing done by a
 * background RenderThread. Touch events pass through onTouch to a GestureDetector whose
 * GestureHandler turns drags and flings into handleScroll calls. handleScroll updates firstRow,
 * firstRowOffset and horizontalOffset, and at either end of the list it can open a 50-pixel
 * loading strip after asking the LoadListener. Every change then calls wakeRenderThread, which
 * lets the thread lock the canvas and run drawContent. Subclasses supply the header, rows, columns
 * and widths. bindData installs the data and must run before any row is measured.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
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
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.AbstractMarketList;
import com.quarilia.mit_atrade.res.StyleableAttrs;

import java.text.SimpleDateFormat;

public abstract class AbstractPriceListView extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener {
    protected static final String TAG = LogUtils.getTag(AbstractPriceListView.class);
    /**
     * Resolved once, when the class loads, through the application instance; every view shares
     * these colors.
     */
    protected static final int lineTopColor = ATradeApp.getInstance().getResources().getColor(R.color.linetop);
    protected static final int lineBotColor = ATradeApp.getInstance().getResources().getColor(R.color.linebot);
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss:SSS");
    /**
     * Set each time any instance's render thread starts a frame; it is static, so all instances
     * share it.
     */
    protected static long lastRenderTime = 0;
    protected GestureDetector.SimpleOnGestureListener gestureListener = new GestureHandler();
    protected CharSequence[] titles;//表格的表头
    /**
     * Cached base height per row, where -1 means not yet computed; resetRowHeights rebuilds it at
     * rowCount() entries.
     */
    protected int[] rowHeights;// 行高
    /**
     * Index of the row at the top of the content area; together with firstRowOffset it is the
     * whole vertical scroll state.
     */
    protected int firstRow; // 最顶行
    /**
     * Zero or negative: how many pixels of firstRow sit hidden above the header, as the scroll
     * methods leave it.
     */
    protected int firstRowOffset; // 最顶行的偏移量
    /**
     * Zero or negative, clamped in handleScroll between the widest scroll allowed and 0.
     */
    protected int horizontalOffset; // 横向偏移量
    protected ScrollAnchor anchor = new ScrollAnchor();
    // 画笔
    protected Paint headerPaint;// 表头画笔
    protected Paint textPaint;// 文本画笔
    protected Paint arrowPaint;
    protected Paint linePaint;
    protected GestureDetectorCompat gestureDetector;
    protected float strokeWidth = 0.5f;// 画笔（画表头用）的笔触宽度
    // 绘图资源
    protected Drawable arrowDown;//表格的箭头标识
    protected Drawable arrowUp;//表格的箭头标识
    // 表头箭头的绘制区域
    protected Rect sortArrowBounds = new Rect();
    // 通知Listener
    protected RowClickListener rowClickListener;
    protected SelectListener selectListener;
    protected LoadListener loadListener;
    protected RenderThread renderThread;// 绘制内容的线程
    // 列宽
    protected int[] columnWidths;
    // 滚动条
    protected Path leftArrowPath;
    protected Path rightArrowPath;
    // 选中的行
    protected int pressedRow = -1;
    protected int arrowColor = getResources().getColor(R.color.arrow);// 箭头颜色
    protected int arrowHighlightColor = getResources().getColor(R.color.arrowhg);
    protected Context context;
    protected int headerColor = getResources().getColor(R.color.headerbg);//表格的表头的颜色
    protected ColorMatrixColorFilter grayFilter;
    protected int backgroundColor = DisplayUtils.colorPageDefault;//表格的背景颜色
    protected boolean interactive = true;			// 是否可交互
    // 字体大小以及行高
    protected int textSize;
    protected int textHeight = 0;
    protected int rowBaseHeight = 0;
    // 滚动位移超过阈值则显示不同的色块
    protected int arrowThreshold = 0;
    // 数据载入时loadOffset设成50，绑定数据时设成0。
    protected int loadOffset = 0;
    /**
     * One of the ScrollMode values; it becomes TOP or BOTTOM once a load is armed, and bindData
     * sets it back to NONE.
     */
    protected int loadMode = ScrollMode.NONE;
    // 用来保证当手指没有抬起，只加载一次数据
    protected boolean loadEnabled = true;
    protected Drawable tabBackground;
    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed; the render thread calls drawContent
     * only while it is true.
     */
    protected boolean surfaceReady = false;

    /**
     * Order matters here: paints and text metrics must exist before prepareRows, and the render
     * thread starts last. prepareRows runs from this constructor, before any subclass field
     * initializer, so an override can rely only on state set above.
     */
    public AbstractPriceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        this.context = context;
        setOnTouchListener(this);
        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(headerColor);
        headerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        headerPaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint();
        textPaint.setColor(DisplayUtils.colorLightGray);
        textPaint.setAntiAlias(true);
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(arrowColor);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineBotColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        // 读取custom属性
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableAttrs.PriceListView);
        int defArrowThreshold = (int) ScreenUtil.dpToPx(60);
        // Index 2 is a position within StyleableAttrs.PriceListView; the value is in pixels.
        arrowThreshold = ta.getDimensionPixelSize(2, defArrowThreshold);
        textSize = (int) ScreenUtil.dpToPx(15);
        ta.recycle();
        // 变灰矩阵
        grayFilter = new ColorMatrixColorFilter(new float[]{//
                1.0f, 0, 0, 0, 0x27,//
                0, 1.0f, 0, 0, 0x42,//
                0, 0, 1.0f, 0, 0x53,//
                0, 0, 0, 1.0f, 1.0f//
        });
        // 行高计算
        textPaint.setTextSize(textSize);
        // Full glyph box height; for example, ascent -32 and descent 8 give 40, and then
        // rowBaseHeight is 60.
        textHeight = (int) (textPaint.descent() - textPaint.ascent());
        rowBaseHeight = (int) (textHeight * 1.5);
        tabBackground = context.getResources().getDrawable(
                R.drawable.ic_tab_bg);
        firstRow = 0;
        prepareRows();
        renderThread = new RenderThread(getHolder());
        renderThread.start();
    }

    /**
     * 计算一个绘图行的高度
     *
     * @param row 绘图行索引
     * @return 行高
     */
    protected final int rowHeight(int row) {
        // Fills the -1 sentinel lazily. The result adds ceil(0.5)=1 and 15dp, so a base of 60 at
        // density 2 gives 60+1+30=91. row must be below rowHeights.length.
        if (rowHeights[row] == -1) {
            rowHeights[row] = rowBaseHeight;
        }
        return rowHeights[row] + (int) Math.ceil(strokeWidth)
                + (int) ScreenUtil.dpToPx(15);
    }

    /**
     * 准备行信息，包括行的基本高度
     */
    protected abstract void prepareRows();

    /**
     * 布局表头
     *
     * @param x 触点x坐标
     */
    protected abstract void layoutHeader(float x);

    /**
     * 居中绘制文字
     *
     * @param startX 坐标
     * @param startY 坐标
     * @param width  区域宽
     * @param height 区域高
     * @param text   文字
     * @param canvas 画布
     */
    protected final void drawCenteredText(float startX, float startY,
                                          int width, int height, CharSequence text, Canvas canvas) {
        // 画文本
        float textWidth = textPaint.measureText(text.toString());
        // Sets textPaint back to the base size, because drawLeftText, drawSmallText and
        // drawShrinkText leave it changed.
        float temp = textSize;
        textPaint.setTextSize(temp);
        // Centres the glyph box in the area and then subtracts descent to get the baseline; with
        // height 50, box 40 and descent 8 this gives startY+50-5-8 = startY+37.
        float posY = startY
                + height
                - (height - (textPaint.descent() - textPaint.ascent())) / 2
                - textPaint.descent();
        // Horizontal centring is measured inside the area and then shifted by startX when drawing.
        float posX = (width - textWidth) / 2;
        canvas.drawText(text.toString(), startX + posX, posY, textPaint);
    }

    /**
     * 居左绘制文字
     *
     * @param y      坐标
     * @param width  区域宽
     * @param height 区域高
     * @param text   文字
     * @param canvas 画布
     */
    protected final void drawLeftText(float y, int width, int height,
                                      CharSequence text, Canvas canvas) {
        // Always 15dp, and that size stays on textPaint after the call; the baseline sits at the
        // vertical middle and x at one sixth of the width.
        int size = (int) ScreenUtil.dpToPx(15);
        textPaint.setTextSize(size);
        float posY = y + height - height / 2.0f;
        canvas.drawText(text.toString(), 0 + width / 6.0f, posY, textPaint);
    }

    /**
     * 处理滚动
     *
     * @param dx x偏移
     * @param dy y偏移
     */
    protected final void handleScroll(int dx, int dy) {
        // 滚动逻辑处理：
        // 一次手势中只处理最先确定的方向
        if (Math.abs(dx) > Math.abs(dy)) {
            if (!scrollAxisLocked) {
                scrollAxisLocked = true;
                horizontalScroll = true;
                verticalScroll = false;
            }
            // 处理横向位移
            if (!verticalScroll) {
                // 处理左右移动（左移到最右的位置）
                int rightMax = getWidth() - leftColumnWidth() - rightColumnWidth();
                // A positive dx moves the columns left.
                horizontalOffset -= dx;
                horizontalOffset = Math.min(horizontalOffset, 0);// 0为小
                horizontalOffset = Math.max(horizontalOffset, rightMax);
            }
        } else {
            if (!scrollAxisLocked) {
                scrollAxisLocked = true;
                horizontalScroll = false;
                verticalScroll = true;
            }
            if (!horizontalScroll && rowCount() != 0) {
                // With no strip showing, rows move. If neither firstRow nor firstRowOffset
                // changed, the list is at an end and a load may be armed.
                if (loadMode == ScrollMode.NONE) {
                    int oldFirstRowIndex = firstRow;
                    int oldFirstRowOffset = firstRowOffset;

                    // 消化dy到行偏移量
                    if (dy > 0) {
                        moveTowardStart(dy);
                    } else {
                        moveTowardEnd(dy);
                    }

                    // 第一行和偏移量都没有变化，表示已经滚动到头
                    if ((oldFirstRowIndex == firstRow)
                            && (oldFirstRowOffset == firstRowOffset)) {
                        if (dy > 0) {
                            // 向上滚动到底时触发加载下一页
                            if ((firstRow != 0 || firstRowOffset != 0)
                                    && loadEnabled) {
                                if (loadListener != null) {
                                    LoadListener listener = loadListener;
                                    dataSource.getMarketList().size();
                                    if (listener.canLoadNext()) {
                                        loadMode = ScrollMode.BOTTOM;
                                        loadOffset = 50;
                                        loadEnabled = false;
                                    }
                                }

                            }
                        } else {
                            if (loadEnabled) {
                                if (loadListener != null) {
                                    if (loadListener.canLoadPrevious()) {
                                        loadMode = ScrollMode.TOP;
                                        loadOffset = 50;
                                        loadEnabled = false;
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // While a strip is showing, drags first resize it. Moving toward the strip's
                    // side grows it to at most 50 pixels; moving away shrinks it first and passes
                    // the rest on to the rows.
                    if (dy > 0) {
                        // 上滑时首先消化load offset
                        if (loadMode == ScrollMode.BOTTOM) {
                            if (loadOffset == 0) {
                                // The strip grows only from the part of dy that the rows could not
                                // absorb, so the last row is fully shown first.
                                dy -= moveTowardStart(dy);// 优先让bottom显示全
                            }
                            if (loadOffset < 50) {
                                loadOffset = Math.min(50, loadOffset + dy);
                            }
                        } else {
                            // In TOP mode an upward drag shrinks the top strip before any rows
                            // move; for loadOffset 30 and dy 50, the strip closes and 20 pixels
                            // reach moveTowardStart.
                            int t = Math.min(loadOffset, dy);
                            loadOffset -= t;
                            dy -= t;
                            if (dy > 0) {
                                moveTowardStart(dy);
                            }
                        }
                    } else {
                        if (loadMode == ScrollMode.TOP) {
                            if (loadOffset == 0) {
                                dy -= moveTowardEnd(dy);// 优先让top显示全
                            }
                            if (loadOffset < 50) {
                                loadOffset = Math.min(50, loadOffset - dy);
                            }
                        } else {
                            // In BOTTOM mode a downward drag shrinks the bottom strip first; for
                            // loadOffset 30 and dy -50, the strip closes and -20 pixels reach
                            // moveTowardEnd.
                            int t = Math.min(loadOffset, -dy);
                            loadOffset -= t;
                            dy += t;
                            if (dy < 0) {
                                moveTowardEnd(dy);
                            }
                        }
                    }
                }
            }
        }
    }

    // 一次手势中滚动方向是否已确定，以及确定的方向
    boolean scrollAxisLocked = false;
    boolean verticalScroll = false;
    boolean horizontalScroll = false;

    /**
     * 向前翻页
     *
     * @param dy 向前y距离
     * @return 向前消耗的距离
     */
    private int moveTowardEnd(int dy) {
        // Takes a dy of zero or less and returns the part it used, which is also zero or less.
        // Example: rows 90, firstRow 2, offset -30, dy -100 gives rowTop 160; stepping back
        // through rows 2 and 1 reaches -20, so firstRow is 1 and the offset -20. At firstRow 0
        // with offset -30, only -30 is used.
        int movedDY = dy;// 消耗过的位移量
        // Where the bottom edge of the current first row lands after moving the content down by
        // -dy; firstRow steps past it and the loop walks back from there.
        int rowTop = -movedDY
                + rowHeight(firstRow++)
                + firstRowOffset;
        firstRowOffset = 0;
        while (rowTop > 0 && firstRow > 0) {
            rowTop -= rowHeight(--firstRow);
            if (rowTop <= 0) {
                // row 退回来一行
                firstRowOffset = rowTop;
                rowTop = 0;
            }
        }
        // Any rowTop left above zero is distance that could not be used because row 0 reached the
        // top.
        movedDY += rowTop;
        return movedDY;
    }

    /**
     * 在满屏的情况下将数据向下移动
     *
     * @param dy 翻页的高度
     * @return 翻页消耗的高度
     */
    private int moveTowardStart(int dy) {
        // !((已到终点) && (没有满屏))
        int movedDY = 0;
        // t starts at the gap between the top of firstRow and the bottom of the viewport. Adding
        // rows until t reaches 0 or more leaves t as the part of the last counted row hanging
        // below the viewport.
        int visibleHeight = contentHeight();// 最顶和底之间的距离
        int rowCounter = firstRow;
        int t = firstRowOffset - visibleHeight;
        int rowCount = rowCount();
        while (t < 0 && rowCounter < rowCount) {
            t += rowHeight(rowCounter);
            rowCounter++;
        }
        // 恰好满屏并且已到最底
        if (t == 0 && rowCounter >= rowCount) {
            return movedDY;
        }
        // dy is used in chunks: first the hidden part t, then each following row's full height,
        // until dy runs out or the rows end. Example: view 500, ten rows of 90, top at 0, dy 100
        // gives chunks 40 and 60, so firstRow becomes 1 with offset -10.
        if (t >= 0) {
            // 能满屏
            movedDY = dy;// 剩余的位移量
            while (movedDY > 0) {
                int cost = Math.min(movedDY, t);
                movedDY -= cost;
                firstRowOffset -= cost;
                // 根据firstRowOffset推进firstRowIndex
                while (firstRowOffset + rowHeight(firstRow) <= 0) {
                    firstRowOffset += rowHeight(firstRow);
                    firstRow++;
                }
                if (rowCounter < rowCount) {
                    t = rowHeight(rowCounter);
                    rowCounter++;
                } else {
                    break;
                }
            }
            movedDY = dy - movedDY;
        } else {
            // 无法满屏时第一行只能是0
            if (firstRow > 0) {
                throw new RuntimeException("屏幕都不能显示满,这里不可能firstVisibleRowIndex > 0");
            }
            alignToBottom();
        }
        return movedDY;
    }

    /**
     * Shrinks the font 2 pixels at a time until the text fits with at least 6 pixels to spare. The
     * smaller size stays on textPaint, and the baseline is measured from y = 0 of the current
     * canvas.
     */
    protected final void drawShrinkText(float posX, int width, int height,
                                        CharSequence text, Canvas canvas) {
        float textWidth = textPaint.measureText(text.toString());
        float temp = textSize;
        // 文字放不下时逐步缩小字号
        while (width - textWidth < 6) {
            textPaint.setTextSize(temp -= 2);
            textWidth = textPaint.measureText(text.toString());
        }
        float posY = 0 + height - (height - (textPaint.descent() - textPaint.ascent())) / 2
                - textPaint.descent();
        canvas.drawText(text.toString(), posX, posY, textPaint);
    }

    /**
     * Every entry starts at -1, so rowHeight fills it in on first use.
     */
    private void resetRowHeights() {
        rowHeights = new int[rowCount()];
        for (int row = 0; row < rowHeights.length; row++) {
            rowHeights[row] = -1;
        }
    }

    /**
     * 根据x坐标获取索引
     *
     * @param x x坐标
     * @return 对应列的索引
     */
    protected final int columnIndexAt(float x) {
        // Column 0 is left out of the running sum. With widths [100, 80, 80], x=50 gives 1, x=90
        // gives 2, and x=200 falls past them all and gives 0. horizontalOffset is not applied
        // here.
        int width = 0;
        for (int c = 1; c < columnWidths.length; c++) {
            width += columnWidths[c];
            if (x < width) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 根据y坐标获取行索引
     *
     * @param y y坐标
     * @return 对应行的索引
     */
    private int rowIndexAt(float y) {
        // Reverses the translate in drawContent: BOTTOM moves the rows up by loadOffset, so the
        // touch point moves down by the same amount.
        if (loadMode == ScrollMode.BOTTOM) {
            y += loadOffset;
        } else if (loadMode == ScrollMode.TOP) {
            y -= loadOffset;
        }
        int rowIndex = firstRow;
        // Example: header 64, offset -30, rows 90. firstRow spans 34 to 124 and the next row spans
        // 124 to 214, so y=200 maps to firstRow+1.
        int rowTop = headerHeight() + firstRowOffset;
        // Any y at or above the first row's top, including points in the header, maps to firstRow.
        if (rowTop >= y) {
            rowIndex = firstRow;
        } else {
            int rowCount = rowCount(); // 数据的总条数

            while (rowTop < y && rowIndex < rowCount) {
                rowTop += rowHeight(rowIndex);
                rowIndex++;
            }

            if (rowTop >= y) {
                rowIndex = rowIndex - 1;
            } else { // 空白
                // A point below the last row gives -1; callers check for it.
                rowIndex = -1;
            }
        }

        return rowIndex;
    }

    // 对齐SurfaceView底部
    private void alignToBottom() {
        // 从后（底）往前，依次增加row。显示到第一个(0)则停止
        // 内容高度
        int availHeight = contentHeight();
        int rowIndex = rowCount() - 1;
        while (rowIndex >= 0) {
            availHeight -= rowHeight(rowIndex);
            if (availHeight <= 0) {
                firstRow = rowIndex;
                firstRowOffset = availHeight;
                break;
            }
            rowIndex--;
        }

        // 如果availHeight信息没有消化完，置0
        if (availHeight > 0) {
            firstRow = 0;
            firstRowOffset = 0;
        }
    }

    /**
     * 画右滚动条和点击处方块
     *
     * @param canvas 画布
     */
    private void drawRightArrow(Canvas canvas) {
        // 画右滚动条
        int tipX = getRight() - 1;
        int midY = (int) (headerHeight() / 2.0f);
        int baseX = tipX - (int) (headerHeight() / 7.0f);
        int topY = midY - headerHeight() / 9;
        int bottomY = midY + headerHeight() / 9;

        if (rightArrowPath == null) {
            rightArrowPath = new Path();
            rightArrowPath.moveTo(tipX, midY);
            rightArrowPath.lineTo(baseX, topY);
            rightArrowPath.lineTo(baseX, bottomY);
            rightArrowPath.close();
        }
        // 画右点击处方块
        tabBackground.setBounds(getRight() - (int) (headerHeight() / 3.0f),
                0, getRight(), headerHeight());
        tabBackground.draw(canvas);
        canvas.drawPath(rightArrowPath, arrowPaint);
    }

    protected AbstractMarketList dataSource;

    protected final int contentHeight() {
        return getHeight() - headerHeight();
    }

    /**
     * 根据anchor的方向绘制表头箭头
     *
     * @param left   区域左边
     * @param width  区域宽
     * @param height 区域高
     * @param canvas 画布
     */
    protected final void drawHeaderArrow(int left, int width, int height, Canvas canvas) {
        // The icon is one sixth of the header height wide at the area's right edge and runs from
        // header/3 down to height minus 2/5 of the header; each icon is loaded on first use.
        sortArrowBounds.set(left + width - headerHeight() / 6, headerHeight() / 3 + 0,
                left + width, height + 0 - headerHeight() * 2 / 5);
        if (anchor.isReversed()) {
            if (arrowDown == null) {
                arrowDown = getContext().getResources().getDrawable(R.drawable.ic_arrow_down);
            }
            arrowDown.setBounds(sortArrowBounds);
            arrowDown.draw(canvas);
        } else {
            if (arrowUp == null) {
                arrowUp = getContext().getResources().getDrawable(R.drawable.ic_arrow_up);
            }
            arrowUp.setBounds(sortArrowBounds);
            arrowUp.draw(canvas);
        }
    }

    public final void setRowClickListener(RowClickListener l) {
        rowClickListener = l;
    }

    public final void setSelectListener(SelectListener l) {
        selectListener = l;
    }

    /**
     * The anchor's values are copied, so later changes to the caller's object have no effect here.
     * dataSource must be set before resetRowHeights, which sizes the cache from rowCount().
     */
    public final void bindData(AbstractMarketList list, ScrollAnchor anchor) {
        // 表格的每一行的数据
        dataSource = list;
        this.anchor.copyFrom(anchor);

        // resetRowHeights在调用之前，dataSource一定要有值
        resetRowHeights();
        // Realigns when the list has shrunk below the current top row; an empty list also ends up
        // at row 0.
        if (firstRow >= rowCount()) {
            alignToBottom();
        }
        // New data closes any loading strip and ends its load mode.
        loadOffset = 0;
        loadMode = ScrollMode.NONE;
        wakeRenderThread();
    }

    protected abstract int leftColumnWidth();

    /**
     * 根据坐标计算索引
     *
     * @param dx 坐标
     * @return 对应的索引
     */
    protected abstract int itemAt(float dx);

    /**
     * 计算列偏移的横向距离
     *
     * @param columnWidth 基础列宽
     * @return 横向距离
     */
    protected final int columnOffset(int columnWidth) {
        // The screen x of a column's left edge; offset -100, left width 200 and column position
        // 300 give 400.
        return horizontalOffset + columnWidth + leftColumnWidth();
    }

    protected final void drawSmallText(float startY, int width, int height,
                                       CharSequence text, Canvas canvas) {
        // Always 12dp. Dividing the spare height by 6 instead of 2 puts the baseline lower than in
        // drawCenteredText.
        int size = (int) ScreenUtil.dpToPx(12);
        textPaint.setTextSize(size);
        float posY = startY + height - (height - (textPaint.descent() - textPaint.ascent())) / 6
                - textPaint.descent();
        // The grey applies only to this text; the colour is then set back to the row colour that
        // drawContent uses.
        textPaint.setColor(DisplayUtils.colorLightGray);
        canvas.drawText(text.toString(), 0 + width / 6.0f, posY, textPaint);
        textPaint.setColor(DisplayUtils.colorWhiteAlt);
    }

    /**
     * 绘制列
     *
     * @param canvas 画布
     */
    protected abstract void drawColumns(Canvas canvas);

    protected abstract int rightColumnWidth();

    /**
     * 绘制行
     *
     * @param canvas 画布
     */
    protected abstract void drawRows(Canvas canvas);

    /**
     * Returns 0 when there is no data source or its list is null, so row loops and rowHeights stay
     * empty.
     */
    protected final int rowCount() {
        return (dataSource != null && dataSource.getMarketList() != null) ? dataSource
                .getMarketList().size() : 0;
    }

    /**
     * 通知监听行点击事件
     *
     * @param y y坐标
     */
    protected final void notifyRowClick(float y) {
        if (rowClickListener != null) {
            int row = rowIndexAt(y);
            // Filters out the -1 for blank space and any index past the data.
            if (row >= 0 && row < rowCount()) {
                rowClickListener.onRowClick(row);
            }
        }
    }

    /**
     * 绘制表格
     *
     * @param canvas 画布
     */
    public final void drawContent(Canvas canvas) {

        // Without titles the view draws nothing at all, not even its background.
        if (titles == null || titles.length == 0) {// 没有标题不绘制内容
            return;
        }
        // 背景
        canvas.drawColor(backgroundColor);
        // 表头
        drawHeader(canvas);
        canvas.save();
        // 可以画到屏幕底
        canvas.clipRect(0, headerHeight(), getRight(), getHeight());
        if (loadOffset > 0) {
            if (loadOffset > 0) {
                // In TOP mode the strip slides down from under the header: header 64 and
                // loadOffset 30 put it at 44 to 94, and 30 pixels show below the clip. In BOTTOM
                // mode it rises from the bottom edge.
                int loadTop = (loadMode == ScrollMode.TOP) ? loadOffset
                        - 50 + headerHeight()
                        : getHeight() - loadOffset;
                canvas.drawRect(0, loadTop, getRight(), loadTop + 50,
                        headerPaint);
                textPaint.setTextSize(textSize);
                drawCenteredText(0, loadTop, getWidth(), 50,
                        getContext().getString(R.string.loading), canvas);
            }
            // Moves the rows away from the strip so they do not cover it; rowIndexAt applies the
            // same shift to touches.
            if (loadMode == ScrollMode.BOTTOM) {
                canvas.translate(0, -loadOffset);
            } else {
                canvas.translate(0, loadOffset);
            }
        }
        int rowCount = rowCount();
        if (rowCount > 0) {
            // Rows start in the main text colour; the helpers may change it while drawing.
            textPaint.setColor(DisplayUtils.colorWhiteAlt);
            drawRows(canvas);
            drawColumns(canvas);
        }
        canvas.restore();
    }

    /**
     * 选中数据
     *
     * @param dy y坐标
     */
    protected final void selectRow(float dy) {
        // Presses inside the header select nothing; a press on blank space stores -1.
        if (dy > headerHeight()) {
            pressedRow = rowIndexAt(dy);
            wakeRenderThread();
        }
    }

    public final void drawScrollArrows(Canvas canvas) {
        // Highlighted once the columns have scrolled left by more than the threshold.
        if (-horizontalOffset > arrowThreshold) {
            arrowPaint.setColor(arrowHighlightColor);
        } else {
            arrowPaint.setColor(arrowColor);
        }
        // 画左滚动条
        int tipX = leftColumnWidth() + 1;
        int midY = (int) (headerHeight() / 2.0f);
        int baseX = tipX + (int) (headerHeight() / 7.0f);
        int topY = midY - headerHeight() / 9;
        int bottomY = midY + headerHeight() / 9;
        // 资源复用
        if (leftArrowPath == null) {
            leftArrowPath = new Path();
            leftArrowPath.moveTo(tipX, midY);
            leftArrowPath.lineTo(baseX, topY);
            leftArrowPath.lineTo(baseX, bottomY);
            leftArrowPath.close();
        }
        canvas.drawPath(leftArrowPath, arrowPaint);
        // The sum is the screen x of the content's right edge. With width 1080, left 200, right
        // 1500 and offset 0, 620 pixels are hidden, so the right arrow is highlighted when that
        // exceeds the threshold.
        if (rightColumnWidth() + columnOffset(0) - getRight() > arrowThreshold) {
            arrowPaint.setColor(arrowHighlightColor);
            drawRightArrow(canvas);
        } else {
            arrowPaint.setColor(arrowColor);
            drawRightArrow(canvas);
        }
    }

    /**
     * Asked at the ends of a vertical drag; returning true arms the loading strip in that
     * direction.
     */
    public interface LoadListener {
        boolean canLoadPrevious();

        boolean canLoadNext();
    }

    public static interface SelectListener {
        void onSelect(ScrollAnchor anchor);
    }

    public static interface RowClickListener {
        void onRowClick(int row);
    }

    // ---------------------ScrollMode---------------------
    protected static final class ScrollMode {
        /**
         * Plain int constants; NONE means no loading strip is active.
         */
        public static final int TOP = 1, BOTTOM = 2, NONE = 3;
        private static final int[] VALUES = new int[]{TOP, BOTTOM, NONE};
    }

    /**
     * run() holds the thread's monitor except while in wait(). A wake sent during a frame
     * therefore blocks until that frame is posted, and then starts another frame.
     */
    public final synchronized void wakeRenderThread() {
        synchronized (renderThread) {
            renderThread.notifyAll();
        }
    }

    protected final class GestureHandler extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            // Each gesture chooses its scroll axis again.
            scrollAxisLocked = false;
            verticalScroll = false;
            horizontalScroll = false;
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                     float velocityX, float velocityY) {
            if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                // A fling is turned into one jump rather than an animation: velocity/800 times the
                // view size times a factor. A vertical -1600 px/s on a 1000-pixel view gives dy
                // 4000.
                float dx = -velocityX / 800 * getWidth() * 3;
                handleScroll(itemAt(dx), 0);

            } else {
                int dy = (int) (-velocityY / 800 * getHeight() * 2);
                handleScroll(0, dy);
            }
            wakeRenderThread();
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            selectRow(e.getY());
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                      float distanceX, float distanceY) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                // The drag distance is scaled to the view size; distanceY 40 on a 1000-pixel view
                // gives dy 50, which is positive when the finger moves up.
                float dx = distanceX / 800 * getWidth() * 1.3f;
                handleScroll(itemAt(dx), 0);
                wakeRenderThread();
            } else {
                float dy = distanceY / 800 * getHeight();
                handleScroll(0, (int) dy);
                wakeRenderThread();
            }
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent e) {
            // A press on its own highlights the row, like a long press; the next touch clears it.
            selectRow(e.getY());
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // Taps up to 10 pixels below the header still count as header taps.
            if (e.getY() <= headerHeight() + 10) {
                // 布局表头
                LogUtils.logInfo(TAG, "4、点击了表头====>");
                layoutHeader(e.getX());
            } else {
                notifyRowClick(e.getY());
            }
            return false;
        }
    }

    /**
     * Draws one frame, then waits for wakeRenderThread. Only an interrupt during wait() ends the
     * loop; exceptions while drawing are logged and the loop goes on.
     */
    final class RenderThread extends Thread {
        Canvas canvas = null;
        private SurfaceHolder holder;

        public RenderThread(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            // 绘制
            synchronized (this) {
                while (true) {
                    try {
                        if (holder != null && surfaceReady) {
                            canvas = holder.lockCanvas();
                            LogUtils.logInfo(TAG,
                                    "画布为=========>" + canvas);
                            // Drawing happens only while the surface is ready.
                            lastRenderTime = System.currentTimeMillis();
                            drawContent(canvas);
                        } else {
                            canvas = holder.lockCanvas();
                            LogUtils.logInfo(TAG,
                                    "画布为null======>" + canvas);
                        }

                    } catch (Exception e) {
                        LogUtils.logInfo(TAG,
                                "myInvalidate======>" + e.getMessage());
                        e.printStackTrace();
                    } finally {

                        // 防止canvas为null而crash
                        if (holder != null && canvas != null)
                            holder.unlockCanvasAndPost(canvas);
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

        }
    }

    /**
     * Holds a sort position and a direction flag; drawHeaderArrow picks the down icon when
     * reversed is set.
     */
    public static final class ScrollAnchor {
        public static int NO_POSITION = -1;
        private int position = ScrollAnchor.NO_POSITION;
        private boolean reversed;

        public ScrollAnchor() {
            setPosition(NO_POSITION, false);
        }

        public ScrollAnchor(int position, boolean reversed) {
            setPosition(position, reversed);
        }

        public final int getPosition() {
            return position;
        }

        public final void setPosition(int potion, boolean reversed) {
            this.reversed = reversed;
            position = potion;
        }

        /**
         * A null source gives NO_POSITION with reversed set to true.
         */
        public final void copyFrom(ScrollAnchor anchor) {
            if (anchor == null) {
                setPosition(NO_POSITION, true);
            } else {
                setPosition(anchor.position, anchor.reversed);
            }
        }

        public final void reset() {
            // Only the position changes; the direction stays as it was.
            position = 0;
        }

        public final boolean isReversed() {
            return reversed;
        }
    }

    /**
     * 绘制表格的表头
     *
     * @param canvas 画布
     */
    protected abstract void drawHeader(Canvas canvas);

    /**
     * The base row height plus ceil(0.5)=1 plus 4dp; a base of 60 at density 2 gives 69.
     */
    protected final int headerHeight() {
        return rowBaseHeight + (int) Math.ceil(strokeWidth)
                + (int) ScreenUtil.dpToPx(4);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event first clears the pressed-row highlight.
        if (pressedRow != -1) {
            pressedRow = -1;
            wakeRenderThread();
        }
        boolean result = gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 可以更新了
                loadEnabled = true;
                break;
        }
        return result;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Drops the cached heights and checks whether the rows from firstRow still fill the new
        // height, moving firstRow past rows that lie wholly above the top. If a gap remains and
        // the list is not at its top, the rows are scrolled down by the gap. With view 500,
        // firstRow 8 of ten rows of 90, this gives 320.
        surfaceReady = true;
        int rowCount = rowCount();
        if (rowCount > 0) {
            resetRowHeights();
            int notFilled = contentHeight() - firstRowOffset;
            int row = firstRow;
            while (notFilled > 0 && row < rowCount) {
                int rowH = rowHeight(row++);
                notFilled -= rowH;
                // 消耗完了这一行，但是超出了屏幕
                if (firstRowOffset + rowH <= 0) {
                    firstRowOffset += rowH;
                    firstRow++;
                }
            }
            // 画不满
            if (notFilled > 0) {
                if (firstRow > 0 || firstRowOffset < 0) {
                    handleScroll(0, -notFilled);
                    wakeRenderThread();
                }
            }
        }
        wakeRenderThread();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface starts scrolled to the top-left.
        horizontalOffset = 0;
        firstRowOffset = 0;
        firstRow = 0;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The render thread keeps running but no longer draws content.
        surfaceReady = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the thread only if it has never been started.
        if (renderThread.getState() == Thread.State.NEW) {
            renderThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The interrupt ends the run loop; a new, unstarted thread is made so that the next attach
        // can start it.
        renderThread.interrupt();
        renderThread = new RenderThread(getHolder());
    }
}
