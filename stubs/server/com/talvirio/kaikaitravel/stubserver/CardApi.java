package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the backend's credit-card binding (payment/api/credit; banks from data.json
 * "banks", a card's bank by the "costs" section's BINs), coupons (data.json "coupons": list by
 * tab or for an order, exchange of an unclaimed code) and the identity/licence audit (commitAudit
 * steps checked against the photos PhotoApi stores; what a scanned id card shows comes from
 * data.json "idCards", in place of the recognition service).
 */
public class CardApi {
    /** Phone -> the bound credit card's request fields. */
    private static final Map<String, Map<String, String>> cards = new HashMap<>();
    /** authToken from a sent bind code -> the request it was sent for. */
    private static final Map<String, Map<String, String>> pending = new HashMap<>();
    /** Phone -> the audit steps passed so far (field -> value). */
    private static final Map<String, Map<String, String>> audits = new HashMap<>();

    public static void reset() {
        cards.clear();
        pending.clear();
        audits.clear();
    }

    public static void register() {
        route("GET", "/payment/api/credit/bankList", r -> {
            List<JsonElement> banks = new ArrayList<>();
            State.get().raw.getAsJsonArray("banks").forEach(banks::add);
            return ok(StubServer.onePage(banks, r, "20"));
        });

        // Sends the bind code to the card's phone; a member with a bound card gets it back (5000).
        route("POST", "/payment/api/credit/auth/unbind", r -> {
            State.Member member = r.member();
            if (member == null || !member.phone.equals(r.get("account"))) {
                return fail(508, "登录已失效，请重新登录");
            }
            if (cards.containsKey(member.phone)) {
                return bound(cards.get(member.phone));
            }
            String refused = checkCard(r, member);
            if (refused != null) {
                return fail(400, refused);
            }
            if (StubServer.sendSms(r.get("phoneNO")) == null) {
                return fail(2001, "您今日获取验证码的次数已用完，请明日再试");
            }
            String token = UUID.randomUUID().toString();
            pending.put(token, cardFields(r));
            return ok(obj("authToken", token));
        });

        // A bound card is answered as "card bound" (5000) with its data, the app's success screen.
        route("POST", "/payment/api/credit/bind", r -> {
            State.Member member = r.member();
            if (member == null || !member.phone.equals(r.get("account"))) {
                return fail(508, "登录已失效，请重新登录");
            }
            Map<String, String> sent = pending.get(r.get("authToken", ""));
            if (sent == null || !sent.equals(cardFields(r))) {
                return fail(400, "请先获取验证码");
            }
            if (!StubServer.checkSms(sent.get("phoneNO"), r.get("validCode", ""))) {
                return fail(400, "验证码错误或已过期");
            }
            pending.remove(r.get("authToken"));
            cards.put(member.phone, sent);
            return bound(sent);
        });

        route("GET", "/payment/api/credit/removeBinding/{tel}", r -> {
            State.Member member = r.member();
            if (member == null || !member.phone.equals(r.get("tel"))) {
                return fail(508, "登录已失效，请重新登录");
            }
            return cards.remove(member.phone) == null ? fail(404, "未绑定信用卡") : ok(null);
        });

        // type 0 usable, 1 used, 2 expired; orderType 0 (choosing for an order) keeps the usable
        // coupons whose minimum the order's consumeAmount reaches.
        route("GET", "/newEnergy/front/coupon/list.do", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(508, "登录已失效，请重新登录");
            }
            String type = r.get("type", "0");
            double consume = "0".equals(r.get("orderType")) ? Double.parseDouble(r.get("consumeAmount", "0")) : -1;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : State.get().raw.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                boolean used = c.get("used").getAsBoolean();
                boolean expired = c.get("expiredDate").getAsString().compareTo(today()) < 0;
                String state = used ? "1" : expired ? "2" : "0";
                String amount = c.get("amount").getAsString();
                if (member.phone.equals(c.get("phone").getAsString()) && state.equals(type)
                        && (consume < 0 || amount.isEmpty() || Double.parseDouble(amount) <= consume)) {
                    found.add(c);
                }
            }
            return ok(obj("totalRecords", found.size(), "result", StubServer.onePage(found, r, "10")));
        });

        // Claims an unclaimed coupon (no phone yet) for the member.
        route("GET", "/newEnergy/front/coupon/exchange.do", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(508, "登录已失效，请重新登录");
            }
            for (JsonElement e : State.get().raw.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("couponCode").getAsString().equalsIgnoreCase(r.get("couponCode", "").trim())) {
                    if (!c.get("phone").getAsString().isEmpty()) {
                        return fail(500, "该优惠券已被兑换");
                    }
                    if (c.get("expiredDate").getAsString().compareTo(today()) < 0) {
                        return fail(500, "该优惠券已过期");
                    }
                    c.addProperty("phone", member.phone);
                    return ok(null);
                }
            }
            return fail(500, "优惠券号码不存在");
        });

        // A member whose identity is on file has a credit record (2) that fixes name and id.
        route("GET", "/payment/api/v3.0/zmxy/creditStatus", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(508, "登录已失效，请重新登录");
            }
            if (member.idCard == null || member.idCard.length() < 14) {
                return ok(obj("creditStatus", 1));
            }
            return ok(obj("creditStatus", 2, "id", "ZM" + member.id, "idCard", member.idCard, "memberName", member.name));
        });

        route("POST", "/web/member/v3/commitAudit.ihtml", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(508, "登录已失效，请重新登录");
            }
            if ("approve".equals(member.memberStatus)) {
                return ok(obj("code", 60024, "message", "您已完成认证，无需重复认证"));
            }
            Map<String, String> audit = audits.computeIfAbsent(member.phone, k -> new HashMap<>());
            return ok(auditStep(r, member, audit));
        });

        // uncert: the id front is to be scanned again; unbind: the credit record is unlinked.
        route("PUT", "/web/member/v1/{type}/undoAudit.ihtml", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(508, "登录已失效，请重新登录");
            }
            Map<String, String> audit = audits.computeIfAbsent(member.phone, k -> new HashMap<>());
            if ("uncert".equals(r.get("type"))) {
                audit.remove("idCardFrontImg");
                audit.remove("scannedIdCard");
            } else if ("unbind".equals(r.get("type"))) {
                audit.remove("zmxyId");
            } else {
                return fail(400, "参数错误");
            }
            return ok(null);
        });
    }

    /** One audit step, told by the fields present; the answer's data. */
    private static Map<String, Object> auditStep(StubServer.Req r, State.Member member, Map<String, String> audit) {
        if (r.get("idCardFrontImg") != null) {
            if (!readable(r.get("idCardFrontImg"))) {
                return obj("code", 60006, "message", "身份证识别不完整");
            }
            JsonObject card = null;
            for (JsonElement e : State.get().raw.getAsJsonArray("idCards")) {
                if (member.phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                    card = e.getAsJsonObject();
                }
            }
            if ("0".equals(r.get("isFaceId")) && card == null) {
                return obj("code", 60006, "message", "身份证识别不完整");
            }
            audit.put("idCardFrontImg", r.get("idCardFrontImg"));
            if (card == null) {
                return obj("code", 200);
            }
            audit.put("scannedIdCard", card.get("idCard").getAsString());
            return obj("code", 200, "memberName", card.get("name").getAsString(), "idCard", card.get("idCard").getAsString());
        }
        if (r.get("idCardBackImg") != null) {
            return passIf(readable(r.get("idCardBackImg")), audit, "idCardBackImg", r, 60006, "身份证识别不完整");
        }
        if (r.get("idCard") != null) {
            String idCard = r.get("idCard").toUpperCase();
            if (!audit.containsKey("idCardFrontImg") || !audit.containsKey("idCardBackImg")) {
                return obj("code", 60026, "message", "请先上传身份证正反面照片");
            }
            if (!validIdCard(idCard) || audit.containsKey("scannedIdCard") && !audit.get("scannedIdCard").equals(idCard)) {
                return obj("code", 60026, "message", "身份证号与证件不符，请核对");
            }
            for (State.Member other : State.get().members) {
                if (other != member && idCard.equals(other.idCard)) {
                    return obj("code", 60026, "message", "该身份证已被其他账号认证");
                }
            }
            audit.put("idCard", idCard);
            audit.put("memberName", r.get("memberName"));
            return obj("code", 200);
        }
        if (r.get("licenseFrontImg") != null) {
            return passIf(readable(r.get("licenseFrontImg")), audit, "licenseFrontImg", r, 60007, "驾驶证识别不完整");
        }
        if (r.get("licenseCode") != null) {
            if (!r.get("licenseCode").matches("\\d{12}|\\d{15}")) {
                return obj("code", 60026, "message", "档案编号只能输入12位或15位数字");
            }
            audit.put("licenseCode", r.get("licenseCode"));
            return passIf(readable(r.get("licenseBackImg")), audit, "licenseBackImg", r, 60007, "驾驶证识别不完整");
        }
        if (r.get("memberSelfieImg") != null) {
            return passIf(readable(r.get("memberSelfieImg")), audit, "memberSelfieImg", r, 60008, "未检测到人脸");
        }
        if (r.get("zmxyId") != null) {
            return passIf(r.get("zmxyId").equals("ZM" + member.id), audit, "zmxyId", r, 60018, "芝麻信用授权信息不一致");
        }
        // The final submit: every step must have passed.
        for (String step : new String[]{"idCardFrontImg", "idCardBackImg", "idCard", "licenseFrontImg", "licenseBackImg", "memberSelfieImg"}) {
            if (!audit.containsKey(step)) {
                return obj("code", 60026, "message", "认证资料不完整，请补充后提交");
            }
        }
        member.name = audit.get("memberName");
        member.idCard = audit.get("idCard");
        member.memberStatus = "approve";
        return obj("code", 200);
    }

    private static Map<String, Object> passIf(boolean passed, Map<String, String> audit, String field, StubServer.Req r,
                                              int code, String message) {
        if (!passed) {
            return obj("code", code, "message", message);
        }
        audit.put(field, r.get(field));
        return obj("code", 200);
    }

    /** True when the URL is an upload PhotoApi holds and it decodes as a picture. */
    private static boolean readable(String url) {
        String base = "https://res.carshare.example/";
        if (url == null || !url.startsWith(base) || url.contains("..")) {
            return false;
        }
        File stored = new File(new File("target/qiniu", State.get().qiniu.bucket), url.substring(base.length()));
        try {
            return stored.isFile() && ImageIO.read(stored) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 18 characters with the GB 11643 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** The banks entry of the card's BIN (the "costs" section's cardBins name it), or null. */
    private static JsonObject bankOfCard(String cardNo) {
        JsonObject bins = State.get().raw.getAsJsonObject("costs").getAsJsonObject("cardBins");
        return cardNo.length() < 6 || !bins.has(cardNo.substring(0, 6)) ? null : bank(bins.get(cardNo.substring(0, 6)).getAsString());
    }

    /** The banks entry with this name, or null; CostApi's bankInfo answers its bankId too. */
    static JsonObject bank(String bankName) {
        for (JsonElement e : State.get().raw.getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("bankName").getAsString().equals(bankName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why the card can't be bound, or null: known bank, Luhn number, holder is the member, not expired. */
    private static String checkCard(StubServer.Req r, State.Member member) {
        String cardNo = r.get("cardNo", "");
        JsonObject bank = bankOfCard(cardNo);
        if (!cardNo.matches("\\d{15,19}") || !luhn(cardNo)) {
            return "信用卡卡号有误";
        }
        if (bank == null || !bank.get("bankId").getAsString().equals(r.get("bankId"))) {
            return "卡号与发卡银行不符";
        }
        if (!member.name.equals(r.get("cardHolderName")) || !member.idCard.equalsIgnoreCase(r.get("cardHolderId", ""))) {
            return "持卡人须为账户本人";
        }
        if (!r.get("cvv2", "").matches("\\d{3}")) {
            return "安全码有误";
        }
        // year then month without padding: "20253" is March 2025
        String expiry = r.get("expiredDate", "");
        Calendar now = Calendar.getInstance();
        if (!expiry.matches("\\d{5,6}") || Integer.parseInt(expiry.substring(4)) > 12
                || Integer.parseInt(expiry.substring(0, 4)) * 100 + Integer.parseInt(expiry.substring(4))
                < now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1) {
            return "信用卡已过期";
        }
        if (!r.get("phoneNO", "").matches("1\\d{10}")) {
            return "请输入正确的手机号码";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static Map<String, String> cardFields(StubServer.Req r) {
        Map<String, String> fields = new HashMap<>();
        for (String name : new String[]{"account", "bankId", "cardHolderId", "cardHolderName", "cardNo", "cvv2", "expiredDate", "phoneNO"}) {
            fields.put(name, r.get(name));
        }
        return fields;
    }

    private static Map<String, Object> bound(Map<String, String> card) {
        JsonObject bank = bankOfCard(card.get("cardNo"));
        String no = card.get("cardNo");
        return obj("code", 5000, "msg", "该卡已绑定", "data", obj("bankName", bank.get("bankName").getAsString(),
                "img", "https://res.carshare.example/bank/" + card.get("bankId") + ".png",
                "storableCardNo", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4)));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
