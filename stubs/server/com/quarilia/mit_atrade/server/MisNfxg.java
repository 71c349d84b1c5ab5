package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;

import java.util.Collections;
import java.util.Map;

/** nfxgAdapter (trapattern/nfxg/NfxgAdapter): 011001 the NFXG login. */
final class MisNfxg implements MisServer.Adapter {

    private final MisServer server;

    MisNfxg(MisServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        switch (code) {
            case "011001":
                return MisCommon.login(server.exchange, Collections.singletonList("NFXG"), p, "TRADERID");
            default:
                return fail("不支持的功能号：" + code);
        }
    }
}
