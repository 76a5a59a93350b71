package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Stands in for the backend's red-packet share config of an order (common/ApiRequests.fetchRedPacket,
 * from the trip and payment screens): once the member's trip is over the order has red packets to
 * share, with the texts of the data file's "redPacket" section and a link of its own.
 */
public class InfraApi {

    public static void register() {
        route("GET", "/hourlyRate/api/v1.0/share/config", r -> {
            State.Order order = State.get().order(r.get("orderNo", ""));
            if (order == null) {
                return fail(404, "订单不存在");
            }
            State.Member member = r.member();
            if (member == null || !member.phone.equals(order.phone)) {
                return fail(508, "登录已失效，请重新登录");
            }
            // 16 violation check, 19 done: the trip is over.
            boolean over = Arrays.asList(16, 19).contains(order.status);
            JsonObject red = State.get().raw.getAsJsonObject("redPacket");
            return ok(obj("change", over ? "1" : "0", "body", red.get("link").getAsString() + order.orderNo,
                    "content", obj("title", red.get("title").getAsString(), "comment", red.get("comment").getAsString(),
                            "url", red.get("img").getAsString(), "redTotal", red.get("total").getAsString())));
        });
    }
}
