package com.talvirio.kaikaitravel.stubserver;

import static com.talvirio.kaikaitravel.stubserver.StubServer.fail;
import static com.talvirio.kaikaitravel.stubserver.StubServer.obj;
import static com.talvirio.kaikaitravel.stubserver.StubServer.ok;
import static com.talvirio.kaikaitravel.stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend of the hourly rental order: reserve a car (leaserent/CarUseConfirmActivity),
 * the order detail, vehicle control, restriction and fee screens, cancel, door and horn commands,
 * return site change, return, the bill before payment, the enterprise payment result and the rating;
 * around it the qualifications, return sites, often used sites and fault reports. One order moves through
 * State.Order's statuses: 12 reserved, 13 car taken (door first opened), 15 returned and to pay,
 * 19 paid, 11 cancelled. The rules (free wait, cancel limit, fees) are the data file's "leaseRules".
 * Paying with a pay type (WalletApi) takes order.amount, set at the return and again, less the
 * coupon, at the settle step; an Alipay/WeChat payment is settled when the detail is next asked.
 */
public class LeaseApi {

    public static void register() {
        registerAround();
        // The car card of the reserve screen: car, start price, no-deductible cover and deposit.
        route("GET", "/hourlyRate/api/v2.0/subscribing/{cityCode}/{plate}", r -> {
            State.Car car = State.get().car(r.get("plate"));
            if (car == null) {
                return ok(obj("code", 10003, "message", "车辆不存在"));
            }
            State.Member member = r.member();
            double deposit = member == null ? 0 : member.deposit;
            return ok(obj("code", 200, "message", "", "isSupport", rule("anyReturn"),
                    "carInfo", obj("carName", car.serial, "carNumber", car.plate, "seat", String.valueOf(car.seats),
                            "powerSupply", car.powerSupply, "soc", car.battery + "%", "surplusMileage", String.valueOf(car.rangeKm()),
                            "carURL", car.img),
                    "cost", obj("startingPrice", rule("startingPrice"), "adminFee", rule("adminFee"),
                            "iop", obj("iopFee", rule("iopFee"), "isIOP", "1".equals(r.get("isIOP")) ? "1" : "0", "isIopFeeShow", "1"),
                            "deposite", obj("depositeFee", deposit, "depositeFeeNum", deposit, "hasDepositeFee", deposit > 0 ? "0" : "1"))));
        });

        // action=subscribe: the rules the reserve and order screens show; action=fastReturnCarDialog:
        // the check list before a return.
        route("GET", "/hourlyRate/api/v2.0/rule/config/widget/{cityCode}/{plate}", r -> {
            JsonObject rules = rules();
            Map<String, Object> data = obj();
            for (String key : new String[]{"billingWaitTime", "depositeMaxTimes", "payTime", "parkingContent", "iofContent",
                    "cancelMaxTimes", "anyReturnContent", "shareTimes"}) {
                data.put(key, rules.get(key).getAsString());
            }
            data.put("newlist", rules.get("returnChecks"));
            data.put("list", rules.get("returnChecks"));
            return ok(data);
        });

        route("POST", "/hourlyRate/api/v4.0/orders/order/{plate}", r -> {
            State.Member member = r.member();
            if (member == null) {
                return fail(401, "请先登录");
            }
            State s = State.get();
            State.Order open = s.openOrderOf(member);
            if (open != null) {
                return ok(obj("orderNo", open.orderNo, "code", open.status == 15 || open.status == 17 ? 10015 : 10000,
                        "message", open.status == 15 || open.status == 17 ? "您有一笔订单待支付，请先支付" : "您有一个订单正在进行中"));
            }
            if (member.arrears > 0) {
                return ok(obj("orderNo", "", "code", 10061, "message", String.format("您有%.2f元费用未支付，请先处理", member.arrears)));
            }
            if (!"approve".equals(member.memberStatus)) {
                return ok(obj("orderNo", "", "code", 10037, "message", "请先完成用车资质认证"));
            }
            // No deposit: a Zhima credit that waives it (2) stands for it; once Zhima has refused
            // (3, 4) it must be paid first; else the order is made and the member chooses deposit or Zhima.
            boolean needsDeposit = member.deposit <= 0 && member.creditStatus != 2;
            if (needsDeposit && member.creditStatus >= 3) {
                return ok(obj("orderNo", "", "code", 10036, "message", "请先缴纳押金"));
            }
            if (cancelsToday(member) >= Integer.parseInt(rule("cancelMaxTimes"))) {
                return ok(obj("orderNo", "", "code", 10026, "message", "您今天已取消" + rule("cancelMaxTimes") + "次订单，明天再来用车吧"));
            }
            State.Car car = s.car(r.get("plate"));
            if (car == null || !s.isFree(car)) {
                return ok(obj("orderNo", "", "code", 10003, "message", "该车辆已被预订，请选择其他车辆"));
            }
            if (car.restriction == 10051) {
                return ok(obj("orderNo", "", "code", 10051, "message", "该车辆今日限行，请更换车辆"));
            }
            String takeSite = r.get("takeSiteCode", car.siteId);
            String returnSite = r.get("returnSiteCode", takeSite);
            if (s.site(returnSite) == null) {
                return ok(obj("orderNo", "", "code", 10039, "message", "还车网点不存在"));
            }
            State.Order order = new State.Order();
            order.orderNo = "H" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (s.orders.size() + 1);
            order.phone = member.phone;
            order.plate = car.plate;
            order.takeSiteId = takeSite;
            order.returnSiteId = returnSite;
            order.status = 12;
            order.createAt = time(System.currentTimeMillis());
            order.iop = "1".equals(r.get("isIOP"));
            s.orders.add(order);
            double depositFee = needsDeposit ? Double.parseDouble(State.get().raw.getAsJsonObject("costs").get("depositFee").getAsString()) : 0;
            return ok(obj("orderNo", order.orderNo, "code", 200, "message", "预订成功",
                    "deposite", obj("hasDepositeFee", needsDeposit ? "1" : "0", "depositeFee", depositFee)));
        });

        StubServer.Handler detail = r -> {
            State.Order order = own(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            WalletApi.settleOrder(order);
            Map<String, Object> data = detail(order);
            List<Object> fences = new ArrayList<>();
            for (State.Site site : State.get().sitesOf(State.get().site(order.takeSiteId).cityCode)) {
                fences.add(obj("siteName", site.title, "siteId", site.id, "siteLat", String.valueOf(site.lat),
                        "siteLng", String.valueOf(site.lng), "siteGeofence", StubServer.gson.toJson(State.get().fence(site))));
            }
            data.put("siteGeofenceList", fences);
            return ok(data);
        };
        route("GET", "/hourlyRate/api/v1.4/orders/{orderNo}/detail", detail);
        route("GET", "/hourlyRate/api/v1.3/orders/{orderNo}/detail", detail);

        route("GET", "/hourlyRate/api/v1.0/car/{plate}/restriction", r -> {
            State.Car car = State.get().car(r.get("plate"));
            int code = car == null || car.restriction == 0 ? 10049 : car.restriction;
            return ok(obj("code", code, "message", code == 10049 ? "可用车" : code == 10050 ? "该车辆明日限行" : "该车辆今日限行"));
        });

        // Cancels a reservation before the car is taken.
        route("PUT", "/hourlyRate/api/v1.0/orders/{orderNo}", r -> {
            State.Order order = own(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            if (!"cancel".equals(r.get("action"))) {
                return fail(500, "不支持的操作");
            }
            if (order.status != 12) {
                return fail(500, "订单" + State.statusDescr(order.status) + "，不能取消");
            }
            order.status = 11;
            order.returnAt = System.currentTimeMillis();
            order.remark = r.get("remark", "");
            return obj("code", 200, "msg", "订单已取消");
        });

        // The order as the vehicle control screen reads it (leaserent/CarUseControlActivity): the car's
        // charge, range, doors and position, the pick-up site and time, the return site's name, and
        // warnKm, the range under which the screen warns. Status "2" is a reserved order whose car is
        // not taken yet (the screen asks before the first open, which starts the billing).
        route("GET", "/hourlyRate/api/v1.0/orders/{orderNo}", r -> {
            State.Order order = own(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            State s = State.get();
            State.Car car = s.car(order.plate);
            State.Site take = s.site(order.takeSiteId);
            return ok(obj("carInfo", obj("carNumber", car.plate, "carName", car.serial,
                            "surplusElectricity", String.valueOf(car.battery), "surplusMileage", String.valueOf(car.rangeKm()),
                            "carDoorStatus", car.unlocked ? "车门已打开" : "车门已锁",
                            "x", String.valueOf(State.micro(car.lat)), "y", String.valueOf(State.micro(car.lng))),
                    "takeaddress", obj("siteId", take.id, "title", take.title),
                    "takeTime", order.takeAt > 0 ? time(order.takeAt) : order.createAt,
                    "returnAddress", s.site(order.returnSiteId).title,
                    "status", order.status == 12 ? "2" : String.valueOf(order.status), "warnKm", rule("warnKm")));
        });

        // Door and horn. The first "open" of a reserved order is the pick-up: billing by time and km starts.
        route("PUT", "/hourlyRate/api/v1.0/terminal/control/{plate}/oprations", r -> {
            State.Order order = own(r);
            String action = r.get("action", "");
            if (order == null || !order.plate.equals(r.get("plate")) || (order.status != 12 && order.status != 13)) {
                return obj("code", 500, "msg", "当前订单不能控制该车辆");
            }
            if (!action.equals("open") && !action.equals("close") && !action.equals("find")) {
                return obj("code", 500, "msg", "不支持的操作");
            }
            State.Car car = State.get().car(order.plate);
            if (order.status == 12 && !action.equals("find")) {
                if (action.equals("close")) {
                    return obj("code", 500, "msg", "请先开门取车");
                }
                order.status = 13;
                order.takeAt = System.currentTimeMillis();
                order.startMileage = car.mileage;
            }
            if (!action.equals("find")) {
                car.unlocked = action.equals("open");
            }
            return obj("code", 200, "msg", action.equals("open") ? "车门已打开" : action.equals("close") ? "车门已锁" : "鸣笛成功");
        });

        // Changes the return site of a running order.
        route("PUT", "/hourlyRate/api/v1.0/cars/car/return/{orderNo}", r -> {
            State.Order order = own(r);
            State.Site site = State.get().site(r.get("returnSiteCode", ""));
            if (order == null || (order.status != 12 && order.status != 13)) {
                return obj("code", 200, "msg", "", "data", obj("code", "500", "message", "当前订单不能修改还车网点"));
            }
            if (site == null || !site.cityCode.equals(State.get().site(order.takeSiteId).cityCode)) {
                return obj("code", 200, "msg", "", "data", obj("code", "500", "message", "请选择本城市的网点"));
            }
            order.returnSiteId = site.id;
            return obj("code", 200, "msg", "", "data", obj("code", "200", "message", "还车网点已修改为" + site.title));
        });

        // Before a return: in the return site's fence, or at another site (a fee when free return is off).
        route("GET", "/hourlyRate/api/v1.0/cars/car/{plate}/anyReturn/{orderNo}", r -> {
            State.Order order = own(r);
            if (order == null || order.status != 13) {
                return ok(obj("code", "500", "message", "当前订单不能还车", "isInSiteReturn", "1", "bills", new ArrayList<>()));
            }
            State.Car car = State.get().car(order.plate);
            State.Site at = siteAt(order, car.lat, car.lng);
            boolean inSite = at != null && at.id.equals(order.returnSiteId);
            List<Object> bills = new ArrayList<>();
            if (!inSite && !"1".equals(rule("anyReturn"))) {
                bills.add(obj("descr", "调度费", "fee", rule("dispatchFee"), "key", "dispatch"));
            }
            return ok(obj("code", "200", "isInSiteReturn", inSite ? "1" : "0", "carStatus", "0",
                    "message", inSite ? "" : "当前不在预约的还车网点" + (at == null ? "" : "，可在" + at.title + "还车"), "bills", bills));
        });

        // The return: realReturn "0" only checks the place, "1" ends the trip (status 15). Where the
        // car stands (its terminal's position) decides, not the phone's userX/userY.
        route("PUT", "/hourlyRate/api/v2.1/cars/car/{plate}/return/{orderNo}", r -> {
            State.Order order = own(r);
            if (order == null || !order.plate.equals(r.get("plate")) || order.status != 13) {
                return obj("code", 200, "msg", "", "data", obj("code", 10045, "message", "当前订单不能还车"));
            }
            State.Car car = State.get().car(order.plate);
            double lat = car.lat;
            double lng = car.lng;
            State.Site at = siteAt(order, lat, lng);
            boolean real = "1".equals(r.get("realReturn"));
            if (at == null) {
                State.Site near = nearest(order, lat, lng);
                return obj("code", 200, "msg", "", "data", obj("code", real ? 10046 : 10043,
                        "message", "您不在还车网点范围内，最近的网点是" + near.title,
                        "", obj("gdLat", State.micro(near.lat), "gdLongitude", State.micro(near.lng))));
            }
            if (!real) {
                boolean same = at.id.equals(order.returnSiteId);
                return obj("code", 200, "msg", "", "data", obj("code", same ? 200 : 10044, "siteName", at.title,
                        "message", same ? "" : "您不在预约的还车网点，确定在" + at.title + "还车吗？"));
            }
            order.returnSiteId = at.id;
            order.returnAt = System.currentTimeMillis();
            order.endMileage = car.mileage;
            order.remark = r.get("parkingInfo", "") + " " + r.get("returnRemark", "");
            order.status = 15;
            order.amount = amount(order);
            car.siteId = at.id;
            return obj("code", 200, "msg", "", "data", obj("code", 200, "message", "还车成功", "siteName", at.title));
        });

        // The bill before payment. useCoupon "0" pays without a coupon; else the given or the best coupon.
        // isFake "1" is the settle step: the coupon is kept on the order, and a zero bill is paid here.
        route("PUT", "/hourlyRate/api/v2.0/cars/car/return/{orderNo}/page", r -> {
            State.Order order = own(r);
            if (order == null || order.status != 15) {
                return fail(500, order == null ? "订单不存在" : "订单" + State.statusDescr(order.status) + "，无需支付");
            }
            String code = "0".equals(r.get("useCoupon")) ? "" : r.get("couponCode", "");
            JsonObject coupon = coupon(order, code.isEmpty() && !"0".equals(r.get("useCoupon")) ? null : code);
            double amount = amount(order);
            double couponFee = coupon == null ? 0 : Math.min(amount, coupon.get("reduceAmount").getAsDouble());
            double payFee = round(amount - couponFee);
            if ("1".equals(r.get("isFake"))) {
                order.couponCode = coupon == null ? null : coupon.get("couponCode").getAsString();
                order.amount = payFee;
                if (payFee == 0) {
                    pay(order);
                }
            }
            Map<String, Object> bill = bill(order);
            return ok(obj("code", 200, "enterpriseStatus", 0, "cityCode", State.get().site(order.takeSiteId).cityCode,
                    "payFee", money(payFee), "realAmount", money(payFee),
                    "coupon", obj("couponCode", coupon == null ? "" : coupon.get("couponCode").getAsString(),
                            "couponFee", money(couponFee), "hasLock", 0),
                    "detail", obj("amount", money(amount), "iopFee", bill.get("iopFee"), "timeDetail", bill.get("timeDetail"),
                            "mileageDetail", bill.get("mileageDetail"))));
        });

        // Enterprise payment result (pay type 13): the body is JSON text.
        route("GET", "/hourlyRate/api/v1.0/orders/{orderNo}/13", r -> {
            State.Order order = own(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            boolean paid = order.status == 16 || order.status == 19;
            return ok(obj("body", StubServer.gson.toJson(obj("bizCode", paid ? "PAY_SUCCESS" : "WAIT_PAY",
                    "bizMsg", paid ? "支付成功" : "订单尚未支付"))));
        });

        // Fines and extra charges of the order: the cost stand-in's (CostApi) fines and other costs
        // with its number, paid once their status is "1".
        route("GET", "/hourlyRate/api/v1.0/orders/{orderNo}/billing", r -> {
            State.Order order = own(r);
            if (order == null) {
                return fail(500, "订单不存在");
            }
            List<Object> illegalPay = new ArrayList<>(), illegalDone = new ArrayList<>();
            List<Object> replenishPay = new ArrayList<>(), replenishDone = new ArrayList<>();
            List<JsonObject> illegals = costsOf("illegals", order.orderNo);
            List<JsonObject> expenses = costsOf("expenses", order.orderNo);
            for (JsonObject i : illegals) {
                boolean done = "1".equals(text(i, "status"));
                (done ? illegalDone : illegalPay).add(obj("illegalNo", text(i, "illegalNo"),
                        "illegalTime", time(i.get("illegalTime").getAsLong()), "illegalAddress", text(i, "illegalAddress"),
                        "illegalBehavior", text(i, "illegalDetail"), "punishPoint", text(i, "punishPoint"), "punishMoney", text(i, "punishMoney")));
            }
            for (JsonObject i : expenses) {
                boolean done = "1".equals(text(i, "status"));
                (done ? replenishDone : replenishPay).add(obj("replenishNo", text(i, "expensesNo"),
                        "replenishFee", text(i, "replenishFee"), "feeRemark", text(i, "replenishFeeType")));
            }
            return ok(obj("orderNo", order.orderNo, "payAmount", money(due(illegals, "amount") + due(expenses, "replenishFee")), "illegalPayList", illegalPay,
                    "illegalDoneList", illegalDone, "replenishPayList", replenishPay, "replenishDoneList", replenishDone));
        });
    }

    /** Fault reports (leaserent/CarFaultUploadActivity): {carCard, type, remark, url, phone}. */
    public static final List<Map<String, Object>> faults = new ArrayList<>();

    /** Ratings of finished orders (view/OrderRatingFragment): orderNo -> {itemScores, evaluationMsg}. */
    public static final Map<String, Map<String, Object>> ratings = new java.util.HashMap<>();

    public static void reset() {
        faults.clear();
        ratings.clear();
    }

    /** The renting around the order: qualifications, sites to return to, often used sites, faults. */
    static void registerAround() {
        // The member's qualifications for driving: deposit, licence (identity audit), Zhima credit.
        route("GET", "/hourlyRate/api/v1.0/aptitude", r -> {
            State.Member m = r.member();
            if (m == null) {
                return obj("code", 401, "msg", "请先登录", "data", obj("message", "请先登录"));
            }
            String licence = "approve".equals(m.memberStatus) ? "yes" : "notAudit".equals(m.memberStatus) ? "not" : "auditing";
            return ok(obj("deposit", m.deposit > 0 ? "yes" : "not", "depositAmount", money(m.deposit), "drivingLicense", licence,
                    "sesameCredit", m.creditStatus == 2 ? "yes" : "not", "message", ""));
        });

        // Sites near lat,lng (the pick-up site's city with siteId), nearest first; best marks the nearest.
        route("GET", "/hourlyRate/api/v1.0/sites/coordinate", r -> {
            State s = State.get();
            double lat = number(r.get("lat"), 0);
            double lng = number(r.get("lng"), 0);
            State.Site take = s.site(r.get("siteId", ""));
            String city = take != null ? take.cityCode : nearestCity(lat, lng);
            List<State.Site> sites = s.sitesOf(city);
            sites.sort((a, b) -> Double.compare(State.distance(lat, lng, a.lat, a.lng), State.distance(lat, lng, b.lat, b.lng)));
            List<Object> list = new ArrayList<>();
            for (State.Site site : sites) {
                list.add(obj("siteId", site.id, "title", site.title, "detail", site.detail, "best", list.isEmpty() ? 1 : 0,
                        "geo", obj("gdLat", State.micro(site.lat), "gdLongitude", State.micro(site.lng))));
            }
            return ok(obj("list", list));
        });

        // The sites of the member's past orders, most used first.
        route("GET", "/hourlyRate/api/v1.0/sites/most", r -> {
            State.Member m = r.member();
            if (m == null) {
                return fail(401, "请先登录");
            }
            Map<String, Integer> uses = new java.util.LinkedHashMap<>();
            for (State.Order order : State.get().orders) {
                if (order.phone.equals(m.phone)) {
                    uses.merge(order.takeSiteId, 1, Integer::sum);
                    uses.merge(order.returnSiteId, 1, Integer::sum);
                }
            }
            List<String> ids = new ArrayList<>(uses.keySet());
            ids.sort((a, b) -> uses.get(b) - uses.get(a));
            List<Object> list = new ArrayList<>();
            for (String id : ids) {
                State.Site site = State.get().site(id);
                list.add(obj("siteName", site.title, "siteAddress", site.detail, "gdLat", State.micro(site.lat), "gdLon", State.micro(site.lng)));
            }
            return ok(obj("list", list));
        });

        // A finished order (16, 19) is rated once; data is null until then.
        route("GET", "/hourlyRate/api/v1.0/orderevaluation/getEvaluation", r -> {
            State.Order order = own(r);
            return order == null ? fail(500, "订单不存在") : ok(ratings.get(order.orderNo));
        });

        route("POST", "/hourlyRate/api/v1.0/orderevaluation/saveEvaluation", r -> {
            State.Order order = own(r);
            if (order == null || (order.status != 16 && order.status != 19)) {
                return fail(500, "订单完成后才能评价");
            }
            if (ratings.containsKey(order.orderNo)) {
                return fail(500, "订单已评价");
            }
            List<Object> scores = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray("itemScores")) {
                int score = Integer.parseInt(text(e.getAsJsonObject(), "score"));
                if (score < 1 || score > 5) {
                    return fail(500, "评分应为1到5星");
                }
                scores.add(obj("itemName", text(e.getAsJsonObject(), "itemName"), "score", score));
            }
            ratings.put(order.orderNo, obj("itemScores", scores, "evaluationMsg", r.get("evaluationMsg", "")));
            return obj("code", 200, "msg", "评价成功");
        });

        route("POST", "/hourlyRate/api/v1.0/cars/car/faultReport", r -> {
            State.Member m = r.member();
            if (m == null) {
                return fail(401, "请先登录");
            }
            if (State.get().car(r.get("carCard", "")) == null) {
                return fail(500, "车牌号不存在，请核对后再提交");
            }
            if (r.get("type", "").isEmpty() && r.get("remark", "").isEmpty()) {
                return fail(500, "请选择或描述故障");
            }
            faults.add(obj("carCard", r.get("carCard"), "type", r.get("type", ""), "remark", r.get("remark", ""),
                    "url", r.get("url", ""), "phone", m.phone));
            return obj("code", 200, "msg", "提交成功");
        });
    }

    static String nearestCity(double lat, double lng) {
        State.City best = State.get().cities.get(0);
        for (State.City city : State.get().cities) {
            if (State.distance(lat, lng, city.lat, city.lng) < State.distance(lat, lng, best.lat, best.lng)) {
                best = city;
            }
        }
        return best.code;
    }

    // ---- the order's money --------------------------------------------------------------------

    /** What the order costs now (running) or at its return: start, admin, time, km and cover fees. */
    public static double amount(State.Order order) {
        Map<String, Object> bill = bill(order);
        return (Double) bill.get("amount");
    }

    /** Settles a returned order with nothing left to pay (status 19); its coupon is then used up. */
    static void pay(State.Order order) {
        order.paid = order.amount;
        order.status = 19;
    }

    /** The bill parts: minutes billed since pick-up or the end of the free wait, km driven. */
    static Map<String, Object> bill(State.Order order) {
        State.Car car = State.get().car(order.plate);
        State.Fee fee = State.get().fee(car.feeId);
        long created = parse(order.createAt);
        long start = created + Long.parseLong(rule("billingWaitTime")) * 60000;
        if (order.takeAt > 0 && order.takeAt < start) {
            start = order.takeAt;
        }
        long end = order.returnAt > 0 ? order.returnAt : System.currentTimeMillis();
        long minutes = order.status == 11 || end <= start ? 0 : (end - start + 59999) / 60000;
        long days = minutes / 1440;
        long rest = minutes % 1440;
        double price = Double.parseDouble(fee.price);
        double dayPrice = Double.parseDouble(fee.dayPrice);
        double timeFee = round(days * dayPrice + Math.min(rest * price, dayPrice));
        int km = order.takeAt == 0 ? 0 : (order.returnAt > 0 ? order.endMileage : car.mileage) - order.startMileage;
        double kmPrice = Double.parseDouble(days > 0 ? fee.dayMileagePrice : fee.mileagePrice);
        double kmFee = round(km * kmPrice);
        double iopFee = order.iop ? Double.parseDouble(rule("iopFee")) : 0;
        double amount = order.status == 11 ? 0 : round(Double.parseDouble(rule("startingPrice"))
                + Double.parseDouble(rule("adminFee")) + timeFee + kmFee + iopFee);
        List<Object> feeDetails = new ArrayList<>();
        feeDetails.add(obj("useTime", days > 0 ? days + "天" : null, "timePrice", fee.dayPrice, "type", "day"));
        feeDetails.add(obj("useTime", rest + "分钟", "timePrice", fee.price, "type", "minute"));
        return obj("amount", amount, "iopFee", money(iopFee), "startFee", rule("startingPrice"), "adminFee", rule("adminFee"),
                "timeDetail", obj("fee", money(timeFee), "feeDetails", feeDetails),
                "mileageDetail", obj("mileage", String.valueOf(km), "fee", money(kmFee), "price", money(kmPrice)));
    }

    /** The order as CarOrderDetailBo reads it (Gson, by field name); degrees as micro-degree text. */
    public static Map<String, Object> detail(State.Order order) {
        State s = State.get();
        State.Car car = s.car(order.plate);
        Map<String, Object> bill = bill(order);
        double amount = (Double) bill.get("amount");
        // A coupon comes off the bill once the car is back.
        JsonObject coupon = order.status != 15 ? null : coupon(order, order.couponCode);
        double couponFee = coupon == null ? 0 : Math.min(amount, coupon.get("reduceAmount").getAsDouble());
        double payFee = order.status == 19 ? order.paid : round(amount - couponFee);
        long waitEnd = parse(order.createAt) + Long.parseLong(rule("billingWaitTime")) * 60000;
        int diffTime = order.status == 12 ? (int) Math.max(0, (waitEnd - System.currentTimeMillis()) / 1000) : 0;
        Map<String, Object> geo = obj("lat", String.valueOf(State.micro(car.lat)), "longitude", String.valueOf(State.micro(car.lng)),
                "gdLat", String.valueOf(State.micro(car.lat)), "gdLongitude", String.valueOf(State.micro(car.lng)));
        List<JsonObject> illegals = costsOf("illegals", order.orderNo);
        List<JsonObject> expenses = costsOf("expenses", order.orderNo);
        bill.put("amount", amount);
        bill.put("takeTime", order.takeAt > 0 ? time(order.takeAt) : order.createAt);
        bill.put("returnTime", order.returnAt > 0 ? time(order.returnAt) : "");
        return obj("code", 200, "message", "", "status", obj("code", order.status, "descr", State.statusDescr(order.status)),
                "carKeyUrl", "", "carInfo", obj("carCard", car.plate, "carName", car.serial, "powerSupply", car.powerSupply,
                        "soc", car.battery + "%", "enableKm", car.rangeKm(), "x", State.micro(car.lat), "y", State.micro(car.lng),
                        "status", order.status == 13 ? 1 : 0, "carKeyUrl", "", "carURL", car.img, "color", car.color, "gdGeo", geo),
                "detail", bill, "takeAddress", address(s.site(order.takeSiteId)), "returnAddress", address(s.site(order.returnSiteId)),
                "realAmount", money(payFee), "payFee", money(payFee), "enterpriseStatus", 0, "isCharge", "0",
                "isSupport", rule("anyReturn"), "diffTime", diffTime, "cityCode", s.site(order.takeSiteId).cityCode,
                "createAt", order.createAt, "cancelAt", order.status == 11 ? time(order.returnAt) : "",
                "coupon", obj("couponFee", money(couponFee), "couponCode", coupon == null ? "" : coupon.get("couponCode").getAsString(),
                        "hasLock", "0", "isCoupon", coupon == null ? 0 : 1),
                "bills", new ArrayList<>(),
                "otherDetail", obj("illegalAndReplenishPayAmount", money(due(illegals, "amount") + due(expenses, "replenishFee")),
                        "illegal", obj("illegalPayingNum", count(illegals, false), "illegalDoneNum", count(illegals, true)),
                        "replenish", obj("replenishPayingNum", count(expenses, false), "replenishDoneNum", count(expenses, true))));
    }

    static Map<String, Object> address(State.Site site) {
        String lat = String.valueOf(State.micro(site.lat));
        String lng = String.valueOf(State.micro(site.lng));
        return obj("title", site.title, "detail", site.detail, "siteId", Integer.parseInt(site.id), "best", 0,
                "count", State.get().freeCarsAt(site.id).size(), "type", site.type, "distance", 0,
                "gdGeo", obj("lat", lat, "longitude", lng, "gdLat", lat, "gdLongitude", lng),
                "geo", obj("lat", State.micro(site.lat), "gdLat", lat, "gdLongitude", lng));
    }

    // ---- look-ups ---------------------------------------------------------------------------

    /** The request's order (orderNo from the path or body) when it is the signed-in member's. */
    static State.Order own(StubServer.Req r) {
        State.Member member = r.member();
        State.Order order = State.get().order(String.valueOf(r.get("orderNo")));
        return member == null || order == null || !order.phone.equals(member.phone) ? null : order;
    }

    /** The site of the order's city whose fence holds the point: the return site first. */
    static State.Site siteAt(State.Order order, double lat, double lng) {
        State s = State.get();
        State.Site target = s.site(order.returnSiteId);
        if (inside(s.fence(target), lat, lng)) {
            return target;
        }
        if (!"1".equals(rule("anyReturn"))) {
            return null;
        }
        for (State.Site site : s.sitesOf(target.cityCode)) {
            if (inside(s.fence(site), lat, lng)) {
                return site;
            }
        }
        return null;
    }

    static State.Site nearest(State.Order order, double lat, double lng) {
        State.Site best = null;
        for (State.Site site : State.get().sitesOf(State.get().site(order.takeSiteId).cityCode)) {
            if (best == null || State.distance(lat, lng, site.lat, site.lng) < State.distance(lat, lng, best.lat, best.lng)) {
                best = site;
            }
        }
        return best;
    }

    /** Ray casting over [lng, lat] points. */
    static boolean inside(List<double[]> fence, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = fence.size() - 1; i < fence.size(); j = i++) {
            double[] a = fence.get(i), b = fence.get(j);
            if ((a[1] > lat) != (b[1] > lat) && lng < (b[0] - a[0]) * (lat - a[1]) / (b[1] - a[1]) + a[0]) {
                in = !in;
            }
        }
        return in;
    }

    /** The member's unused coupon by code, or (code null) the largest one the order's amount allows. */
    static JsonObject coupon(State.Order order, String code) {
        if (code != null && code.isEmpty() || !State.get().raw.has("coupons")) {
            return null;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        double amount = order.status == 11 ? 0 : (Double) bill(order).get("amount");
        JsonObject best = null;
        for (JsonElement e : State.get().raw.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean usable = order.phone.equals(text(c, "phone")) && !flag(c, "used") && !spent(text(c, "couponCode"))
                    && text(c, "expiredDate").compareTo(today) >= 0 && amount >= number(text(c, "amount"), 0);
            if (usable && (code == null ? best == null || number(text(c, "reduceAmount"), 0) > number(text(best, "reduceAmount"), 0)
                    : code.equals(text(c, "couponCode")))) {
                best = c;
            }
        }
        return best;
    }

    /** A coupon is spent once an order paid with it. */
    static boolean spent(String couponCode) {
        for (State.Order order : State.get().orders) {
            if (order.status == 19 && couponCode.equals(order.couponCode)) {
                return true;
            }
        }
        return false;
    }

    static int cancelsToday(State.Member member) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = 0;
        for (State.Order order : State.get().orders) {
            if (order.phone.equals(member.phone) && order.status == 11 && time(order.returnAt).startsWith(today)) {
                count++;
            }
        }
        return count;
    }

    /** The order's items of a CostApi section ("illegals", "expenses"). */
    static List<JsonObject> costsOf(String section, String orderNo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : CostApi.costs().getAsJsonArray(section)) {
            if (orderNo.equals(text(e.getAsJsonObject(), "orderNo"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Paid (status "1") or unpaid items. */
    static int count(List<JsonObject> items, boolean paid) {
        int n = 0;
        for (JsonObject item : items) {
            n += "1".equals(text(item, "status")) == paid ? 1 : 0;
        }
        return n;
    }

    /** What the unpaid items still owe. */
    static double due(List<JsonObject> items, String amountKey) {
        double due = 0;
        for (JsonObject item : items) {
            due += "1".equals(text(item, "status")) ? 0 : number(text(item, amountKey), 0);
        }
        return due;
    }

    static JsonObject rules() {
        return State.get().raw.getAsJsonObject("leaseRules");
    }

    static String rule(String key) {
        JsonElement value = rules().get(key);
        return value == null ? "0" : value.getAsString();
    }

    static String text(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static double number(String text, double fallback) {
        try {
            return text == null || text.isEmpty() ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
