package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map controller. It keeps the markers, polygons, polylines, camera, UI
 * settings and listeners, and draws nothing. Camera moves end on the main looper with
 * onCameraChangeFinish. Touches on the MapView work as on a map: a drag pans the camera, a tap on
 * a marker icon (Web Mercator, 256 px tiles) reaches the marker listener. getMyLocation gives
 * the AMap location client's last known position.
 */
public class AMap {
    private static final int TOUCH_SLOP = 20;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    // AMap starts over Beijing at zoom 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float maxZoom = 20;
    private String customMapStylePath;
    private boolean mapCustomEnable;
    private MyLocationStyle myLocationStyle;
    private int myLocationType;
    private boolean myLocationEnabled;
    private boolean loaded;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private AMapGestureListener gestureListener;
    private Runnable pendingMove;
    private CancelableCallback pendingCallback;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * The position the AMap location client holds, or null while location is off or unknown.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        AMapLocation location = new AMapLocationClient(view.getContext()).getLastKnownLocation();
        return location.getErrorCode() == 0 ? location : null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(polygons, options);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    /** The visible markers (the map keeps them all on screen; it draws nothing). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> visible = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                visible.add(marker);
            }
        }
        return visible;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    /**
     * The camera reaches its target after the duration; a newer move or a touch cancels it.
     */
    public void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
        final CameraPosition target = resolve(update);
        cancelMove();
        pendingCallback = callback;
        pendingMove = new Runnable() {
            @Override
            public void run() {
                pendingMove = null;
                pendingCallback = null;
                // AMap moves the camera through intermediate positions during the animation. This
                // stub instead leaves it in place until the duration ends, then jumps and reports
                // onCameraChange once, followed by onCameraChangeFinish.
                moveTo(target, true);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(pendingMove, duration);
    }

    void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    loaded = true;
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            }
        });
    }

    void destroy() {
        cancelMove();
        handler.removeCallbacksAndMessages(null);
    }

    void touch(MotionEvent ev) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        // Only single-pointer down, move and up are handled; pointer-down and other multi-touch
        // actions fall to default, so a pinch does not zoom as it does on AMap.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelMove();
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                if (gestureListener != null) {
                    gestureListener.onDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) + Math.abs(y - downY) > TOUCH_SLOP) {
                    dragging = true;
                }
                if (dragging) {
                    double scale = scale();
                    double[] center = world(camera.target, scale);
                    moveTo(new CameraPosition(latLng(center[0] + lastX - x, center[1] + lastY - y, scale),
                            camera.zoom, camera.tilt, camera.bearing), false);
                    if (gestureListener != null) {
                        gestureListener.onScroll(lastX - x, lastY - y);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (gestureListener != null) {
                    gestureListener.onUp(x, y);
                }
                if (dragging) {
                    moveTo(camera, true);
                    if (gestureListener != null) {
                        gestureListener.onMapStable();
                    }
                } else {
                    Marker marker = markerAt(x, y);
                    if (marker != null) {
                        if (markerClickListener != null) {
                            markerClickListener.onMarkerClick(marker);
                        }
                    } else if (gestureListener != null) {
                        gestureListener.onSingleTap(x, y);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void cancelMove() {
        if (pendingMove != null) {
            handler.removeCallbacks(pendingMove);
            pendingMove = null;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void moveTo(CameraPosition position, boolean finished) {
        camera = position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(position);
            }
        }
    }

    // The topmost visible marker whose icon covers the point.
    private Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible() || marker.getIcons().isEmpty()) {
                continue;
            }
            BitmapDescriptor icon = marker.getIcons().get(0);
            double scale = scale();
            double[] p = world(marker.getPosition(), scale);
            double[] c = world(camera.target, scale);
            double left = p[0] - c[0] + width() / 2.0 - icon.getWidth() * marker.getAnchorU();
            double top = p[1] - c[1] + height() / 2.0 - icon.getHeight() * marker.getAnchorV();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null) {
            return new CameraPosition(update.target, clampZoom(update.zoom), 0, 0);
        }
        // The largest zoom at which the bounds fit inside the padded view
        double[] sw = world(update.bounds.southwest, 256);
        double[] ne = world(update.bounds.northeast, 256);
        double availWidth = Math.max(1, width() - update.left - update.right);
        double availHeight = Math.max(1, height() - update.top - update.bottom);
        double zoom = Math.min(Math.log(availWidth / Math.abs(ne[0] - sw[0])),
                Math.log(availHeight / Math.abs(sw[1] - ne[1]))) / Math.log(2);
        float z = clampZoom((float) zoom);
        double scale = scale(z);
        // The bounds' centre sits at the centre of the padded rectangle
        double cx = (sw[0] + ne[0]) / 2 / 256 * scale - (update.left + availWidth / 2 - width() / 2.0);
        double cy = (sw[1] + ne[1]) / 2 / 256 * scale - (update.top + availHeight / 2 - height() / 2.0);
        return new CameraPosition(latLng(cx, cy, scale), z, 0, 0);
    }

    private float clampZoom(float zoom) {
        return Math.max(3, Math.min(maxZoom, zoom));
    }

    private int width() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
    }

    private int height() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
    }

    private double scale() {
        return scale(camera.zoom);
    }

    // The world's width in pixels at a zoom level
    private static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double[] world(LatLng point, double scale) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * scale;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }

    private static LatLng latLng(double x, double y, double scale) {
        double n = Math.PI - 2 * Math.PI * y / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / scale * 360 - 180);
    }
}
