package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.number;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** marketAdapter (market/MarketRequestBuilder): MT2001-MT2008, the quotes of the server's wares. */
final class MisMarket implements MisServer.Adapter {

    private final MisServer server;

    MisMarket(MisServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        List<Object> datas = new ArrayList<Object>();
        Map<String, Object> reply = ok(datas);
        switch (code) {
            case "MT2001":
                for (Ware each : server.wares.values()) {
                    if (each.quote.get("SUBMARKET").equals(p.get("SUBMARKET"))) {
                        datas.add(each.quote);
                    }
                }
                return reply;
            case "MT2002":
                for (String id : String.valueOf(p.get("WARES")).split(",")) {
                    if (server.wares.containsKey(id.trim())) {
                        datas.add(server.wares.get(id.trim()).quote);
                    }
                }
                return reply;
            case "MT2003": case "MT2004": case "MT2005": case "MT2006": case "MT2007": case "MT2008":
                break;
            default:
                return fail("不支持的功能号：" + code);
        }
        Ware ware = server.wares.get(p.get("WAREID"));
        if (ware == null) {
            return fail("品种不存在：" + p.get("WAREID"));
        }
        switch (code) {
            case "MT2003":
                datas.add(ware.quote);
                break;
            case "MT2004":
                datas.addAll(ware.minutes);
                break;
            case "MT2005":
                reply.put("WAREID", ware.id);
                reply.put("YSETPRICE", ware.quote.get("YSETPRICE"));
                datas.add(ware.quote);
                break;
            case "MT2006":
                int rows = Math.min(number(p.get("ROWS"), 12), ware.ticks.size());
                datas.addAll(ware.ticks.subList(ware.ticks.size() - rows, ware.ticks.size()));
                break;
            case "MT2007":
                int period = Ware.KTYPES.indexOf(p.get("KTYPE"));
                if (period < 0) {
                    return fail("K线类型不存在：" + p.get("KTYPE"));
                }
                reply.put("SIZE", String.valueOf(Ware.BARS));
                datas.addAll(ware.kline(period, number(p.get("ROWS"), 150), number(p.get("PAGE"), 1)));
                break;
            default: // MT2008
                Map<String, String> info = row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME"),
                        "MINCHANGEPRICE", ware.tick.toPlainString());
                for (String pair : server.data.getProperty("stockinfo").split(",")) {
                    info.put(pair.split(":")[0], pair.split(":")[1]);
                }
                datas.add(info);
        }
        return reply;
    }
}
