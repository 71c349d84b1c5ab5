/*
 * Wraps the request codes of one server endpoint. Each public method passes the caller's parameter
 * map and one fixed code to RequestBase.request, along with two boolean flags, and returns the
 * reply map as request gives it. Most methods go through queryByCode, which sends true then false.
 * queryCapital and queryHistory call request directly with both flags false.
 */
package com.quarilia.mit_atrade.trapattern.otc;

import com.quarilia.mit_atrade.api.RequestBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.Map;

public class OtcService extends RequestBase {

    private static final String TAG = LogUtils.getTag(OtcService.class);

    public OtcService() {
        super("otcAdapter.ylsoft?");
    }

    public final Map queryPositions(Map datas) {
        return this.queryByCode(datas, "MTOTC1020");
    }

    public final Map queryOrders(Map datas) {
        return this.queryByCode(datas, "MTOTC1010");
    }

    public final Map queryDeals(Map datas) {
        return this.queryByCode(datas, "MTOTC1004");
    }

    public final Map queryWares(Map datas) {
        return this.queryByCode(datas, "MTOTC1001");
    }

    public final Map queryHoldings(Map datas) {
        return this.queryByCode(datas, "MTOTC1005");
    }

    public final Map queryBalance(Map datas) {
        return this.queryByCode(datas, "MTOTC1002");
    }

    public final Map queryMargin(Map datas) {
        return this.queryByCode(datas, "MTOTC1013");
    }

    public final Map queryCapital(Map datas) {
        return this.request(datas, "MTOTC1015", false, false);
    }

    public final Map queryTransfers(Map datas) {
        return this.queryByCode(datas, "MTOTC1202");
    }

    public final Map queryFunds(Map datas) {
        return this.queryByCode(datas, "MTOTC1012");
    }

    /**
     * Sends the same request code as queryMargin.
     */
    public final Map queryRisk(Map datas) {
        return this.queryByCode(datas, "MTOTC1013");
    }

    public final Map queryHistory(Map datas) {
        return this.request(datas, "MTOTC1014", false, false);
    }

    public final Map queryCommission(Map datas) {
        return this.queryByCode(datas, "MTOTC1011");
    }

    public final Map queryContracts(Map datas) {
        return this.queryByCode(datas, "MTOTC1006");
    }

    private Map queryByCode(Map datas, String code) {
        return this.request(datas, code, true, false);
    }

    /**
     * Static shortcut that builds a new service for each call, for callers without an instance.
     */
    public static Map queryAccount(Map datas) {
        return new OtcService().queryByCode(datas, "MTOTC1201");
    }
}
