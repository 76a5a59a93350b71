package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend of the start path and the home map: flash ad (AdActivity), banner
 * activities (view/BannerViewPager), version check (updata/UpdateChecker), the site list (utils/CacheHelper), sites, cars, fences, cities and
 * areas, current orders, job banner and the "car here" reminders (main/fragment/LeaseFragment).
 */
public class HomeApi {
    /** Below this range (km) an electric car in use is reported as low on charge. */
    private static final int LOW_RANGE_KM = 30;

    public static void register() {
        route("GET", "/configs/api/v1.0/flashADs", r -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (State.Ad ad : State.get().ads) {
                if (ad.from.compareTo(today) <= 0 && today.compareTo(ad.to) <= 0) {
                    return obj("code", 200, "picPath", ad.picPath);
                }
            }
            return obj("code", 200, "picPath", "");
        });

        // The banner dialog's pages (main/fragment/seckill/SeckillActivity): activities running today.
        route("GET", "/web/seckillActivity/seckillActivityNameList.ihtml", r -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<Object> list = new ArrayList<>();
            for (State.Activity a : State.get().activities) {
                State.City city = State.get().city(a.cityCode);
                if (a.from.compareTo(today) <= 0 && today.compareTo(a.to) <= 0) {
                    list.add(obj("id", a.id, "seckill_title", a.title, "seckill_activity_pic", a.pic, "seckill_state", "1",
                            "city", a.cityCode, "cityName", city == null ? "" : city.name,
                            "has_intro", a.intro.isEmpty() ? "0" : "1", "activity_intro_title", a.title, "activity_intro_content", a.intro));
                }
            }
            return ok(list);
        });

        route("GET", "/configs/api/v1.0/app/versions", r -> {
            State.App app = State.get().app;
            int version = Integer.parseInt(r.get("version", "0"));
            String type = version >= app.versionCode ? "none" : version < app.minVersionCode ? "force" : "advise";
            return ok(obj("apkUrl", type.equals("none") ? "" : app.apkUrl, "upgradeType", type,
                    "upgradeVersion", app.versionName, "description", app.description));
        });

        // Every city's sites with their free-car counts; the version changes with the content.
        route("GET", "/hourlyRate/api/v3.1/sites/coordinate", r -> {
            State s = State.get();
            List<Object> cities = new ArrayList<>();
            for (State.City city : s.cities) {
                List<Object> sites = new ArrayList<>();
                for (State.Site site : s.sitesOf(city.code)) {
                    sites.add(siteJson(site));
                }
                cities.add(obj("cityCode", city.code, "layerMask", StubServer.gson.toJson(city.layerMask), "list", sites));
            }
            String version = "v" + Integer.toHexString(StubServer.gson.toJson(cities).hashCode());
            return ok(obj("version", version, "list", cities));
        });

        // Sites with free cars within 10 km of lat,lng, nearest first.
        route("GET", "/hourlyRate/api/v2.0/sites/cars", r -> {
            State s = State.get();
            double lat = Double.parseDouble(r.get("lat", "0"));
            double lng = Double.parseDouble(r.get("lng", "0"));
            List<State.Site> near = new ArrayList<>();
            for (State.Site site : s.sitesOf(r.get("cityCode", "0431"))) {
                if (!s.freeCarsAt(site.id).isEmpty() && State.distance(lat, lng, site.lat, site.lng) < 10000) {
                    near.add(site);
                }
            }
            near.sort(Comparator.comparingDouble(site -> State.distance(lat, lng, site.lat, site.lng)));
            List<Object> list = new ArrayList<>();
            for (State.Site site : near) {
                Map<String, Object> item = siteJson(site);
                item.put("distance", Math.round(State.distance(lat, lng, site.lat, site.lng)));
                list.add(item);
            }
            return ok(obj("list", list, "siteId", near.isEmpty() ? "" : near.get(0).id));
        });

        route("GET", "/hourlyRate/api/v1.0/sites/geofences", r -> {
            List<Object> fences = new ArrayList<>();
            for (State.Site site : State.get().sitesOf(r.get("cityCode", "0431"))) {
                fences.add(State.get().fence(site));
            }
            return ok(fences);
        });

        // Free cars of the city, and the sites that have none.
        route("GET", "/hourlyRate/api/v1.0/cars/and/sites", r -> {
            State s = State.get();
            List<Object> cars = new ArrayList<>();
            List<Object> emptySites = new ArrayList<>();
            for (State.Site site : s.sitesOf(r.get("cityCode", "0431"))) {
                List<State.Car> free = s.freeCarsAt(site.id);
                for (State.Car car : free) {
                    cars.add(carJson(car));
                }
                if (free.isEmpty()) {
                    emptySites.add(obj("siteId", site.id, "siteName", site.title,
                            "gdLat", State.micro(site.lat), "gdLng", State.micro(site.lng)));
                }
            }
            return ok(obj("carsList", cars, "siteList", emptySites));
        });

        route("GET", "/hourlyRate/api/v1.0/citiesAndAreas", r -> {
            State s = State.get();
            List<Object> areas = new ArrayList<>();
            State.City city = s.city(r.get("code", "0431"));
            if (city != null) {
                for (State.Area area : city.areas) {
                    areas.add(obj("name", area.name, "gdLatitude", area.lat, "gdLongitude", area.lng));
                }
            }
            List<Object> cities = new ArrayList<>();
            for (State.City c : s.cities) {
                cities.add(obj("name", c.name, "gdLatitude", c.lat, "gdLongitude", c.lng));
            }
            return ok(obj("areaList", areas, "cityList", cities));
        });

        // The nearest free cars (at most 5, within 10 km) to gaodeX,gaodeY (lat,lng); siteCode
        // other than "0" keeps to that site.
        route("GET", "/hourlyRate/api/v1.0/cars/minimumCarDistance", r -> {
            State s = State.get();
            double lat = Double.parseDouble(r.get("gaodeX", "0"));
            double lng = Double.parseDouble(r.get("gaodeY", "0"));
            String siteCode = r.get("siteCode", "0");
            List<State.Car> near = new ArrayList<>();
            for (State.Site site : s.sitesOf(r.get("cityCode", "0431"))) {
                if (siteCode.equals("0") || siteCode.equals(site.id)) {
                    for (State.Car car : s.freeCarsAt(site.id)) {
                        if (State.distance(lat, lng, car.lat, car.lng) < 10000) {
                            near.add(car);
                        }
                    }
                }
            }
            near.sort(Comparator.comparingDouble(car -> State.distance(lat, lng, car.lat, car.lng)));
            List<Object> cars = new ArrayList<>();
            for (State.Car car : near.subList(0, Math.min(5, near.size()))) {
                cars.add(carJson(car));
            }
            return ok(cars);
        });

        route("GET", "/hourlyRate/api/v2.0/currentOrders", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            return ok(currentOrders(member));
        });

        // The "用车资质" strip: what the member still has to do before driving.
        route("GET", "/web/job/v2/getJob.ihtml", r -> {
            State.Member member = r.member();
            String page = null;
            String content = null;
            if (member == null) {
                page = "login";
                content = "登录后即可开始用车";
            } else if ("notAudit".equals(member.memberStatus)) {
                page = "aptitude";
                content = "完成实名和驾照认证即可用车";
            } else if ("auditing".equals(member.memberStatus)) {
                page = "aptitude";
                content = "认证资料审核中，请耐心等待";
            } else if (member.deposit <= 0) {
                page = "aptitude";
                content = "缴纳押金后即可用车";
            }
            return ok(page == null ? null : obj("sysPage", page, "content", content, "img", "", "landingpage", ""));
        });

        route("GET", "/hourlyRate/api/v1.0/sites/{siteId}/remind/time", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            State.Reminder reminder = reminder(member, r.get("siteId"));
            return ok(obj("time", reminder == null ? 0 : reminder.time, "hours", String.valueOf(State.get().remindHours)));
        });

        route("POST", "/hourlyRate/api/v1.0/sites/{siteId}/{siteName}/remind", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            State.Site site = State.get().site(r.get("siteId"));
            if (site == null) {
                return fail(500, "网点不存在");
            }
            if (!State.get().freeCarsAt(site.id).isEmpty()) {
                return fail(500, "该网点已有可用车辆");
            }
            State.Reminder reminder = reminder(member, site.id);
            if (reminder == null) {
                reminder = new State.Reminder();
                reminder.phone = member.phone;
                reminder.siteId = site.id;
                reminder.siteName = r.get("siteName", site.title);
                State.get().reminders.add(reminder);
            }
            reminder.time = System.currentTimeMillis();
            return ok(obj("siteId", site.id));
        });

        route("GET", "/hourlyRate/api/v1.0/sites/remind", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            StringBuilder title = new StringBuilder();
            for (State.Reminder reminder : State.get().reminders) {
                if (reminder(member, reminder.siteId) == reminder) {
                    title.append(title.length() > 0 ? "、" : "").append(reminder.siteName);
                }
            }
            return ok(obj("title", title.toString()));
        });
    }

    /** A site as LeaseNewItemBo reads it; count is its free cars now. */
    public static Map<String, Object> siteJson(State.Site site) {
        return obj("siteId", site.id, "title", site.title, "detail", site.detail,
                "count", State.get().freeCarsAt(site.id).size(), "type", site.type, "garageType", site.garageType,
                "geo", obj("gdLat", State.micro(site.lat), "gdLng", State.micro(site.lng)));
    }

    /** A car as leaserent.mainpage.bo.OPointItemBo reads it (Gson, by field name). */
    public static Map<String, Object> carJson(State.Car car) {
        State.Site site = State.get().site(car.siteId);
        State.Fee fee = State.get().fee(car.feeId);
        return obj("carCard", car.plate, "carSerialName", car.serial, "brandName", car.brand, "bodyName", car.body,
                "imgUrl", car.img, "seat", String.valueOf(car.seats), "enableKm", car.rangeKm(),
                "soc", car.battery + "%", "powerSupply", car.powerSupply,
                "restrictionStatus", car.restriction == 0 ? 10049 : car.restriction,
                "carLat", String.valueOf(car.lat), "carLongitude", String.valueOf(car.lng),
                "gaodeX", car.lat, "gaodeY", car.lng,
                "siteId", car.siteId, "siteName", site == null ? "" : site.title,
                "price", fee.price, "mileagePrice", fee.mileagePrice, "dayPrice", fee.dayPrice,
                "dayMileagePrice", fee.dayMileagePrice, "hourToDayTimeLength", fee.hourToDayTimeLength);
    }

    /** CurrentOrderListBo: the member's open order, or the unpaid costs, or nothing (code 0). */
    static Map<String, Object> currentOrders(State.Member member) {
        State.Order order = State.get().openOrderOf(member);
        if (order == null) {
            return member.arrears > 0
                    ? obj("code", 10061, "message", String.format("您有%.2f元费用未支付，请先处理", member.arrears), "list", new ArrayList<>())
                    : obj("code", 0, "message", "", "list", new ArrayList<>());
        }
        State.Car car = State.get().car(order.plate);
        int code;
        String message;
        if (order.status == 15 || order.status == 17) {
            code = 10015;
            message = order.status == 15 ? "您有一笔订单待支付，请尽快支付" : "您有一笔订单欠费，请尽快支付";
        } else if ("fuel".equals(car.powerSupply) ? car.battery < 15 : car.rangeKm() < LOW_RANGE_KM) {
            code = "fuel".equals(car.powerSupply) ? 10041 : 10001;
            message = "fuel".equals(car.powerSupply) ? "油量不足，车内有免费加油卡" : "电量偏低，请合理安排行程";
        } else {
            code = 10018;
            message = "您有一个订单正在进行中";
        }
        Map<String, Object> item = obj("orderNo", order.orderNo,
                "orderStatus", obj("code", order.status, "descr", State.statusDescr(order.status)),
                "carInfo", obj("carName", car.serial, "carCard", car.plate, "enableKm", String.valueOf(car.rangeKm()),
                        "powerSupply", car.powerSupply, "soc", car.battery + "%", "carURL", car.img),
                "gdGeo", obj("gdLat", State.micro(car.lat), "gdLng", State.micro(car.lng)));
        List<Object> list = new ArrayList<>();
        list.add(item);
        return obj("code", code, "message", message, "list", list);
    }

    /** The member's reminder at the site while it lasts (remindHours), else null. */
    static State.Reminder reminder(State.Member member, String siteId) {
        long since = System.currentTimeMillis() - State.get().remindHours * 3600000L;
        for (State.Reminder reminder : State.get().reminders) {
            if (reminder.phone.equals(member.phone) && reminder.siteId.equals(siteId) && reminder.time > since) {
                return reminder;
            }
        }
        return null;
    }
}
