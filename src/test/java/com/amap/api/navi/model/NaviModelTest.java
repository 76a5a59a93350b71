/*
 * Checks the navigation model's rules through its public setters and getters. NaviRoute setters
 * write into its routeData. Road segments without a name get a label chosen by road kind.
 * NaviGuideData copies from a NaviInfo, tolerates null, and rebuilds a position from latitude and
 * longitude. LocationInfo reads as active for any non-zero status.
 */
package com.amap.api.navi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navi model's own rules, as a caller of the library meets them. */
@RunWith(RobolectricTestRunner.class)
public class NaviModelTest {

    @Test
    public void routeSettersForwardToTheRouteInfo() {
        NaviRoute route = new NaviRoute();
        NaviLatLng start = new NaviLatLng(43.83, 125.16);
        route.setStart(start);
        route.setName("人民大街");
        // assertSame shows that the start point is stored as the same instance, not a copy.
        assertSame(start, route.routeData.getStartPoint());
        assertEquals("人民大街", route.routeData.getRouteName());
    }

    @Test
    public void unnamedRoadsGetALabelByKind() {
        RouteSegment segment = new RouteSegment();
        segment.setRoadKind(1);
        segment.setRoadName("");
        // An empty name with kind 1 gets one label. A null name with kind 3 gets another. A real
        // name is returned as it is.
        assertEquals("内部道路", segment.getRoadName());
        segment.setRoadKind(3);
        segment.setRoadName(null);
        assertEquals("无名道路", segment.getRoadName());
        segment.setRoadName("解放大路");
        assertEquals("解放大路", segment.getRoadName());
    }

    @Test
    public void guideDataCopiesTheInfoAndRebuildsItsPosition() {
        NaviInfo info = new NaviInfo();
        info.setCurRoadName("卫星路");
        info.setLatitude(43.9);
        info.setLongitude(125.3);
        NaviGuideData data = new NaviGuideData();
        // A null source must not throw, and must not block a later copy from working.
        data.copyFrom(null);
        data.copyFrom(info);
        assertEquals("卫星路", data.getCurRoadName());
        // A delta of 0 requires the rebuilt position to carry exactly the coordinates that were
        // set.
        assertEquals(43.9, data.getPosition().getLatitude(), 0);
        assertEquals(125.3, data.getPosition().getLongitude(), 0);
    }

    @Test
    public void aLocationIsActiveForAnyNonZeroStatus() {
        LocationInfo location = new LocationInfo();
        // A new LocationInfo reads as inactive. Status -1 is active, so negative values count too,
        // not only positive ones.
        assertFalse(location.isActive());
        location.setStatus(-1);
        assertTrue(location.isActive());
    }
}
