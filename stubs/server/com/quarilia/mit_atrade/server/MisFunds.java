package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * fundsAdapter (api/FundsRequestService): MTFUNDS1001 funds password check (with the signed bank, bank.&lt;account&gt;
 * of the data file), MTFUNDS1002 the password a transfer direction asks for, MTFUNDS1003 today's bank transfers,
 * MTFUNDS1004 funds password change, MTFUNDS1005 a transfer between the funds and the bank (IOTYPE 1 in, 0 out),
 * with the passwords of the direction's type (1 funds, 2 bank: the eighth field of bank.&lt;account&gt;, 3 both).
 */
final class MisFunds implements MisServer.Adapter {

    private final MisServer server;

    MisFunds(MisServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        Exchange.Account account = server.exchange.accounts.get(p.get("CUSTTRADEID"));
        if (account == null) {
            return fail("资金账号不存在：" + p.get("CUSTTRADEID"));
        }
        String bank = server.data.getProperty("bank." + account.id);
        if (bank == null && code.matches("MTFUNDS100[125]")) {
            return fail("资金账号未签约银行");
        }
        String[] fields = bank == null ? null : bank.split(",");
        if (code.matches("MTFUNDS100[14]") && !account.fundsPassword.equals(p.get("CUSTMONEYPWD"))) {
            return fail("资金密码错误");
        }
        Map<String, Object> reply = ok();
        switch (code) {
            case "MTFUNDS1001":
                reply.putAll(row("BANKID", fields[0], "BANKNAME", fields[1], "BANKTYPE", fields[2],
                        "CUSTBANKACCTNO", fields[3], "IFRATE", "0", "MONEYTYPE", "0", "TRADERNO", account.id,
                        "ISQUERY", "1", "VERSION", "0"));
                return reply;
            case "MTFUNDS1002":
                int direction = MisServer.number(p.get("IOTYPE"), 3);
                if (direction > 2) {
                    return fail("转账类型错误");
                }
                reply.put("NEEDFLAG", "Y");
                reply.put("PASSTYPE", fields[4 + direction]);
                return reply;
            case "MTFUNDS1003":
                List<Object> datas = new ArrayList<Object>();
                String today = Exchange.TIME.format(new Date()).substring(0, 10);
                for (String[] transfer : account.transfers) {
                    if (transfer[0].startsWith(today)) {
                        datas.add(row("COMPWATERID", account.id + "-" + datas.size(),
                                "TRADETIME", transfer[0].substring(11).replace(":", ""), "TRADETYPE", transfer[1],
                                "CHANGEMONEY", transfer[2], "CHECKSTATE", "1", "WATERSTATE", "0"));
                    }
                }
                return ok(datas);
            case "MTFUNDS1004":
                String newPassword = p.get("NCUSTMONEYPWD");
                if (newPassword == null || newPassword.isEmpty()) {
                    return fail("新资金密码不能为空");
                }
                account.fundsPassword = newPassword;
                reply.put("MSG", "修改资金密码成功");
                return reply;
            case "MTFUNDS1005":
                boolean in = "1".equals(p.get("IOTYPE"));
                int type = MisServer.number(fields[in ? 5 : 4], 0);
                String money = String.valueOf(p.get("MONEY"));
                BigDecimal amount = money.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(money) : BigDecimal.ZERO;
                if ((type & 1) == 1 && !account.fundsPassword.equals(p.get("CUSTMONEYPWD"))) {
                    return fail("资金密码错误");
                } else if ((type & 2) == 2 && !fields[7].equals(p.get("BANKPWD"))) {
                    return fail("银行密码错误");
                } else if (amount.signum() <= 0) {
                    return fail("转账金额须为大于0的金额");
                } else if (!in && amount.compareTo(account.available()) > 0) {
                    return fail("转出金额超过可用资金" + account.available().toPlainString());
                }
                account.balance = in ? account.balance.add(amount) : account.balance.subtract(amount);
                account.transfers.add(new String[]{Exchange.TIME.format(new Date()), in ? "1" : "0", money});
                reply.put("MSG", (in ? "入金" : "出金") + "成功：" + money);
                return reply;
            default:
                return fail("不支持的功能号：" + code);
        }
    }
}
