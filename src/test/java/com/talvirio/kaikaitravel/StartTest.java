package com.talvirio.kaikaitravel;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.talvirio.kaikaitravel.map.cluster.MapClusterItem;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start as the launcher opens it: splash, the guide on a first start, the home map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        freshServer();
    }

    @Test
    public void launcherStartReachesTheMapWithTheServersCarsAndSitesThroughTheGuideOnlyOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // First start: the splash hands over to the guide, whose skip opens the map.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, launcherIntent()).setup().get();
        // On a first start, the guide has already been started when setup returns.
        Intent guide = shadowOf(ad).getNextStartedActivity();
        assertEquals(RollActivity.class.getName(), guide.getComponent().getClassName());
        RollActivity roll = Robolectric.buildActivity(RollActivity.class, guide).setup().get();
        roll.findViewById(R.id.tv_skip).performClick();
        // Skipping stores the current version code under is_update_or_open. Later starts check
        // this value and skip the guide.
        assertEquals(AppInfoUtil.getVersionCode(app), PreferenceUtils.getString("is_update_or_open", ""));
        Intent main = shadowOf(roll).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, main).setup();
        waitForMarkers(first.get(), serverCarsAndEmptySites("0431"));
        TestSupport.idleFor(500);
        // The first map screen is destroyed so that it does not react during the second start.
        first.pause().stop().destroy();

        // A later start counts down on the splash straight into the map.
        AdActivity later = Robolectric.buildActivity(AdActivity.class, launcherIntent()).setup().get();
        waitUntil(later::isFinishing);
        main = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash starts exactly one screen, so the guide does not appear a second time.
        assertNull(shadowOf(later).getNextStartedActivity());
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, main).setup();
        waitForMarkers(second.get(), serverCarsAndEmptySites("0431"));
        TestSupport.idleFor(500);
        second.pause().stop().destroy();
    }

    /** What the launcher sends, with location allowed and the device at 硅谷大街. */
    static Intent launcherIntent() {
        // The permissions and the location are set before the splash starts.
        TestSupport.placeDevice(43.8340, 125.1672);
        return Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), AdActivity.class));
    }

    /** Lets map time pass until the home map's markers stand for exactly these cars and sites. */
    public static void waitForMarkers(MainActivity main, Set<String> expected) {
        MapView mapView = (MapView) main.findViewById(R.id.map);
        waitUntil(() -> {
            // Each round lets 200 ms of looper time pass so that timed map work can run. The
            // 15-second limit of waitUntil still applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Equality, not containment, so extra markers also fail the check.
            return markedCarsAndSites(mapView).equals(expected);
        });
    }

    /** Plates of the cars and ids of the empty sites the map's markers stand for. */
    public static Set<String> markedCarsAndSites(MapView mapView) {
        // The TreeSet keeps the entries sorted, so printed and compared sets come out in a stable
        // order.
        Set<String> marked = new TreeSet<>();
        for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
            // Only markers whose object is an Iterable of cluster items are counted.
            if (marker.getObject() instanceof Iterable) {
                for (Object item : (Iterable<?>) marker.getObject()) {
                    MapClusterItem mapItem = (MapClusterItem) item;
                    // A car is named by its plate, and an item of any other type by its site id.
                    marked.add("TYPE_CAR".equals(mapItem.getType()) ? mapItem.getCarBo().carCard : mapItem.getSiteBo().getSiteId());
                }
            }
        }
        return marked;
    }

    /** The city's free cars and the sites without one, as the server holds them now. */
    public static Set<String> serverCarsAndEmptySites(String cityCode) {
        Set<String> expected = new TreeSet<>();
        for (State.Site site : State.get().sitesOf(cityCode)) {
            for (State.Car car : State.get().freeCarsAt(site.id)) {
                expected.add(car.plate);
            }
            // A site with free cars is represented by their plates, and a site without any by its
            // own id. For example, a site with two free cars adds two plates.
            if (State.get().freeCarsAt(site.id).isEmpty()) {
                expected.add(site.id);
            }
        }
        return expected;
    }
}
