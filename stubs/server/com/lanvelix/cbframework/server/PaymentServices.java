package com.lanvelix.cbframework.server;

import static com.lanvelix.cbframework.server.FrameworkServer.fail;
import static com.lanvelix.cbframework.server.FrameworkServer.ok;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The payment service codes of the cyberpay SDK on FrameworkServer (FrameworkManager.requestBL and
 * requestOtherBankCardPayBL: {@code commBfLgRequest.do} / {@code nonCiticCardPay.do?serviceId=<code>}), answered from
 * the orders, limits and cards of payment-data.properties: PECPCODQ order, PECPSYSQ limits, PECPQRCI card information,
 * PECPGDYN SMS code (sent to the card's reserved mobile; {@link #lastSms} reads that phone), PECPOPAY pay, PECPVISQ the
 * card saved by a paid pay (its SECURITY token), PECPMINF device log. A card number sent back masked carries a tag
 * after "|" (Util.getCardNo/getCardNoTag), which the client sends as ACCNO-encrypt.
 * A billing service: PECPOPAY answers not paid, unless a test has called {@link #acceptPayment} for that order.
 */
public final class PaymentServices {

    public static final String DATA = FrameworkServer.DIR + "payment-data.properties";

    private final Properties data = new Properties();
    /** 订单号 -> 订单状态 STT（未支付 00，已支付 02） */
    private final Map<String, String> states = new ConcurrentHashMap<String, String>();
    /** 卡号 -> 当日已付金额 */
    private final Map<String, BigDecimal> used = new ConcurrentHashMap<String, BigDecimal>();
    /** 常用卡凭证 SECURITY -> 卡号 */
    private final Map<String, String> saved = new ConcurrentHashMap<String, String>();
    /** 卡号密文标识 -> 卡号 */
    private final Map<String, String> tags = new ConcurrentHashMap<String, String>();
    /** 验证码编号 VAID -> 订单号,验证码 */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** 手机号 -> 最近收到的验证码 */
    private final Map<String, String> phones = new ConcurrentHashMap<String, String>();
    private final Set<String> accepted = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    PaymentServices(Map<String, FrameworkServer.Service> services) throws IOException {
        InputStreamReader in = new InputStreamReader(new FileInputStream(DATA), "UTF-8");
        try {
            data.load(in);
        } finally {
            in.close();
        }
        services.put("PECPMINF", (session, business) -> ok());
        services.put("PECPCODQ", this::order);
        services.put("PECPSYSQ", this::limits);
        services.put("PECPQRCI", this::card);
        services.put("PECPGDYN", this::sms);
        services.put("PECPOPAY", this::pay);
        services.put("PECPVISQ", this::lastCard);
    }

    /** The bank takes the next payment of this order (only a test calls this). */
    public void acceptPayment(String orderNo) {
        accepted.add(orderNo);
    }

    /** The last SMS code sent to this mobile, as its phone shows it. */
    public String lastSms(String mobile) {
        return phones.get(mobile);
    }

    private String[] find(String prefix, int field, String value) {
        for (String key : data.stringPropertyNames()) {
            String[] fields = data.getProperty(key).split(",");
            if (key.startsWith(prefix) && fields[field].equals(value)) {
                return fields;
            }
        }
        return null;
    }

    /** The card of ACCNO, or of the tag in ACCNO-encrypt. */
    private String[] card(JSONObject business) {
        String number = business.has("ACCNO-encrypt") ? tags.get(business.optString("ACCNO-encrypt"))
                : business.optString("ACCNO");
        return number == null ? null : find("card.", 0, number);
    }

    private String masked(String number) {
        String tag = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        tags.put(tag, number);
        return number.substring(0, 4) + "****" + number.substring(number.length() - 4) + "|" + tag;
    }

    private JSONObject order(FrameworkServer.Session session, JSONObject business) throws Exception {
        String[] order = find("order.", 1, business.optString("ORDERNO"));
        if (order == null || !order[0].equals(business.optString("MERID"))) {
            return fail("PECP001", "订单不存在");
        }
        return ok().put("MERJNLNO", order[2]).put("ORDERNO", order[1]).put("MERSHORTNM", order[3])
                .put("ORDERAMT", order[4]).put("ORDERBNF", order[5]).put("RISKLEVEL", order[6])
                .put("ARRIVALDATE", order[7]).put("ARRIVALTIME", order[8])
                .put("STT", states.containsKey(order[1]) ? states.get(order[1]) : "00");
    }

    private JSONObject limits(FrameworkServer.Session session, JSONObject business) throws Exception {
        JSONArray level = new JSONArray();
        JSONArray defaults = new JSONArray();
        for (String key : data.stringPropertyNames()) {
            String[] name = key.split("\\.");
            String[] fields = data.getProperty(key).split(",");
            if (key.startsWith("limit.") && (name[1].equals("0") || name[1].equals(business.optString("RISKLEVEL")))) {
                (name[1].equals("0") ? defaults : level).put(new JSONObject().put("CARDTYPE", name[2])
                        .put("SINGLELMTAMT", fields[0]).put("DAYLMTAMT", fields[1]).put("ISOVERRIDE", fields[2]));
            }
        }
        return ok().put("resultList", level).put("defaultList", defaults);
    }

    private JSONObject card(FrameworkServer.Session session, JSONObject business) throws Exception {
        String[] card = card(business);
        if (card == null) {
            return fail("PECP002", "卡号有误，请核对后重新输入");
        }
        String paid = (used.containsKey(card[0]) ? used.get(card[0]) : BigDecimal.ZERO).toPlainString();
        return ok().put("ACCNO", business.has("ACCNO-encrypt") ? masked(card[0]) : card[0]).put("BANKNAME", card[1])
                .put("BANKNO", card[2]).put("CARDTYPE", card[3]).put("BANKTYPE", card[4]).put("UPFLAG", card[5])
                .put("SIGNFLAG", card[6]).put("DAYTRANAMT", paid).put("ACCDAYSUMAMT", paid);
    }

    private JSONObject sms(FrameworkServer.Session session, JSONObject business) throws Exception {
        JSONObject payment = business.getJSONObject("ValidationData");
        String[] card = card(payment);
        if (card == null || !card[7].equals(business.optString("MOBILE"))) {
            return fail("PECP003", "手机号码与银行预留手机号码不一致");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String vaid = UUID.randomUUID().toString().replace("-", "");
        codes.put(vaid, payment.optString("ORDERNO") + "," + code);
        phones.put(card[7], code);
        return ok().put("VAID", vaid);
    }

    private JSONObject pay(FrameworkServer.Session session, JSONObject business) throws Exception {
        String[] order = find("order.", 1, business.optString("ORDERNO"));
        String[] card = card(business);
        if (order == null || card == null) {
            return fail("PECP001", "订单或银行卡不存在");
        }
        if (!(order[1] + "," + business.optString("VANO")).equals(codes.get(business.optString("VAID")))) {
            return fail("PECP004", "短信验证码错误，请重新输入");
        }
        if (!accepted.contains(order[1])) {
            return fail("PECP005", "扣款未成功，订单未支付");
        }
        states.put(order[1], "02");
        used.merge(card[0], new BigDecimal(order[4]), BigDecimal::add);
        JSONObject reply = ok();
        if ("1".equals(business.optString("ISADDCARDFLG"))) {
            String security = UUID.randomUUID().toString().replace("-", "");
            saved.put(security, card[0]);
            reply.put("SECURITY", security);
        }
        return reply;
    }

    private JSONObject lastCard(FrameworkServer.Session session, JSONObject business) throws Exception {
        String number = saved.get(business.optString("SECURITY"));
        if (number == null) {
            return ok();
        }
        String[] card = find("card.", 0, number);
        return ok().put("ACCNO", masked(number)).put("BANKNAME", card[1]).put("BANKNO", card[2])
                .put("CARDTYPE", card[3]).put("MOBILE", card[7]);
    }
}
