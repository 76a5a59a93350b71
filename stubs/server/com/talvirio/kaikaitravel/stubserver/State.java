package com.talvirio.kaikaitravel.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in backend's memory, seeded from data.json beside this file (fields by name). An area
 * that needs data of its own adds a section to data.json and reads it from raw, or adds a field
 * here. Handlers change these objects; StubServer.reset() reloads the file.
 */
public class State {
    public static class City {
        public String code;
        public String name;
        public double lat;
        public double lng;
        /** The service area as [lng, lat] points. */
        public List<double[]> layerMask = new ArrayList<>();
        public List<Area> areas = new ArrayList<>();
    }

    public static class Area {
        public String name;
        public double lat;
        public double lng;
    }

    public static class Site {
        public String id;
        public String cityCode;
        public String title;
        public String detail;
        public String garageType;
        public int type;
        public double lat;
        public double lng;
        /** The return fence as [lng, lat] points; a 200 m square round the site when absent. */
        public List<double[]> fence;
    }

    /** Prices per minute and per km, and the day rate after hourToDayTimeLength hours. */
    public static class Fee {
        public String id;
        public String price;
        public String mileagePrice;
        public String dayPrice;
        public String dayMileagePrice;
        public String hourToDayTimeLength;
    }

    public static class Car {
        public String plate;
        public String siteId;
        public String serial;
        public String brand;
        public String body;
        /** "electric" or "fuel" (AppConstants.FUEL_TYPE). */
        public String powerSupply;
        public String color;
        public String img;
        public String feeId;
        public int seats;
        /** Charge or fuel level in percent. */
        public int battery;
        public int fullRangeKm;
        public int mileage;
        /** 10049 free to drive, 10050 restricted soon, 10051 restricted; 0 reads as 10049. */
        public int restriction;
        /** Where the car stands; at load a car without a position stands at its site. */
        public double lat;
        public double lng;
        /** The doors: unlocked by an "open" command, locked by "close"; locked at load. */
        public boolean unlocked;

        public int rangeKm() {
            return battery * fullRangeKm / 100;
        }
    }

    public static class Member {
        public String id;
        public String phone;
        public String name;
        public String idCard;
        /** "approve", "notAudit" or "auditing". */
        public String memberStatus;
        public String payPassword;
        /** The avatar's address (updateMember.ihtml). */
        public String icon;
        public double balance;
        public double deposit;
        /** Unpaid costs (fines, extra charges). */
        public double arrears;
        /** Zhima credit: 1 not authorised, 2 deposit waived, 3 deposit not waived, 4 score below the limit; 0 reads as 1. */
        public int creditStatus;
        public int zmScore;
    }

    /** Status 11 cancelled, 12 reserved, 13 car taken, 15 to pay, 16 violation check, 17 arrears, 19 done. */
    public static class Order {
        public String orderNo;
        public String phone;
        public String plate;
        public String takeSiteId;
        public String returnSiteId;
        public int status;
        public String createAt;
        /** Pick-up (door first opened) and return (or cancel) times in ms, 0 until then; the car's mileage then. */
        public long takeAt;
        public long returnAt;
        public int startMileage;
        public int endMileage;
        /** No-deductible cover taken, coupon applied at payment, amount paid, cancel reason or parking place. */
        public boolean iop;
        public String couponCode;
        public double paid;
        public String remark;
        /** What the order costs once the car is back (status 15, to pay); the wallet pays this. */
        public double amount;
    }

    /** A member's "tell me when a car is here" at a site, set at time (ms). */
    public static class Reminder {
        public String phone;
        public String siteId;
        public String siteName;
        public long time;
    }

    public static class App {
        public int versionCode;
        /** Clients below this versionCode must update. */
        public int minVersionCode;
        public String versionName;
        public String apkUrl;
        public String description;
    }

    public static class Ad {
        public String picPath;
        /** Shown from..to, "yyyy-MM-dd". */
        public String from;
        public String to;
    }

    /** A promotion shown in the banner dialog, from..to. */
    public static class Activity {
        public String id;
        public String title;
        public String pic;
        public String cityCode;
        public String intro;
        public String from;
        public String to;
    }

    public static class Qiniu {
        public String bucket;
        public String accessKey;
        public String secret;
    }

