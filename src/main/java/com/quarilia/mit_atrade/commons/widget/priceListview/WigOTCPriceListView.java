/*
 * Draws an OTC quote table on a canvas for AbstractPriceListView: a header row, a fixed left
 * column with each row's code and short name, and a right area of quote columns. Column titles
 * come from TrapPatternState.getModeArray(). Each cell's value and color are looked up in
 * dataSource's market list using keys from ATradeApp.config.getLevels(), so titles, levels and
 * market entries must line up by index. Every width derives from arrowThreshold, a quarter of the
 * screen width in portrait or of the screen height in landscape. Header taps do not sort, and row
 * hit testing always yields 0.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.format.DataFormatter;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.trapattern.common.model.TrapPatternState;

/**
 * Wig 价格查询表
 */
public class WigOTCPriceListView extends AbstractPriceListView {
	/**
	 * Each divider is drawn as two adjacent lines one pixel apart, the first in gridColor and the
	 * second in altGridColor.
	 */
	private int gridColor = getResources()
			.getColor(R.color.bgcolor);
	private int altGridColor = getResources().getColor(R.color.bgcolor2);

	/**
	 * These bitmaps are decoded once in the constructor, and drawTrendIcon picks one per cell from
	 * the cell's flag color.
	 */
	private Bitmap flatBitmap;
	private Bitmap fallBitmap;
	private Bitmap riseBitmap;
	private Bitmap lockBitmap;

