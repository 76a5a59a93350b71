/*
 * Runs MainActivity with LeaseFragment as its first fragment against a freshly reset test server,
 * with the device placed beside 硅谷大街站, and checks the home map's markers and panels. openMap
 * builds the activity and waits until the markers match the server's cars and empty sites in area
 * "0431". Tests then click views, or call lease.onMarkerClick directly, change the shared server
 * State and wait for the screen to follow. tearDown idles before destroying the activity, so
 * replies still on their way arrive while it exists.
 */
package com.talvirio.kaikaitravel.main.fragment;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.placeDevice;
import static com.talvirio.kaikaitravel.TestSupport.signIn;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.help.Tip;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.StartTest;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.bo.CityAreaBo;
import com.talvirio.kaikaitravel.leaserent.CarAddressSearchActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.login.NoPasswordLoginActivity;
import com.talvirio.kaikaitravel.map.cluster.MapClusterItem;
import com.talvirio.kaikaitravel.stubserver.State;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home map's panels: rent now, a car or an empty site picked on the map, the order and job strips. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
    /**
     * Set by openMap or directly by a test; stays null when a test opens no screen, and tearDown
     * then has nothing to destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private LeaseFragment lease;

    @Before
    public void setUp() {
        freshServer();
        // The device stands by 硅谷大街站 (43101), whose two cars are the nearest.
        placeDevice(43.8340, 125.1672);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The map's requests land first: a reply after the screen is gone finds no context.
            TestSupport.idleFor(500);
            controller.pause().stop().destroy();
        }
    }

    private void openMap() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The lease fragment is taken to be the first fragment the activity holds.
        lease = (LeaseFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The expected markers are worked out from the server's state at the time of the call.
        StartTest.waitForMarkers(main, StartTest.serverCarsAndEmptySites("0431"));
    }

    private TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    @Test
    public void rentNowShowsTheNearestFreeCars() {
        openMap();
        main.findViewById(R.id.layout_rent).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        waitUntil(() -> pager.isShown() && pager.getAdapter() != null);
        // The pager holds five pages, and the page on show names the car nearestFreeCar() picks.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(text(R.id.addr_tv).getText().toString().contains(nearestFreeCar().plate));
        assertTrue(text(R.id.info_tv).getText().toString().startsWith("距离"));
    }

    @Test
    public void aCarPickedOnTheMapIsNavigatedToWithTheInstalledMapApp() {
        // A package with this name is registered as installed, so the navigation chooser finds one
        // map app to offer.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new android.content.pm.ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        openMap();
        State.Car car = State.get().car("吉AD10003"); // alone at 超达大路站
        // onMarkerClick is called directly with the car's own marker, which stands in for tapping
        // it.
        lease.onMarkerClick(markerOf(car.plate));
        waitUntil(() -> text(R.id.addr_tv).getText().toString().contains(car.plate));

        main.findViewById(R.id.tex_nav).performClick();
        ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Only the registered package is listed.
        assertEquals(1, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(0);
        String route = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(route, route.startsWith("androidamap://route?"));
        // The route must end at the car's own latitude and longitude.
        assertTrue(route, route.contains("&dlat=" + car.lat + "&dlon=" + car.lng + "&dname="));
    }

    @Test
    public void anEmptySitePickedOnTheMapTakesACarHereReminder() {
        signIn("13800138000");
        openMap();
        // 43105 has no cars, so its marker stands for the empty site.
        lease.onMarkerClick(markerOf("43105"));
        waitUntil(() -> main.findViewById(R.id.bt_no_car_tv).isShown());
        assertEquals("该网点暂无可用车辆", text(R.id.no_car_text).getText().toString());

        main.findViewById(R.id.bt_no_car_tv).performClick();
        waitUntil(() -> "已设置有车提醒".equals(text(R.id.no_car_text).getText().toString()));
        // The reminder length is read from the server's remindHours, not fixed in the test.
        assertEquals("设置有车提醒后" + State.get().remindHours + "小时内", text(R.id.tv_no_car_tv).getText().toString());
        // The server keeps the reminder with the site and the member's phone.
        assertEquals("43105", State.get().reminders.get(0).siteId);
        assertEquals("13800138000", State.get().reminders.get(0).phone);
    }

    @Test
    public void anOpenOrderShowsItsCarOnTheMapAndOpensItsPickUpScreen() {
        signIn("13800138000");
        State.Order order = new State.Order();
        order.orderNo = "H20261212001";
        order.phone = "13800138000";
        order.plate = "吉AD10001";
        order.takeSiteId = "43101";
        order.status = 12;
        State.get().orders.add(order);
        openMap();
        // The order strip appears once the member's open order has loaded.
        waitUntil(() -> main.findViewById(R.id.ordering_layot).isShown());
        assertEquals("吉AD10001", text(R.id.carCard_tv).getText().toString());
        assertEquals("北汽EU260", text(R.id.title).getText().toString());

        main.findViewById(R.id.order_item_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TakenTypeCarActivity.class.getName(), next.getComponent().getClassName());
        // The pick-up screen gets the order number in "constant_data".
        assertEquals("H20261212001", next.getStringExtra("constant_data"));
    }

    @Test
    public void signingInWhileTheMapIsOpenBringsUpTheOpenOrder() {
        openMap();
        State.Order order = new State.Order();
        order.orderNo = "H20261212003";
        order.phone = "13800138000";
        order.plate = "吉AD10002";
        order.takeSiteId = "43101";
        order.status = 13;
        State.get().orders.add(order);
        // Before signing in, the order strip is not shown even though the server holds the order.
        assertTrue(!main.findViewById(R.id.ordering_layot).isShown());
        // The map's loads end first: each request empties the cookie store the login reads its
        // session from (ApiRequests.sendFormRequest), so one in between loses the session.
        TestSupport.idleFor(1000);
        signIn("13800138000");
        waitUntil(() -> main.findViewById(R.id.ordering_layot).isShown());
        assertEquals("吉AD10002", text(R.id.carCard_tv).getText().toString());
    }

    @Test
    public void aSignedOutUserIsAskedToSignInByTheJobStrip() {
        openMap();
        waitUntil(() -> main.findViewById(R.id.layout_lease_yongchezizhi).isShown());
        assertEquals("登录后即可开始用车", text(R.id.tv_lease_yongchezizhi).getText().toString());
        main.findViewById(R.id.layout_lease_yongchezizhi).performClick();
        assertEquals(NoPasswordLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoomingOutBeforeTheCitiesArriveShowsThemOnceTheyDo() {
        KaiKaiApp.leaseBo = null; // a new start, before the site list is in
        // The activity is built without openMap, whose marker wait expects the full site list.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // No fix yet, so nothing centres the map again (at zoom 15) while the replies come in.
        MainActivity.locationHelper.stop();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // The user pinches the map out below zoom 10 at once.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.8340, 125.1672), 8), 0, null);
        // TreeSets compare names regardless of order and drop duplicate names.
        Set<String> cities = new TreeSet<>();
        for (State.City city : State.get().cities) {
            cities.add(city.name);
        }
        // Only markers holding a CityAreaBo count, and the wait ends when their names equal the
        // server's city names.
        waitUntil(() -> {
            Set<String> shown = new TreeSet<>();
            for (Marker marker : map.getMapScreenMarkers()) {
                if (marker.getObject() instanceof CityAreaBo) {
                    shown.add(((CityAreaBo) marker.getObject()).getName());
                }
            }
            return shown.equals(cities);
        });
    }

    @Test
    public void locateMeCentresTheMapOnTheDevicesNewPlace() {
        openMap();
        placeDevice(43.8913, 125.3239); // walked to 人民广场
        main.findViewById(R.id.location_image).performClick();
        waitUntil(() -> {
            // Each poll idles the main looper 200 ms so the camera move can advance; a match
            // within 1e-6 degrees is enough.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            LatLng target = ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target;
            return Math.abs(target.latitude - 43.8913) < 1e-6 && Math.abs(target.longitude - 125.3239) < 1e-6;
        });
        // Locate me sets zoom 15, checked to within 0.01.
        assertEquals(15, ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().zoom, 0.01);
    }

    @Test
    public void reloadShowsWhatTheServerHoldsNow() {
        openMap();
        // Meanwhile someone else reserves the car at 超达大路站, which is then empty.
        State.Order order = new State.Order();
        order.orderNo = "H20261212002";
        order.phone = "13900139000";
        order.plate = "吉AD10003";
        order.takeSiteId = "43102";
        order.status = 12;
        State.get().orders.add(order);
        // Recomputed after the order is added; 43102 now counts as an empty site.
        Set<String> now = StartTest.serverCarsAndEmptySites("0431");
        assertTrue(now.contains("43102"));
        main.findViewById(R.id.lyout_refresh).performClick();
        StartTest.waitForMarkers(main, now);
    }

    @Test
    public void anAddressFoundBySearchCentresTheMapOnIt() {
        openMap();
        main.findViewById(R.id.search_image).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // The search screen is built from the intent the map started, so a result goes back to the
        // map.
        ActivityController<CarAddressSearchActivity> searchController = Robolectric.buildActivity(CarAddressSearchActivity.class, search).setup();
        ((TextView) searchController.get().findViewById(R.id.sv_address_search)).setText("城西公园");
        ListView tips = (ListView) searchController.get().findViewById(R.id.listView);
        // The wait needs the tip list to have items and its first item named as typed.
        waitUntil(() -> tips.getAdapter() != null && tips.getAdapter().getCount() > 0
                && "城西公园".equals(((Tip) tips.getAdapter().getItem(0)).getName()));
        shadowOf(tips).performItemClick(0);
        // The search screen is closed before the map's camera is checked.
        searchController.pause().stop().destroy();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            LatLng target = ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target;
            return Math.abs(target.latitude - 43.8339) < 1e-6 && Math.abs(target.longitude - 125.1507) < 1e-6;
        });
    }

    /** The map marker that stands for just this car (plate) or empty site (id). */
    private Marker markerOf(String plateOrSite) {
        for (Marker marker : ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // Each marker's object is taken to be a list of cluster items; only a marker holding
            // exactly one item can match.
            List<?> items = (List<?>) marker.getObject();
            if (items != null && items.size() == 1) {
                MapClusterItem item = (MapClusterItem) items.get(0);
                // A car item is matched by its plate, any other item by its site id.
                String id = "TYPE_CAR".equals(item.getType()) ? item.getCarBo().carCard : item.getSiteBo().getSiteId();
                if (plateOrSite.equals(id)) {
                    return marker;
                }
            }
        }
        // A car that shares a marker with others is not found either.
        throw new AssertionError("no marker of its own for " + plateOrSite);
    }

    private static State.Car nearestFreeCar() {
        State.Car nearest = null;
        for (State.Site site : State.get().sitesOf("0431")) {
            for (State.Car car : State.get().freeCarsAt(site.id)) {
                // Distances are taken from the device point set in setUp; with equal distances the
                // first car found is kept.
                if (nearest == null || State.distance(43.8340, 125.1672, car.lat, car.lng)
                        < State.distance(43.8340, 125.1672, nearest.lat, nearest.lng)) {
                    nearest = car;
                }
            }
        }
        // Null when no site in the area has a free car.
        return nearest;
    }
}
