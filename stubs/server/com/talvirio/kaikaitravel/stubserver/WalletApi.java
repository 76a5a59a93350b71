package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the backend's wallet: the payment password (set, change, reset by SMS code), the
 * balance, recharges by Alipay/WeChat (settled only when the payment stand-in reports the order
 * paid, asked when the app asks for the recharge's state), the recharge and consumption records,
 * and paying an order from the balance with the password or by Alipay/WeChat (settled, like a
 * recharge, when the app next asks for the order and the stand-in reports it paid). Recharge menu,
 * tiers and past records come from the data file's "wallet" section.
 */
public class WalletApi {
    /** One recharge: what was asked, what it credits, how it is paid and whether it is. */
    static class Recharge {
        String tranId;
        String phone;
        BigDecimal money;
        BigDecimal credit;
        /** 1 Alipay, 2 card, 3 WeChat (the records' channel); 0 until toPay.do. */
        int channel;
        /** The Alipay order string or the WeChat prepay id the stand-in was given. */
        String payKey;
        boolean paid;
        String time;
    }

    /** A wallet payment prepared for an order, paid once the member gives the password. */
    static class Prepay {
        String prepayId;
        String nonceStr;
        String timeStamp;
        String paySign;
        String phone;
        String orderNo;
        BigDecimal amount;
        boolean paid;
    }

    private static final List<Recharge> recharges = new ArrayList<>();
    /** Consumption rows as the app reads them (tranId, channel, name, lastModifyDate, realPrice, comment) plus phone. */
    private static final List<Map<String, Object>> consumptions = new ArrayList<>();
    private static final Map<String, Prepay> prepays = new HashMap<>();
    /** Orders being paid by Alipay/WeChat: orderNo -> {channel 1 Alipay or 3 WeChat, key given to the stand-in, amount}. */
    private static final Map<String, String[]> orderPays = new HashMap<>();
    /** Phone -> {sign, timeStamp, code} granted by a checked SMS code, for one reset. */
    private static final Map<String, String[]> resetGrants = new HashMap<>();
    private static int serial;

    public static void reset() {
        recharges.clear();
        consumptions.clear();
        prepays.clear();
        orderPays.clear();
        resetGrants.clear();
        JsonObject wallet = State.get().raw.getAsJsonObject("wallet");
        for (JsonElement e : wallet.getAsJsonArray("recharges")) {
            JsonObject o = e.getAsJsonObject();
            Recharge rc = new Recharge();
            rc.tranId = o.get("tranId").getAsString();
            rc.phone = o.get("phone").getAsString();
            rc.money = o.get("money").getAsBigDecimal();
            rc.credit = o.get("credit").getAsBigDecimal();
            rc.channel = o.get("channel").getAsInt();
            rc.time = o.get("time").getAsString();
            rc.paid = true;
            recharges.add(rc);
        }
        for (JsonElement e : wallet.getAsJsonArray("consumptions")) {
            JsonObject o = e.getAsJsonObject();
            consumptions.add(obj("phone", o.get("phone").getAsString(), "tranId", o.get("tranId").getAsString(),
                    "channel", o.get("channel").getAsString(), "name", o.get("name").getAsString(),
                    "lastModifyDate", o.get("time").getAsString(), "realPrice", o.get("realPrice").getAsString(),
                    "comment", o.get("comment").getAsString()));
        }
    }

    public static void register() {
        // ---- payment password; the member is the {tel} of a signed-in session ----
        route("GET", "/newEnergy/api/wallet/check/{tel}", r -> {
            State.Member m = member(r, r.get("tel"));
            return m == null ? expired() : m.payPassword == null ? fail(504, "未设置支付密码") : ok(null);
        });

        route("GET", "/newEnergy/api/wallet/verify/{tel}/{pwd}", r -> {
            State.Member m = member(r, r.get("tel"));
            if (m == null) {
                return expired();
            }
            if (m.payPassword == null) {
                return fail(504, "未设置支付密码");
            }
            return m.payPassword.equals(r.get("pwd")) ? ok(null) : fail(4002, "支付密码错误");
        });

        route("PUT", "/newEnergy/api/wallet/set/{tel}/{pwd}", r -> {
            State.Member m = member(r, r.get("tel"));
            if (m == null) {
                return expired();
            }
            if (m.payPassword != null) {
                return fail(500, "支付密码已设置");
            }
            return setPassword(m, r.get("pwd"));
        });

        route("PUT", "/newEnergy/api/wallet/modify/{tel}/{pwd}/{old}", r -> {
            State.Member m = member(r, r.get("tel"));
            if (m == null) {
                return expired();
            }
            if (m.payPassword == null || !m.payPassword.equals(r.get("old"))) {
                return fail(4002, "原支付密码错误");
            }
            if (m.payPassword.equals(r.get("pwd"))) {
                return fail(500, "新密码不能和旧密码相同");
            }
            return setPassword(m, r.get("pwd"));
        });

        route("GET", "/newEnergy/api/wallet/validatecode/{tel}", r -> {
            State.Member m = member(r, r.get("tel"));
            if (m == null) {
                return expired();
            }
            return StubServer.sendSms(m.phone) == null ? fail(2001, "您今日获取验证码的次数已用完，请明日再试")
                    : obj("code", 200, "msg", "验证码已发送");
        });

        // A right code grants one reset, carried by the sign and time stamp handed back.
        route("GET", "/newEnergy/api/wallet/checkValidatecode/{tel}/{code}", r -> {
            State.Member m = member(r, r.get("tel"));
            if (m == null) {
                return expired();
            }
            String code = r.get("code");
            if (!StubServer.checkSms(m.phone, code)) {
                return code.equals(StubServer.lastSmsCode(m.phone)) ? fail(404, "验证码已过期")
                        : fail(504, "验证码错误");
            }
            String timeStamp = String.valueOf(System.currentTimeMillis());
            String sign = LoginApi.md5(m.phone + code + timeStamp + UUID.randomUUID());
            resetGrants.put(m.phone, new String[]{sign, timeStamp, code});
            return ok(obj("sign", sign, "timeStamp", timeStamp));
        });

        route("PUT", "/newEnergy/api/wallet/reset/{tel}/{pwd}/{code}", r -> {
            State.Member m = member(r, r.get("tel"));
            if (m == null) {
                return expired();
            }
            String[] grant = resetGrants.get(m.phone);
            if (grant == null || !grant[0].equals(r.get("sign")) || !grant[1].equals(r.get("timeStamp"))
                    || !grant[2].equals(r.get("code"))) {
                return fail(500, "验证已失效，请重新获取验证码");
            }
            resetGrants.remove(m.phone);
            return setPassword(m, r.get("pwd"));
        });

        // ---- balance and recharge; the member is the "account" of a signed-in session ----
        route("POST", "/newEnergy/front/wallet/menuList.do", r -> {
            State.Member m = member(r, r.get("account"));
            if (m == null) {
                return expired();
            }
            JsonObject wallet = State.get().raw.getAsJsonObject("wallet");
            // In a promotion each option carries its bonus as amount.
            JsonArray menu = wallet.getAsJsonArray("menu").deepCopy();
            if (wallet.get("isActivity").getAsBoolean()) {
                for (JsonElement e : menu) {
                    JsonObject option = e.getAsJsonObject();
                    option.addProperty("amount", money(bonus(option.get("rechargeMoney").getAsBigDecimal())));
                }
            }
            return ok(obj("activityTitle", wallet.get("activityTitle").getAsString(), "currentMoney", money(m.balance),
                    "isActivity", wallet.get("isActivity").getAsBoolean(), "menu", menu,
                    "rule", wallet.get("rule")));
        });

        route("*", "/newEnergy/front/wallet/getMoney.do", r -> {
            State.Member m = member(r, r.get("account"));
            return m == null ? expired() : ok(money(m.balance));
        });

        route("POST", "/newEnergy/front/wallet/submitOrder.do", r -> {
            State.Member m = member(r, r.get("account"));
            if (m == null) {
                return expired();
            }
            BigDecimal money;
            try {
                money = new BigDecimal(r.get("rechargeMoney", "0")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                return fail(500, "充值金额错误");
            }
            if (money.signum() <= 0) {
                return fail(500, "充值金额错误");
            }
            Recharge rc = new Recharge();
            rc.tranId = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial);
            rc.phone = m.phone;
            rc.money = money;
            rc.credit = money.add(bonus(money));
            rc.time = now();
            recharges.add(rc);
            return ok(obj("tranId", rc.tranId, "price", rc.money.doubleValue(), "realPrice", money(rc.money)));
        });

        // Pay data for a recharge: 9 an Alipay order string, 6 a WeChat prepay, 2 a card-pay page.
        route("GET", "/newEnergy/front/wallet/toPay.do", r -> {
            Recharge rc = recharge(r.get("tranId", ""));
            State.Member m = r.member();
            if (m == null) {
                return expired();
            }
            if (rc == null || !rc.phone.equals(m.phone)) {
                return fail(500, "充值订单不存在");
            }
            if (rc.paid) {
                return fail(500, "该订单已支付");
            }
            String payType = r.get("payType", "");
            if (payType.equals("9")) {
                rc.channel = 1;
                rc.payKey = "out_trade_no=" + rc.tranId + "&total_amount=" + money(rc.money) + "&subject=钱包充值&sign="
                        + LoginApi.md5(rc.tranId + rc.money + "alipay");
                return ok(obj("body", rc.payKey));
            }
            if (payType.equals("6")) {
                rc.channel = 3;
                rc.payKey = "wx" + UUID.randomUUID().toString().replace("-", "");
                return ok(obj("body", wxPay(rc.payKey)));
            }
            if (payType.equals("2")) {
                rc.channel = 2;
                rc.payKey = null;
                return ok(obj("body", "https://m.carshare.example/cardPay?tranId=" + rc.tranId));
            }
            return fail(500, "不支持的支付方式");
        });

        // The app asks for a recharge's state after the payment screen: a recharge the payment
        // stand-in reports paid is credited here, once.
        route("*", "/newEnergy/front/wallet/getRechargeDetail.do", r -> {
            Recharge rc = recharge(r.get("tranId", ""));
            State.Member m = r.member();
            if (m == null) {
                return expired();
            }
            if (rc == null || !rc.phone.equals(m.phone)) {
                return fail(500, "充值订单不存在");
            }
            if (!rc.paid && rc.payKey != null
                    && (rc.channel == 1 ? PayTask.isPaid(rc.payKey) : WXAPIFactory.isPaid(rc.payKey))) {
                rc.paid = true;
                rc.time = now();
                m.balance = new BigDecimal(money(m.balance)).add(rc.credit).doubleValue();
            }
            return ok(obj("price", money(rc.credit), "realPrice", rc.paid ? money(rc.money) : "0.00",
                    "currentMoney", money(m.balance), "reason", rc.paid ? "" : "支付未完成，余额未变动"));
        });

        route("POST", "/newEnergy/front/wallet/listRechargeRecords.do", r -> {
            State.Member m = member(r, r.get("account"));
            if (m == null) {
                return expired();
            }
            List<Object> rows = new ArrayList<>();
            for (int i = recharges.size() - 1; i >= 0; i--) {
                Recharge rc = recharges.get(i);
                if (rc.paid && rc.phone.equals(m.phone)) {
                    rows.add(obj("tranId", rc.tranId, "channel", rc.channel, "type", 1,
                            "name", rc.channel == 1 ? "支付宝充值" : rc.channel == 3 ? "微信充值" : "银行卡充值",
                            "lastModifyDate", rc.time, "rechargeAmount", rc.credit.doubleValue(),
                            "realPrice", rc.money.doubleValue()));
                }
            }
            return ok(page(rows, r));
        });

        route("POST", "/newEnergy/front/wallet/listConsumptionRecords.do", r -> {
            State.Member m = member(r, r.get("account"));
            if (m == null) {
                return expired();
            }
            String channel = r.get("channel", "0");
            List<Object> rows = new ArrayList<>();
            for (int i = consumptions.size() - 1; i >= 0; i--) {
                Map<String, Object> row = consumptions.get(i);
                if (row.get("phone").equals(m.phone) && (channel.equals("0") || channel.equals(row.get("channel")))) {
                    Map<String, Object> shown = new HashMap<>(row);
                    shown.remove("phone");
                    rows.add(shown);
                }
            }
            return ok(page(rows, r));
        });

        // ---- paying an order (pay/NativePayActivity): 7 from the wallet, 9 Alipay, 6 WeChat ----
        route("GET", "/hourlyRate/api/v1.0/orders/{orderNo}/{payType}", r -> {
            State.Member m = r.member();
            if (m == null) {
                return expired();
            }
            State.Order order = State.get().order(r.get("orderNo"));
            if (order == null || !order.phone.equals(m.phone)) {
                return fail(500, "订单不存在");
            }
            settleOrder(order);
            if (order.status != 15) {
                return fail(500, "订单无需支付");
            }
            String amount = money(order.amount);
            if (r.get("payType").equals("9")) {
                String key = "out_trade_no=" + order.orderNo + "_" + (++serial) + "&total_amount=" + amount
                        + "&subject=时租&sign=" + LoginApi.md5(order.orderNo + serial + amount + "alipay");
                orderPays.put(order.orderNo, new String[]{"1", key, amount});
                return ok(obj("body", key));
            }
            if (r.get("payType").equals("6")) {
                String key = "wx" + UUID.randomUUID().toString().replace("-", "");
                orderPays.put(order.orderNo, new String[]{"3", key, amount});
                return ok(obj("body", wxPay(key)));
            }
            if (!r.get("payType").equals("7")) {
                return fail(500, "暂不支持该支付方式");
            }
            Prepay p = new Prepay();
            p.prepayId = "wp" + UUID.randomUUID().toString().replace("-", "");
            p.nonceStr = UUID.randomUUID().toString().replace("-", "");
            p.timeStamp = String.valueOf(System.currentTimeMillis());
            p.paySign = LoginApi.md5(p.prepayId + p.nonceStr + p.timeStamp);
            p.phone = m.phone;
            p.orderNo = order.orderNo;
            p.amount = BigDecimal.valueOf(order.amount).setScale(2, RoundingMode.HALF_UP);
            prepays.put(p.prepayId, p);
            return ok(obj("body", obj("data", obj("nonceStr", p.nonceStr, "paySign", p.paySign,
                    "prepayId", p.prepayId, "timeStamp", p.timeStamp))));
        });

        route("POST", "/newEnergy/api/wallet/pay", r -> {
            State.Member m = r.member();
            if (m == null) {
                return expired();
            }
            if (CostApi.payments.containsKey(r.get("prepayId", ""))) {
                return CostApi.payFromWallet(r, m);
            }
            Prepay p = prepays.get(r.get("prepayId", ""));
            if (p == null || !p.phone.equals(m.phone) || !p.paySign.equals(r.get("paySign"))
                    || !p.nonceStr.equals(r.get("nonceStr")) || !p.timeStamp.equals(r.get("timeStamp"))) {
                return fail(500, "支付信息有误");
            }
            if (p.paid) {
                return fail(500, "订单已支付");
            }
            if (m.payPassword == null) {
                return fail(504, "未设置支付密码");
            }
            if (!m.payPassword.equals(r.get("pwd"))) {
                return fail(4002, "支付密码错误");
            }
            BigDecimal balance = new BigDecimal(money(m.balance));
            if (balance.compareTo(p.amount) < 0) {
                return fail(3001, "钱包余额不足");
            }
            p.paid = true;
            m.balance = balance.subtract(p.amount).doubleValue();
            State.Order order = State.get().order(p.orderNo);
            order.paid = p.amount.doubleValue();
            order.status = 19;
            spent(m, p.prepayId, "时租", p.amount, order.plate);
            return obj("code", 1000, "msg", "支付成功");
        });

        // The data file's records from the start, not only after a reset.
        reset();
    }

    /** Settles an order's Alipay/WeChat payment once the stand-in reports its key paid. */
    static void settleOrder(State.Order order) {
        String[] pay = orderPays.get(order.orderNo);
        if (pay != null && order.status == 15
                && (pay[0].equals("1") ? PayTask.isPaid(pay[1]) : WXAPIFactory.isPaid(pay[1]))) {
            orderPays.remove(order.orderNo);
            order.paid = Double.parseDouble(pay[2]);
            order.status = 19;
        }
    }

    /** The WeChat pay request for a prepay id, as JSON text. */
    private static String wxPay(String prepayId) throws Exception {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return StubServer.gson.toJson(obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000001", "prepayid", prepayId,
                "noncestr", nonce, "timestamp", time, "package", "Sign=WXPay", "sign", LoginApi.md5(prepayId + nonce + time).toUpperCase()));
    }

    /** The member of the request's session when it is the one named; null when signed out. */
    private static State.Member member(StubServer.Req r, String phone) {
        State.Member m = r.member();
        return m != null && m.phone.equals(phone) ? m : null;
    }

    private static Map<String, Object> expired() {
        return fail(508, "登录已失效，请重新登录");
    }

    private static Map<String, Object> setPassword(State.Member m, String pwd) {
        if (pwd == null || !pwd.matches("\\d{6}")) {
            return fail(500, "支付密码须为6位数字");
        }
        m.payPassword = pwd;
        return ok(null);
    }

    /** The bonus of the tier the amount reaches while a promotion runs: rate percent, at most toplimit. */
    private static BigDecimal bonus(BigDecimal money) {
        JsonObject wallet = State.get().raw.getAsJsonObject("wallet");
        BigDecimal bonus = BigDecimal.ZERO;
        if (wallet.get("isActivity").getAsBoolean()) {
            for (JsonElement e : wallet.getAsJsonArray("rule")) {
                JsonObject rule = e.getAsJsonObject();
                if (money.compareTo(rule.get("limit").getAsBigDecimal()) >= 0) {
                    bonus = money.multiply(rule.get("rate").getAsBigDecimal()).movePointLeft(2)
                            .min(rule.get("toplimit").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
                }
            }
        }
        return bonus;
    }

    private static Recharge recharge(String tranId) {
        for (Recharge rc : recharges) {
            if (rc.tranId.equals(tranId)) {
                return rc;
            }
        }
        return null;
    }

    /** Page pno (from 1) of pageSize rows: {count, data}. */
    private static Map<String, Object> page(List<Object> rows, StubServer.Req r) {
        return obj("count", String.valueOf(rows.size()), "data", StubServer.onePage(rows, r, "20"));
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A payment from the balance, listed in the member's spending records. */
    static void spent(State.Member m, String tranId, String name, BigDecimal amount, String comment) {
        consumptions.add(obj("phone", m.phone, "tranId", tranId, "channel", "5", "name", name,
                "lastModifyDate", now(), "realPrice", money(amount), "comment", comment));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
