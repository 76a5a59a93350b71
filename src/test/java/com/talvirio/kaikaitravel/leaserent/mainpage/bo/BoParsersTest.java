/*
 * Tests of the hand-written JSONObject constructors behind the home map: a current-order list with
 * its orders, a site, and a car card. Each test parses a literal and reads the result back through
 * getters. The tests cover how micro-degree geo fields are scaled, which geo key is taken, how
 * null nested objects become null members, and that a site without "geo" is rejected with a
 * JSONException.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand parsers of the home map's answers: sites, car cards and the member's current orders. */
@RunWith(RobolectricTestRunner.class)
public class BoParsersTest {

    @Test
    public void aCurrentOrderKeepsItsStatusCarAndPlaceAndSkipsNulls() throws Exception {
        // The first order carries every nested object, while the second sets orderStatus, carInfo
        // and gdGeo to null, so the test covers both branches of each nested parse.
        CurrentOrderListBo list = new CurrentOrderListBo(new JSONObject("{\"code\":10001,\"message\":\"电量偏低\",\"list\":["
                + "{\"orderNo\":\"H1\",\"orderStatus\":{\"code\":13,\"descr\":\"用车中\"},"
                + "\"carInfo\":{\"carName\":\"奇瑞eQ1\",\"carCard\":\"吉AD10004\",\"enableKm\":\"24\"},"
                + "\"gdGeo\":{\"gdLat\":43825100,\"gdLongitude\":1,\"gdLng\":125178300}},"
                + "{\"orderNo\":\"H2\",\"orderStatus\":null,\"carInfo\":null,\"gdGeo\":null}]}"));
        assertEquals(10001, list.getCode());
        assertEquals("电量偏低", list.getMessage());
        CurrentOrderBo first = list.getCurrentOrderBos().get(0);
        assertEquals(13, first.getOrderStatusBo().code);
        assertEquals("吉AD10004", first.getCarInfoBo().getCarCard());
        // micro-degrees; gdLng wins over gdLongitude
        assertEquals(43.8251, first.getGeoBo().getLat(), 1e-9);
        // 125178300 / 1,000,000 = 125.1783; had gdLongitude been read, the result would have been
        // 0.000001.
        assertEquals(125.1783, first.getGeoBo().getLongitude(), 1e-9);
        CurrentOrderBo second = list.getCurrentOrderBos().get(1);
        assertEquals("H2", second.getOrderNo());
        assertNull(second.getOrderStatusBo());
        assertNull(second.getCarInfoBo());
        assertNull(second.getGeoBo());
        // An answer with no "list" key gives an empty list of orders, not null and not an
        // exception.
        assertTrue(new CurrentOrderListBo(new JSONObject("{\"code\":0}")).getCurrentOrderBos().isEmpty());
    }

    @Test
    public void aSiteNeedsItsPlace() throws Exception {
        LeaseNewItemBo site = new LeaseNewItemBo(new JSONObject("{\"siteId\":\"43103\",\"title\":\"卫星路站\",\"count\":1,"
                + "\"type\":2,\"garageType\":\"2\",\"geo\":{\"gdLat\":43825100,\"gdLng\":125178300}}"));
        assertEquals("43103", site.getSiteId());
        // garageType is kept as the string "2", while type is a JSON number.
        assertEquals("2", site.getGarageType());
        // A site's geo sits under "geo" rather than "gdGeo" but uses the same micro-degree
        // scaling: 125178300 becomes 125.1783.
        assertEquals(125.1783, site.getGeoBo().getLongitude(), 1e-9);
        try {
            // This JSON has no "geo" object, so the constructor must throw JSONException rather
            // than build a site without a position.
            new LeaseNewItemBo(new JSONObject("{\"siteId\":\"43103\",\"title\":\"卫星路站\"}"));
            fail("a site without geo was taken");
        } catch (JSONException expected) {
            // the map cannot place it
        }
    }

    @Test
    public void aCarCardTakesItsMapPositionFromXAndY() throws Exception {
        OPointItemBo car = new OPointItemBo(new JSONObject("{\"carCard\":\"吉AD10001\",\"x\":43.8335,\"y\":125.166,"
                + "\"carLat\":\"43.8335\",\"restrictionStatus\":10050,\"enableKm\":223,\"price\":\"0.15\"}"));
        assertEquals("吉AD10001", car.carCard);
        // x and y are read as plain degrees, with no micro-degree scaling: 43.8335 comes back
        // unchanged.
        assertEquals(43.8335, car.getGaodeX(), 1e-9);
        assertEquals(125.166, car.getGaodeY(), 1e-9);
        // restrictionStatus is an int field and is kept as given.
        assertEquals(10050, car.getRestrictionStatus());
    }
}
