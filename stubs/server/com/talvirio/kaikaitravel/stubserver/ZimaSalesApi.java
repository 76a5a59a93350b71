package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend of the car photos reported at pick-up and return (leaserent/newcamera),
 * the Zhima credit authorisation with its web page (zima/) and the invite gifts (sales/): photo
 * reports per order and stage, the member's credit status, invitees and their rewards.
 */
public class ZimaSalesApi {
    /** A photo report: index -> md5, index -> url, and the remark. */
    public static class PhotoReport {
        public Map<String, String> md5 = new LinkedHashMap<>();
        public Map<String, String> urls = new LinkedHashMap<>();
        public String remark;
    }

    /** orderNo + "/take" or "/return" -> the photos reported then. */
    public static final Map<String, PhotoReport> photoReports = new HashMap<>();
    /** Id card -> phone of the member who asked Zhima to authorise it (zmxy/auth). */
    private static final Map<String, String> pendingAuth = new HashMap<>();

    public static void reset() {
        photoReports.clear();
        pendingAuth.clear();
    }

    public static void register() {
        // ---- car photos ----
        route("GET", "/hourlyRate/api/v1.0/orders/{orderNo}/isPhotoGraph", r -> {
            State.Order order = orderOf(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            PhotoReport report = photoReports.get(stageKey(order));
            return ok(obj("isForcedPictures", State.get().raw.getAsJsonObject("photos").get("forced").getAsInt(),
                    "isSubmitPhotos", report == null ? 0 : 1,
                    "photosMd5", StubServer.gson.toJson(report == null ? new HashMap<>() : report.md5),
                    "photosUrl", StubServer.gson.toJson(report == null ? new HashMap<>() : report.urls),
                    "remark", report == null ? "" : report.remark));
        });

        // The three compulsory photos (indexes 0..2) must be uploaded files whose md5 is the one reported.
        route("PUT", "/hourlyRate/api/v1.0/orders/{orderNo}/photoGraph", r -> {
            State.Order order = orderOf(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            PhotoReport report = new PhotoReport();
            JsonObject md5 = JsonParser.parseString(r.get("photosMd5", "{}")).getAsJsonObject();
            JsonObject urls = JsonParser.parseString(r.get("photosUrl", "{}")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : urls.entrySet()) {
                String url = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                String sum = md5.has(e.getKey()) && !md5.get(e.getKey()).isJsonNull() ? md5.get(e.getKey()).getAsString() : "";
                File stored = uploaded(url);
                if (stored == null || !sum.equals(md5(Files.readAllBytes(stored.toPath())))) {
                    return fail(500, "照片未上传完成，请重新上传");
                }
                report.urls.put(e.getKey(), url);
                report.md5.put(e.getKey(), sum);
            }
            for (String i : new String[]{"0", "1", "2"}) {
                if (!report.urls.containsKey(i)) {
                    return fail(500, "请拍摄车辆左前方、右前方和正后方照片");
                }
            }
            report.remark = r.get("remark", "");
            photoReports.put(stageKey(order), report);
            return ok(null);
        });

        // ---- Zhima credit ----
        route("GET", "/payment/api/v2.0/zmxy/creditStatus", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            int status = member.creditStatus == 0 ? 1 : member.creditStatus;
            return ok(obj("creditStatus", status, "zmScore", status == 1 ? "" : String.valueOf(member.zmScore),
                    "zmScoreLimit", String.valueOf(zhima().get("scoreLimit").getAsInt())));
        });

        // Checks the identity the member gives against the one verified with the driving licence.
        route("GET", "/payment/api/v2.0/zmxy/auth", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            String cardId = r.get("cardId", "").toUpperCase();
            String name = r.get("name", "");
            if (name.isEmpty() || !cardId.matches("\\d{17}[\\dX]")) {
                return fail(500, "请输入正确的姓名和身份证号");
            }
            if (!member.idCard.isEmpty() && (!member.idCard.equalsIgnoreCase(cardId) || !member.name.equals(name))) {
                return fail(403001, "您填写的身份信息与实名认证信息不一致，请联系客服");
            }
            pendingAuth.put(cardId, member.phone);
            return ok(null);
        });

        // Zhima's authorisation page, opened in the app's WebView: agree or refuse.
        route("GET", "/payment/api/v1.0/zmxy/auth2", r -> {
            String query = "cardId=" + enc(r.get("cardId", "")) + "&name=" + enc(r.get("name", ""));
            return page("芝麻信用授权", "<p>" + esc(r.get("name", "")) + "，授权芝麻信用评估您的信用，信用良好可免交押金。</p>"
                    + "<a id=\"agree\" href=\"/payment/api/v1.0/zmxy/auth2/confirm?" + query + "\">同意授权</a> "
                    + "<a id=\"refuse\" href=\"/payment/api/v1.0/zmxy/auth2/result?state=FAIL\">暂不授权</a>");
        });

        // Agreed: reads the score Zhima holds for the id card and sets the member's credit status.
        route("GET", "/payment/api/v1.0/zmxy/auth2/confirm", r -> {
            String cardId = r.get("cardId", "").toUpperCase();
            State.Member member = State.get().member(String.valueOf(pendingAuth.remove(cardId)));
            JsonElement score = zhima().getAsJsonObject("scores").get(cardId);
            String state = "FAIL";
            if (member != null && score != null) {
                member.zmScore = score.getAsInt();
                member.creditStatus = member.zmScore < zhima().get("scoreLimit").getAsInt() ? 4 : member.arrears > 0 ? 3 : 2;
                state = "SUCCESS";
            }
            r.ex.getResponseHeaders().add("Location", "/payment/api/v1.0/zmxy/auth2/result?state=" + state);
            return new StubServer.Reply(302, "text/plain", new byte[0]);
        });

        route("GET", "/payment/api/v1.0/zmxy/auth2/result", r ->
                page("芝麻信用授权", "SUCCESS".equals(r.get("state")) ? "<p>授权成功</p>" : "<p>授权未完成</p>"));

        // ---- invite gifts ----
        route("GET", "/hourlyRate/api/v1.0/shares/rewords", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            JsonObject invites = invites();
            List<String> rolls = new ArrayList<>();
            for (JsonElement e : invites.getAsJsonArray("list")) {
                String invitee = e.getAsJsonObject().get("invitee").getAsString();
                if (hasRidden(invitee)) {
                    rolls.add(mask(e.getAsJsonObject().get("inviter").getAsString()) + " 邀请好友成功，获得"
                            + invites.get("inviterReward").getAsInt() + "元优惠券");
                }
            }
            return ok(obj("rollList", rolls, "ruleInfo", rules(),
                    "shareUrl", "https://m.carrental.example/invite/share?inviter=" + member.id));
        });

