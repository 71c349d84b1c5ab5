/*
 * Client for one service endpoint. The constructor passes the "xhfsAdapter?" prefix to
 * RequestBase, and each public method forwards the caller's map with a fixed function code through
 * the private three-argument request. That request adds false as the inherited fourth argument.
 * The details flag is true only for submitOrder and queryBalance. submitOrder chooses its code
 * from PRICE: only the exact string "0" selects MTXHFS1007, so "0.00" or a missing PRICE goes to
 * MTXHFS1006.
 */
package com.quarilia.mit_atrade.trapattern.sale;

import com.quarilia.mit_atrade.api.RequestBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.Map;

/**
 * 竞价交易
 */

public class SaleApi extends RequestBase {

    private static final String TAG = LogUtils.getTag(SaleApi.class);

    public SaleApi() {
        super("xhfsAdapter?");
    }

    /**
     * 竞价交易-核心接口
     *
     * @param requestParams 参数
     */
    private Map request(Map requestParams, String funtionCode, boolean isDetailsFlag) {
        // Pins the inherited last flag to false, so each public method chooses only the function
        // code and the details flag.
        return request(requestParams, funtionCode,isDetailsFlag, false);
    }


    /**
     * 查询资金信息
     *
     * @return 资金信息
     */
    public Map queryFunds(Map requestParams) {
        return request(requestParams, "MTXHFS1003",false);
    }

    /**
     * 获取可持有商品列表
     */
    public Map queryWareList(Map requestParams) {
        return request(requestParams, "MTXHFS1009",false);
    }

    /**
     * 查询持仓
     */
    public Map queryPositions(Map requestParams) {
        return request(requestParams, "MTXHFS1004",false);
    }


    /***
     * 当日成交查询
     */
    public Map queryTodayDeals(Map requestParams) {
        // The page size is written into the caller's own map, so after the call that map holds
        // "20" and any PAGESIZE set earlier is replaced.
        requestParams.put("PAGESIZE","20");

        return request(requestParams, "MTXHFS1012",false);
    }


    /**
     * 委托单详情查询
     */
    public Map queryOrderDetails(Map requestParams) {
        // Same fixed page size as queryTodayDeals, again written into the map the caller passed.
        requestParams.put("PAGESIZE","20");

        return request(requestParams, "MTXHFS1018",false);
    }


    /**
     * 商品查询
     */
    public Map queryWares(Map requestParams) {
        // Sends the same function code as queryWareStock, so the two methods build identical
        // requests from the same map.
        return request(requestParams, "MTXHFS1017",false);
    }


    /**
     * 配货查询
     */
    public Map queryDistribution(Map requestParams) {
        return request(requestParams, "MTXHFS1015",false);
    }


    /**
     * 交易申报查询
     */
    public Map queryOrderApply(Map requestParams) {
        return request(requestParams, "MTXHFS1011",false);
    }


    /**
     * 匹配查询
     */
    public Map queryMatches(Map requestParams) {
        return request(requestParams, "MTXHFS1013",false);
    }


    /**
     * 撤单查询
     */
    public Map queryCancelOrders(Map requestParams) {
        return request(requestParams, "MTXHFS1010",false);
    }


    /***
     * 行情信息查询
     */
    public Map queryMarketInfo(Map requestParams) {
        return request(requestParams, "MTXHFS1005",false);
    }

    /***
     * 当前库存查询
     */
    public Map queryHoldings(Map requestParams) {
        return request(requestParams, "MTXHFS1016",false);
    }

    /**
     * 提交订单
     */
    public Map submitOrder(Map requestParams) {
        // 如果价格为0
        if ("0".equals(requestParams.get("PRICE"))) {

            // 按市价交易
            return request(requestParams, "MTXHFS1007",true);
        } else {

            // 按指定价格交易
            return request(requestParams, "MTXHFS1006",true);
        }
    }

    /**
     * 获取可用资金
     */
    public Map queryBalance(Map requestParams) {
        // Apart from submitOrder, the only method here that passes true as the details flag.
        return request(requestParams, "MTXHFS1001",true);
    }


    /**
     * 撤单
     */
    public Map cancelOrder(Map requestParams) {
        // Cancelling passes false as the details flag, unlike order submission.
        return request(requestParams, "MTXHFS1008",false);
    }


    /**
     * 账户信息查询
     */
    public Map queryAccountInfo(Map requestParams) {
        return request(requestParams, "MTXHFS1002",false);
    }

    /***
     * 获取商品库存
     */
    public Map queryWareStock(Map requestParams) {
        return request(requestParams, "MTXHFS1017",false);
    }

    /***
     * 查询费率
     */
    public Map queryFee(Map requestParams) {
        return request(requestParams, "MTXHFS1020",false);
    }

    /**
     * 资金调拨
     * @param requestParams 参数
     * @return 返回结果
     */
    public Map queryTransferRecords(Map requestParams) {
        return request(requestParams, "MTXHFS1019",false);
    }

}
