package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * nfxgAccAdapter (trapattern/common/activity/ApiService, the steps of AtySignUp): OPENACCOUNT001 the certificate
 * types of a personal (TYPE 0) or enterprise (1) account, OPENACCOUNT002 the settlement banks, OPENACCOUNT003 and
 * OPENACCOUNT004 whether a certificate or bank card is still free, OPENACCOUNT005 opens the NFXG account (its funds
 * password starts as its trade password, its bank is the card given) and answers its TRADEID and TRADEPWD.
 */
final class MisOpenAccount implements MisServer.Adapter {

    private final MisServer server;
    /** The certificates and bank cards of the accounts opened: number -> account id. */
    private final Map<String, String> used = new HashMap<String, String>();
    private final Random random = new Random();

    MisOpenAccount(MisServer server) {
        this.server = server;
    }

    /** ID:NAME pairs of the data file as DATAS rows. */
    private Map<String, Object> choices(String key) {
        if (server.data.getProperty(key) == null) {
            return fail("账户类型错误");
        }
        List<Object> datas = new ArrayList<Object>();
        for (String pair : server.data.getProperty(key).split(",")) {
            datas.add(row("ID", pair.split(":")[0], "NAME", pair.split(":")[1]));
        }
        return ok(datas);
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        String certificate = p.get("CERTIFICATENUM");
        String card = p.get("BANKCARDNUMBER");
        if (used.containsKey(certificate)) {
            return fail("该证件号码已开户");
        }
        if (used.containsKey(card)) {
            return fail("该银行卡已开户");
        }
        switch (code) {
            case "OPENACCOUNT001":
                return choices("certificates." + p.get("TYPE"));
            case "OPENACCOUNT002":
                return choices("banks");
            case "OPENACCOUNT003": case "OPENACCOUNT004":
                return ok();
            case "OPENACCOUNT005":
                try {
                    server.exchange.spend(p.get("TOKEN"));
                } catch (Exchange.Refusal refusal) {
                    return fail(refusal.getMessage());
                }
                String bank = null;
                for (String pair : server.data.getProperty("banks").split(",")) {
                    bank = pair.startsWith(p.get("BANKNAME") + ":") ? pair.split(":")[1] : bank;
                }
                if (certificate == null || card == null || bank == null) {
                    return fail("开户信息不完整");
                }
                int number = 9001;
                while (server.exchange.accounts.containsKey(String.valueOf(number))) {
                    number++;
                }
                String id = String.valueOf(number);
                String password = String.valueOf(100000 + random.nextInt(900000));
                server.exchange.accounts.put(id, server.exchange.new Account(new String[]{"NFXG", id, password,
                        password, p.get("NAME"), "0", p.get("MOBILEPHONE"), "0"}));
                server.data.setProperty("bank." + id, p.get("BANKNAME") + "," + bank + ",1," + card + ",1,1,0");
                used.put(certificate, id);
                used.put(card, id);
                Map<String, Object> reply = ok();
                reply.put("MSG", "开户成功");
                reply.put("TRADEID", id);
                reply.put("TRADEPWD", password);
                return reply;
            default:
                return fail("不支持的功能号：" + code);
        }
    }
}
