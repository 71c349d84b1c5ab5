/*
 * Renders MyGraphicalView into 400×300 bitmaps with Robolectric's native graphics and checks
 * pixels, renderer ranges and touch handling. row and kline build the string-keyed maps the charts
 * read, and ChartRulesTest uses them too. Each test feeds data with setIndicatorData or setData
 * and draws once. It then reads pixels, or sends MotionEvents and reads the renderer's x window
 * together with startX, touchX, crosshairHidden or the listener's call count.
 */
package com.quarilia.mit_atrade.third.achartengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGraphicalViewTest {

    private MyGraphicalView view;

    /**
     * Arguments must come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * at the last key.
     */
    static Map row(String... keyValues) {
        Map row = new HashMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /**
     * count 根阳线：开 10、收 11(K 线行里收盘价也作 NEWPRICE)、低 9.5、高 11.5，MA5 11.4，成交量 100
     */
    static ArrayList kline(int count) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < count; i++) {
            // HQTIME appends 100+i to a fixed prefix, so every row's time is distinct, e.g.
            // 20240100 for i = 0 and 20240159 for i = 59.
            list.add(row("HQTIME", "20240" + (100 + i), "OPENPRICE", "10", "CLOSEPRICE", "11", "NEWPRICE", "11", "LOWPRICE", "9.5",
                    "HIGHPRICE", "11.5", "AVG5", "11.4", "AVG10", "0", "AVG20", "0", "AVG30", "0", "NOWNUM", "100",
                    "ZDF", "1.2", "YAVGPRICE", "10"));
        }
        return list;
    }

    @Before
    public void setUp() throws Exception {
        view = new MyGraphicalView(RuntimeEnvironment.getApplication(), null);
        // Lays the view out at the same 400×300 size as the bitmaps below, so view and pixel
        // coordinates match.
        view.layout(0, 0, 400, 300);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // onDraw is called directly on a bitmap canvas; no window or invalidate pass is involved.
        view.onDraw(new Canvas(bitmap));
        return bitmap;
    }

    private MotionEvent event(long downTime, int action, float x) {
        // Every single-pointer event sits at y 150 with meta state 0; only the time, action and x
        // vary.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 150, 0);
    }

    /**
     * Gives the red channel of color drawn with its alpha over an opaque background, e.g. alpha
     * 0x80 and red 0xFF over black gives round(255 × 128/255) = 128.
     */
    private static int blendRed(int color, int background) {
        float a = (color >>> 24) / 255f;
        return Math.round(((color >> 16) & 0xFF) * a + ((background >> 16) & 0xFF) * (1 - a));
    }

    @Test
    public void timeShareDrawsPriceAndAverageLines() {
        ArrayList list = new ArrayList();
        for (int j = 0; j < 10; j++) {
            // Nine minutes at 10.25 and the last at 10.5, with an average of 9.75 and a settlement
            // of 10.
            list.add(row("HQTIME", "09:0" + j, "NEWPRICE", j < 9 ? "10.25" : "10.5", "AVGPRICE", "9.75",
                    "SETPRICE", "10", "NOWNUM", "5"));
        }
        ArrayList tradeTimes = new ArrayList();
        tradeTimes.add(row("BTIME", "09:00", "ETIME", "10:00"));
        view.setIndicatorData(list, tradeTimes, "0");

        Bitmap bitmap = draw();
        // 60 分钟 61 格，价格 10.25 在 y=87.5，均价 9.75 在 y=222.5（纵坐标 9.5～10.5，以昨结算 10 居中）
        assertEquals(60, view.renderer.getMaxX(), 0);
        // Column 40 must hit the price line at y 87 and the average line at y 222, while y 150
        // between them stays black.
        assertEquals(AbstractChart.COLOR_PRICE, bitmap.getPixel(40, 87));
        assertEquals(AbstractChart.COLOR_AVERAGE, bitmap.getPixel(40, 222));
        assertEquals(0xFF000000, bitmap.getPixel(40, 150));
    }

    @Test
    public void klineDrawsCandlesMaLinesAndVolumeBars() {
        view.setData(kline(60), "2", 50, true, 1);
        Bitmap candles = draw();
        // 最新 50 根 [11, 60]，第 30 根中心 x≈200.9；纵坐标 9.4～11.6：实体 y 100.9～219.1，MA5 在 y≈53.6
        assertEquals(11, view.renderer.getMinX(), 0);
        assertEquals(AbstractChart.COLOR_UP, candles.getPixel(200, 120));
        // Only the red channel is compared, against the MA5 colour blended over black, with a
        // tolerance of 2.
        assertEquals(blendRed(AbstractChart.MA_COLORS[0], 0xFF000000), (candles.getPixel(197, 53) >> 16) & 0xFF, 2);

        // The same bars with '3' instead of '2' draw volume; every row has NOWNUM 100, so all bars
        // reach the full height noted below and (200, 200) falls inside one.
        view.setData(kline(60), "3", 50, true, 1);
        Bitmap volume = draw();
        // 成交量全高：绘图区 y 10～260
        assertEquals(AbstractChart.COLOR_UP, volume.getPixel(200, 200));
    }

    @Test
    public void panMovesKLineWindowByWholeBarsAndNotifies() {
        view.setData(kline(60), "2", 50, true, 1);
        draw();
        final int[] calls = {0};
        // The listener shares the calls array, so the count can be read after each move.
        view.setGestureListener(new CountingListener(calls));
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 300));
        // 每格 6.2 像素，右移 19.6 像素 = 向左看 3 根
        view.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, 319.6f));
        // Three bars toward older data turn [11, 60] into [8, 57].
        assertEquals(8, view.renderer.getMinX(), 0);
        assertEquals(57, view.renderer.getMaxX(), 0);
        assertEquals(1, calls[0]);
        assertTrue(view.startX < view.touchX);

        // A 99 px move is almost 16 bars' width, more than the 10 older bars available, so the
        // window stops at bar 1 and the listener fires a second time.
        view.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, 399));
        assertEquals(1, view.renderer.getMinX(), 0);
        assertEquals(2, calls[0]);
    }

    @Test
    public void pinchZoomShowsFewerBarsKeepingTheLatest() {
        view.setData(kline(60), "2", 50, true, 1);
        draw();
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 150));
        // The second pointer goes down at index 1, which the action encodes by shifting that index
        // by ACTION_POINTER_INDEX_SHIFT.
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
        // The fingers go from 100 px apart to 200 px apart; the window keeps bar 60 on the right
        // and shows 42 bars instead of 50.
        view.onTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, 100, 300));
        assertEquals(60, view.renderer.getMaxX(), 0);
        assertEquals(42, view.renderer.getMaxX() - view.renderer.getMinX() + 1, 0);
    }

    @Test
    public void longPressShowsCrosshairAndDetailDoubleTapHidesIt() {
        view.setData(kline(60), "2", 50, true, 1);
        Bitmap before = draw();
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 200));
        // Just after ACTION_DOWN the crosshair is still hidden; it shows only once a second of
        // looper time passes with the finger held down.
        assertTrue(view.crosshairHidden);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(view.crosshairHidden);

        Bitmap after = draw();
        int lineChanged = 0;
        // Rows 35 to 284 are compared at columns 200 and 201, so a vertical line at the touch x
        // must change more than 200 of those 250 rows.
        for (int y = 35; y < 285; y++) {
            if (after.getPixel(200, y) != before.getPixel(200, y) || after.getPixel(201, y) != before.getPixel(201, y)) {
                lineChanged++;
            }
        }
        int textChanged = 0;
        // The band from y 5 to 28 across the full width is where the detail values show, and more
        // than 50 changed pixels count as text drawn.
        for (int y = 5; y < 29; y++) {
            for (int x = 0; x < 400; x++) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    textChanged++;
                }
            }
        }
        assertTrue("十字竖线", lineChanged > 200);
        assertTrue("均线数值", textChanged > 50);

        // After the finger lifts, a tap followed by a new down 100 ms later forms a double tap,
        // which must hide the crosshair again.
        view.onTouchEvent(event(down, MotionEvent.ACTION_UP, 200));
        long tap = SystemClock.uptimeMillis();
        view.onTouchEvent(event(tap, MotionEvent.ACTION_DOWN, 200));
        view.onTouchEvent(event(tap, MotionEvent.ACTION_UP, 200));
        view.onTouchEvent(MotionEvent.obtain(tap + 100, tap + 100, MotionEvent.ACTION_DOWN, 200, 150, 0));
        assertTrue(view.crosshairHidden);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at the given x values and y 150; the trailing
     * arguments are meta state, button state, x and y precision 1, device, edge flags, source and
     * flags.
     */
    private MotionEvent twoFingers(long downTime, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Counts pans into the caller's array, as the anonymous listener in ChartRulesTest does.
     */
    private static final class CountingListener implements com.quarilia.mit_atrade.third.achartengine.tools.ChartScrollListener {
        private final int[] calls;

        CountingListener(int[] calls) {
            this.calls = calls;
        }

        @Override
        public void panApplied() {
            calls[0]++;
        }
    }
}
