/*
 * Runs the rental map screen. It draws an AMap map with cars and empty sites as clusters when
 * zoomed in, city and district label markers when zoomed out, and geofence polygons, plus bottom
 * panels whose visibility setViewState chooses. Location events set currentLatLng and cityCode,
 * and loadSiteData then fires four independent requests whose callbacks fill clusterManager,
 * cityPolygons, polygonOptions and cityAreas. Every finished camera move runs
 * onCameraChangeFinish, which picks the marker level and reverse-geocodes, and a city change found
 * that way reloads the data. Picking a car, whether by cluster tap, nearby search or pager swipe,
 * goes through onPageSelected, which places pointMarker and requests a walking route. The shared
 * flags suppressCameraUpdate and inOrderState keep cluster refreshes from replacing an open
 * selection or order panel.
 */
package com.talvirio.kaikaitravel.main.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.CityAreaBo;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.EmptySiteBO;
import com.talvirio.kaikaitravel.bo.JobBo;
import com.talvirio.kaikaitravel.bo.WangdianBo;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.event.LocChangedEvent;
import com.talvirio.kaikaitravel.event.PointEvent;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.leaserent.CarAddressSearchActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.leaserent.UseCarQualificationsActivity;
import com.talvirio.kaikaitravel.setting.HelpWebView;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.CurrentOrderBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.CurrentOrderListBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;
import com.talvirio.kaikaitravel.leaserent.utils.LeaseUtils;
import com.talvirio.kaikaitravel.leaserent.view.MoreMenuDialog;
import com.talvirio.kaikaitravel.leaserent.view.PointItemView;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.main.BaseFragment;
import com.talvirio.kaikaitravel.main.event.NetStateEvent;
import com.talvirio.kaikaitravel.main.event.WangdianEvent;
import com.talvirio.kaikaitravel.main.request.MainRequests;
import com.talvirio.kaikaitravel.map.cluster.Cluster;
import com.talvirio.kaikaitravel.map.cluster.ClusterClickListener;
import com.talvirio.kaikaitravel.map.cluster.ClusterItem;
import com.talvirio.kaikaitravel.map.cluster.ClusterManager;
import com.talvirio.kaikaitravel.map.cluster.ClusterStyleListener;
import com.talvirio.kaikaitravel.map.cluster.MapClusterItem;
import com.talvirio.kaikaitravel.nav.MapListDialog;
import com.talvirio.kaikaitravel.receiver.NetWorkStateReceiver;
import com.talvirio.kaikaitravel.maputil.WalkRouteDrawer;
import com.talvirio.kaikaitravel.utils.ActivityUtil;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.DensityUtils;
import com.talvirio.kaikaitravel.utils.DensityUtils2;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PermissionManager;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PopupHelper;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.DurationScroller;
import com.talvirio.kaikaitravel.view.transformer.NonPageTransformer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车界面
 */
public class LeaseFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMapGestureListener, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        ClusterClickListener, ClusterStyleListener, PointItemView.CanReserveChecker {

