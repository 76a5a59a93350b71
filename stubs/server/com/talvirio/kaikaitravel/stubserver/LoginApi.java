package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.okDatas;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonElement;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the backend's sign-in: the SMS login code (login/NoPasswordLoginActivity), the
 * JSESSIONID session it opens, and the single sign-on that turns it into an XIAOER_SESSIONID
 * session (login/entry/LoginManager).
 */
public class LoginApi {
    /** Sign-on token -> phone; each token is used once. */
    private static final Map<String, String> tokens = new HashMap<>();

    public static void register() {
        route("POST", "/web/loginWeb/v2/getLoginCheckCode.ihtml", r -> {
            String phone = r.get("mobilePhone", "");
            if (!phone.matches("^1[0-9]{10}$")) {
                return fail(500, "请输入正确的手机号码");
            }
            if (!md5(phone + r.get("randomNum", "") + "client").equalsIgnoreCase(r.get("sign", ""))) {
                return fail(500, "请求签名错误");
            }
            if (StubServer.sendSms(phone) == null) {
                return fail(2001, "您今日获取验证码的次数已用完，请明日再试");
            }
            return obj("code", 200, "msg", "验证码已发送");
        });

        route("POST", "/web/loginWeb/loginWithOutPW.ihtml", r -> {
            String phone = r.get("mobilePhone", "");
            if (!StubServer.checkSms(phone, r.get("checkCode", ""))) {
                return fail(500, "验证码错误或已过期");
            }
            State.Member member = State.get().memberOrNew(phone);
            StubServer.openSession(r, "JSESSIONID", phone);
            return okDatas(memberJson(member));
        });

        // First step of the single sign-on: a token for the member of the JSESSIONID session.
        route("GET", "/web/login/getToken.ihtml", r -> {
            State.Member member = r.member("JSESSIONID");
            if (member == null) {
                return fail(300, "未登录");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, member.phone);
            return obj("code", 200, "msg", "", "token", token);
        });

        // Second step: the token (a header, or the query where the app's params land) opens the
        // XIAOER_SESSIONID session.
        route("GET", "/hourlyRate/front/main/ssoLogin.do", r -> {
            String token = r.header("token") != null ? r.header("token") : r.get("token", "");
            String phone = tokens.remove(token);
            if (phone == null || State.get().member(phone) == null) {
                return fail(500, "登录已失效，请重新登录");
            }
            StubServer.openSession(r, "XIAOER_SESSIONID", phone);
            return obj("code", 200, "msg", "登录成功");
        });

        route("POST", "/web/member/v3/getMemberInfo.ihtml", r -> {
            State.Member member = r.member();
            return member == null ? fail(401, "请先登录") : okDatas(memberJson(member));
        });
    }

    /** The member as bo.Member reads it (Gson, by field name). */
    public static Map<String, Object> memberJson(State.Member m) {
        int coupons = 0;
        if (State.get().raw.has("coupons")) {
            for (JsonElement coupon : State.get().raw.getAsJsonArray("coupons")) {
                if (m.phone.equals(coupon.getAsJsonObject().get("phone").getAsString())
                        && !coupon.getAsJsonObject().get("used").getAsBoolean()) {
                    coupons++;
                }
            }
        }
        return obj("id", m.id, "memberName", m.name, "mobilePhone", m.phone, "idCard", m.idCard, "icon", m.icon == null ? "" : m.icon,
                "enterpriseStatus", "0", "code", "KK" + m.id, "memberStatus", m.memberStatus,
                "idCardFrontImg", "", "idCardBackImg", "", "licenseFrontImg", "", "licenseBackImg", "",
                "memberSelfieImg", "", "credit", "", "money", String.format("%.2f", m.balance),
                "userCenterCert", "approve".equals(m.memberStatus) ? "1" : "", "coupons", String.valueOf(coupons));
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
