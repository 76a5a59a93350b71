/*
 * Wraps an AMap location client that sends each fix to onLocationChanged once start has run, until
 * stop is called. Every non-null fix is posted to the default EventBus as a LocChangedEvent. A
 * successful fix first overwrites the coordinates and place names kept in PreferenceUtils, so
 * readers of those keys see the newest good fix even after later fixes fail.
 */
package com.talvirio.kaikaitravel.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talvirio.kaikaitravel.event.LocChangedEvent;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * 高德定位：每次定位结果都以 LocChangedEvent 发出；定位成功时把经纬度、城市和位置名称存为字符串，
 * 供地图、导航和请求头读取。
 */
public class LocationHelper implements AMapLocationListener {
    private AMapLocationClient locationClient;

    public LocationHelper(Context context) {
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a fix every 2000 ms; address lookup is switched on so that city code, city name
        // and POI name come back with the fix.
        option.setInterval(2000);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    public void start() {
        locationClient.startLocation();
    }

    public void stop() {
        locationClient.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // A failed fix (error code not 0, location type 0) keeps the stored place; the map then
        // uses the default city position.
        if (location.getErrorCode() == 0) {
            // Kept as strings, so 31.23 is stored as "31.23" and readers must parse it back to a
            // number.
            PreferenceUtils.put("latitude", String.valueOf(location.getLatitude()));
            PreferenceUtils.put("longitude", String.valueOf(location.getLongitude()));
            // The city pair is replaced only when a city code came back, so a fix without one
            // updates the coordinates but keeps the previous city.
            if (location.getCityCode() != null && location.getCityCode().length() > 0) {
                PreferenceUtils.put("cityCode", location.getCityCode());
                PreferenceUtils.put("cityName", location.getCity());
            }
            PreferenceUtils.put("poiName", location.getPoiName());
        }
        // Posted for failed fixes too, so subscribers must check the error code themselves.
        EventBus.getDefault().post(new LocChangedEvent(location));
    }
}
