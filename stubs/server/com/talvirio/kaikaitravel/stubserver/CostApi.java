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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's cost handling (violations, oil-car deposits, other costs and their
 * payment, gateway/invoice/...), the "Me" screens' member update and feedback, the qualification
 * deposit and its withdrawal to a bank card (hourlyRate/.../deposite, payment/.../bankInfo) and the
 * help pages. The costs come from data.json's "costs" section, each item owned by a member's phone.
 */
public class CostApi {
    /** The costs section as loaded (changed by handling and paying); null until first used. */
    private static JsonObject costs;
    /**
     * Payments begun by payForAndroid (costs) and pay/deposite (the qualification deposit, section
     * "deposit"): id -> {phone, section, numbers, amount, payTool, payKey, paid}.
     */
    public static final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    /** Deposit withdrawals asked for: phone -> {cardNo, account, bankName, subBankName, amount}. */
    public static final Map<String, Map<String, String>> withdrawals = new HashMap<>();
    /** Numbers payments; not reset, so an order string the Alipay stand-in saw paid never comes again. */
    private static int serial;
    /** Feedback received, newest last. */
    public static final List<Map<String, String>> feedbacks = new ArrayList<>();

    public static void reset() {
        costs = null;
        payments.clear();
        withdrawals.clear();
        feedbacks.clear();
    }

    /** The costs section; "illegals", "deposites", "expenses", "depositFee", "cardBins". */
    public static synchronized JsonObject costs() {
        if (costs == null) {
            costs = State.get().raw.getAsJsonObject("costs").deepCopy();
        }
        return costs;
    }

