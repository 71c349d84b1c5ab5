/*
 * Draws a price grid with a fixed left column and a block of value columns shifted by
 * columnOffset, using a market list and key and format entries from the config's regions list.
 * prepareRows loads the titles and sizes columnWidths. drawHeader then sets each width from the
 * title length and the sort anchor, and drawColumns and rightColumnWidth read those widths, so
 * cell layout follows the most recent header draw. Tapping a header column updates the shared
 * anchor, then either redraws or passes a ScrollAnchor to the select listener.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.model.TrapPatternState;

public class WigPriceListView extends AbstractPriceListView {
    public WigPriceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected final void prepareRows() {
		// With no config or an empty code list, the widths become an empty array and the titles
		// keep their previous value. Otherwise there is one width slot per code, matching the
		// title array.
		if (ATradeApp.config == null || CollectionUtils.isEmpty(ATradeApp.config.getCodeList())) {
			LogUtils.logError(TAG, "0、初始化异常=====titles和单元格宽度==>" + columnWidths);
			columnWidths = new int[0];

		} else {
			titles = TrapPatternState.getCodeArray();
			columnWidths = new int[ATradeApp.config.getCodeList().size()];
			LogUtils.logInfo(TAG, "0、初始化titles和单元格宽度=======>" + columnWidths);
		}

	}

	@Override
	protected final void layoutHeader(float x) {
		// 点击位置所在的列数位置
		int columnIndex = -1;

		// A tap on the fixed left column leaves columnIndex at -1, so it never changes the sort.
		if (x > leftColumnWidth()) {
			columnIndex = columnIndexAt(x - columnOffset(13));
			LogUtils.logInfo(TAG, "4、如果点击不是最左边品种编号，则计算索引所在位置====>" + columnIndex);
		}

		if (null != selectListener && columnIndex != -1 && interactive) {
			boolean reversed;
			// Tapping the current sort column flips its direction. Any other column starts with
			// reversed set to true.
			if (anchor.getPosition() == columnIndex) {
				reversed = !anchor.isReversed();
			} else {
				reversed = true;
			}
			anchor.setPosition(columnIndex, reversed);

			// With one row or none there is nothing to reorder, so only a redraw is requested.
			// Otherwise the listener gets the new column and direction.
			if (rowCount() <= 1) {
				wakeRenderThread();
			} else {
				LogUtils.logInfo(TAG, "4、排序====>" + selectListener);
				selectListener.onSelect(new ScrollAnchor(columnIndex, reversed));
			}
		}
	}

	@Override
	protected final void drawHeader(Canvas canvas) {
		tabBackground.setBounds(0, 0, getWidth(), headerHeight());
		tabBackground.draw(canvas); // 绘制Tab选中背景

		// 补齐高度
		int h = headerHeight() - (int) (Math.ceil(strokeWidth));
		textPaint.setTextSize(textSize);

		// 标题文字颜色
		textPaint.setColor(DisplayUtils.colorLightGray);
		// Column 0 is the fixed left column, so its width is reset to leftColumnWidth on every
		// header draw.
		columnWidths[0] = leftColumnWidth();
		drawCenteredText(0, 0, columnWidths[0], h, titles[0], canvas);

		int offset = 0;
		canvas.save(); // 保存画布
		LogUtils.logInfo(TAG, "3、drawHeader===右边的宽度 getRight()=======>" + this.getRight());
        // The clip starts a third of the header height past the left column, so titles moved by
        // the offset never paint over it.
        canvas.clipRect(leftColumnWidth() + (int)(headerHeight() / 3f), 0, this.getRight(), headerHeight());

		canvas.translate(columnOffset(0), 0); // 把画布按照偏移位置转移
		LogUtils.logInfo(TAG, "3、 drawHeader===第二列文字 =======>" + columnWidths[0]);

		for (int i = 1, size = titles.length; i < size; i++) {

			textPaint.setTextSize(textSize);

			// 标题字数
			int charLength = titles[i].length();
			int tw = (int) textPaint.measureText(titles[i].toString());
			// Worked widths for arrowThreshold 100: an unsorted title longer than 2 chars gets 120
			// and a short one gets 100. A sorted long title measuring 90 px gets 90/3 + 100 = 130,
			// and its arrow moves right by 30.
			if (anchor.getPosition() == i) {// 当前排序列绘制排序箭头
				if (charLength > 2) {
					columnWidths[i] = tw / 3 + arrowThreshold;
					drawHeaderArrow(tw / 3 + offset, arrowThreshold, h, canvas);
					// 绘制箭头
				} else {
					columnWidths[i] = arrowThreshold;
					drawHeaderArrow(offset, arrowThreshold, h, canvas);
				}
				drawShrinkText(headerHeight() * 2 / 3 + offset, columnWidths[i], h, titles[i], canvas);

			} else {
				if (charLength > 2) {
					columnWidths[i] = (int) (arrowThreshold * 1.2);
				} else {
					columnWidths[i] = arrowThreshold;
				}
				drawCenteredText(offset, 0, columnWidths[i] + (int) (headerHeight() / 2f), h, titles[i], canvas);
			}
			// offset adds up the widths, so each title starts where the previous one ends in the
			// translated space.
			offset += columnWidths[i];
		}
        canvas.restore(); // 把画布逆向转回来

        // 滚动箭头
		drawScrollArrows(canvas);
	}

	@Override
	protected final int leftColumnWidth() {
		return arrowThreshold + (int) (ScreenUtil.dpToPx(36));
	}

	@Override
	protected final int itemAt(float x) {
		return (int) x;
	}

    @Override
	protected final void drawColumns(Canvas canvas) {
		int rowCount = rowCount();

		canvas.save(); // 保存画布
		canvas.clipRect(leftColumnWidth(), headerHeight(), this.getRight(),
                getHeight());
		// This uses the same horizontal translation as the header, so cells line up under their
		// titles. The firstRowOffset shift lets a partly scrolled first row show.
		canvas.translate(columnOffset(0), headerHeight()
				+ firstRowOffset);
		int offset = 0;
		// The loop stops once rows fill the visible content height or the market list runs out.
		for (int row = firstRow, baseline = 0; baseline < contentHeight() - firstRowOffset && row < rowCount; row++) {

			// 行高
			final int rowHeight = rowHeight(row);

            // The pressed row gets a filled band across the full right width before its cells are
            // painted.
            if (pressedRow == row) {
                headerPaint.setColorFilter(grayFilter);
                headerPaint.setColor(headerColor);
                canvas.drawRect(0, baseline, rightColumnWidth(), baseline + rowHeight, headerPaint);
            } else {
                headerPaint.setColorFilter(null);
            }

			// 偏移
			offset = 0;
            // 列表第一列 为 offset 0
            for (int i = 1, size = titles.length; i < size; i++) {

                // 设置画笔参数
                Paint backPaint = new Paint();

                // The regions list is read in strides of three. Entry i*3 is the key for column i
                // in the quote, highlight and flag maps, and entry i*3+2 chooses the number
                // format.
                String region =  (String)ATradeApp.config.getRegions().get(i * 3);

                EntyMarket market = (EntyMarket) dataSource.getMarketList().get(row);
                // 判断是否需要高亮显示
                if (!MapUtils.isEmpty(market.getHighlights()) && market.getHighlights().containsKey(region)) {
                    backPaint.setColor((Integer) market.getHighlights().get(region)); // 显示背景颜色
                } else {
                    backPaint.setColor(backgroundColor); // 显示背景颜色
                }

                // 绘制背景
                canvas.drawRect(new Rect((int)(headerHeight() / 3f) + offset, baseline, offset + headerHeight() + columnWidths[i], baseline + rowHeight), backPaint);
                // 设置字体颜色
                textPaint.setColor((Integer) market.getFlags().get(region));
                // 按配置选择数值格式
                if ("2".equals(ATradeApp.config.getRegions().get(i * 3 + 2))) {
                    // The value "2" selects formatZeroAs; any other value selects
                    // formatShortPrice. Both are called with 1.
                    drawCenteredText((int)(headerHeight() / 3f) + offset, baseline, columnWidths[i], rowHeight, NumberUtils.formatZeroAs((String) market.getQuote().get(region), 1), canvas);
                } else {
                    drawCenteredText((int)(headerHeight() / 3f) + offset, baseline, columnWidths[i], rowHeight, NumberUtils.formatShortPrice((String) market.getQuote().get(region), 1), canvas);

                }
                offset += columnWidths[i];
            }

			// Each divider is two lines: the top colour at the row bottom minus strokeWidth, and
			// the bottom colour one pixel lower.
			final float lineBaseline = baseline + rowHeight- strokeWidth;

			// 绘制分割线
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0, lineBaseline, rightColumnWidth(), lineBaseline, linePaint);
			linePaint.setColor(lineBotColor);
			canvas.drawLine(0, lineBaseline + 1, rightColumnWidth(), lineBaseline + 1, linePaint);

			baseline += rowHeight;
		}

		canvas.restore();

        // 消除副作用
        headerPaint.setColorFilter(null);

	}

	/**
	 * Adds the widths from index 1 up (index 0 is the left column), plus one header height; widths
	 * 120, 100 and 130 with header 60 give 410. With no widths it estimates arrowThreshold per
	 * title, so 4 titles give 3*100 + 60 = 360.
	 */
	@Override
	protected final int rightColumnWidth() {
        int width = 0;
        if (titles != null){
            if(columnWidths != null && columnWidths.length > 0){
                for (int i = 1; i < titles.length; i++){
                    width = width + columnWidths[i];
                }
                width += headerHeight();
            } else {
                width = Math.max(0, titles.length - 1) *  arrowThreshold + headerHeight();
            }
        }
		return width;
	}

	/**
     * 绘制左侧静态列头,产品号
     *
	 * @param canvas
	 */
	@Override
	protected final void drawRows(Canvas canvas) {

		// The left column is not translated horizontally, so it stays in place while the value
		// columns move. It uses the same row bounds as drawColumns, so both sides stay aligned.
		int rowCount = rowCount();

		int rowFrom = firstRow;
		int rowTo = contentHeight() - firstRowOffset;
		canvas.save();
		canvas.clipRect(0, headerHeight(), leftColumnWidth(), getHeight());
		canvas.translate(0, headerHeight() + firstRowOffset);

        for (int row = rowFrom, baseline = 0; baseline < rowTo && row < rowCount; row++) {

            final int rowHeight = rowHeight(row);
            // 背景画笔
            headerPaint.setColor(backgroundColor);
            headerPaint.setColorFilter(grayFilter);

            // Regions entries 0 and 1 are the quote keys for the main text and the smaller second
            // line of each row.
            String firstCode = (String) ATradeApp.config.getRegions().get(0);
            String lastCode = (String) ATradeApp.config.getRegions().get(1);

            // 设置字体大小
            textPaint.setTextSize(textSize);

            // 绘制工信代号
            drawLeftText(baseline,  arrowThreshold, rowHeight, (CharSequence) ((EntyMarket) dataSource.getMarketList().get(row)).getQuote().get(firstCode), canvas);
            // 绘制工信代号说明
            drawSmallText(baseline, arrowThreshold, rowHeight, (CharSequence) ((EntyMarket) dataSource.getMarketList().get(row)).getQuote().get(lastCode), canvas);
            baseline += rowHeight;

            final float lineBaseline = baseline - strokeWidth;

			// 绘制分割线
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0, lineBaseline, leftColumnWidth(), lineBaseline, linePaint);
			linePaint.setColor(lineBotColor);
			// This line is drawn at the right block's width, but the clip set above limits it to
			// the left column.
			canvas.drawLine(0, lineBaseline + 1, rightColumnWidth(), lineBaseline + 1, linePaint);

		}

        canvas.restore();

        // 消除副作用
        headerPaint.setColorFilter(null);
	}
}