        // One page ("offset" is the 1-based page number) of the member's invitees.
        route("GET", "/hourlyRate/api/v1.0/shares/newlist", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            int page = Math.max(1, Integer.parseInt(r.get("offset", "1")));
            int limit = Math.max(1, Integer.parseInt(r.get("limit", "20")));
            int reward = invites().get("inviterReward").getAsInt();
            List<Object> all = new ArrayList<>();
            int amount = 0;
            for (JsonElement e : invites().getAsJsonArray("list")) {
                if (e.getAsJsonObject().get("inviter").getAsString().equals(member.phone)) {
                    String invitee = e.getAsJsonObject().get("invitee").getAsString();
                    boolean ridden = hasRidden(invitee);
                    amount += ridden ? reward : 0;
                    all.add(obj("telephone", mask(invitee),
                            "status", ridden ? "已用车" : State.get().member(invitee) != null ? "已注册" : "未注册",
                            "shareRewords", (ridden ? reward : 0) + "元"));
                }
            }
            int from = Math.min(all.size(), (page - 1) * limit);
            return ok(obj("sharePerson", all.size(), "couponAmount", amount,
                    "list", all.subList(from, Math.min(all.size(), from + limit))));
        });

        route("GET", "/invite/rules", r -> page("活动规则", "<p>" + rules() + "</p>"));
    }

    /** The order in the path when it is the signed-in member's, else null. */
    private static State.Order orderOf(StubServer.Req r) {
        State.Member member = r.member();
        State.Order order = State.get().order(r.get("orderNo"));
        return member == null || order == null || !order.phone.equals(member.phone) ? null : order;
    }

    /** Photos before the car is taken belong to pick-up, later ones to the return. */
    private static String stageKey(State.Order order) {
        return order.orderNo + (order.status == 12 ? "/take" : "/return");
    }

    /** The uploaded file an image URL (https://host/ + key) points at, or null. */
    private static File uploaded(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        String key = slash < 0 ? "" : url.substring(slash + 1);
        File file = new File(new File("target/qiniu", State.get().qiniu.bucket), key);
        return key.isEmpty() || key.contains("..") || !file.isFile() ? null : file;
    }

    private static boolean hasRidden(String phone) {
        for (State.Order order : State.get().orders) {
            if (order.phone.equals(phone) && order.status == 19) {
                return true;
            }
        }
        return false;
    }

    private static String rules() {
        return "好友通过您分享的链接注册并完成首次用车后，好友获得" + invites().get("inviteeReward").getAsInt()
                + "元优惠券，您获得" + invites().get("inviterReward").getAsInt() + "元优惠券。";
    }

    private static JsonObject zhima() {
        return State.get().raw.getAsJsonObject("zhima");
    }

    private static JsonObject invites() {
        return State.get().raw.getAsJsonObject("invites");
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
