/*
 * Builds market-data requests for the endpoint path given to RequestBase. Each public method hands
 * a parameter map and an MT service code to the inherited request call and returns its result map
 * as is. Callers fill the map themselves, except getKLineData, which builds it from its arguments.
 */
package com.quarilia.mit_atrade.market;

import com.quarilia.mit_atrade.api.RequestBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 报价接口
 */
public class MarketRequestBuilder extends RequestBase {
	private static final String TAG = LogUtils.getTag(MarketRequestBuilder.class);

	public MarketRequestBuilder() {
		super("marketAdapter.ylsoft?");
	}

	/**
	 * Single path to the inherited request. The two booleans pass through untouched, and only
	 * queryNewsList sets the second one.
	 */
	private Map query(Map map, String sign, boolean flag, boolean flag1) {
		return request(map, sign, flag, flag1);
	}

	/**
	 * 详情页面K线
	 */
	public final Map getKLineData(String wareId,String kType,String rows,String page){
		Map<String, String> map = new HashMap<String, String>();
		map.put("WAREID", wareId); // 品种代码
		map.put("KTYPE",kType); // K线类型
		map.put("ROWS",rows); // 行
		map.put("PAGE", page);// 第几页
		return query(map, "MT2007", true, false);
	}

	/**
	 * 报价列表品种
	 */
	public final Map queryGoodsList(Map map){
		return query(map, "MT2001", true, false);
	}

	/**
	 * 查询实时报价
	 */
	public final Map queryQuote(Map map) {
		return query(map, "MT2002", true, false);
	}

	/**
	 * 报价查询新闻
	 */
	public final Map queryNewsList(Map map){
		return query(map, "MT2004", true, true);
	}

	/**
	 * 行情查询请求
	 */
	public final Map queryQuoteDetail(Map map){
		// Sends the same MT2002 code and flags as queryQuote, so both issue the same request for
		// the same map.
		return query(map, "MT2002", true, false);
	}

	/**
	 * 查询市场状态
	 */
	public final Map queryMarketStatus(Map map){
		return query(map, "MT2006", false, false);
	}

	public final Map queryHistory(Map map){
		return query(map, "MT2005", false, false);
	}

	/**
	 * 查询订阅品种
	 */
	public final Map querySubscribe(Map map){
		return query(map, "MT2003", false, false);
	}

	/**
	 * 查询品种详细信息
	 */
	public final Map queryStockInfo(Map map){
		return query(map, "MT2008", false, false);
	}

}
