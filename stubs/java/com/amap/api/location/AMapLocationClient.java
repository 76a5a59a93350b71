package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

/**
 * Stand-in for the AMap location client (its network locating cannot run here). It reports the
 * newest position Android's LocationManager holds for the GPS, network and passive providers
 * (under Robolectric a test sets it through the LocationManager shadow), with the city and place
 * of the nearest entry in the search stand-in's places file, on the main looper.
 */
public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(getLastKnownLocation());
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Unlike AMap's client, which returns the last result it located itself, this stub locates
     * afresh on each call from the LocationManager's cached fixes.
     */
    public AMapLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                return failure(12, "缺少定位权限");
            } catch (IllegalArgumentException e) {
                location = null; // no such provider on this device
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return failure(13, "定位失败，没有可用的GPS或网络位置");
        }
        AMapLocation result = new AMapLocation(best);
        result.locationType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 1 : 5;
        Places.Place place = option.needAddress ? Places.nearest(best.getLatitude(), best.getLongitude(), 50000) : null;
        if (place != null) {
            result.city = place.city;
            result.cityCode = place.cityCode;
            result.adCode = place.adCode;
            result.address = place.city + place.district + place.street + place.number;
            result.poiName = place.name;
        }
        return result;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation("lbs");
        result.errorCode = code;
        result.errorInfo = info;
        return result;
    }
}
