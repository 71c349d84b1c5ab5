package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;

import java.util.Collections;
import java.util.Map;

/** otcAdapter (trapattern/otc/OtcService): MTOTC1201 the OTC login. */
final class MisOtc implements MisServer.Adapter {

    private final MisServer server;

    MisOtc(MisServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        switch (code) {
            case "MTOTC1201":
                return MisCommon.login(server.exchange, Collections.singletonList("OTC"), p, "TRADERNO");
            default:
                return fail("不支持的功能号：" + code);
        }
    }
}