    public App app;
    public List<Ad> ads = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public Qiniu qiniu;
    public int remindHours;
    public int smsDailyLimit;
    public List<City> cities = new ArrayList<>();
    public List<Site> sites = new ArrayList<>();
    public List<Fee> fees = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<Member> members = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Reminder> reminders = new ArrayList<>();
    /** The whole data file, for sections other areas add. */
    public transient JsonObject raw;

    private static final String DATA = "stubs/server/com/talvirio/kaikaitravel/stubserver/data.json";
    private static volatile State current;

    public static State get() {
        return current;
    }

    /** Loads data.json (a classpath resource beside this class, else the file in the project). */
    static void reset() {
        String text;
        try (InputStream in = State.class.getResourceAsStream("data.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        State state = StubServer.gson.fromJson(text, State.class);
        state.raw = JsonParser.parseString(text).getAsJsonObject();
        for (Car car : state.cars) {
            Site site = state.site(car.siteId);
            if (car.lat == 0 && site != null) {
                car.lat = site.lat;
                car.lng = site.lng;
            }
        }
        current = state;
    }

    // ---- look-ups ---------------------------------------------------------------------------

    public City city(String code) {
        for (City city : cities) {
            if (city.code.equals(code)) {
                return city;
            }
        }
        return null;
    }

    public Site site(String id) {
        for (Site site : sites) {
            if (site.id.equals(id)) {
                return site;
            }
        }
        return null;
    }

    public List<Site> sitesOf(String cityCode) {
        List<Site> list = new ArrayList<>();
        for (Site site : sites) {
            if (site.cityCode.equals(cityCode)) {
                list.add(site);
            }
        }
        return list;
    }

    public Car car(String plate) {
        for (Car car : cars) {
            if (car.plate.equals(plate)) {
                return car;
            }
        }
        return null;
    }

    public Fee fee(String id) {
        for (Fee fee : fees) {
            if (fee.id.equals(id)) {
                return fee;
            }
        }
        return null;
    }

    public Member member(String phone) {
        for (Member member : members) {
            if (member.phone.equals(phone)) {
                return member;
            }
        }
        return null;
    }

    /** The member with this phone; a phone seen for the first time signs up a new one. */
    public Member memberOrNew(String phone) {
        Member member = member(phone);
        if (member == null) {
            member = new Member();
            member.id = String.valueOf(members.size() + 1);
            member.phone = phone;
            member.name = "";
            member.idCard = "";
            member.memberStatus = "notAudit";
            members.add(member);
        }
        return member;
    }

    public Order order(String orderNo) {
        for (Order order : orders) {
            if (order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    public static boolean isOpen(Order order) {
        return Arrays.asList(12, 13, 15, 17).contains(order.status);
    }

    /** The member's reserved, running or unpaid order, or null. */
    public Order openOrderOf(Member member) {
        for (Order order : orders) {
            if (order.phone.equals(member.phone) && isOpen(order)) {
                return order;
            }
        }
        return null;
    }

    /** A car is free while no reserved or running order holds it. */
    public boolean isFree(Car car) {
        for (Order order : orders) {
            if (order.plate.equals(car.plate) && (order.status == 12 || order.status == 13)) {
                return false;
            }
        }
        return true;
    }

    public List<Car> freeCarsAt(String siteId) {
        List<Car> list = new ArrayList<>();
        for (Car car : cars) {
            if (siteId.equals(car.siteId) && isFree(car)) {
                list.add(car);
            }
        }
        return list;
    }

    public List<double[]> fence(Site site) {
        if (site.fence != null && !site.fence.isEmpty()) {
            return site.fence;
        }
        double dLat = 0.0009;
        double dLng = 0.0009 / Math.cos(Math.toRadians(site.lat));
        return Arrays.asList(new double[]{site.lng - dLng, site.lat - dLat}, new double[]{site.lng + dLng, site.lat - dLat},
                new double[]{site.lng + dLng, site.lat + dLat}, new double[]{site.lng - dLng, site.lat + dLat});
    }

    public static String statusDescr(int status) {
        switch (status) {
            case 11: return "已取消";
            case 12: return "待取车";
            case 13: return "用车中";
            case 15: return "待支付";
            case 16: return "违章查询中";
            case 17: return "欠费";
            case 19: return "已完成";
            default: return "";
        }
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Degrees as the integer micro-degrees the app divides by 1e6. */
    public static long micro(double degrees) {
        return Math.round(degrees * 1e6);
    }
}
