package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the backend of the reserved-car panel's face check (leaserent/view/TakenCarTypeView):
 * before the door opens at pick-up the member must have a face on file. Who has one is the data
 * file's "faces.enrolled" (phones); enrolment itself (FaceIDActivity) needs the Face++ licence,
 * which the stand-in refuses, so nothing is added here. Also the guide page of the home map's
 * "more" menu (leaserent/view/MoreMenuDialog -> mainpage/WebViewLeaseActivity): how renting works,
 * with the sites nearest to where the phone is and their free cars.
 */
public class LeaseViewsApi {

    public static void register() {
        // The path segment is the device id; the answer depends on the signed-in member.
        route("GET", "/hourlyRate/api/v1.0/order/{deviceId}/face", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            for (JsonElement phone : State.get().raw.getAsJsonObject("faces").getAsJsonArray("enrolled")) {
                if (phone.getAsString().equals(member.phone)) {
                    return ok(obj("code", 200, "message", ""));
                }
            }
            return ok(obj("code", 10056, "message", "请先完成人脸识别认证"));
        });

        route("GET", "/hour/help", r -> {
            double lat = Double.parseDouble(r.get("lat", "0"));
            double lng = Double.parseDouble(r.get("lng", "0"));
            List<State.Site> sites = new ArrayList<>(State.get().sites);
            sites.sort(Comparator.comparingDouble(site -> State.distance(lat, lng, site.lat, site.lng)));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>用车指南</title></head><body>"
                    + "<h3>用车指南</h3><ol><li>在地图上选择附近车辆并预定</li><li>到达网点后拍照、开门取车</li>"
                    + "<li>用车结束后在网点还车、锁车并支付</li></ol><h3>离您最近的网点</h3><ul>");
            for (State.Site site : sites.subList(0, Math.min(3, sites.size()))) {
                html.append("<li>").append(site.title).append("，").append(Math.round(State.distance(lat, lng, site.lat, site.lng)))
                        .append("米，可用车辆").append(State.get().freeCarsAt(site.id).size()).append("辆</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }
}
