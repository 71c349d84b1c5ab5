/*
 * Checks chart rules without drawing to a view. It covers which points a series returns for an x
 * range, and how ScrollHelper and ZoomHelper move the renderer's visible x window over 60 kline
 * bars. It also covers how the candle chart fits its y range to the visible bars, and how the
 * indicator chart spans the trading minutes around the settlement price. Sample rows come from
 * MyGraphicalViewTest.kline and row, and ChartFactory builds the renderers and data.
 */
package com.quarilia.mit_atrade.third.achartengine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.chart.IndicatorChart;
import com.quarilia.mit_atrade.third.achartengine.chart.TimeShareChart;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.SeriesBuilder;
import com.quarilia.mit_atrade.third.achartengine.tools.ScrollHelper;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

    @Test
    public void rangeTakesBothPointsOfTheLastCategoryOnlyWhenAsked() {
        SeriesBuilder builder = new SeriesBuilder("");
        for (int i = 0; i < 4; i++) {
            // Points sit at x 0 to 3 with y equal to x plus 0.5.
            builder.add(i, i + 0.5);
        }
        Series series = builder.build();
        // For the same range [2, 3], true returns four entries starting at key 2.0 and false
        // returns three, so only the flag changes the count.
        assertEquals(4, series.getDataInRange(2, 3, true).size());
        assertEquals(2.0, series.getDataInRange(2, 3, true).firstKey(), 0);
        assertEquals(3, series.getDataInRange(2, 3, false).size());
    }

    @Test
    public void panStopsAtTheDataEdgesAndZoomKeepsTheLatestBar() {
        ArrayList list = MyGraphicalViewTest.kline(60);
        // 50 of the 60 bars are visible, and the window starts on the newest ones, [11, 60].
        ChartRenderer renderer = ChartFactory.buildRenderer(list, "3", 50, true, 1);
        TimeShareChart chart = new TimeShareChart(ChartFactory.buildLabels(list), list, renderer,
                TimeShareChart.Mode.DEFAULT, "3");
        final int[] calls = {0};
        ScrollHelper scroll = new ScrollHelper(chart);
        scroll.setScrollListener(new com.quarilia.mit_atrade.third.achartengine.tools.ChartScrollListener() {
            @Override
            public void panApplied() {
                calls[0]++;
            }
        });
        // The window already ends at the newest bar, so a pan of -5 leaves [11, 60] unchanged, yet
        // the listener still counts one pan.
        scroll.apply(-5);
        assertRange(renderer, 11, 60);
        assertEquals(1, calls[0]);
        // A pan of 20 toward older bars is clamped at bar 1 and keeps the 50-bar width, giving [1,
        // 50].
        scroll.apply(20);
        assertRange(renderer, 1, 50);
        scroll.reset();
        assertRange(renderer, 11, 60);

        // Each zoom-in keeps bar 60 as the right edge: the first step halves 50 bars to 25 ([36,
        // 60]), and two more steps end at 10 bars ([51, 60]).
        ZoomHelper zoomIn = new ZoomHelper(chart, true, 2);
        zoomIn.zoom();
        assertRange(renderer, 36, 60);
        zoomIn.zoom();
        zoomIn.zoom();
        assertRange(renderer, 51, 60);
        // Zooming out by 10 would widen past the data, so the window is clamped to all 60 bars.
        new ZoomHelper(chart, false, 10).zoom();
        assertRange(renderer, 1, 60);
        // Reset on the zoom helper also returns to the initial newest-50 window.
        zoomIn.reset();
        assertRange(renderer, 11, 60);
    }

    @Test
    public void candleScaleFollowsTheVisibleBars() {
        ArrayList list = MyGraphicalViewTest.kline(60);
        for (int i = 0; i < list.size(); i++) {
            Map row = (Map) list.get(i);
            // Row i gets low i+1 and high i+3, so visible rows 11 to 60 span low 11 to high 62;
            // the expected minimum of 8.45 shows that an AVG5 of 0 does not pull the scale down.
            row.put("LOWPRICE", String.valueOf(i + 1));
            row.put("HIGHPRICE", String.valueOf(i + 3));
            row.put("AVG5", "0");
        }
        MyGraphicalView view = new MyGraphicalView(RuntimeEnvironment.getApplication(), null);
        view.setData(list, "2", 50, true, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.chart.draw(canvas, 0, 0, 400, 300, new Paint());
        // 可见 [11, 60]：低 11～高 62，上下各留 5%
        assertEquals(11 - 2.55, view.renderer.getMinY(), 1e-9);
        assertEquals(62 + 2.55, view.renderer.getMaxY(), 1e-9);
        view.renderer.setXAxisMin(1);
        view.renderer.setXAxisMax(10);
        view.chart.draw(canvas, 0, 0, 400, 300, new Paint());
        // Window [1, 10] spans low 1 to high 12, a range of 11; 5% of that is 0.55, so the minimum
        // becomes 0.45.
        assertEquals(1 - 0.55, view.renderer.getMinY(), 1e-9);
    }

    @Test
    public void timeShareSpansTheTradeSectionsAroundTheSettlementPrice() {
        ArrayList tradeTimes = new ArrayList();
        tradeTimes.add(MyGraphicalViewTest.row("BTIME", "09:00", "ETIME", "11:30"));
        tradeTimes.add(MyGraphicalViewTest.row("BTIME", "13:30", "ETIME", "15:00"));
        ArrayList list = new ArrayList();
        list.add(MyGraphicalViewTest.row("NEWPRICE", "101", "AVGPRICE", "101", "SETPRICE", "100"));
        list.add(MyGraphicalViewTest.row("NEWPRICE", "98", "AVGPRICE", "99.5", "SETPRICE", "100"));
        AbstractChart chart = new IndicatorChart(new String[0],
                ChartFactory.buildIndicatorData(list, tradeTimes, "0"), "0");
        // The sections 09:00 to 11:30 and 13:30 to 15:00 last 150 + 90 = 240 minutes, so the x
        // axis ends at 240.
        assertEquals(240, chart.getRenderer().getMaxX(), 0);
        // Around the settlement price of 100, the farthest value is 98, 2 away, so the y range is
        // 100 ± 2 = [98, 102].
        assertEquals(98, chart.getRenderer().getMinY(), 1e-9);
        assertEquals(102, chart.getRenderer().getMaxY(), 1e-9);

        // 无昨结算时以第一笔价格为中线
        ((Map) list.get(0)).put("SETPRICE", "--");
        // Only the first row's settlement changes to '--'; the expected centre of 101 is that
        // row's NEWPRICE.
        chart = new IndicatorChart(new String[0], ChartFactory.buildIndicatorData(list, tradeTimes, "0"), "0");
        assertEquals(101, (chart.getRenderer().getMinY() + chart.getRenderer().getMaxY()) / 2, 1e-9);
    }

    /**
     * Compares both ends of the renderer's x window exactly, with zero tolerance.
     */
    private static void assertRange(ChartRenderer renderer, double min, double max) {
        assertEquals(min, renderer.getMinX(), 0);
        assertEquals(max, renderer.getMaxX(), 0);
    }
}
