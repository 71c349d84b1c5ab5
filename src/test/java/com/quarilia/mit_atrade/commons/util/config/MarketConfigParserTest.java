/*
 * Checks the result of parsing the market asset: the column titles, field triples, summary labels
 * and chart popup definitions that the screens read. It also checks the trade-mode state that
 * ATradeApp holds after start. The second test reads only static ATradeApp and TrapPatternState
 * values, so it relies on application start having already run the parser and built a pattern for
 * each TradeMode value.
 */
package com.quarilia.mit_atrade.commons.util.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.model.ListPair;
import com.quarilia.mit_atrade.trapattern.common.model.TrapPatternLists;
import com.quarilia.mit_atrade.trapattern.common.model.TrapPatternState;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 启动时读入 assets/e239.xml(由 R.string.marketCode 决定)，并按配置建立各交易模式，首个为 JQ */
@RunWith(RobolectricTestRunner.class)
public class MarketConfigParserTest {

    @Test
    public void startupReadsTheMarketAssetIntoTheListsTheScreensUse() {
        TrapPatternLists lists = MarketConfigParser.parseMarketConfig();

        // 即期行情列：标题一份，字段三项一组(字段, 小数位或名称字段, 列类型)
        assertEquals(Arrays.asList("商品", "最新", "买价", "卖价", "现量", "结算"), lists.getCodes());
        // The regions hold three entries per title: WAREID, WARENAME, 0 for 商品, then NEWPRICE, 2,
        // 3 for 最新. Six titles therefore give 18 entries, which the next line checks.
        assertEquals(Arrays.asList("WAREID", "WARENAME", "0", "NEWPRICE", "2", "3"), lists.getRegions().subList(0, 6));
        assertEquals(lists.getCodes().size() * 3, lists.getRegions().size());
        // 现货发售与 OTC 列、K 线摘要、标题
        assertEquals("最新", lists.getStatuses().get(1));
        assertEquals("SALPRICE1", lists.getLevels().get(6));
        assertEquals("TOTALNUM", lists.getTags().get(6));
        assertEquals("持仓量：", lists.getRanges().get(3));
        assertEquals("行情", lists.getFlags().get(2));
        // 分时/K线弹窗：即期分时、OTC分时、即期K线、OTCK线
        assertEquals(4, lists.getOptions().size());
        // The options are untyped. The first is the spot time-share popup, a ListPair whose
        // primary list holds three field-and-number pairs and whose secondary list holds the three
        // column titles.
        ListPair jqTime = (ListPair) lists.getOptions().get(0);
        assertEquals(Arrays.asList("HQTIME", "0", "NEWPRICE", "3", "NOWNUM", "2"), jqTime.getPrimary());
        assertEquals(Arrays.asList("时间", "价格", "成交量"), jqTime.getSecondary());
    }

    @Test
    public void appStartsInTheFirstConfiguredPatternWithASessionPerPattern() {
        // This relies on ATradeApp.pattern still holding its startup value, JQ, when the test
        // runs.
        assertEquals(TradeMode.JQ, ATradeApp.pattern);
        TrapPatternState config = ATradeApp.config;
        assertNotNull(config.findPattern(TradeMode.JQ));
        assertEquals(config.findPattern(TradeMode.JQ), config.getDefaultPattern());
        // Every TradeMode value must have its own pattern, not just the default.
        for (TradeMode mode : TradeMode.values()) {
            assertNotNull(config.findPattern(mode));
        }
        assertArrayEquals(new String[] {"商品", "最新", "买价", "卖价", "现量", "结算"}, TrapPatternState.getCodeArray());
        // The status array is the code titles without the last one, 结算, so it has five entries
        // against six.
        assertArrayEquals(new String[] {"商品", "最新", "买价", "卖价", "现量"}, TrapPatternState.getStatusArray());
    }
}