    public static void register() {
        route("GET", "/gateway/invoice/api/v1.0/recoveryFeeNum", r -> {
            State.Member m = r.member();
            if (m == null) {
                return fail(401, "请先登录");
            }
            settleQueried();
            return ok(obj("depositeNum", mine(m, "deposites", "0").size(), "illegalNum", mine(m, "illegals", "0").size(),
                    "replenishNum", mine(m, "expenses", "0").size()));
        });

        route("GET", "/gateway/invoice/api/v1.0/illegal/list", r -> page(r, "illegals"));
        route("GET", "/gateway/invoice/api/v1.0/deposite", r -> page(r, "deposites"));
        route("GET", "/gateway/invoice/api/v1.0/expenses/list", r -> page(r, "expenses"));
        route("GET", "/gateway/invoice/api/v1.0/illegal/detail/{no}", r -> detail(r, "illegals", "illegalNo", "违章记录不存在"));
        route("GET", "/gateway/invoice/api/v1.0/expenses/detail/{no}", r -> detail(r, "expenses", "expensesNo", "费用记录不存在"));

        // Handling a violation oneself: the ticket photos go with it and it is then in progress.
        route("PUT", "/gateway/invoice/api/v1.0/illegal/selfDeal", r -> {
            State.Member m = r.member();
            JsonObject item = m == null ? null : find(m, "illegals", "illegalNo", r.get("illegalNo", ""));
            if (item == null) {
                return fail(404, "违章记录不存在");
            }
            if (!"0".equals(item.get("status").getAsString())) {
                return fail(500, "该违章已在处理中或已处理");
            }
            item.addProperty("status", "2");
            item.addProperty("agentCertificate", r.get("agentCertificate", ""));
            return ok(null);
        });

        // Type 4 violations, 5 oil deposits, 3 other costs; orderNo is "[A1, B2]". A payment is
        // settled later: from the wallet, by the card page, or when Alipay/WeChat report it paid.
        route("POST", "/gateway/invoice/api/v1.0/order/payForAndroid", r -> {
            State.Member m = r.member();
            if (m == null) {
                return fail(401, "请先登录");
            }
            String type = r.get("type", "");
            String section = "4".equals(type) ? "illegals" : "5".equals(type) ? "deposites" : "3".equals(type) ? "expenses" : null;
            String[] numbers = r.get("orderNo", "").replaceAll("[\\[\\] ]", "").split(",");
            String tool = r.get("payTool", "");
            if (section == null || numbers[0].isEmpty()) {
                return fail(500, "参数错误");
            }
            BigDecimal amount = BigDecimal.ZERO;
            for (String number : numbers) {
                JsonObject item = find(m, section, keyOf(section), number);
                if (item == null || !"0".equals(item.get("status").getAsString())) {
                    return fail(500, "费用" + number + "不存在或已支付");
                }
                if ("7".equals(tool) && item.has("wallet") && "false".equals(item.get("wallet").getAsString())) {
                    return fail(500, "该费用不支持钱包支付");
                }
                amount = amount.add(new BigDecimal(item.get(amountOf(section)).getAsString()));
            }
            return begin(m, section, numbers, amount, tool, "费用处理");
        });

        // Paying the qualification deposit (never from the wallet).
        route("GET", "/hourlyRate/api/v1.0/pay/deposite/{payType}", r -> {
            State.Member m = r.member();
            if (m == null) {
                return fail(401, "请先登录");
            }
            if (m.deposit > 0) {
                return fail(500, "您已缴纳押金");
            }
            String tool = r.get("payType");
            return "7".equals(tool) ? fail(500, "押金不支持钱包支付")
                    : begin(m, "deposit", new String[0], new BigDecimal(costs().get("depositFee").getAsString()), tool, "用车押金");
        });

        // The card-pay page (stands in for the bank's): paying goes to the notify address, which
        // settles the payment; the app's web view takes that address as the end of the payment.
        route("GET", "/gateway/invoice/cardPay", r -> html("银行卡支付", "<a href=\"/gateway/invoice/notifyFroFrontUnionPay.do?payId="
                + r.get("payId", "") + "\">确认支付</a>"));
        route("GET", "/gateway/invoice/notifyFroFrontUnionPay.do", r -> settle(r.get("payId", ""))
                ? html("支付成功", "支付成功") : html("支付失败", "订单不存在或已支付"));

        // Qualification deposit: what the member holds and its number.
        route("GET", "/hourlyRate/api/v2.0/deposite", r -> {
            settleQueried();
            State.Member m = r.member();
            return m == null ? fail(401, "请先登录") : ok(obj("depositeFee", money(m.deposit), "depositeNo", "DP" + m.id));
        });

        // The deposit held, or the one to pay when none is held.
        route("GET", "/hourlyRate/api/v1.0/deposite/amount/detail", r -> {
            State.Member m = r.member();
            return m == null ? fail(401, "请先登录")
                    : ok(obj("amount", m.deposit > 0 ? money(m.deposit) : costs().get("depositFee").getAsString()));
        });

        // 10029 may withdraw, 10038 an open order holds it, 10030 a withdrawal is under way.
        route("GET", "/hourlyRate/api/v1.0/deposite/withDrawal/normal/{depositNo}", r -> {
            State.Member m = r.member();
            if (m == null || !("DP" + m.id).equals(r.get("depositNo"))) {
                return fail(404, "押金记录不存在");
            }
            if (withdrawals.containsKey(m.phone)) {
                return ok(obj("code", 10030, "message", "押金正在提现中"));
            }
            if (State.get().openOrderOf(m) != null) {
                return ok(obj("code", 10038, "message", "您有未完成的订单，暂不能提现"));
            }
            if (m.deposit <= 0) {
                return fail(500, "暂无可提现的押金");
            }
            return ok(obj("code", 10029, "message", "可以提现"));
        });

        route("POST", "/payment/api/v1/bank/bankInfo", r -> {
            String bank = bankOf(r.get("cardNo", ""));
            return bank == null ? fail(500, "暂不支持该银行卡") : ok(obj("bankId", CardApi.bank(bank).get("bankId").getAsString(), "bankName", bank));
        });

        route("POST", "/hourlyRate/api/v1.0/deposite/withDrawal/{depositNo}", r -> {
            State.Member m = r.member();
            String cardNo = r.get("cardNo", "");
            if (m == null || !("DP" + m.id).equals(r.get("depositNo"))) {
                return fail(404, "押金记录不存在");
            }
            if (withdrawals.containsKey(m.phone) || m.deposit <= 0) {
                return fail(500, "押金正在提现中或暂无押金");
            }
            if (!cardNo.matches("\\d{16,19}") || bankOf(cardNo) == null) {
                return fail(500, "银行卡号有误");
            }
            if (r.get("account", "").isEmpty() || r.get("subBankName", "").isEmpty()) {
                return fail(500, "请填写完整的收款信息");
            }
            Map<String, String> w = new LinkedHashMap<>();
            for (String key : new String[]{"cardNo", "account", "bankName", "subBankName"}) {
                w.put(key, r.get(key, ""));
            }
            w.put("amount", money(m.deposit));
            withdrawals.put(m.phone, w);
            return ok(null);
        });

        // The avatar's new address; 300 asks the app to sign in again.
        route("POST", "/web/member/updateMember.ihtml", r -> {
            State.Member m = r.member();
            if (m == null) {
                return fail(300, "请重新登录");
            }
            if (r.get("icon", "").isEmpty()) {
                return fail(500, "头像地址为空");
            }
            m.icon = r.get("icon");
            return obj("code", 200, "msg", "", "pathUrl", m.icon);
        });

        route("POST", "/web/member/feedbackadd.ihtml", r -> {
            if (r.get("feedbackContent", "").trim().isEmpty()) {
                return fail(500, "反馈内容不能为空");
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("phone", r.member() == null ? "" : r.member().phone);
            for (String key : new String[]{"feedbackContent", "image1", "image2", "image3", "cityCode", "cityName"}) {
                f.put(key, r.get(key, ""));
            }
            feedbacks.add(f);
            return obj("code", 200, "msg", "提交成功");
        });

        // The help and account pages the app shows in web views.
        route("GET", "/my-set/help.html", r -> html("帮助中心", "常见问题：如何租车、如何还车、如何处理违章。"));
        route("GET", "/help/{topic}", r -> html("帮助", "帮助主题：" + r.get("topic").replace(".html", "")));
        route("GET", "/user/account", r -> html("费用报销", "行程发票与费用报销。"));
        route("GET", "/user/settings/about", r -> html("关于", "分时租车，随借随还。"));
    }

    /**
     * Pays a cost payment begun with payTool 7 from the wallet with the payment password (the
     * wallet's pay address hands cost prepay ids here): 1000 paid (and listed in the spending
     * records), else code and msg.
     */
    public static synchronized Map<String, Object> payFromWallet(StubServer.Req r, State.Member m) {
        Map<String, Object> payment = payments.get(r.get("prepayId", ""));
        @SuppressWarnings("unchecked")
        Map<String, Object> prepay = (Map<String, Object>) payment.get("prepay");
        if (prepay == null || !m.phone.equals(payment.get("phone")) || !prepay.get("paySign").equals(r.get("paySign"))) {
            return fail(500, "支付信息有误");
        }
        if ((Boolean) payment.get("paid")) {
            return fail(500, "订单已支付");
        }
        if (m.payPassword == null) {
            return fail(504, "未设置支付密码");
        }
        if (!m.payPassword.equals(r.get("pwd"))) {
            return fail(4002, "支付密码错误");
        }
        BigDecimal amount = new BigDecimal((String) payment.get("amount"));
        BigDecimal balance = BigDecimal.valueOf(m.balance);
        if (balance.compareTo(amount) < 0) {
            return fail(3001, "钱包余额不足");
        }
        m.balance = balance.subtract(amount).doubleValue();
        settle(r.get("prepayId"));
        WalletApi.spent(m, r.get("prepayId"), "费用处理", amount, String.join(",", (String[]) payment.get("numbers")));
        return obj("code", 1000, "msg", "支付成功");
    }

    /** Begins a payment of the amount with the pay tool and answers what the tool needs. */
    private static Map<String, Object> begin(State.Member m, String section, String[] numbers, BigDecimal amount,
                                             String tool, String subject) throws Exception {
        String id = "CP" + (100000 + ++serial);
        payments.put(id, obj("phone", m.phone, "section", section, "numbers", numbers, "amount", amount.toPlainString(),
                "payTool", tool, "paid", false));
        String nonce = Long.toHexString(System.nanoTime());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        switch (tool) {
            case "7":
                Map<String, Object> prepay = obj("nonceStr", nonce, "paySign", LoginApi.md5(id + amount), "prepayId", id, "timeStamp", time);
                payments.get(id).put("prepay", prepay);
                return ok(obj("body", obj("data", prepay)));
            case "9":
                String order = "out_trade_no=" + id + "&total_amount=" + amount + "&subject=" + subject + "&sign=" + LoginApi.md5(id + amount + "alipay");
                payments.get(id).put("payKey", order);
                return ok(obj("body", order));
            case "6":
                payments.get(id).put("payKey", id);
                return ok(obj("body", obj("appid", "wxstub", "partnerid", "1000000", "prepayid", id, "noncestr", nonce,
                        "timestamp", time, "package", "Sign=WXPay", "sign", LoginApi.md5(id + nonce + time).toUpperCase())));
            case "2":
                return ok(obj("body", "https://api.mobility.example/gateway/invoice/cardPay?payId=" + id));
            default:
                return fail(500, "不支持的支付方式");
        }
    }

    /** Settles the Alipay and WeChat payments their stand-ins report paid (the backend's trade query). */
    private static void settleQueried() {
        for (Map.Entry<String, Map<String, Object>> e : new ArrayList<>(payments.entrySet())) {
            Object key = e.getValue().get("payKey");
            if (key != null && ("9".equals(e.getValue().get("payTool")) ? PayTask.isPaid((String) key) : WXAPIFactory.isPaid((String) key))) {
                settle(e.getKey());
            }
        }
    }

    /** Marks a begun payment paid: its costs move to paid (status 1), a deposit is held. False if unknown or paid. */
    public static synchronized boolean settle(String paymentId) {
        Map<String, Object> payment = payments.get(paymentId);
        if (payment == null || (Boolean) payment.get("paid")) {
            return false;
        }
        State.Member m = State.get().member((String) payment.get("phone"));
        String section = (String) payment.get("section");
        if ("deposit".equals(section)) {
            m.deposit = Double.parseDouble((String) payment.get("amount"));
        }
        for (String number : (String[]) payment.get("numbers")) {
            JsonObject item = find(m, section, keyOf(section), number);
            item.addProperty("status", "1");
            if (!"illegals".equals(section)) {
                item.addProperty("payTime", System.currentTimeMillis());
            }
        }
        payment.put("paid", true);
        return true;
    }

    /** One page of the member's items of a section with the asked status (offset is the page, from 1). */
    private static Object page(StubServer.Req r, String section) {
        State.Member m = r.member();
        if (m == null) {
            return fail(401, "请先登录");
        }
        settleQueried();
        List<JsonObject> items = mine(m, section, r.get("status", "0"));
        int limit = Integer.parseInt(r.get("limit", "10"));
        int from = (Math.max(Integer.parseInt(r.get("offset", "1")), 1) - 1) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + limit, items.size()); i++) {
            list.add(shown(items.get(i)));
        }
        return ok(obj("list", list, "total", items.size()));
    }

    private static Object detail(StubServer.Req r, String section, String key, String missing) {
        settleQueried();
        State.Member m = r.member();
        JsonObject item = m == null ? null : find(m, section, key, r.get("no"));
        return item == null ? fail(404, missing) : ok(shown(item));
    }

    /** The member's items of a section with the status. */
    public static List<JsonObject> mine(State.Member m, String section, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : costs().getAsJsonArray(section)) {
            JsonObject item = e.getAsJsonObject();
            if (m.phone.equals(item.get("phone").getAsString()) && status.equals(item.get("status").getAsString())) {
                list.add(item);
            }
        }
        return list;
    }

    /** The member's item of a section by its number, or null. */
    public static JsonObject find(State.Member m, String section, String key, String number) {
        for (JsonElement e : costs().getAsJsonArray(section)) {
            JsonObject item = e.getAsJsonObject();
            if (m.phone.equals(item.get("phone").getAsString()) && item.get(key).getAsString().equals(number)) {
                return item;
            }
        }
        return null;
    }

    /** An item as the app reads it, without its owner. */
    private static JsonObject shown(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("phone");
        return copy;
    }

    private static String keyOf(String section) {
        return "illegals".equals(section) ? "illegalNo" : "deposites".equals(section) ? "depositeNo" : "expensesNo";
    }

    private static String amountOf(String section) {
        return "expenses".equals(section) ? "replenishFee" : "amount";
    }

    /** The bank of a card number by its first six digits, or null. */
    private static String bankOf(String cardNo) {
        String digits = cardNo.replaceAll("\\D", "");
        JsonObject bins = costs().getAsJsonObject("cardBins");
        return digits.length() >= 16 && bins.has(digits.substring(0, 6)) ? bins.get(digits.substring(0, 6)).getAsString() : null;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static String html(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }
}