	public WigOTCPriceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "0、初始化WigOTCPriceListView=====OTC==>");
		Resources resources = this.getResources();
		flatBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.hangqing_flat);
		fallBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.hangqing_fall);
		riseBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.hangqing_rise);
		lockBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.hangqing_lock);
		
		// 适配横竖屏
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// For example, a 1080 px side gives 270, the base unit for every column width and text
			// offset below.
			arrowThreshold = (int) ScreenUtil.getScreenHeight() / 4;
		} else {
			arrowThreshold = (int) ScreenUtil.getScreenWidth() / 4;
		}

	}

	@Override
	protected final int leftColumnWidth() {
		// The left column is 1.25 units wide: with a unit of 270 that is 270 + 67 = 337 px.
		return arrowThreshold + arrowThreshold / 4;
	}

	@Override
	protected final void layoutHeader(float f) {
		// This only logs, so tapping the header does not sort.
		Log.i(TAG, "点击了头部不做排序处理====>");
	}

	@Override
	protected final void prepareRows() {
		// Without config, titles keep their previous value; rightColumnWidth treats null titles as
		// zero width.
		if (ATradeApp.config != null) {
			titles = TrapPatternState.getModeArray();
		} else {
			Log.e(TAG, "0、初始化异常=====titles和单元格宽度==>");
		}
	}

	@Override
	protected final void drawHeader(Canvas canvas) {
		tabBackground.setBounds(0, 0, getWidth(), headerHeight());
		tabBackground.draw(canvas);

		// The text height excludes the bottom stroke, rounded up to whole pixels.
		int i = headerHeight() - (int) Math.ceil(strokeWidth);

		headerPaint.setColor(gridColor);
		canvas.drawLine(leftColumnWidth(), headerHeight() / 5,
				leftColumnWidth(), headerHeight() * 4 / 5, headerPaint);
		headerPaint.setColor(altGridColor);
		canvas.drawLine(leftColumnWidth() + 1, headerHeight() / 5,
				leftColumnWidth() + 1, headerHeight() * 4 / 5, headerPaint);
		textPaint.setTextSize(textSize);
		textPaint.setColor(DisplayUtils.colorLightGray);
		// 绘制最左侧列(股票代码和股票名称)
		drawCenteredText(0, 0, arrowThreshold, i, titles[0], canvas);

		canvas.save();
		// Clipping to the area right of the left column keeps the translated titles from drawing
		// over it.
		canvas.clipRect(leftColumnWidth(), 0, getRight(), headerHeight());
		canvas.translate(columnOffset(0), 0.0f);
		int j = 0;
		int k = 1;
		// j is the start x of column k in translated space. With a unit of 270 and a header of
		// 120, k=1 starts at 0, k=2 is pulled back by 60 to 210, and k=3 starts at 480. Text
		// starts a third of a unit left of j for column 1 (90 px) and a fifth for the others (54
		// px), over a width of 330. A title of "0" is drawn empty, and the anchor column uses
		// drawShrinkText instead.
		while (k < titles.length) {
			textPaint.setTextSize(textSize);
			if (k == 2) {
				j -= (int) (headerHeight() / 2.0f);
			}
			if (anchor.getPosition() == k) {
				drawShrinkText(j, arrowThreshold, i, titles[k], canvas);
			} else {
				int k1;
				if (k == 1) {
					k1 = j - (int) (arrowThreshold / 3.0f);
				} else {
					k1 = j - (int) (arrowThreshold / 5.0f);
				}
				if ("0".equals(titles[k])) {
					drawCenteredText(k1, 0, arrowThreshold + (int) (headerHeight() / 2.0f), i, "", canvas);
				} else {
					drawCenteredText(k1, 0, arrowThreshold + (int) (headerHeight() / 2.0f), i, titles[k], canvas);
				}
			}
			int lineX;
			// Column 1's divider sits at j; the others sit a third of the header height to the
			// right of j, 40 px in the example above.
			if (k == 1) {
				lineX = j;
			} else {
				lineX = (int) (headerHeight() / 3.0f) + j;
			}
			headerPaint.setColor(gridColor);
			canvas.drawLine(lineX, headerHeight() / 5, lineX, headerHeight() * 4 / 5,
					headerPaint);
			headerPaint.setColor(altGridColor);
			canvas.drawLine(lineX + 1, headerHeight() / 5, lineX + 1, headerHeight() * 4 / 5,
					headerPaint);
			j += arrowThreshold;
			k++;
		}

		canvas.restore();
	}

	@Override
	protected final int itemAt(float f) {
		// Returns 0 for any coordinate.
		return 0;
	}

	@Override
	protected final void drawColumns(Canvas canvas) {
		int i = rowCount();
		canvas.save();
		canvas.clipRect(leftColumnWidth(), headerHeight(), getRight(),
				getHeight());
		// Rows start below the header, shifted by firstRowOffset. The loop stops once the drawn
		// height reaches the visible content height or the rows run out.
		canvas.translate(columnOffset(0), headerHeight() + firstRowOffset);
		int j = firstRow;
		int k = contentHeight() - firstRowOffset;
		int l = 0;
		while (l < k && j < i) {
			int i1 = rowHeight(j);

			// 按下状态
			if (pressedRow == j) {
				// The pressed row gets a gray-filtered background across the right area. Other
				// rows clear the filter so later drawing is not tinted.
				headerPaint.setColorFilter(grayFilter);
				headerPaint.setColor(headerColor);

				canvas.drawRect(0.0f, l, rightColumnWidth(), l + i1,
						headerPaint);
			} else
				headerPaint.setColorFilter(null);

			int j1 = 0;
			for (int k1 = 1; k1 < titles.length; k1++) {
				// Levels hold three keys per column: index k1*3 is the value key and k1*3+1 the
				// low or high key, so column 2 uses indices 6 and 7. The value key also selects
				// the flag color used for text and icon.
				String s1 = (String) ATradeApp.config.getLevels().get(k1 * 3);
				String s4 = (String) ATradeApp.config.getLevels().get(k1 * 3 + 1);// 最低价、最高价
				textPaint.setColor((Integer) ((EntyMarket) dataSource.getMarketList().get(j))
						.getFlags().get(s1));
				textPaint.setTextSize(textSize);
				String s2 = (String) ((EntyMarket) dataSource.getMarketList().get(j))
						.getQuote().get(s1);// 取出对应的值
				String s5 = (String) ((EntyMarket) dataSource.getMarketList().get(j))
						.getQuote().get(s4);
				// A non-numeric value leaves the cell blank, but x still advances below.
				if (NumberUtils.isNumeric(s2)) {

					String s3 = "";
					int letterColor = 0;
					// letterColor is a horizontal offset: half a unit for a "0" title, otherwise a
					// quarter unit with the value formatted by formatAmount.
					if ("0".equals(titles[k1])) {
						letterColor = arrowThreshold / 2;
					} else {
						s3 = NumberUtils
								.formatAmount(s2, isSpecialMarket);
						letterColor = arrowThreshold / 4;
					}

					float letterWidth;
					// Column 2 draws a trend icon to the left of the price, offset by half of
					// letterColor. The price is raised by a fifth of the row height, and the low
					// value sits a quarter row down. Status "2" under levels index 4 passes
					// flatMarkerId instead of the flag color.
					if (k1 == 2 && s2 != null) {
						letterWidth = letterColor * 0.5f;

						String s6 = (String) ATradeApp.config.getLevels().get(4);
						String s7 = (String) ((EntyMarket) dataSource.getMarketList()
								.get(j)).getQuote().get(s6);// 状态
						if ("2".equals(s7)) {
							drawTrendIcon(j1 - letterWidth, l - i1 / 5,
									i1, flatMarkerId, canvas);
						} else {
							drawTrendIcon(j1 - letterWidth, l - i1 / 5,
									i1,
									(Integer) ((EntyMarket) dataSource.getMarketList().get(j))
											.getFlags().get(s1), canvas);
						}
						drawPriceText(j1, l - i1 / 5, arrowThreshold, i1, s2,
								canvas,(Integer) ((EntyMarket) dataSource.getMarketList().get(j))
										.getFlags().get(s1));
						drawCenteredText(
								j1,
								i1 / 4 + l,
								arrowThreshold,
								i1,
								"低:"
										+ NumberUtils.formatShortPrice(
										s5, 1),
								canvas);
					} else if (k1 == 3) {
						// Column 3 shows the price with the high value below it but no icon.
						drawPriceText(j1, l - i1 / 5, arrowThreshold, i1, s2,
								canvas,(Integer) ((EntyMarket) dataSource.getMarketList().get(j))
										.getFlags().get(s1));
						drawCenteredText(
								j1,
								i1 / 4 + l,
								arrowThreshold,
								i1,
								"高:"
										+ NumberUtils.formatShortPrice(
										s5, 1),
								canvas);
					} else {
						// The remaining columns show the formatted amount centered and shifted a
						// quarter unit left.
						drawCenteredText(
								j1 - arrowThreshold / 4, l, arrowThreshold, i1,
								s3, canvas);
					}

				}
				// Column 1 is two thirds of a unit wide and the rest are one unit, so with 270 the
				// columns start at 0, 180, 450 and 720.
				if (k1 == 1) {
					j1 = j1 + arrowThreshold * 2 / 3;
				} else {
					j1 = j1 + arrowThreshold;
				}

			}
			// A two-tone separator is drawn at each row's bottom, set back by strokeWidth so it
			// stays inside the row.
			float f = l + i1 - strokeWidth;
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0.0f, f, rightColumnWidth(), f, linePaint);
			linePaint.setColor(lineBotColor);
			canvas.drawLine(0.0f, f + 1.0f, rightColumnWidth(), f + 1.0f,
					linePaint);
			l += i1;
			j++;
		}

		canvas.restore();
		// Reset after restore so the pressed-row filter cannot tint later drawing.
		headerPaint.setColorFilter(null);
	}

	@Override
	protected final int rightColumnWidth() {
		// Each title after the first adds one unit: five titles with a unit of 270 give 1080 px,
		// and null titles give 0.
		return titles != null ? Math.max(0, titles.length - 1)
				* arrowThreshold : 0;
	}

	@Override
	protected final void drawRows(Canvas canvas) {
		int i = this.rowCount();
		int j = firstRow;
		int k = contentHeight() - firstRowOffset;
		canvas.save();
		// Clipped to the left column, so the separators drawn below at rightColumnWidth length
		// show only within it.
		canvas.clipRect(0, headerHeight(), this.leftColumnWidth(),
				getHeight());
		canvas.translate(0.0f, headerHeight() + firstRowOffset);
		int i1 = leftColumnWidth();
		int l;
		int k1;
		for (l = 0; l < k && j < i; l += k1) {
			k1 = rowHeight(j);

			// 按下状态
			if (pressedRow == j) {
				headerPaint.setColorFilter(grayFilter);
				headerPaint.setColor(headerColor);

				canvas.drawRect(0.0f, l, i1, l + k1, headerPaint);
			} else {
				headerPaint.setColorFilter(null);
			}

			// Levels index 0 keys the code and index 1 the short name.
			String s1 = (String) ATradeApp.config.getLevels().get(0);// 编码
			String s4 = (String) ATradeApp.config.getLevels().get(1);// 简称

			textPaint.setTextSize(textSize);
			drawLeftText(l, arrowThreshold, k1,
					(CharSequence) ((EntyMarket) dataSource.getMarketList().get(j)).getQuote()
							.get(s1), canvas);
			String s3 = (String) ((EntyMarket) dataSource.getMarketList().get(j))
					.getQuote().get(s4);
			// The name passes through DataFormatter.format before it is drawn small under the
			// code.
			s3 = DataFormatter.format(s3);
			drawSmallText(l, arrowThreshold, k1, s3, canvas);

			float f1 = l + k1 - strokeWidth;
			linePaint.setColor(lineTopColor);
			canvas.drawLine(0.0f, f1, this.rightColumnWidth(), f1, linePaint);
			linePaint.setColor(lineBotColor);
			canvas.drawLine(0.0f, f1 + 1.0f, this.rightColumnWidth(), f1 + 1.0f,
					linePaint);
			++j;
		}
		canvas.restore();
		headerPaint.setColorFilter(null);
	}

	private void drawTrendIcon(float letterWidth, float colCenter,
			int rowHeight, int compVal, Canvas canvas) {
		// Uses the same vertical centering as text: the bitmap is placed at the baseline a
		// centered line of text would have in the row.
		float letterHeight = colCenter + rowHeight
				- (rowHeight - (textPaint.descent() - textPaint.ascent())) / 2.0f
				- textPaint.descent();
		// Any value that matches none of white, green or red shows the lock bitmap.
		if (compVal == DisplayUtils.colorWhite) {
			canvas.drawBitmap(flatBitmap, letterWidth, letterHeight, textPaint);
		} else if (compVal == DisplayUtils.colorGreen) {
			canvas.drawBitmap(fallBitmap, letterWidth, letterHeight, textPaint);
		} else if (compVal == DisplayUtils.colorRed) {
			canvas.drawBitmap(riseBitmap, letterWidth, letterHeight, textPaint);
		} else {
			canvas.drawBitmap(lockBitmap, letterWidth, letterHeight, textPaint);
		}
	}

	private void drawPriceText(float letterWidth, float colCenter,
			int communicator, int rowHeight, CharSequence charSequence,
			Canvas canvas, int compVal) {
		// Both callers reach this only after NumberUtils.isNumeric accepted the value.
		String s = charSequence.toString();
		// Pads to two decimals: "5" becomes "5.00", and "12.5" becomes "12.50" below; "12" has no
		// dot and stays as it is.
		if (s.length() < 2) {
			s = s + ".00";
		}

		int i1 = 0;
		String[] strArray = s.split("\\.");
		if (strArray.length > 1) {
			i1 = strArray[1].length();
		}
		if ((i1 > 0) && (i1 < 2)) {
			s = s + "0";
		}
		textPaint.setColor(compVal);
		float letterHeight;
		float textPaintTextSize = textSize;

		// A zero value shows "--" at 22 dp in place of the digits.
		if (Double.valueOf(s) == 0) {//数字为0显示--
			float priceLength = textPaint.measureText("");

			// The text shrinks 2 px at a time until at least 6 px of the width remain. Measuring
			// "" gives 0, so this loop runs only when the width is under 6.
			while (communicator - priceLength < 6) {
				textPaint.setTextSize(textPaintTextSize -= 2);
				priceLength = textPaint.measureText("");
			}

			float letterHeightHeight = textPaint.descent()
					- textPaint.ascent();
			// The text starts a third of the spare width in from the left.
			letterWidth = letterWidth + (communicator - priceLength) / 3f;
			letterHeight = colCenter + rowHeight
					- (rowHeight - letterHeightHeight) / 2.0f
					- textPaint.descent();
			canvas.drawText("", letterWidth, letterHeight, textPaint);

			textPaint.setTextSize(ScreenUtil
					.dpToPxRounded(22.0f));
			canvas.drawText("--", letterWidth + priceLength, letterHeight,
					textPaint);

			textPaint.setTextSize(textPaintTextSize);// 重置字号
			textPaint.setColor(DisplayUtils.colorWhiteAlt);// 重置颜色为白色
		} else {//数字不为0
			// The last two characters are drawn at 22 dp right after the rest: "12.50" draws "12."
			// and then "50".
			String s3 = s.substring(s.length() - 2);
			String s2 = s.substring(0, s.length() - 2);

			float priceLength = textPaint.measureText(s2);

			while (communicator - priceLength < 6) {
				textPaint.setTextSize(textPaintTextSize -= 2);
				priceLength = textPaint.measureText(s2);
			}

			float letterHeightHeight = textPaint.descent()
					- textPaint.ascent();
			float letterWidth2 = letterWidth + (communicator - priceLength)
					/ 3f;
			letterHeight = colCenter + rowHeight
					- (rowHeight - letterHeightHeight) / 2.0f
					- textPaint.descent();
			canvas.drawText(s2, letterWidth2, letterHeight, textPaint);

			textPaint.setTextSize(ScreenUtil
					.dpToPxRounded(22.0f));
			canvas.drawText(s3, letterWidth2 + priceLength, letterHeight,
					textPaint);

			// Restores the possibly shrunken size, not textSize; callers set textSize again before
			// each cell.
			textPaint.setTextSize(textPaintTextSize);// 重置字号
			textPaint.setColor(DisplayUtils.colorWhiteAlt);// 重置颜色为白色
		}
	}

	/**
	 * Evaluated once, when the view is constructed.
	 */
	private boolean isSpecialMarket = ATradeApp.otcDecimalPlaces == 4;
	/**
	 * Passed to drawTrendIcon for rows whose status is "2".
	 */
	private final int flatMarkerId = 10001;

}
