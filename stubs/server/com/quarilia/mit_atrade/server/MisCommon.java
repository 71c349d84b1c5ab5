package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * commonAdapter (api/ApiClient): MT1001 device registration, MT1002 login (JQ, TZP, SALE), MT1003 logout, MT1004
 * check code, MT1005 token, MT1006 probe, MT1007 version check, MT1008 password change, MT1009 SMS code (the code
 * comes back in the reply, standing for the SMS), MT1010 mobile binding, MT1011 trade times.
 */
final class MisCommon implements MisServer.Adapter {

    private final MisServer server;
    private final Map<String, String> devices = new HashMap<String, String>(); // UQID -> SIGNATURE
    private final Set<String> boundDevices = new HashSet<String>();
    /** The SMS codes sent and not yet used: account id -> MOBILE, SMSCODE. */
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private final Random random = new Random();

    MisCommon(MisServer server) {
        this.server = server;
    }

    /**
     * The login reply of every mode: STATE 0, or 102 while the account's mobile is not bound; PWDINDEX, the new
     * session; DATAS[0] the trader's ids.
     */
    static Map<String, Object> login(Exchange exchange, List<String> modes, Map<String, String> p, String idKey) {
        try {
            Exchange.Account account = exchange.accounts.get(p.get(idKey));
            if (account != null && !modes.contains(account.mode)) {
                throw new Exchange.Refusal("账号或密码错误");
            }
            account = exchange.login(p.get(idKey), p.get("TRADEPWD"), p.get("RANDOMNO"));
            Map<String, Object> reply = ok(Collections.singletonList(row("TRADERID", account.id,
                    "PERCUSTID", account.id, "PERCUSTNO", account.name, "MEMBER", account.name)));
            reply.put("PWDINDEX", account.session);
            if (!account.bound) {
                reply.put("STATE", "102");
                reply.put("MSG", "请绑定手机");
            }
            return reply;
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        }
    }

    /** The trade password change of every mode: the old password checked, the new one taken by the next login. */
    static Map<String, Object> changePassword(Exchange exchange, String mode, String id, String oldPassword,
                                              String newPassword) {
        Exchange.Account account = exchange.accounts.get(id);
        if (account == null || mode != null && !mode.equals(account.mode) || !account.password.equals(oldPassword)) {
            return fail("原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return fail("新密码不能为空");
        }
        account.password = newPassword;
        Map<String, Object> reply = ok();
        reply.put("MSG", "修改密码成功");
        return reply;
    }

    /** The account of TRADERID when TRADEPWD is its password. */
    private Exchange.Account trader(Map<String, String> p) throws Exchange.Refusal {
        Exchange.Account account = server.exchange.accounts.get(p.get("TRADERID"));
        if (account == null || !account.password.equals(p.get("TRADEPWD"))) {
            throw new Exchange.Refusal("账号或密码错误");
        }
        return account;
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        try {
            return reply(code, p);
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        }
    }

    private Map<String, Object> reply(String code, Map<String, String> p) throws Exchange.Refusal {
        Exchange exchange = server.exchange;
        Map<String, Object> reply = ok();
        switch (code) {
            case "MT1001":
                String uqid = p.get("UQID");
                if (uqid == null || uqid.isEmpty()) {
                    return fail("缺少设备标识");
                }
                if (!devices.containsKey(uqid)) {
                    devices.put(uqid, UUID.randomUUID().toString().replace("-", ""));
                }
                reply.put("SIGNATURE", devices.get(uqid));
                reply.put("RISKFLAG", server.data.getProperty("riskflag"));
                reply.put("IS_BIND", boundDevices.contains(uqid) ? "1" : server.data.getProperty("isbind"));
                reply.put("AGREEFLAG", server.data.getProperty("agreeflag"));
                return reply;
            case "MT1002":
                return login(exchange, Arrays.asList("JQ", "TZP", "SALE"), p, "TRADERID");
            case "MT1003":
                for (Exchange.Account account : exchange.accounts.values()) {
                    if (account.session != null && account.session.equals(p.get("PWDINDEX"))) {
                        account.session = null;
                        return reply;
                    }
                }
                return fail("未登录");
            case "MT1004":
                reply.put("CONTENT", exchange.captcha());
                return reply;
            case "MT1005":
                reply.put("TOKEN", exchange.token());
                return reply;
            case "MT1006":
                return reply;
            case "MT1007":
                String version = server.data.getProperty("version");
                reply.put("UPDATEFLG", version.equals(p.get("VERSION")) ? "A" : "B");
                reply.put("CURVER", version);
                reply.put("RELEASEDATE", server.data.getProperty("releasedate"));
                reply.put("UPDATELOG", server.data.getProperty("updatelog"));
                reply.put("DOWNURL", "http://127.0.0.1:" + server.httpPort() + server.data.getProperty("downurl"));
                return reply;
            case "MT1008":
                return changePassword(exchange, null, p.get("TRADERID"), p.get("TRADEPWD"), p.get("NEWPWD"));
            case "MT1009":
                String sms = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(trader(p).id, new String[]{p.get("MOBILE"), sms});
                reply.put("SMSCODE", sms);
                return reply;
            case "MT1010":
                Exchange.Account binding = trader(p);
                String[] sent = smsCodes.get(binding.id);
                if (sent == null || !sent[0].equals(p.get("MOBILE")) || !sent[1].equals(p.get("SMSCODE"))) {
                    return fail("短信验证码错误");
                }
                smsCodes.remove(binding.id);
                binding.mobile = sent[0];
                binding.bound = true;
                boundDevices.add(p.get("UQID"));
                reply.put("MSG", "绑定成功");
                return reply;
            case "MT1011":
                if (!server.wares.containsKey(p.get("WAREID"))) {
                    return fail("品种不存在：" + p.get("WAREID"));
                }
                List<Object> datas = new ArrayList<Object>();
                for (String section : server.data.getProperty("tradetimes").split(",")) {
                    datas.add(row("BTIME", section.split("-")[0], "ETIME", section.split("-")[1]));
                }
                return ok(datas);
            default:
                return fail("不支持的功能号：" + code);
        }
    }
}
