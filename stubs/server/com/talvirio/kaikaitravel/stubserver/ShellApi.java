package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the backend of the shell screens: the member's hourly order list
 * (order/NewRealTimeOrderActivity), newest first, page by page.
 */
public class ShellApi {

    public static void register() {
        // offset is the 1-based page, limit the page size.
        route("GET", "/hourlyRate/api/v2.0/orders", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            List<State.Order> own = new ArrayList<>();
            for (State.Order order : State.get().orders) {
                if (order.phone.equals(member.phone)) {
                    own.add(0, order);
                }
            }
            int limit = Math.max(1, Integer.parseInt(r.get("limit", "20")));
            int from = Math.min(own.size(), (Math.max(1, Integer.parseInt(r.get("offset", "1"))) - 1) * limit);
            List<Object> list = new ArrayList<>();
            for (State.Order order : own.subList(from, Math.min(own.size(), from + limit))) {
                State.Car car = State.get().car(order.plate);
                State.Site take = State.get().site(order.takeSiteId);
                State.Site back = order.returnSiteId == null ? null : State.get().site(order.returnSiteId);
                list.add(obj("carInfo", obj("carCard", order.plate, "carName", car == null ? "" : car.serial),
                        "order", obj("orderNo", order.orderNo, "createAt", order.createAt,
                                "amount", String.format("%.2f", order.amount), "payFee", String.format("%.2f", order.paid),
                                "status", obj("code", order.status, "descr", State.statusDescr(order.status))),
                        "takeAddress", take == null ? null : obj("siteId", take.id, "title", take.title),
                        // No return site yet while the car is out.
                        "returnAddress", back == null ? obj("siteId", "", "title", "") : obj("siteId", back.id, "title", back.title)));
            }
            return ok(obj("list", list));
        });
    }
}