    private static final int SCROLL_DELAY_MS = 2500;
    private AMapLocation aMapLocation;
    public MapView mapView;
    private AMap map;
    private View rootView;
    private LinearLayout orderItemLayout;
    private ViewPager viewPager;
    /**
     * Only coarse location is requested; startRentCar checks this set before it reads the map's
     * own location fix.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private TextView addressText; // 网点信息
    private View markerGoInfoLayout;//marker信息
    private TextView infoText; // 距离预估信息
    private LinearLayout jobLayout;
    private boolean jobShown;
    private TextView navText; // 导航
    private TextView popupHintText;
    private LinearLayout feedbackLayout;
    private TextView carCardText;
    private TextView noCarReminderText;
    private TextView noCarReminderTextTwo;
    private TextView noCarStateText;
    private ImageView powerIcon;
    private ImageView feedbackIcon;
    private ImageView carPhotoImage;
    private TextView enableKmText;
    private ImageView tipImage;
    private TextView titleText;
    private TextView jobContentText;
    private ImageView jobImage;
    private RelativeLayout tipLayout;
    private ImageView feedbackImage;
    private ImageView searchImage; // 搜索图标
    private ImageView locationImage; // 定位图标
    private RelativeLayout rentLayout; // 立即用车按钮
    private TextView overNetworkText; // 断网环境下顶部提示
    private LinearLayout noCarLayout; // 提醒我有车弹窗
    private Button noCarButton; // 提醒我有车按钮
    private RelativeLayout hintLayout;
    private CarPagerAdapter carAdapter;
    private ArrayList<OPointItemBo> carItems = new ArrayList<>(); // 车辆数据
    private View popupView;
    private String siteId;
    private String siteName;
    String carLatitude;
    String carLongitude;
    String carInfo;
    private ImageView refreshImage;
    private LinearLayout refreshLayout;
    private Animation rotateAnimation;
    private com.amap.api.maps.model.animation.Animation markerScaleAnimation;
    /**
     * Stays in use until the first location event reads the saved preference or a reverse-geocode
     * result overwrites it; every city-scoped request sends this value.
     */
    private String cityCode = "0431";
    /**
     * Set to the app's default coordinates in onCreateView and replaced on each LocChangedEvent.
     * It is the fallback route start, the point that is reverse-geocoded, and the camera target in
     * onPause and on reload.
     */
    private LatLng currentLatLng;
    private WalkRouteResult walkRouteResult;
    private RouteSearch routeSearch;
    private Polygon cityPolygon;
    /**
     * Holds the current city's fence built by loadNearbySites. It starts empty in initViews, so
     * updatePolygon does nothing until a fence with at least three points has been loaded.
     */
    PolygonOptions polygonOptions;//多边形，这里用于绘制围栏
    /**
     * The highlighted marker for the car on the current pager page; every page change, onResume
     * and clearSelection remove it and set it to null.
     */
    private Marker pointMarker;
    private Marker selectedMarker;
    private WalkRouteDrawer walkRouteOverlay;
    /**
     * Caches PointItemView by page index and is shared by every CarPagerAdapter instance.
     * instantiateItem reuses an entry and rebinds its data, and destroyItem drops it.
     */
    private Map<Integer, PointItemView> pageViews = new HashMap<>();
    /**
     * Only the first LocChangedEvent centres the map and starts the initial data load; later
     * events just update currentLatLng.
     */
    private boolean firstLocation = true;
    /**
     * True from the end of a touch gesture (onUp) until the next touch-down (onDown);
     * onRegeocodeSearched reloads city data only while it is true.
     */
    private boolean userTouching = false;
    private GeocodeSearch geocodeSearch;
    /**
     * While true, onCameraChangeFinish skips marker-level switching and showClusterItems skips
     * re-adding clusters, so an open car or site panel is not disturbed. Cluster clicks and nearby
     * searches set it; clearSelection and onPause clear it.
     */
    private boolean suppressCameraUpdate = false;
    /**
     * Set by the locate button; the next LocChangedEvent dismisses the loading dialog, recentres
     * on the fix and clears it.
     */
    private boolean locatingRequested = false;
    /**
     * Trimmed reminder title from loadReminderTitle; setViewState shows feedbackIcon only when
     * this is non-empty, and the logged-out branch of onResume resets it.
     */
    private String reminderText = "";
    private boolean touchMoved = true;
    /**
     * Runs scrollRunnable for the pager peek; markerHandler separately re-raises pointMarker after
     * a delay.
     */
    private Handler handler = new Handler();
    private Handler markerHandler = new Handler();
    /**
     * Recomputed on every finished camera move as zoom > 10 and passed to updatePolygon to choose
     * the fence style.
     */
    boolean zoomAboveTen = true;//当前缩放级别是否大于10
    /**
     * Records the zoom band the fence was last drawn for. loadNearbySites sets it false before
     * calling updatePolygon, which forces a redraw only when the zoom is above 10.
     */
    boolean polygonShown = true;
    /**
     * While true, a nearby search with several cars posts scrollRunnable to slide toward page 1.
     * onPageScrolled clears it once the offset passes 0.3 and snaps back to page 0. Nothing sets
     * it true again, so the peek happens once per fragment instance.
     */
    boolean autoScrollPending = true;//是否允许自动滚动
    /**
     * Reset on each onResume and set by loadCurrentOrders; canReserve blocks reservations and the
     * pay button opens the cost screen while it is true.
     */
    private boolean hasCostOrder = false;//是否有待缴费用
    /**
     * Same lifecycle as hasCostOrder; when set, canReserve shows orderMessage and offers the order
     * screen for orderNo.
     */
    private boolean hasTakenOrder = false;//是否有需要处理的订单
    /**
     * Server message saved by loadCurrentOrders and shown in the canReserve dialogs and on the pay
     * panel.
     */
    private String orderMessage = "";
    private String orderNo = "";
    List<Polygon> cityPolygons = new ArrayList<>();
    /**
     * Cluster radius in dp; initViews converts it to pixels before handing it to ClusterManager.
     */
    private int clusterSize = 35;
    /**
     * Maps siteId to its site item, rebuilt by loadSiteData from KaiKaiApp.leaseBo;
     * instantiateItem looks up each car's site here. When two entries share an id, the later one
     * wins.
     */
    private Map<String, LeaseNewItemBo> siteItemMap = new HashMap<>();
    /**
     * District lists keyed by cityCode; showCityAreaMarkers requests them through loadCityAreas
     * when the key is absent.
     */
    private Map<String, List<CityAreaBo>> cityAreaMap = new HashMap<>();
    /**
     * City list from the latest loadCityAreas response, replaced as a whole and drawn by
     * showCityMarkers.
     */
    private List<CityAreaBo> cityAreas = new ArrayList<>();
    /**
     * onCameraChangeFinish compares getMapLevel against this so label markers are not rebuilt on
     * every camera stop within the same level.
     */
    private int currentLevel = 0;//0:初始值 1:聚合点 2:城市 3:区域
    /**
     * Allows only one city/area request in flight; it is cleared on error and after every
     * response, whatever its content.
     */
    private boolean requestingCityAreas = false;
    /**
     * Label markers for the current city or district level; each redraw removes the old set first,
     * and returning to cluster level removes them all.
     */
    private List<Marker> areaMarkers = new ArrayList<>();
    List<MapClusterItem> clusterItems = new ArrayList<>();
    /**
     * Set only by the ordering and wait-pay branches of setViewState and cleared by callers; while
     * it is true, showClusterItems leaves suppressCameraUpdate untouched.
     */
    private boolean inOrderState = false;
    private ClusterManager clusterManager;
    /**
     * When non-null, clearSelection rebuilds its unselected icon from the LeaseNewItemBo stored as
     * its object; it is also passed to the walking-route drawer.
     */
    private Marker selectedCarMarker = null;
    private JobBo job;
    private Button payButton;
    private TextView payHintText;
    MapListDialog navigator;
    NetWorkStateReceiver networkReceiver;
    /**
     * Slides the pager toward page 1 with animation as a hint that more cars exist; the guard
     * avoids acting on an empty adapter.
     */
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (viewPager.getAdapter().getCount() > 0) {
                viewPager.setCurrentItem(1, true);
            }
        }
    };
    /**
     * One scale-in animation from 0 to 1 shared by every city and district label marker.
     */
    private ScaleAnimation areaAnimation = new ScaleAnimation(0, 1, 0, 1);
    /**
     * planWalkRoute and planWalkRouteRetry issue a walking query only for MODE_THREE.
     */
    private static final int MODE_ONE = 1, MODE_TWO = 2, MODE_THREE = 3;
    /**
     * stateRentHint and stateRent both equal 3, so setViewState handles them with the same branch.
     */
    private final int stateRentHint = 3;
    private final int stateCarList = 1;
    private final int stateNoCar = 2;
    private final int stateRent = 3;
    private final int stateRefresh = 4;
    private final int stateNormal = 5;
    private final int stateOrdering = 6;
    private final int stateWaitPay = 7;
    private final int stateUnknown = 8;
    private float touchDownX, touchDownY, touchMoveX, touchMoveY;
    long touchDownTime, touchUpTime;

    /**
     * mapView.onCreate must receive the saved state before initViews calls getMap. currentLatLng
     * is seeded first so requests made before the first fix have a point to use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lease_fragment, null);
        currentLatLng = new LatLng(KaiKaiApp.defaultLatitude, KaiKaiApp.defaultLongitude);
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        rootView = view;
        initViews();

        return view;
    }

    /**
     * Centres the map on the event's point at zoom 15 over 500 ms.
     */
    public void onEventMainThread(PointEvent event) {
        LatLng point = new LatLng(event.getLatitude(), event.getLongitude());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15), 500, null);
    }

    /**
     * A new site payload rebuilds the site map and reloads all map layers.
     */
    public void onEventMainThread(final WangdianEvent event) {
        loadSiteData();
    }

    /**
     * Rebuilds siteItemMap from KaiKaiApp.leaseBo, then starts the refresh spinner and fires four
     * city-scoped requests. If leaseBo exists but its site list is null, nothing is requested and
     * the map stays empty; if leaseBo is null, only a hint is shown.
     */
    private synchronized void loadSiteData() {
        siteItemMap.clear();
        if (KaiKaiApp.leaseBo != null) {
            if (KaiKaiApp.leaseBo.getWangdianBos() != null) {
                for (WangdianBo b : KaiKaiApp.leaseBo.getWangdianBos()) {
                    ArrayList<LeaseNewItemBo> leaseNewItemBos = b.getLeaseItemBos();
                    if (leaseNewItemBos != null && leaseNewItemBos.size() > 0) {
                        for (LeaseNewItemBo siteItem : leaseNewItemBos) {
                            siteItemMap.put(siteItem.getSiteId(), siteItem);
                        }
                    }
                }
                // The spinner restarts here and is stopped in both loadCarsAndSites callbacks.
                if (refreshImage != null) {
                    refreshImage.clearAnimation();
                    refreshImage.startAnimation(rotateAnimation);
                }
                // 加载站点
                loadNearbySites(cityCode, String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                // The four responses can arrive in any order; each writes only its own state:
                // fence options, polygons, cluster items or city/area lists.
                loadCityPolygons(cityCode); // 加载围栏
                loadCarsAndSites(cityCode);//加载聚合点
                loadCityAreas(cityCode);
            }

        } else {
            AppInfoUtil.showHint(getActivity(), "");
        }
    }

    /**
     * Hides every panel first and then shows the ones for the given state, so panels never stack.
     * hintLayout is not reset here, so states that don't touch it keep its previous visibility.
     * The feedbackIcon step at the end overrides whatever a state did to it.
     */
    private void setViewState(int state) {
        locationImage.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noCarLayout.setVisibility(View.GONE);
        rentLayout.setVisibility(View.GONE);
        orderingLayout.setVisibility(View.GONE);
        waitPayLayout.setVisibility(View.GONE);
        feedbackIcon.setVisibility(View.GONE);
        markerGoInfoLayout.setVisibility(View.GONE);
        jobLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        if (state == stateRefresh) {
            locationImage.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (state == stateCarList) {// 车辆列表界面
            viewPager.setVisibility(View.VISIBLE);
            markerGoInfoLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);

        }
        if (state == stateNoCar) {// 无车

            noCarLayout.setVisibility(View.VISIBLE);
            markerGoInfoLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            // For a logged-in user, loadRemindSetting decides asynchronously whether the remind
            // button or the existing reminder text appears.
            if (MemberUtils.isLogin()) {
                loadRemindSetting(siteId);
            } else {
                noCarButton.setVisibility(View.VISIBLE);
            }
        }
        if (state == stateRentHint) {// 立即用车
            rentLayout.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.VISIBLE);
        }
        if (state == stateNormal) {// 初始地图界面
            hintLayout.setVisibility(View.VISIBLE);
            rentLayout.setVisibility(View.VISIBLE);
            locationImage.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            // jobShown comes from loadJobInfo/showJobEntry, so the job entry reappears only if the
            // last job response asked for it.
            if (jobShown) {
                jobLayout.setVisibility(View.VISIBLE);
            } else {
                jobLayout.setVisibility(View.GONE);
            }
        }

        // inOrderState is only ever set true here; clearSelection, the login-change handler and
        // loadCurrentOrders clear it.
        if (state == stateOrdering) {// 订单进行中
            inOrderState = true;
            orderingLayout.setVisibility(View.VISIBLE);
        }
        if (state == stateWaitPay) {// 欠费按钮
            inOrderState = true;
            waitPayLayout.setVisibility(View.VISIBLE);
        }

        // Done last for every state, so the reminder icon is visible exactly when reminderText is
        // non-empty.
        if (reminderText.equals("")) {
            feedbackIcon.setVisibility(View.GONE);
        } else {
            feedbackIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Creates the route and geocode clients, configures the map once, prepares animations, looks
     * up all views and registers the connectivity receiver. The receiver registered here is
     * unregistered in onDestroy.
     */
    private void initViews() {
        polygonOptions = new PolygonOptions();
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.rlyoue_tixing);
        jobLayout = (LinearLayout) rootView.findViewById(R.id.layout_lease_yongchezizhi);
        // 路线规划
        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);
        // 逆地理编码
        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
        // map persists for the fragment instance, so this configuration and the ClusterManager are
        // created only once per instance.
        if (map == null) {
            map = mapView.getMap();
            // 使用绘制好的地图样式
            String stylePath = DensityUtils2.getMapStylePath(getContext());
            map.setCustomMapStylePath(stylePath);
            map.setMapCustomEnable(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            // 禁止倾斜手势
            map.getUiSettings().setTiltGesturesEnabled(false);
            // 禁止旋转手势
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.setMaxZoomLevel(20);// 设置缩放极限

            // 定位点样式，不显示精度圆圈
            MyLocationStyle style = new MyLocationStyle();
            // Fully transparent stroke and fill hide the accuracy circle; the location dot
            // refreshes every 1000 ms.
            style.strokeColor(Color.argb(0, 0, 0, 0));
            style.radiusFillColor(Color.argb(0, 0, 0, 0));
            style.myLocationType(5);
            style.interval(1000);
            style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.navi_map_gps_locked)));
            map.setMyLocationStyle(style);
            // 显示“定位显示”
            map.setMyLocationEnabled(true);
            map.setOnMapLoadedListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnCameraChangeListener(this);
            map.setOnMapTouchListener(this);
            map.setAMapGestureListener(this);
            // ClusterManager receives the map and the pixel radius; this fragment supplies both
            // its styling (getClusterIcon/getClusterColor) and its click handling.
            clusterManager = new ClusterManager(map, null, ApiRequests.dpToPx(getContext(), clusterSize), getContext());
            clusterManager.setStyleListener(this);
            clusterManager.setClickListener(this);
        }
        // The refresh icon spins with a linear interpolator and keeps its end state until
        // clearAnimation.
        rotateAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.loading_rote);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        markerScaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        markerScaleAnimation.setInterpolator(new LinearInterpolator());
        markerScaleAnimation.setDuration(250);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.layout_tip);
        tipImage = (ImageView) rootView.findViewById(R.id.imagev_tip_iv);
        tipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.lyout_refresh);
        // ReloadClickListener ignores clicks closer together than RELOAD_INTERVAL_MS.
        refreshLayout.setOnClickListener(new ReloadClickListener());
        refreshImage = (ImageView) rootView.findViewById(R.id.refresh_image);
        jobContentText = (TextView) rootView.findViewById(R.id.tv_lease_yongchezizhi);
        jobImage = (ImageView) rootView.findViewById(R.id.simple_image);
        // 已预约订单提示
        orderingTitleText = (TextView) rootView.findViewById(R.id.title_ordering_tv);
        payButton = (Button) rootView.findViewById(R.id.btn_pay_money);
        payHintText = (TextView) rootView.findViewById(R.id.tv_payhint);
        noCarButton = (Button) rootView.findViewById(R.id.bt_no_car_tv); // 提醒我有车按钮
        addressText = (TextView) rootView.findViewById(R.id.addr_tv); // 网点信息
        noCarStateText = (TextView) rootView.findViewById(R.id.no_car_text); // 无车状态
        infoText = (TextView) rootView.findViewById(R.id.info_tv); // 距离预估信息
        navText = (TextView) rootView.findViewById(R.id.tex_nav); // 导航
        navText.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.title); // 车辆名称
        carCardText = (TextView) rootView.findViewById(R.id.carCard_tv); // 车牌
        noCarReminderText = (TextView) rootView.findViewById(R.id.tv_no_car_tv); // 无车提醒时间
        noCarReminderTextTwo = (TextView) rootView.findViewById(R.id.tv_no_car_tv1); // 无车提醒时间1
        enableKmText = (TextView) rootView.findViewById(R.id.enableKm_tv); // 预估公里数
        powerIcon = (ImageView) rootView.findViewById(R.id.iv_power); // 电池图标
        searchImage = (ImageView) rootView.findViewById(R.id.search_image); // 搜索图标
        feedbackIcon = (ImageView) rootView.findViewById(R.id.feedback_image); // 反馈图标
        carPhotoImage = (ImageView) rootView.findViewById(R.id.image_ipc); // 车辆照片
        orderItemLayout = (LinearLayout) rootView.findViewById(R.id.order_item_layout);
        orderingLayout = rootView.findViewById(R.id.ordering_layot); // 正在进行中
        waitPayLayout = rootView.findViewById(R.id.wait_pay_layot); // 待支付
        markerGoInfoLayout = rootView.findViewById(R.id.marker_go_info_layot); // 信息
        noCarLayout = (LinearLayout) rootView.findViewById(R.id.no_car_tv); // 提醒我有车布局
        overNetworkText = (TextView) rootView.findViewById(R.id.over_network_tv); // 断网状态
        overNetworkText.setAlpha(0.5f);
        // Sets the offline banner from the current connectivity; later changes arrive through
        // NetStateEvent.
        if (ActivityUtil.isNetworkConnected(getContext())) {
            overNetworkText.setVisibility(View.GONE);
        } else {
            overNetworkText.setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        // Keeps up to three pages on each side alive so swiping back does not rebuild
        // PointItemViews.
        viewPager.setOffscreenPageLimit(3); // 缓存几页的数据
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_6_dip));
        viewPager.setPageTransformer(true, NonPageTransformer.INSTANCE);
        viewPager.setVisibility(View.GONE);
        // Must run after viewPager is assigned; it makes programmatic page changes such as the
        // peek animate over 2 s.
        setScrollerDuration(2000);

        // Popup content shown by showFeedbackPopup; its feedback row opens the more-menu dialog
        // through onClick.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.acticity_carconfirm_popupview1, null);
        popupHintText = (TextView) popupView.findViewById(R.id.tv_hint);
        feedbackLayout = (LinearLayout) popupView.findViewById(R.id.lin_feedback);
        feedbackLayout.setOnClickListener(this);

        // 定位图标
        locationImage = (ImageView) rootView.findViewById(R.id.location_image);
        locationImage.setOnClickListener(this);

        feedbackImage = (ImageView) rootView.findViewById(R.id.feedback_img);
        feedbackImage.setOnClickListener(this);
        // 立即用车按钮
        rentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_rent);
        rentLayout.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        noCarButton.setOnClickListener(this);
        feedbackIcon.setOnClickListener(this);
        jobLayout.setOnClickListener(this);


        networkReceiver = new NetWorkStateReceiver();

        // Listens for connectivity changes; the receiver is expected to post the NetStateEvent
        // handled below.
        IntentFilter m_filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        m_filter.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().registerReceiver(networkReceiver, m_filter);
    }


    /**
     * Empty on purpose; all work waits for onCameraChangeFinish, which fires once the camera
     * stops.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Stores the zoom and, unless a selection is open, switches markers by level: below 10 shows
     * cities, 10 up to 12 shows districts, 12 and above shows clusters. It then always
     * reverse-geocodes currentLatLng, which is the user's position rather than the camera centre.
     * loadCityAreas and onTouch call it directly too.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        zoomLevel = position.zoom;
        if (!suppressCameraUpdate) {
            int mZoomLevel = getMapLevel();
            // Example: zoom 9.5 gives level 2, so city labels replace clusters.
            if (mZoomLevel == 2) {
                if (currentLevel != 2) {
                    showCityMarkers(cityCode);
                    // Until the cities arrive nothing is drawn; loadCityAreas re-runs this then.
                    if (cityAreas.size() > 0)
                        currentLevel = 2;
                }

            } else if (mZoomLevel == 3) {
                // At level 3 the level is recorded right away, even when the district list still
                // has to be fetched.
                if (currentLevel != 3) {
                    showCityAreaMarkers(cityCode);
                    currentLevel = 3;
                }
            } else {
                // Back at cluster level, label markers are removed and clustering is re-enabled
                // before it reclusters for the new position.
                if (areaMarkers.size() > 0) {
                    for (Marker m : areaMarkers) {
                        m.remove();
                    }
                    areaMarkers.clear();
                }
                clusterManager.setEnabled(true);
                clusterManager.onCameraChangeFinish(position);
                currentLevel = 1;
            }
        }
        // Searches a 200 m radius around the user's point; onRegeocodeSearched receives the result
        // and may switch cityCode.
        LatLonPoint point = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(point, 200f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        if (zoomLevel > 10.0f) {
            zoomAboveTen = true;
        } else {
            zoomAboveTen = false;
        }
        updatePolygon(zoomAboveTen);

        // Keeps the selected car marker above any cluster or label markers redrawn by this pass.
        if (pointMarker != null) {
            pointMarker.setToTop();
        }
    }

    /**
     * Resets both order flags, then either reloads orders (logged in) or clears the reminder and
     * loads the job entry (logged out). loadCurrentOrders also ends with loadJobInfo, so both
     * paths refresh the job entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (MemberUtils.isLogin()) {
            hasCostOrder = false;
            hasTakenOrder = false;
            loadCurrentOrders();
        } else {
            hasCostOrder = false;
            hasTakenOrder = false;
            reminderText = "";
            feedbackIcon.setVisibility(View.GONE);
            loadJobInfo();
        }
        // When leaseBo already exists only the hint is shown; otherwise loadSiteData runs, and it
        // also shows the hint while leaseBo is null.
        if (!TextUtils.isEmpty(cityCode) && currentLatLng != null) {
            if (KaiKaiApp.leaseBo != null) {
                AppInfoUtil.showHint(getActivity(), "");
            } else {
                loadSiteData();
            }
        }
        // onPause has already reset the panels to the normal state, so a leftover selection marker
        // is removed.
        if (pointMarker != null) {
            pointMarker.remove();
            pointMarker = null;
        }

        // 网络状态显示
        if (ActivityUtil.isNetworkConnected(getContext())) {
            overNetworkText.setVisibility(View.GONE);
        } else {
            overNetworkText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a GET (Volley method 0) for the job entry. The entry is shown only when code is "200"
     * and data is present; any other reply or a parse error hides it. A network error toasts only
     * while the fragment is still attached.
     */
    private void loadJobInfo() {
        ApiRequests.sendFormRequest(getContext(), 0, "https://api.carrental.example/web/job/v2/getJob.ihtml", null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() != null) {
                    if (error instanceof com.android.volley.error.NetworkError) {
                        ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                    }
                }
            }
        }, new Response.Listener<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String result) {
                JSONObject joResult;
                try {
                    joResult = new JSONObject(result);
                    JSONObject jAppinfo = joResult.optJSONObject("data");
                    if ("200".equals(joResult.optString("code")) && jAppinfo != null) {
                        job = com.alibaba.fastjson.JSON.parseObject(jAppinfo.toString(), JobBo.class);
                        showJobEntry(job);
                    } else {
                        jobShown = false;
                        jobLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    jobShown = false;
                    jobLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets panels, clears the route and recentres on the user at zoom 15,
        // so returning shows the initial map.
        setViewState(stateNormal);
        if (walkRouteOverlay != null) {
            walkRouteOverlay.clear();
        }
        suppressCameraUpdate = false;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15), 500, null);
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed before the cluster manager, and the receiver from initViews is
        // released last.
        mapView.onDestroy();
        /** 清除聚合点 */
        clusterManager.destroy();
        /** 释放广播 */
        getContext().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The last position is stored in preferences as strings, with "0" as the default. A zero in
     * either coordinate falls back to the app default; for example latitude 43.8 with longitude 0
     * uses the default point.
     */
    @Override
    public void onMapLoaded() {
        double latitude = Double.parseDouble((String) PreferenceUtils.getValue("latitude", "0"));
        double longitude = Double.parseDouble((String) PreferenceUtils.getValue("longitude", "0"));
        LatLng point;
        if (!(latitude == 0 || longitude == 0)) {
            point = new LatLng(latitude, longitude);
        } else {
            point = new LatLng(KaiKaiApp.defaultLatitude, KaiKaiApp.defaultLongitude);
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15), 500, null);
    }


    /**
     * Picks one of four icons from two facts: whether the cluster types include CAR, and the
     * iplusCluster flag. clusterCount does not affect the choice.
     */
    @Override
    public int getClusterIcon(EnumSet<Cluster.ClusterType> clusterType, boolean iplusCluster, int clusterCount) {//自定义聚合点图标
        int resId;
        if (clusterType.contains(Cluster.ClusterType.CAR)) {// 有车聚合图标
            resId = iplusCluster ? R.mipmap.btn_car_cluster : R.mipmap.map_poin;
        } else {// 无车
            resId = iplusCluster ? R.mipmap.btn_empty_site_cluster : R.mipmap.btn_site_empty;
        }
        return resId;
    }

    /**
     * Uses the same two facts as getClusterIcon but returns colour resource ids, not ARGB values.
     */
    @Override
    public int getClusterColor(EnumSet<Cluster.ClusterType> clusterType, boolean iplusCluster, int clusterCount) {//自定义聚合点颜色
        int color;
        if (clusterType.contains(Cluster.ClusterType.CAR)) {// 有车聚合图标
            color = iplusCluster ? R.color.white : R.color.transparent;
        } else {// 无车
            color = iplusCluster ? R.color.white : R.color.gray_cluster;
        }
        return color;
    }

    /**
     * One item: a car opens a one-page pager, and a site opens the no-car panel and a
     * walking-distance lookup. Several items: the camera fits their bounds with 200 px padding so
     * the cluster splits. A single item that is not a MapClusterItem is ignored.
     */
    @Override
    public void onClusterClick(Marker marker, List<ClusterItem> items) {//聚合点点击事件
        if (items.size() == 1) {
            ClusterItem item = items.get(0);
            if (item instanceof MapClusterItem) {
                suppressCameraUpdate = true;
                MapClusterItem clusterItem = (MapClusterItem) item;
                if ("TYPE_CAR".equals(clusterItem.getType())) {
                    // 显示车详情界面
                    OPointItemBo carItem = clusterItem.getCarBo();
                    List<OPointItemBo> items1 = new ArrayList<>();
                    items1.add(carItem);
                    carAdapter = new CarPagerAdapter(items1);
                    viewPager.setAdapter(carAdapter);
                    // Called by hand because setting an adapter does not report the first page as
                    // selected.
                    onPageSelected(0);
                    setViewState(stateCarList);
                } else {
                    // 显示站点详情
                    siteId = clusterItem.getSiteBo().getSiteId();
                    siteName = clusterItem.getSiteBo().getSiteName();
                    setViewState(stateNoCar);
                    // onWalkRouteSearched draws a route only while the pager is visible, and the
                    // no-car panel hides it. For a site the user gets the straight-line distance
                    // text and the loading dialog's dismissal.
                    planWalkRoute(currentLatLng, MODE_THREE, 0, false, marker);
                }
            }
        } else {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (ClusterItem current : items) {
                boundBuilder.include(current.getPosition());
            }
            LatLngBounds bounds = boundBuilder.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
    }

    /**
     * Dispatches every click registered in initViews to its action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The locate button restarts location updates and shows a loading dialog that the next
            // LocChangedEvent dismisses.
            case R.id.location_image:
                MainActivity.resumeLocationHelper();
                locatingRequested = true;
                LoadingDialogUtils.showLoading(getContext());
                LoadingDialogUtils.setLoadingText("正在定位...");
                break;
            case R.id.feedback_img:
                new MoreMenuDialog(getActivity());
                break;
            case R.id.lin_feedback:
                new MoreMenuDialog(getActivity());
                break;
            case R.id.layout_rent:
                startRentCar();
                break;
            case R.id.search_image: {
                MobclickAgent.onEvent(getContext(), "hourly_search");
                Intent intent = new Intent(getContext(), CarAddressSearchActivity.class);
                getContext().startActivity(intent);
                break;
            }
            // Logged-in users get the site resolved and then the reminder panel; others are sent
            // to login and the panel falls back to the remind button.
            case R.id.bt_no_car_tv: {
                // 提醒我有车
                HashMap<String, String> params = new HashMap<>();
                params.put("hourly_map_caralert_station", siteName);
                MobclickAgent.onEvent(getContext(), "hourly_map_caralert_click", params);
                if (MemberUtils.isLogin()) {
                    querySiteByAddress(siteId, siteName); // 站点数据
                } else {
                    LoginManager.login(getActivity());
                    noCarButton.setVisibility(View.VISIBLE);
                    noCarReminderText.setVisibility(View.GONE);
                    noCarReminderTextTwo.setVisibility(View.GONE);
                    noCarStateText.setText("该网点暂无可用车辆");
                }
                break;
            }
            case R.id.feedback_image:
                MobclickAgent.onEvent(getContext(), "hourly_map_caralert_view");
                loadReminderTitle(true);
                break;
            // The destination is the selected car's coordinates, with siteName holding the car
            // description built in onPageSelected.
            case R.id.tex_nav:
                navigator = new MapListDialog(getContext());
                navigator.setDestination(carLatitude, carLongitude, siteName);
                break;
            default:
                break;
        }

    }

    /**
     * Requires the location permission and a real fix from the map; it then searches for cars near
     * that fix in the current city.
     */
    private void startRentCar() {
        // 检测定位权限
        boolean result = PermissionManager.getInstance().checkPermissions(getActivity(), locationPermissions);
        if (result) {
            LatLng noteLocation = getCurrentLocation();
            if (noteLocation == null) {
                Toast.makeText(getContext(), "无法获得您目前的位置,请到室外空旷处重试", Toast.LENGTH_LONG).show();
            } else {
                loadNearbyCars(cityCode, noteLocation);
            }
        } else {
            ApiRequests.showToast(getContext(), R.string.message_permission_no_location);
        }
    }

    /**
     * Treats a missing location, or one with a zero latitude or longitude, as no fix.
     */
    private LatLng getCurrentLocation() {
        Location location = map.getMyLocation();
        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 退出、登录事件
     */
    public void onEventMainThread(EnergyLoginChangedEvent event) {
        // After a successful login, orders reload only while the fragment is attached; a logout or
        // failed login drops order mode and shows the normal panel.
        if (event.isSuccess()) {
            if (isAdded()) {
                loadCurrentOrders();
            }
        } else {
            inOrderState = false;
            setViewState(stateNormal);
        }
    }

    /**
     * 定位事件
     */
    public void onEventMainThread(LocChangedEvent event) {
        // Location type 0 is mapped to the default coordinates. The first event centres the map,
        // reads cityCode from preferences and loads site data. currentLatLng is updated only after
        // these steps, so that first load still sends the previous point.
        aMapLocation = event.getaMapLocation();
        if (aMapLocation != null) {
            // 定位类型为0时使用默认坐标
            LatLng locPoint = aMapLocation.getLocationType() == 0 ? new LatLng(KaiKaiApp.defaultLatitude, KaiKaiApp.defaultLongitude) : new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (locatingRequested) {
                LoadingDialogUtils.dismissLoading();
                locatingRequested = false;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(locPoint, 15), 500, null);
            }
            if (firstLocation) {
                firstLocation = false;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(locPoint, 15), 500, null);
                if (!TextUtils.isEmpty("cityCode")) {
                    cityCode = PreferenceUtils.getString("cityCode", "0431");
                }
                if (KaiKaiApp.leaseBo == null) {
                    AppInfoUtil.showHint(getActivity(), "");
                } else {
                    loadSiteData();
                }
            }
            currentLatLng = locPoint;
        }
    }

    /**
     * 网络状态改变事件
     */
    public void onEventMainThread(NetStateEvent event) {
        // Reconnecting hides the banner and resets to the normal panel; disconnecting only shows
        // the banner.
        if (event.isNetConect()) {
            overNetworkText.setVisibility(View.GONE);
            setViewState(stateNormal);
        } else {
            overNetworkText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载当前用户的订单
     */
    private void loadCurrentOrders() {
        // The response chooses the panel. Codes 10018/10015/10001/10041 mark a taken order, and
        // the first order's status picks the ordering panel (12, 13), the wait-pay panel (15, 17)
        // or normal. Code 10061 marks unpaid costs. Other codes give normal unless a selection is
        // open. Request errors change nothing, and every response ends by reloading the job entry.
        ApiRequests
                .sendFormRequest(
                        this,
                        0,
                        "https://api.carrental.example/hourlyRate/api/v2.0/currentOrders",
                        null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        },
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                ClientRecvObject recvObject = ClientDataParser.parseEntity(getContext(), result, CurrentOrderListBo.ENTITY_CREATOR);
                                if (recvObject != null && recvObject.isSuccess()) {
                                    CurrentOrderListBo orderBos = (CurrentOrderListBo) recvObject.getClientData();
                                    ArrayList<CurrentOrderBo> currentOrderBos = orderBos.getCurrentOrderBos();
                                    int code = orderBos.getCode();
                                    // With one of these codes but an empty order list,
                                    // hasTakenOrder is set and the panel is left as it was.
                                    if (code == 10018 || code == 10015 || code == 10001 || code == 10041) {
                                        hasTakenOrder = true;
                                        orderMessage = orderBos.getMessage();
                                        if (currentOrderBos != null && currentOrderBos.size() > 0) {
                                            CurrentOrderBo current = currentOrderBos.get(0);
                                            // Saved for the canReserve dialog, which opens this
                                            // order when the user chooses to handle it.
                                            orderNo = current.getOrderNo();
                                            if (current != null && current.getOrderStatusBo() != null) {
                                                int orderStatus = current.getOrderStatusBo().code;
                                                if (orderStatus == 12 || orderStatus == 13) {
                                                    showCurrentOrder(current, orderBos);
                                                    setViewState(stateOrdering);
                                                } else if (orderStatus == 15 || orderStatus == 17) {
                                                    showOrderMessage(current, orderMessage);
                                                    setViewState(stateWaitPay);
                                                } else {
                                                    setViewState(stateNormal);
                                                    inOrderState = false;
                                                }
                                            } else {
                                                setViewState(stateNormal);
                                                inOrderState = false;
                                            }
                                        }
                                    } else if (code == 10061) {
                                        hasCostOrder = true;
                                        orderMessage = orderBos.getMessage();
                                        showOrderMessage(null, orderMessage);
                                        setViewState(stateWaitPay);
                                    } else {
                                        if (!suppressCameraUpdate) {
                                            setViewState(stateNormal);
                                        }
                                        inOrderState = false;
                                    }
                                    // Refreshes reminderText so the feedback icon matches the
                                    // server after each order check.
                                    loadReminderTitle(false);
                                } else {
                                    // 401特殊处理
                                    if (recvObject != null && recvObject.getErrorCode() == 401) {
                                        LoginManager.login(getActivity());
                                    }
                                    setViewState(stateNormal);
                                    inOrderState = false;
                                }
                                loadJobInfo();
                            }
                        }, false);
    }


    /**
     * 加载提醒我有车按钮
     */
    private void loadRemindSetting(String siteId) {
        // Fills siteId into the reminder-time URL. With code "200", a time of 0 shows the remind
        // button; any other time shows the reminder texts with the returned hours and refreshes
        // the reminder title. Code "401" only shows the button. A missing field throws
        // JSONException, which is caught and logged.
        ApiRequests.sendFormRequest(this, 0, PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.sitesRemindTimeUrl, siteId),
                null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof com.android.volley.error.NetworkError) {
                            ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                double time = jsonObject.getJSONObject("data").getDouble(
                                        "time");
                                reserveHours = jsonObject.getJSONObject("data").getString(
                                        "hours");
                                if (time == 0) {
                                    noCarButton.setVisibility(View.VISIBLE);
                                    noCarReminderText.setVisibility(View.GONE);
                                    noCarReminderTextTwo.setVisibility(View.GONE);
                                    noCarStateText.setText("该网点暂无可用车辆");

                                } else {
                                    noCarReminderText.setVisibility(View.VISIBLE);
                                    noCarReminderTextTwo.setVisibility(View.VISIBLE);
                                    noCarButton.setVisibility(View.GONE);
                                    noCarStateText.setText("已设置有车提醒");
                                    noCarReminderText.setText("设置有车提醒后" + reserveHours + "小时内");
                                    loadReminderTitle(false);
                                }
                            } else if (code.equals("401")) { // 暂未登录
                                noCarButton.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    /**
     * 加载有车提醒内容
     */
    private void loadReminderTitle(final boolean status) {
        // Stores the trimmed reminder title for setViewState. When status is true and the title is
        // non-empty, a dialog lists the sites that have reminders. Request errors are ignored, so
        // reminderText keeps its last value.
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.sitesRemindAllUrl, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String title = jsonObject.getJSONObject("data").getString(
                                    "title");
                            reminderText = title.trim();
                            if (!reminderText.equals("") && status) {
                                final StatusDialog dialog = new StatusDialog(getActivity());
                                dialog.setTitleAndButtons("您已设置以下网点的有车提醒：\n"
                                        + reminderText, "", "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    /**
     * 查询站点
     */
    private void querySiteByAddress(String siteId, String addrText) {
        // Sends a POST (Volley method 1) with the site id and the URL-encoded name; Java
        // guarantees UTF-8 support, so the catch is not expected to run. On code 200, the siteId
        // returned by the server replaces the field before loadRemindSetting runs.
        LoadingDialogUtils.showLoading(getContext());
        String url = null;
        try {
            url = PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.sitesRemindUrl, siteId,
                    URLEncoder.encode(addrText, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ApiRequests.sendFormRequest(this, 1, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.getInt("code");
                    if (errorCode == 200) {
                        LeaseFragment.this.siteId = jsonObject.getJSONObject("data").getString("siteId");
                        loadRemindSetting(LeaseFragment.this.siteId);
                    } else if (errorCode == 401) { // 暂未登录
                        LoginManager.login(getActivity());
                    } else {
                        ApiRequests.showToast(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 加载多边形
     */
    private void loadCityPolygons(String cityCode) {
        // Every successful response first removes all previously drawn city polygons, so reloads
        // never stack fences.
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.sitesGeofencesAllUrl, params, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                }

            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (cityPolygons.size() > 0) {
                    for (Polygon polygon : cityPolygons) {
                        polygon.remove();
                    }
                    cityPolygons.clear();
                }
                try {
                    JSONObject joResult = new JSONObject(response);
                    int resultCode = joResult.optInt("code");
                    if (resultCode == 200) {
                        JSONArray jaCityPolygons = joResult.optJSONArray("data");
                        if (jaCityPolygons != null && jaCityPolygons.length() > 0) {
                            int polygonSize = jaCityPolygons.length();
                            for (int i = 0; i < polygonSize; i++) {
                                JSONArray jaPolygon = jaCityPolygons.optJSONArray(i);
                                if (jaPolygon != null && jaPolygon.length() > 0) {
                                    PolygonOptions polygonOption = new PolygonOptions();
                                    int pointSize = jaPolygon.length();
                                    for (int j = 0; j < pointSize; j++) {
                                        JSONArray jaPoint = jaPolygon.getJSONArray(j);
                                        // Points arrive as [longitude, latitude]; for example
                                        // [125.3, 43.9] becomes LatLng(43.9, 125.3).
                                        double latitude = jaPoint.optDouble(1);
                                        double longitude = jaPoint.optDouble(0);
                                        polygonOption.add(new LatLng(latitude, longitude));
                                    }
                                    Polygon polygon = map.addPolygon(polygonOption.strokeWidth(6)
                                            .strokeColor(Color.argb(60, 171, 204, 41))
                                            .fillColor(Color.argb(30, 199, 239, 219)));
                                    cityPolygons.add(polygon);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 加载车辆和空站点
     *
     * @param cityCode
     */
    private void loadCarsAndSites(String cityCode) {
        // Stops the spinner, clears clusterItems, then adds cars (coordinates as strings) and
        // empty sites from the same response before handing the whole list to showClusterItems. A
        // response without a data object leaves the list empty and the clusters untouched.
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.carsAndSitesUrl, params, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshImage.clearAnimation();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                }

            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                refreshImage.clearAnimation();
                clusterItems.clear();
                Gson gson = new Gson();
                try {
                    JSONObject joResult = new JSONObject(response);
                    int resultCode = joResult.optInt("code");
                    if (resultCode == 200) {
                        JSONObject joData = joResult.optJSONObject("data");
                        if (joData != null) {
                            JSONArray jaCarList = joData.optJSONArray("carsList");
                            if (jaCarList != null && jaCarList.length() > 0) {
                                Type listType = new TypeToken<List<OPointItemBo>>() {
                                }.getType();
                                List<OPointItemBo> cars = gson.fromJson(jaCarList.toString(), listType);
                                for (OPointItemBo carItem : cars) {
                                    MapClusterItem carClusterItem = new MapClusterItem(new LatLng(Double.valueOf(carItem.getCarLat()), Double.valueOf(carItem.getCarLongitude())), "TYPE_CAR");
                                    carClusterItem.setData(carItem);
                                    clusterItems.add(carClusterItem);
                                }
                            }
                            JSONArray jaSiteList = joData.optJSONArray("siteList");
                            if (jaSiteList != null && jaSiteList.length() > 0) {
                                Type listType = new TypeToken<List<EmptySiteBO>>() {
                                }.getType();
                                List<EmptySiteBO> siteItems = gson.fromJson(jaSiteList.toString(), listType);
                                for (EmptySiteBO siteItem : siteItems) {
                                    // Site coordinates are integers in millionths of a degree; for
                                    // example 43880000 / 1e6 gives 43.88.
                                    MapClusterItem siteClusterItem = new MapClusterItem(new LatLng(Double.valueOf(siteItem.getGdLat() / 1e6), Double.valueOf(siteItem.getGdLng()) / 1e6), "TYPE_SITE");
                                    siteClusterItem.setData(siteItem);
                                    clusterItems.add(siteClusterItem);
                                }
                            }
                            showClusterItems(clusterItems);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 加载附近车辆
     */
    private void loadNearbyCars(String cityCode, LatLng pos) {
        // Sends gaodeX as the latitude and gaodeY as the longitude. A non-empty result locks
        // camera updates, shows the cars in the pager and selects the first one; an empty result
        // only shows a toast.
        LoadingDialogUtils.showLoading(getContext());
        LoadingDialogUtils.setLoadingText("正在寻找附近可用车辆...");
        Map<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        params.put("gaodeY", String.valueOf(pos.longitude));
        params.put("gaodeX", String.valueOf(pos.latitude));
        params.put("siteCode", "0");
        ApiRequests.sendFormRequest(this, 0, ApiEndpoints.minimumCarDistanceUrl, params, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                Gson gson = new Gson();
                try {
                    JSONObject joResult = new JSONObject(response);
                    int resultCode = joResult.optInt("code");
                    if (resultCode == 200) {
                        List<?> nearItemList = new ArrayList<>();
                        JSONArray jaCarModels = joResult.optJSONArray("data");
                        if (jaCarModels != null && jaCarModels.length() > 0) {
                            suppressCameraUpdate = true;
                            Type listCarType = new TypeToken<List<OPointItemBo>>() {
                            }.getType();
                            nearItemList = gson.fromJson(jaCarModels.toString(), listCarType);
                            if (nearItemList != null && nearItemList.size() > 0) {
                                carAdapter = new CarPagerAdapter((List<OPointItemBo>) nearItemList);
                                viewPager.setAdapter(carAdapter);
                                onPageSelected(0);
                                setViewState(stateCarList);

                                // 版本更新或首次时显示提示
                                long currentVersion = Long.parseLong(PreferenceUtils.getString("is_update_or_open", "0"));
                                long apkVersion = Long.parseLong(MainRequests.getVersionCode(getContext()));
                                boolean isTip = PreferenceUtils.getBoolean("is_tip", true);
                                if (apkVersion > currentVersion || isTip) {
                                    tipLayout.setVisibility(View.VISIBLE);
                                    PreferenceUtils.putValue("is_tip", Boolean.valueOf(false));
                                }
                                // The peek is scheduled only when there are at least two cars, so
                                // there is a second page to slide toward.
                                if (nearItemList.size() > 1 && nearItemList.size() > 1) {
                                    if (autoScrollPending)// 自动滚动(Handler延时)
                                        handler.postDelayed(scrollRunnable, 400);
                                }
                            }
                        } else {
                            ApiRequests.showToast(getContext(), R.string.message_near_no_vaild_car);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * 加载城市和区域
     *
     * @param cityCode
     */
    private void loadCityAreas(final String cityCode) {
        // Stores districts per city tagged "A" and replaces the city list tagged "C"; moveToArea
        // reads these tags to pick a zoom.
        if (!requestingCityAreas) {
            requestingCityAreas = true;
            Map<String, String> params = new HashMap<>();
            params.put("code", cityCode);
            ApiRequests.sendFormRequest(this, 0, ApiEndpoints.citiesAndAreasUrl, params, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    requestingCityAreas = false;
                    if (error instanceof com.android.volley.error.NetworkError) {
                        ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                    } else {
                        ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                    }
                }
            }, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    try {
                        JSONObject joResult = new JSONObject(response);
                        int resultCode = joResult.optInt("code");
                        if (resultCode == 200) {
                            JSONObject joData = joResult.optJSONObject("data");
                            JSONArray jaAreas = joData.optJSONArray("areaList");
                            Type listAreaType = new TypeToken<List<CityAreaBo>>() {
                            }.getType();
                            List<CityAreaBo> areaList = gson.fromJson(jaAreas.toString(), listAreaType);
                            cityAreaMap.put(cityCode, areaList);
                            for (CityAreaBo area : areaList) {
                                area.setType("A");
                            }
                            JSONArray jaCities = joData.optJSONArray("cityList");
                            Type listCityType = new TypeToken<List<CityAreaBo>>() {
                            }.getType();
                            List<CityAreaBo> cityList = gson.fromJson(jaCities.toString(), listCityType);
                            cityAreas.clear();
                            cityAreas.addAll(cityList);
                            for (CityAreaBo city : cityList) {
                                city.setType("C");
                            }
                            // Re-runs the level logic on the current camera so markers requested
                            // before this data arrived are drawn now.
                            onCameraChangeFinish(map.getCameraPosition());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestingCityAreas = false;
                }
            }, false);
        }
    }

    /**
     * 显示多个聚合点
     *
     * @param clusterItems
     */
    private void showClusterItems(List<MapClusterItem> clusterItems) {
        // While a selection is open nothing is drawn, and new items wait in clusterItems.
        // Otherwise the manager is cleared first so a reload does not duplicate markers.
        if (clusterManager != null && !suppressCameraUpdate) {
            clusterManager.clearItems();
            for (MapClusterItem item : clusterItems) {
                clusterManager.addItem(item);
            }
            if (!inOrderState) {
                suppressCameraUpdate = false;
            }
        }
    }


    /**
     * Returns the straight-line distance in metres, or -1 when either point is null.
     */
    private double distanceBetween(LatLng startPoint, LatLng endPoint) {
        double distance = startPoint == null || endPoint == null ? -1 : AMapUtils.calculateLineDistance(startPoint, endPoint);
        if (startPoint != null && endPoint != null) {
            distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
        }
        return distance;
    }

    /**
     * Uses the straight-line distance and a walking speed of 1.2 m/s with a floor of one minute.
     * For example 850 m shows "850米，" and rint(850/1.2/60) = 12 minutes; 5400 m shows "5.4公里," and
     * 75 minutes, displayed as 1 hour 15 minutes.
     */
    private void showWalkDistance(String title, LatLng carLocation) {
        if (!TextUtils.isEmpty(title)) {
            addressText.setText(title);
        }
        if (currentLatLng != null) {
            int distance = (int) Math.rint(distanceBetween(carLocation, currentLatLng));
            String distanceText = distance < 1000 ? distance + "米，" : (String.format("%.1f", distance / 1000f) + "公里,");
            int minute = (int) Math.rint((double) distance / 1.2 / 60d);
            if (minute < 1) {
                minute = 1;
            }
            String minuteText = minute >= 60 ? (minute / 60 + "小时" + minute % 60 + "分钟") : (minute + "分钟");
            infoText.setText("距离" + distanceText + "步行约" + minuteText);
        }
    }

    /**
     * The pay button opens the cost screen when costs are owed and the order screen when an order
     * is pending; with neither flag set it does nothing.
     */
    private void showOrderMessage(final CurrentOrderBo order, final String message) {
        payHintText.setText(message);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasCostOrder) {
                    Intent intent = new Intent(getContext(), CostMainActivity.class);
                    startActivity(intent);
                }
                if (hasTakenOrder) {
                    Intent intent = new Intent(getContext(), TakenTypeCarActivity.class);
                    intent.putExtra("constant_data", order.getOrderNo());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Codes 10001 and 10041 switch to the low-range icon, red text and warning titles. Otherwise
     * fuel cars show the fuel level (soc) and electric cars show range in km. Tapping the card
     * opens the order.
     */
    private void showCurrentOrder(final CurrentOrderBo order, CurrentOrderListBo orderList) {
        titleText.setText(order.getCarInfoBo().getCarName());

        carCardText.setText(order.getCarInfoBo().getCarCard());

        if (10001 == orderList.getCode()) {
            powerIcon.setImageResource(R.mipmap.icon_electric_lack);
            enableKmText.setTextColor(getContext().getResources().getColor(R.color.power_low));
            enableKmText.setText("电量偏低：续航" + order.getCarInfoBo().getEnableKm() + "km");
            orderingTitleText.setText("请合理安排行程，因电量耗尽产生的拖车费由您承担");
        } else if (10041 == orderList.getCode()) {
            powerIcon.setImageResource(R.mipmap.icon_electric_lack);
            enableKmText.setTextColor(getContext().getResources().getColor(R.color.power_low));
            enableKmText.setText("续航不足，车内有免费加油卡");
            orderingTitleText.setText("油量不足，车内有免费加油卡，请及时加油");
        } else {
            powerIcon.setImageResource(R.mipmap.icon_electri_enough);
            if (AppConstants.FUEL_TYPE.equals(order.getCarInfoBo().getPowerSupply())) {
                enableKmText.setText("油量" + order.getCarInfoBo().getSoc());
            } else {
                enableKmText.setText("续航" + order.getCarInfoBo().getEnableKm() + "km");
            }
            enableKmText.setTextColor(getContext().getResources().getColor(R.color.power_h));
            orderingTitleText.setText("您有一个订单正在进行中");
        }

        // 展示车辆图片
        ImageHelper.getImageLoader(getContext()).displayImage(order.getCarInfoBo().getCarURL(), carPhotoImage, ImageHelper.createDefaultOptions());

        orderItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TakenTypeCarActivity.class);
                intent.putExtra("constant_data", order.getOrderNo());
                startActivity(intent);
            }
        });
    }

    /**
     * City and district labels carry their CityAreaBo as the marker object and zoom in; other
     * markers go to the cluster manager. Returning true marks every click as consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object marker_tag = marker.getObject();
        if (marker_tag != null && marker_tag instanceof CityAreaBo) {
            moveToArea((CityAreaBo) marker_tag);
        } else if (clusterManager != null && clusterManager.handleMarkerClick(marker)) {
        }
        return true;
    }

    /**
     * 步行 规划
     */
    public void planWalkRoute(LatLng startPoint, int mode, int strategy, boolean silent, Marker marker) {
        // Shows the straight-line distance immediately, then starts an asynchronous walking query
        // whose result, and the loading dialog's dismissal, arrive in onWalkRouteSearched.
        if (!silent) {
            LoadingDialogUtils.showLoading(getContext());
            LoadingDialogUtils.setLoadingText("正在路线规划中...");
        }
        showWalkDistance(siteName, marker.getPosition());
        LatLonPoint fromAndTo0 = new LatLonPoint(startPoint.latitude, startPoint.longitude); // 起点坐标
        LatLonPoint fromAndTo1 = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude); // 终点坐标
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromAndTo0, fromAndTo1);
        if (mode == MODE_THREE) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                    strategy);
            routeSearch.calculateWalkRouteAsyn(query);// 异步计算步行路线
        }

    }

    /**
     * Same steps as planWalkRoute; onPageSelected calls this one for each newly selected car.
     */
    public void planWalkRouteRetry(LatLng startPoint, int mode, int strategy, boolean silent, Marker marker) {
        if (!silent) {
            LoadingDialogUtils.showLoading(getContext());
            LoadingDialogUtils.setLoadingText("正在路线规划中...");
        }
        showWalkDistance(siteName, marker.getPosition());
        LatLonPoint fromAndTo0 = new LatLonPoint(startPoint.latitude, startPoint.longitude); // 起点坐标
        LatLonPoint fromAndTo1 = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude); // 终点坐标
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromAndTo0, fromAndTo1);
        if (mode == MODE_THREE) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                    strategy);
            routeSearch.calculateWalkRouteAsyn(query);// 异步计算步行路线
        }

    }

    /**
     * Hours returned by loadRemindSetting, used in the reminder sentence.
     */
    private String reserveHours;
    /**
     * Last finished camera zoom; ReloadClickListener compares it with 15.
     */
    private float zoomLevel;
    private TextView orderingTitleText;
    private View orderingLayout;
    private View waitPayLayout;

    /**
     * Ends the one-time peek: once the slide toward page 1 passes 30 %, the pager returns to page
     * 0.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (v > 0.3f && autoScrollPending) {
            autoScrollPending = false;
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Replaces the previous marker and route, and builds the description "name · N座 · plate" that
     * the navigation dialog and distance text use. It adds the highlighted marker and raises it
     * again 500 ms later; the null check matters because another page change or clearSelection may
     * remove it first. The route starts at the map's fix, or at currentLatLng when there is none.
     */
    @Override
    public void onPageSelected(int i) {
        if (pointMarker != null) {
            pointMarker.remove();
            pointMarker = null;
        }
        if (walkRouteOverlay != null) {
            walkRouteOverlay.clear();
            walkRouteOverlay = null;
        }
        OPointItemBo bo = carAdapter.getItemAt(i);
        // 获取到车辆经纬度数据
        String info = bo.carSerialName + " · " + bo.seat + "座" + " · " + bo.carCard;
        siteName = info;
        carLatitude = bo.getCarLat();
        carLongitude = bo.getCarLongitude();
        // 选中的车辆点
        LatLng carLocation = new LatLng(Double.valueOf(carLatitude), Double.valueOf(carLongitude));
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_point_selected));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(markerIcon);
        markerOption.position(carLocation);
        pointMarker = map.addMarker(markerOption);
        pointMarker.setToTop();

        markerHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (pointMarker != null) {
                    pointMarker.setToTop();
                }
            }
        }, 500);
        // 路线规划
        LatLng startPoint = getCurrentLocation();
        if (startPoint == null) {
            startPoint = currentLatLng;
        }
        planWalkRouteRetry(startPoint, MODE_THREE, 0, false, pointMarker);

        if (selectedMarker != null) {
            selectedMarker.remove();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * A press and release within 5 px on both axes counts as a tap. For example, 3 px of movement
     * clears the selection and re-runs the camera logic, while 6 px counts as a drag and leaves
     * the selection open.
     */
    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - touchDownX) < 5 &&// 点击而非拖动
                        Math.abs(event.getY() - touchDownY) < 5) {
                    clearSelection();
                    // 逆地理获取位置
                    onCameraChangeFinish(map.getCameraPosition());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoved = true;
                touchMoveX = event.getX();
                touchMoveY = event.getY();
                if (!suppressCameraUpdate) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while the car pager or the no-car panel is showing. It removes the selection,
     * returns to the normal panel and reloads orders for logged-in users so any order panel comes
     * back.
     */
    private void clearSelection() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.clear();
        }

        if (viewPager.getVisibility() == View.VISIBLE || noCarLayout.getVisibility() == View.VISIBLE) {
            if (pointMarker != null) {
                pointMarker.remove();
                pointMarker = null;
            }

            setViewState(stateNormal);
            suppressCameraUpdate = false;

            if (selectedCarMarker != null) {
                LeaseNewItemBo siteBo = (LeaseNewItemBo) selectedCarMarker.getObject();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(LeaseUtils.createMarkerView(getContext(), siteBo, false));
                selectedCarMarker.setIcon(icon);
                selectedCarMarker = null;
            }
            if (MemberUtils.isLogin() && isAdded()) {
                loadCurrentOrders();
            }
        }
    }

    @Override
    public void onDoubleTap(float v, float v1) {

    }

    @Override
    public void onSingleTap(float v, float v1) {

    }

    @Override
    public void onFling(float v, float v1) {

    }

    @Override
    public void onScroll(float v, float v1) {

    }

    @Override
    public void onLongPress(float v, float v1) {

    }

    /**
     * onDown and onUp bracket a gesture; userTouching is true only after the release.
     */
    @Override
    public void onDown(float v, float v1) {
        userTouching = false;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void onUp(float v, float v1) {
        touchUpTime = System.currentTimeMillis();
        userTouching = true;
    }

    @Override
    public void onMapStable() {

    }

    /**
     * Uses the citycode, falling back to the adcode when it is empty. Data reloads only after a
     * user gesture and only when the code differs from lastCityCode.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (regeocodeResult != null) {
            if (TextUtils.isEmpty(regeocodeResult.getRegeocodeAddress().getCityCode())) {
                cityCode = regeocodeResult.getRegeocodeAddress().getAdCode();
            } else {
                cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
            }

            if (userTouching && cityCode != null && !cityCode.equals(lastCityCode)) {
                if (KaiKaiApp.leaseBo != null) {
                    loadSiteData();
                } else {
                    AppInfoUtil.showHint(getActivity(), "");
                }
            }
        }

    }

    /**
     * Set when loadNearbySites answers; it is null before that, so the first reverse-geocoded city
     * counts as a change.
     */
    private String lastCityCode;

    /**
     * 加载附近站点
     */
    private void loadNearbySites(String cityCode, String gaodeX, String gaodeY) {
        // The response list is only checked for being non-empty. The fence comes from the leaseBo
        // site entry whose cityCode matches: its layerMask holds [longitude, latitude] pairs. Only
        // the first matching entry is used.
        Map<String, String> params = new HashMap<>();

        params.put("cityCode", cityCode);
        params.put("lat", gaodeX);
        params.put("lng", gaodeY);
        ApiRequests.sendFormRequest(this, 0, "https://api.carrental.example/hourlyRate/api/v2.0/sites/cars", params, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(getContext(), R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(getContext(), R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                lastCityCode = LeaseFragment.this.cityCode;
                try {
                    JSONObject joResult = new JSONObject(response);
                    JSONObject jodata = joResult.optJSONObject("data");
                    if (jodata == null) {
                        return;
                    }
                    JSONArray jaPolygon = jodata.optJSONArray("list");
                    jodata.optString("siteId");

                    if (jaPolygon != null && jaPolygon.length() > 0) {
                        List<WangdianBo> wangdianList = new ArrayList<>();
                        if (KaiKaiApp.leaseBo != null) {
                            wangdianList.addAll(KaiKaiApp.leaseBo.getWangdianBos());
                        }
                        for (int i = 0; i < wangdianList.size(); i++) {
                            WangdianBo wangdian = wangdianList.get(i);
                            if (wangdian.getCityCode().equals(LeaseFragment.this.cityCode)) {
                                String layerMask = wangdian.getLayerMask();
                                try {
                                    if (!TextUtils.isEmpty(layerMask)) {
                                        JSONArray jaPoly = new JSONArray(
                                                layerMask);
                                        if (jaPoly != null) {
                                            polygonOptions = new PolygonOptions();
                                            for (int j = 0; j < jaPoly.length(); j++) {
                                                JSONArray latLng = jaPoly.getJSONArray(j);
                                                String latitudeText = latLng.get(1).toString();
                                                String longitudeText = latLng.get(0).toString();
                                                double latitude = Double.parseDouble(latitudeText);
                                                double longitude = Double.parseDouble(longitudeText);
                                                LatLng parkLatlng = new LatLng(latitude, longitude);
                                                polygonOptions.add(parkLatlng);
                                            }
                                            // Marking the fence as not drawn makes updatePolygon
                                            // redraw it at once when the zoom is above 10.
                                            polygonShown = false;
                                            updatePolygon(zoomAboveTen);
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }


    /**
     * Replaces ViewPager's private mScroller field through reflection with a DurationScroller of
     * the given duration. If the field is missing or inaccessible, the error is swallowed and the
     * pager keeps its default speed.
     */
    private void setScrollerDuration(int duration) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext());
            scroller.setDuration(duration);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * Always dismisses the loading dialog. Code 1000 with at least one path draws the first path,
     * but only while the car pager is visible, replacing any earlier route. A result without paths
     * toasts a retry message, and any other code toasts the number itself.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        LoadingDialogUtils.dismissLoading();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        if (walkRouteOverlay != null) {
                            walkRouteOverlay.clear();
                            walkRouteOverlay = null;
                        }
                        walkRouteResult = result;
                        WalkPath walkPath = walkRouteResult.getPaths().get(0);
                        walkRouteOverlay = new WalkRouteDrawer(getContext(),
                                map, walkPath, walkRouteResult.getStartPos(),
                                walkRouteResult.getTargetPos());
                        walkRouteOverlay.drawRoute(null, selectedCarMarker);
                        walkRouteOverlay.show();
                        walkRouteOverlay.setVisible(false);
                    }
                } else if (result != null && result.getPaths() == null) {
                    Toast.makeText(getContext(), "步行导航失败，请重试",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "步行导航失败，请重试",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), errorCode + "", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Redraws only when the zoom band changes: above 10 the fill is transparent, at or below 10 it
     * is lightly tinted. For example, going from 9 to 11 redraws once, and staying at 11 does not.
     * With fewer than three points it returns before polygonShown is updated.
     */
    private void updatePolygon(boolean above10) {
        if (polygonOptions.getPoints().size() < 3)
            return;

        if (above10) {
            if (!polygonShown) {
                if (cityPolygon != null)
                    cityPolygon.remove();
                cityPolygon = map.addPolygon(polygonOptions.strokeWidth(6)
                        .strokeColor(Color.argb(60, 171, 204, 41))
                        .fillColor(Color.argb(0, 255, 255, 255)));
            }

        } else {
            if (polygonShown) {
                if (cityPolygon != null)
                    cityPolygon.remove();
                cityPolygon = map.addPolygon(polygonOptions.strokeWidth(6)
                        .strokeColor(Color.argb(60, 171, 204, 41))
                        .fillColor(Color.argb(30, 199, 239, 219)));
            }

        }
        polygonShown = above10;

    }

    /**
     * The right margin equals the anchor's width plus 5 dp, so the hint text ends to the left of
     * the anchor.
     */
    void showFeedbackPopup(View anchor) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, anchor.getWidth() + DensityUtils.dpToPx(getContext(), 5.0f), 0);
        popupHintText.setLayoutParams(layoutParams);
        PopupHelper.show(anchor, popupView);
    }

    /**
     * PointItemView asks this before reserving. A pending order is checked before unpaid costs,
     * and each shows a dialog whose action button opens the matching screen. The answer is true
     * only when neither flag is set.
     */
    @Override
    public boolean canReserve() {
        if (hasTakenOrder) {
            final StatusDialog dialog = new StatusDialog(getActivity());
            dialog.setTitleAndButtons(orderMessage, "知道了", "去处理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TakenTypeCarActivity.class);
                    intent.putExtra("constant_data", orderNo);
                    getContext().startActivity(intent);
                    dialog.dismiss();
                }
            });
            return false;
        } else if (hasCostOrder) {
            final StatusDialog dialog = new StatusDialog(getActivity());
            dialog.setTitleAndButtons(orderMessage, "知道了", "去处理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CostMainActivity.class);
                    getContext().startActivity(intent);
                    dialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Each of the four sysPage values shows the entry as text when content is non-empty and as the
     * image otherwise, and sets its own click target. Any other value hides the entry; jobShown
     * records the outcome for setViewState.
     */
    private void showJobEntry(final JobBo job) {

        if ("login".equals(job.getSysPage())) {
            jobShown = true;
            jobLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(job.getContent())) {// 显示文字
                jobImage.setVisibility(View.GONE);
                jobContentText.setVisibility(View.VISIBLE);
                jobContentText.setText(job.getContent());
            } else {// 显示图片
                jobImage.setVisibility(View.VISIBLE);
                jobContentText.setVisibility(View.GONE);
                String url = job.getImg();
                ImageHelper.getImageLoader(getContext()).displayImage(url, jobImage, ImageHelper.createCarOptions());
            }

            jobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberUtils.startLoginActivity(getActivity()); // 登录页
                }
            });

        } else if ("aptitude".equals(job.getSysPage())) { // 跳到完善资料
            jobShown = true;
            jobLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(job.getContent())) {// 显示文字
                jobImage.setVisibility(View.GONE);
                jobContentText.setVisibility(View.VISIBLE);
                jobContentText.setText(job.getContent());
            } else {// 显示图片
                jobImage.setVisibility(View.VISIBLE);
                jobContentText.setVisibility(View.GONE);
                String url = job.getImg();
                ImageHelper.getImageLoader(getContext()).displayImage(url, jobImage, ImageHelper.createCarOptions());
            }

            jobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getContext(), "accomplishdata_click");
                    Intent intent = new Intent(getContext(), UseCarQualificationsActivity.class);
                    startActivity(intent);
                }
            });

        } else if ("fuel".equals(job.getSysPage())) {
            jobShown = true;
            jobLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(job.getContent())) {// 显示文字
                jobImage.setVisibility(View.GONE);
                jobContentText.setVisibility(View.VISIBLE);
                jobContentText.setText(job.getContent());
            } else {// 显示图片
                jobImage.setVisibility(View.VISIBLE);
                jobContentText.setVisibility(View.GONE);
                String url = job.getImg();
                ImageHelper.getImageLoader(getContext()).displayImage(url, jobImage, ImageHelper.createCarOptions());
            }

            // The cast requires the host activity to be MainActivity.
            jobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getContext()).switchToLeasePage();
                }
            });

        } else if ("landingpage".equals(job.getSysPage())) { // 落地页面

            jobShown = true;
            jobLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(job.getContent())) {// 显示文字
                jobImage.setVisibility(View.GONE);
                jobContentText.setVisibility(View.VISIBLE);
                jobContentText.setText(job.getContent());
            } else {// 显示图片
                jobImage.setVisibility(View.VISIBLE);
                jobContentText.setVisibility(View.GONE);
                String url = job.getImg();
                ImageHelper.getImageLoader(getContext()).displayImage(url, jobImage, ImageHelper.createCarOptions());
            }

            jobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), HelpWebView.class);
                    intent.putExtra("url", job.getLandingpage());
                    startActivity(intent);
                }
            });
        } else {
            jobShown = false;
            jobLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Example: a city label zooms to 11, inside the 10–12 district band, so districts appear; a
     * district label zooms to 13.5, which shows clusters.
     */
    private void moveToArea(CityAreaBo area) {
        if ("C".equals(area.getType())) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(area.getGdLatitude(), area.getGdLongitude()), 11), 500, null);
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(area.getGdLatitude(), area.getGdLongitude()), 13.5f), 500, null);
        }
    }

    /**
     * Turns clustering off, removes previous labels and draws one white text label per district of
     * cityCode. If the city has no stored list, it requests one instead and draws nothing.
     */
    private void showCityAreaMarkers(String cityCode) {
        if (clusterManager != null) {
            clusterManager.setEnabled(false);
        }
        if (areaMarkers.size() > 0) {
            for (Marker m : areaMarkers) {
                m.remove();
            }
            areaMarkers.clear();
        }
        if (cityAreaMap.containsKey(cityCode)) {
            List<CityAreaBo> areaList = cityAreaMap.get(cityCode);
            if (areaList != null && areaList.size() > 0) {
                for (CityAreaBo area : areaList) {
                    TextView textView = new TextView(getContext());
                    textView.setText(area.getName());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    textView.setBackgroundResource(R.mipmap.ic_city_area);
                    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(textView);
                    LatLng carLocation = new LatLng(area.getGdLatitude(), area.getGdLongitude());
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.icon(markerIcon);
                    markerOption.position(carLocation);
                    Marker areaMarker = map.addMarker(markerOption);
                    areaMarker.setAnimation(areaAnimation);
                    areaMarker.setObject(area);
                    areaMarker.startAnimation();
                    areaMarkers.add(areaMarker);
                }
            }
        } else {
            loadCityAreas(cityCode);
        }
    }

    /**
     * Like showCityAreaMarkers but draws cityAreas, which is not keyed by city; an empty list
     * triggers a fetch for cityCode.
     */
    private void showCityMarkers(String cityCode) {
        if (clusterManager != null) {
            clusterManager.setEnabled(false);
        }
        if (areaMarkers.size() > 0) {
            for (Marker m : areaMarkers) {
                m.remove();
            }
            areaMarkers.clear();
        }
        if (cityAreas != null && cityAreas.size() > 0) {
            for (CityAreaBo area : cityAreas) {
                TextView textView = new TextView(getContext());
                textView.setText(area.getName());
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                textView.setBackgroundResource(R.mipmap.ic_city_area);
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(textView);
                LatLng carLocation = new LatLng(area.getGdLatitude(), area.getGdLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.title(area.getName());
                markerOption.icon(markerIcon);
                markerOption.position(carLocation);
                Marker areaMarker = map.addMarker(markerOption);
                areaMarker.setAnimation(areaAnimation);
                areaMarker.setObject(area);
                areaMarker.startAnimation();
                areaMarkers.add(areaMarker);
            }
        } else {
            loadCityAreas(cityCode);
        }
    }

    /**
     * Reads the live camera zoom: below 10 gives 2, 10 up to 12 gives 3, and 12 or more gives 1.
     * For example 10.0 gives 3 and 12.0 gives 1.
     */
    private int getMapLevel() {
        CameraPosition position = map.getCameraPosition();
        float currentLevel = position.zoom;
        return currentLevel < 10.0f ? 2 : (currentLevel >= 10.0f && currentLevel < 12.0f ? 3 : 1);
    }

    /**
     * Pager over a fixed list of cars. Views come from the shared pageViews cache, and
     * POSITION_NONE makes every page rebuild when the data set changes.
     */
    private class CarPagerAdapter extends PagerAdapter {
        private List<OPointItemBo> items;

        private int cachedCount = 0;

        public CarPagerAdapter(List<OPointItemBo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * ViewPager calls this whenever the centred page settles, keeping the navigation
         * destination on that car.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            OPointItemBo bo = getItemAt(position);
            carLatitude = bo.getCarLat();
            carLongitude = bo.getCarLongitude();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View v = null;
            PointItemView itemView = pageViews.get(position);
            if (itemView != null) {
                v = itemView.getView();
            }
            if (v != null) {
                final ViewPager pager = (ViewPager) container;
                // Focus is cleared before removal so the pager does not keep a reference to a
                // detached view.
                if (v == pager.findFocus())
                    pager.clearChildFocus(v);
                pager.removeView(v);
            }

            // Destroying a page drops its cached view, so that page gets a fresh PointItemView
            // when it is instantiated again.
            pageViews.remove(position);

        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * cachedCount records the size at the last change notification before the pager is told.
         */
        @Override
        public void notifyDataSetChanged() {
            cachedCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Creates or reuses the page view and rebinds it to the car. A view can have only one
         * parent, so it is detached from any previous parent before being added. The view itself
         * is the page key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(View view, int i) {
            PointItemView itemView = pageViews.get(i);
            // 先添加view
            if (itemView == null) {
                OPointItemBo bo = items.get(i);
                LeaseNewItemBo site = siteItemMap.get(bo.getSiteId());
                itemView = new PointItemView(getActivity(), items.get(i), site, items.size(), i, LeaseFragment.this);
                pageViews.put(i, itemView);
            }
            itemView.bindData(items.get(i));
            View v = null;
            ViewPager vPager = ((ViewPager) view);
            if (itemView != null) {
                v = itemView.getView();
                if (v.getParent() != null) {
                    if (v == vPager.findFocus())
                        vPager.clearChildFocus(v);
                    vPager.removeView(v);
                }
                vPager.addView(v);
            }

            return v;
        }

        public OPointItemBo getItemAt(int position) {
            return items.get(position);
        }

    }

    /**
     * 重新加载点击事件
     */
    public class ReloadClickListener implements View.OnClickListener {

        /**
         * Minimum gap between reload actions in milliseconds.
         */
        public static final int RELOAD_INTERVAL_MS = 3000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // lastClickTime updates on every click, even ignored ones. With clicks at 0, 2000 and
            // 4000 ms, only the first runs, because each later gap is 2000 ms.
            if ((currentTime - lastClickTime) > RELOAD_INTERVAL_MS) {
                MobclickAgent.onEvent(getContext(), "station_reload_click");
                // Recentres on the user unless the last finished zoom is exactly 15, then shows
                // the hint with the saved sp_dot text.
                if (currentLatLng != null && zoomLevel != 15) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15), 500, null);
                }
                String siteDot = PreferenceUtils.getString("sp_dot", "");
                AppInfoUtil.showHint(getActivity(), siteDot);
            }
            lastClickTime = currentTime;
        }
    }
}
