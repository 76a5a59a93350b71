/*
 * Shows one hourly-rental order on a map and drives the actions that follow from its state. Each
 * load fetches the order detail by orderNo, on every resume and, once the car is taken, once a
 * minute from refreshHandler. updateOrderView then picks the title, the panel in infoContainer and
 * the map markers from the status code, and status 12 positions arrive later through reverse
 * geocoding. For an order awaiting payment, showPaymentView and loadReturnPrice share couponCode,
 * cityCode, payFee and pendingPayFlag: the panel first refreshes the price, and a pay tap sets
 * pendingPayFlag so the next price response opens payment. Coupon picks arrive in onEntityChanged
 * and payment outcomes in onResult, each listener registered with its singleton just before the
 * screen it waits on is opened.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.CostPayFailActivity;
import com.talvirio.kaikaitravel.costmanage.CostPaySuccessActivity;
import com.talvirio.kaikaitravel.WebUrls;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.bo.SiteGeofenceBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.leaserent.view.TakenCarTypeView;
import com.talvirio.kaikaitravel.leaserent.view.TakenCarView;
import com.talvirio.kaikaitravel.leaserent.view.TakenedCarTypeView;
import com.talvirio.kaikaitravel.nav.MapListActivity;
import com.talvirio.kaikaitravel.order.NewRealTimeOrderActivity;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.DensityUtils2;
import com.talvirio.kaikaitravel.utils.EntityChangeNotifier;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PopupHelper;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.PhoneDialog;
import com.talvirio.kaikaitravel.wallet.coupons.model.Coupon;
import com.talvirio.kaikaitravel.wallet.coupons.ui.UseCouponsActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map, marker, camera, geocoder, click, coupon and payment callbacks itself, so
 * every callback reads and writes the same activity fields.
 */
public class TakenTypeCarActivity extends BaseActivity implements
		OnClickListener, OnCameraChangeListener, OnMapLoadedListener,
		OnMarkerClickListener, OnGeocodeSearchListener ,
PayResultDispatcher.PayResultListener,EntityChangeNotifier.OnEntityChangedListener{
	private SupportMapFragment mapFragment;
	private AMap aMap;
	private MapView mapView;
	private RelativeLayout layoutLately;
	private ImageView backButton;
	private TextView leftText;
	private TextView titleText;
	private TextView serviceHotlineText;
	private ImageView shareIcon;// 分享按钮
	private MediaPlayer mediaPlayer;
	private Marker marker;
	private TextView overNetworkText;
	/**
	 * Return-point icon decoded once in initViews; quBitmap is the take-point icon and is replaced
	 * with the combined take/return icon when both points share a latitude.
	 */
	private Bitmap huanBitmap;
	private Bitmap quBitmap;
	private AnimationDrawable voiceAnimation;
	private GeocodeSearch geocodeSearch;
	LinearLayout infoContainer;
	private ImageView voiceOnImage;
	private ImageView voiceOffImage;
	PhoneDialog phoneCallDialog;
	boolean voiceEnabled = false;

	/**
	 * Plate of the order's car, set after each successful detail load and passed to the fault
	 * upload screen.
	 */
	private String carNo;


	/**
	 * Order id from the "constant_data" extra, never null after onCreate; every request on this
	 * screen is built from it.
	 */
	String orderNo;
	/**
	 * Car position in degrees, set by updateOrderView for statuses 12 and 13 and read by
	 * showAddress and onMarkerClick.
	 */
	LatLng carLatLng;

	/**
	 * Last parsed order detail, replaced by every detail response before its code is checked.
	 */
	CarOrderDetailBo orderDetail;
	private ImageView rightIcon;
	private LinearLayout titleLayout;
	private TextView redDot;
	private View feedbackPopupView;
	private LinearLayout faultLayout;
	private LinearLayout serviceLayout;
	private PopupHelper feedbackPopup;
	private RelativeLayout redPacketLayout;
	private HourRedpacketsBo redPacketBo;
	private View popupBackground;

	private RelativeLayout tipLayout;
	private ImageView closeTipButton;



	private RelativeLayout tipLayout1;
	ImageView closeTipButton1;

	/**
	 * True until the user picks a coupon; while true, a return price at or below zero clears the
	 * coupon the server applied.
	 */
	private boolean autoCouponSelect = true;

	TakenCarTypeView takenCarTypeView;
	TakenedCarTypeView takenedCarTypeView;
	TextView enterpriseText;
	TextView couponText;
	TextView amountText;
	/**
	 * Coupon amount text from the last price response, shown in the coupon row and passed to the
	 * fee detail screen.
	 */
	String couponFee;
	Button payButton;
	private Coupon couponSelection = new Coupon("0");
	/**
	 * Sent as the useCoupon parameter; onEntityChanged sets it to "0" for a coupon whose useStatus
	 * is "1" and to "1" otherwise.
	 */
	String useCouponFlag = "1";
	/**
	 * Both are filled from each price response, so the first price request after showPaymentView
	 * sends them unset.
	 */
	String couponCode;
	String cityCode;
	private PolygonOptions polygonOptions;
	private Polygon polygon;
	/**
	 * Request code for the camera and storage check started by the order views; REQUEST_CALL_PHONE
	 * serves both the call permission request and the activity result handled in onActivityResult.
	 */
	private static final int REQUEST_PERMISSIONS = 999;
	static final int REQUEST_CALL_PHONE = 2;
	/**
	 * Amount to pay, as text, from the last price response; Double.valueOf compares it with zero
	 * before paying.
	 */
	String payFee = "";
	/**
	 * Set to 1 by a pay tap: the next successful price response resets it to 0 and moves on to
	 * payment. It is also sent as the isFake parameter.
	 */
	int pendingPayFlag = 0;
	/**
	 * hasLock from the last price response; only 0 lets the coupon row open the picker and shows
	 * its icons.
	 */
	int couponLockStatus = 0;
	/**
	 * From the "constant_data3" extra; when false, back opens MainActivity before finishing. It is
	 * forwarded whenever this screen restarts itself.
	 */
	boolean finishOnBack;


	private Animation scaleAnimation;
	/**
	 * MapView生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
	 */
	@Override
	public void onPause() {
		// Stopping the minute refresh first keeps order reloads from running while the activity is
		// paused.
		refreshHandler.removeMessages(0);
		super.onPause();
		mapView.onPause();
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		// The player is released here, so a later voice tap builds a new one in playArrivalVoice.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * MapView生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
	 */
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// Pending refresh ticks and posted marker runnables are dropped so none of them runs
		// against a destroyed map.
		refreshHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * MapView生命周期与Activity同步，当activity重启时需调用MapView.onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Old panels are removed before the reload because updateOrderView adds views for some
		// statuses without clearing first.
		infoContainer.removeAllViews();
		loadOrderDetail(orderNo);
	}

	/**
	 * MapView生命周期与Activity同步，当activity保存状态时需调用MapView.onSaveInstanceState(outState)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	/**
	 * Camera and storage, handed with REQUEST_PERMISSIONS to the order views; the results come
	 * back to onRequestPermissionsResult.
	 */
	String[] requiredPermissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * When true, the next successful detail load runs modifyReturnSite or cancelOrder instead of
	 * redrawing, and the load clears it again.
	 */
	boolean refreshFlag = false;
	/**
	 * Lets only the first status 13 load schedule the minute tick; the first tick clears it and
	 * the handler then re-arms itself.
	 */
	boolean shouldRefreshTimer = true;
	/**
	 * Main-thread handler used to post marker updates and handed to TakenCarTypeView.
	 */
	public Handler handler = new Handler();

	// 每分钟重新加载一次订单详情
	@SuppressLint("HandlerLeak")
	Handler refreshHandler=  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Cleared so the reload below does not schedule a second tick next to the one sent at
			// the end of this method.
			shouldRefreshTimer = false;
			infoContainer.removeAllViews();
			loadOrderDetail(orderNo);
			refreshHandler.sendEmptyMessageDelayed(0,60000);
		}
	};

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takentypecar);
		KaiKaiApp.registerActivity(this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		if (aMap == null) {
			// Map setup: custom style, no zoom buttons, no tilt or rotate gestures, and this
			// activity as map, marker and camera listener.
			aMap = mapView.getMap();
			aMap.setCustomMapStylePath( DensityUtils2.getMapStylePath(this));
			aMap.setMapCustomEnable(true);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.setMyLocationType(1);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnCameraChangeListener(this);
		}

		// One scale-in from zero to full size, 250 ms, linear, shared by every site marker that
		// showSiteMarkers adds.
		scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setDuration(250);

		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// "constant_data" carries the order id and "constant_data3" the back behaviour; the same
		// keys are used when this screen restarts itself.
		orderNo = this.getIntent().getStringExtra("constant_data");
		finishOnBack = this.getIntent().getBooleanExtra("constant_data3", false);
		voiceEnabled = PreferenceUtils.get("isVoice1", false);
		// Only null is guarded, so an empty id still reaches the detail request.
		if (orderNo == null) orderNo = "";
		polygonOptions = new PolygonOptions();
		initViews();
	}

	/**
	 * Binds views and click handlers; it must run before any load, because the loaders and
	 * updateOrderView write to these fields without null checks.
	 */
	private void initViews() {
		closeTipButton = (ImageView) findViewById(R.id.de_iv);
		closeTipButton.setOnClickListener(this);
		tipLayout = (RelativeLayout) findViewById(R.id.layout_tip);
		// Both tip bars start hidden and half transparent; their close buttons hide them again in
		// onClick.
		tipLayout.setAlpha(0.5f);
		tipLayout.setVisibility(View.GONE);
		closeTipButton1 = (ImageView) findViewById(R.id.de_iv1);
		closeTipButton1.setOnClickListener(this);
		tipLayout1 = (RelativeLayout) findViewById(R.id.layout_tip1);
		tipLayout1.setAlpha(0.5f);
		tipLayout1.setVisibility(View.GONE);

		redPacketLayout = (RelativeLayout) findViewById(R.id.rel_red);
		redPacketLayout.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.navBtnBack);
		backButton.setOnClickListener(this);
		leftText = (TextView) findViewById(R.id.navBtnleft);
		titleText = (TextView) findViewById(R.id.navTitle);
		serviceHotlineText = (TextView) findViewById(R.id.navTopBtnRight);
		serviceHotlineText.setText("客服电话");
		serviceHotlineText.setOnClickListener(this);
		shareIcon = (ImageView) findViewById(R.id.navTopShareRight);
		rightIcon = (ImageView) findViewById(R.id.navTopRight);
		rightIcon.setImageResource(R.mipmap.nav_phone_time);
		rightIcon.setVisibility(View.GONE);
		popupBackground = findViewById(R.id.popup_bg);
		// The feedback popup content is inflated once and reused for every popup that PopupHelper
		// shows.
		feedbackPopupView = LayoutInflater.from(this).inflate(
				R.layout.acticity_feedback_popupview, null);
		faultLayout = (LinearLayout) feedbackPopupView
				.findViewById(R.id.lin_falt);
		faultLayout.setOnClickListener(this);
		serviceLayout = (LinearLayout) feedbackPopupView
				.findViewById(R.id.lin_service);
		serviceLayout.setOnClickListener(this);

		voiceOnImage = (ImageView) findViewById(R.id.img_open);
		voiceOffImage = (ImageView) findViewById(R.id.img_open1);
		titleLayout = (LinearLayout) findViewById(R.id.layout_title);
		overNetworkText = (TextView) findViewById(R.id.over_network_tv);
		infoContainer = (LinearLayout) findViewById(R.id.view_info_station_layout);
		voiceOnImage.setOnClickListener(this);
		voiceOffImage.setOnClickListener(this);
		rightIcon.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.navTitle);
		huanBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.btn_place_huan);
		quBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.img_place_qu);
		// The on-icon holds an animation drawable, so the cast below depends on return_loading
		// being an animation resource.
		voiceOnImage.setImageResource(R.drawable.return_loading);
		voiceAnimation = (AnimationDrawable) voiceOnImage.getDrawable();
		redDot = (TextView) findViewById(R.id.red_dot);
	}
	/**
	 * Site markers from the last showSiteMarkers call, kept so the next call can remove them.
	 */
	public ArrayList<Marker> markers = new ArrayList<>();
	@Override
	protected String getPageName() {
		return getClass().getName();
	}
	/**
	 * Fetches the order detail behind a loading dialog and redraws from it, called from onResume
	 * and from each minute tick. Both the error and the success path dismiss the dialog.
	 */
	private void loadOrderDetail(final String orderNo) {
		MainActivity.resumeLocationHelper();
		LoadingDialogUtils.showLoading(this);
		// Fills the order id into the single placeholder of the detail path.
		final String url = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.4/orders/?/detail", orderNo);
		ApiRequests
				.sendFormRequest(this, 0, url, null,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								LoadingDialogUtils.dismissLoading();
								// Network errors and all other failures get different toasts, and
								// the screen is left as it was.
								if (error instanceof com.android.volley.error.NetworkError) {
									ApiRequests
											.showToast(
													TakenTypeCarActivity.this,
													R.string.networkconnecterror);
								} else {
									ApiRequests
											.showToast(
													TakenTypeCarActivity.this,
													R.string.remoteserverexception);
								}
							}
						},
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								LoadingDialogUtils.dismissLoading();
								try {

									JSONObject json = new JSONObject(response);
									// The detail is parsed before the code check, so orderDetail
									// is replaced even by a failed response.
									orderDetail = JsonUtils.parseResponseData(response, CarOrderDetailBo.class);
									if (json.optInt("code", -1) == 200) {
										if (refreshFlag) {
											refreshFlag = false;
											// diffTime zero chooses the return-site change; any
											// other value cancels the order.
											if(orderDetail.getDiffTime() == 0){
												modifyReturnSite(orderNo);
											}else {
												cancelOrder();
											}
										} else {
											JSONObject jsonObject = new JSONObject(json.optString("data"));

                                            // Detail code 10021 opens UsercaFailActivity and
                                            // finishes, but the geofence block below still runs
                                            // for this response.
                                            if(orderDetail.getCode() == 10021){
                                                Intent intent = new Intent(TakenTypeCarActivity.this,UsercaFailActivity.class);
                                                startActivity(intent);
                                                finish();

                                            }else {

												if (jsonObject != null) {
													updateOrderView(orderDetail);
													carNo = orderDetail.getCarInfo().getCarCard();
												}
											}
											final ArrayList<SiteGeofenceBo> siteGeofences = new ArrayList<>();
											if (jsonObject != null) {
												// Each site has a centre point and a siteGeofence
												// ring, and each gets its own PolygonOptions so the
												// rings are not joined.
												JSONArray arr1 = jsonObject.optJSONArray("siteGeofenceList");
												if (arr1 != null) {
													for(int i = 0;i<arr1.length();i++){
														PolygonOptions polygonOptions = new PolygonOptions();
														JSONObject jsonObject1 = arr1.getJSONObject(i);
														String siteName = jsonObject1.optString("siteName");
														String siteLng = jsonObject1.optString("siteLng");
														String siteLat = jsonObject1.optString("siteLat");
														String siteId = jsonObject1.optString("siteId");
														String siteGeofenceBd1 = jsonObject1.optString("siteGeofenceBd");
														SiteGeofenceBo siteGeofenceBo = new SiteGeofenceBo(siteName, siteLng, siteLat, siteId,siteGeofenceBd1);
														siteGeofences.add(siteGeofenceBo);
														// siteGeofence is a JSON array held as text and
														// parsed again here; each entry is a two-element
														// array.
														JSONArray siteGeofence   = new JSONArray(jsonObject1.optString("siteGeofence"));
														if (siteGeofence != null) {
															for(int j = 0;j<siteGeofence.length();j++){
																JSONArray jsonArray2 = siteGeofence.getJSONArray(j);
																// Entries are [longitude, latitude], and LatLng
																// takes latitude first: ["125.3","43.9"] becomes
																// LatLng(43.9, 125.3).
																String we = jsonArray2.get(1).toString();
																String jing = jsonArray2.get(0).toString();
																double we1 = Double.parseDouble(we);
																double jing1 = Double.parseDouble(jing);//经度
																polygonOptions.add(new LatLng(we1,jing1));
															}
														}
														drawGeofence(polygonOptions);
													}

													// Markers are added on the UI thread, and
													// showSiteMarkers clears the previous markers first.
													handler.post(new Runnable() {
														@Override
														public void run() {
															showSiteMarkers(aMap, siteGeofences, scaleAnimation);
														}
													});
												}
											}
										}
									} else {
										// Non-200 responses toast the server's msg; a missing msg
										// throws JSONException, which the catch below logs.
										ApiRequests.showToast(
												TakenTypeCarActivity.this,
												json.getString("msg"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, true);
	}
	/**
	 * Recycles each marker's first icon, removes the marker from the map, then empties the list.
	 */
	public void clearMarkers() {
		for (int i=0;i<markers.size();i++) {
			markers.get(i).getIcons().get(0).recycle();
			markers.get(i).remove();
		}
		markers.clear();
	}
	/**
	 * Replaces the site markers with one return-point icon per site at siteLat/siteLng, each
	 * scaling in with the given animation. Double.parseDouble throws NumberFormatException for a
	 * non-numeric coordinate.
	 */
	public void showSiteMarkers(AMap aMap, ArrayList<SiteGeofenceBo> list, Animation animation) {
		clearMarkers();
		// One MarkerOptions is reconfigured for each site before each addMarker call.
		MarkerOptions markerOptions = new MarkerOptions();
		for (int i=0;i<list.size();i++) {
			SiteGeofenceBo siteGeofenceBo = list.get(i);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.btn_place_huan));
			markerOptions.position(new LatLng(Double.parseDouble(siteGeofenceBo.getSiteLat()), Double.parseDouble(siteGeofenceBo.getSiteLng())));
			Marker addMarker = aMap.addMarker(markerOptions);
			addMarker.setAnimation(animation);
			addMarker.startAnimation();
			markers.add(addMarker);
		}
	}
	/**
	 * Adds a ring only when it has at least three points, the smallest closed polygon, with a
	 * border of width 3 at alpha 130 and a fill at alpha 30 in the same green.
	 */
	private void drawGeofence(PolygonOptions polygonOptions1) {
		if(polygonOptions1.getPoints().size() >= 3){
			aMap.addPolygon(polygonOptions1.strokeWidth(3).strokeColor(Color.argb(130, 0, 204, 103)).fillColor(Color.argb(30, 0, 204, 103)));
		}

	}
	/**
	 * Redraws from one order detail in two stages: the switch sets the title, the voice icons and
	 * the status panel, then the block after it places markers and moves the camera. Statuses 12
	 * and 13 centre on the car, and every other status shows the take and return points. A status
	 * outside the switch only goes through the second stage.
	 */
	private void updateOrderView(CarOrderDetailBo carOrderDetailBo) {
		switch (carOrderDetailBo.getStatus().getCode()) {
		case 12:
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.GONE);
			// For non-fuel cars the first tip shows once per order: a new order id resets
			// sp_show_tip and shows the tip, and for the same order it stays hidden after the
			// close button has set sp_show_tip.
			if (!AppConstants.FUEL_TYPE.equals(carOrderDetailBo.getCarInfo().getPowerSupply())) {
				if(!orderNo.equals(PreferenceUtils.get("sp_leaserent_order", null))){
					PreferenceUtils.put("sp_show_tip", false);
					PreferenceUtils.put("sp_leaserent_order", orderNo);
					tipLayout.setVisibility(View.VISIBLE);
				}else{
					if(!PreferenceUtils.get("sp_show_tip", false)){
						tipLayout.setVisibility(View.VISIBLE);
					} else {
						tipLayout.setVisibility(View.GONE);
					}
				}
			}
			// Statuses 12 and 13 both query the plate restriction, which may show the second tip
			// bar.
			checkCarRestriction(carOrderDetailBo.getCarInfo().getCarCard());
			titleText.setText("待取车");
			serviceHotlineText.setVisibility(View.GONE);
			rightIcon.setVisibility(View.VISIBLE);
			// The pickup panel gets the handler and the camera and storage request code; its
			// permission results come back here through onRequestPermissionsResult.
			takenCarTypeView = new TakenCarTypeView(TakenTypeCarActivity.this, carOrderDetailBo, orderNo, handler, requiredPermissions, REQUEST_PERMISSIONS);
			View myView = takenCarTypeView.getView();
			infoContainer.removeAllViews();
			infoContainer.addView(myView);
			break;
		case 15:
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.GONE);
			titleText.setText("待支付");
			serviceHotlineText.setVisibility(View.GONE);
			break;
		case 11:
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.GONE);
			titleText.setText("已取消");
			serviceHotlineText.setVisibility(View.GONE);
			break;
		case 19:
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.GONE);
			titleText.setText("已完成");
			break;
		case 17:
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.GONE);
			titleText.setText("欠费");
			break;
		case 16:
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.GONE);
			titleText.setText("违章查询中");
			serviceHotlineText.setVisibility(View.GONE);
			rightIcon.setVisibility(View.GONE);
			break;
		case 13:
			// Only the first status 13 load starts the minute refresh; see shouldRefreshTimer.
			if (shouldRefreshTimer) {
				refreshHandler.sendEmptyMessageDelayed(0, 60000);
			}
			rightIcon.setVisibility(View.VISIBLE);
			serviceHotlineText.setVisibility(View.GONE);
			titleText.setText("已取车");
			takenedCarTypeView = new TakenedCarTypeView(TakenTypeCarActivity.this, carOrderDetailBo, orderNo, requiredPermissions, REQUEST_PERMISSIONS);
			View takenView = takenedCarTypeView.getView();
			infoContainer.removeAllViews();
			infoContainer.addView(takenView);
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			// isVoice1 is a one-shot flag: it is cleared before playing, so the arrival voice
			// plays once per setting, not on every reload.
			if(PreferenceUtils.get("isVoice1", false)){
				PreferenceUtils.put("isVoice1", false);
				if(voiceAnimation != null && !voiceAnimation.isRunning()) {
					voiceOnImage.setVisibility(View.VISIBLE);
					voiceOffImage.setVisibility(View.GONE);
					voiceAnimation.start();
					playArrivalVoice();
				}
			}
			checkCarRestriction(carOrderDetailBo.getCarInfo().getCarCard());
			break;
		}
		if (carOrderDetailBo.getStatus().getCode() == 12
				|| carOrderDetailBo.getStatus().getCode() == 13) {
			if (carOrderDetailBo.getStatus().getCode() == 13) {
				// GdGeo values are degrees scaled by one million: a lat of "43880000" becomes
				// 43.88.
				carLatLng = new LatLng(Double.valueOf(carOrderDetailBo
						.getCarInfo().getGdGeo().getLat()) / 1000000,
						Double.valueOf(carOrderDetailBo.getCarInfo().getGdGeo()
								.getLongitude()) / 1000000);
				View view = LayoutInflater.from(TakenTypeCarActivity.this)
						.inflate(R.layout.view_takenedcar, null);
				TextView chargeTime = (TextView)view.findViewById(R.id.takencar_tv_time);
				TextView chargeKm = (TextView)view.findViewById(R.id.takencar_tv_km);
				TextView chargeName = (TextView)view.findViewById(R.id.takencar_tv_name);
				TextView hint = (TextView)view.findViewById(R.id.hint);
				StringBuffer sbtime = new StringBuffer();
				// The first fee line's useTime may be null or the text "null", and both add
				// nothing; the second line's useTime is appended unchecked, and get(1) needs at
				// least two fee lines.
				if(carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime() != null) {
					if (!carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime().equals("null")) {
						sbtime.append(carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime());
					}else{
						sbtime.append("");
					}
				}else{
					sbtime.append("");
				}
				sbtime.append(carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(1).getUseTime());
				chargeTime.setText( sbtime );

				// Fuel cars show soc under a fuel-level hint; other cars show enableKm with a "km"
				// suffix.
				if (AppConstants.FUEL_TYPE.equals(carOrderDetailBo.getCarInfo().getPowerSupply())){
					chargeName.setText(carOrderDetailBo.getCarInfo().getSoc());
					hint.setText("油量");
				}else {
					chargeName.setText(carOrderDetailBo.getCarInfo().getEnableKm()+"km");
				}
				chargeKm.setText(carOrderDetailBo.getDetail().getMileageDetail().getMileage()+"公里");
				// The whole info view becomes the marker icon, rendered by
				// BitmapDescriptorFactory.fromView.
				BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
				// clear removes every overlay, including site markers and geofence rings drawn by
				// an earlier load.
				aMap.clear();
				MarkerOptions options = new MarkerOptions();
				options.icon(descriptor);
				options.position(carLatLng);
				aMap.addMarker(options);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 15), 500, null);

				// The red packet entry shows only for an electric car whose isCharge is "1".
				if(AppConstants.ELECTRIC_TYPE.equals(carOrderDetailBo.getCarInfo().getPowerSupply())
						&& "1".equals(carOrderDetailBo.getIsCharge())){
					redPacketLayout.setVisibility(View.VISIBLE);
				}else{
					redPacketLayout.setVisibility(View.GONE);
				}
			}else {
				// Status 12 reads the GdLat/GdLongitude pair rather than Lat/Longitude, at the
				// same one-million scale, and draws the car only after the reverse geocode
				// returns.
				Double latitude = Double.valueOf(carOrderDetailBo.getCarInfo().getGdGeo().getGdLat())/1000000;
				Double longitude = Double.valueOf(carOrderDetailBo.getCarInfo().getGdGeo().getGdLongitude())/1000000;
				carLatLng = new LatLng(latitude, longitude);
				LatLonPoint latLonPoint = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);
				reverseGeocode(latLonPoint);
			}
		}else{
			// Status 15 builds the payment panel and other statuses add a TakenCarView; neither
			// clears infoContainer, so the callers clear it first.
			if(carOrderDetailBo.getStatus().getCode()==15){
				showPaymentView();
			}else{
				View myView = new TakenCarView(TakenTypeCarActivity.this, carOrderDetailBo, orderNo, redPacketBo).getView();
				infoContainer.addView(myView);
			}
			LatLng takeGDGeo = null;
			if (carOrderDetailBo.getTakeAddress().getGdGeo() != null)
				takeGDGeo = new LatLng(
						Double.valueOf(carOrderDetailBo.getTakeAddress().getGdGeo().getLat())
								/ 1000000, Double.valueOf(carOrderDetailBo
								.getTakeAddress().getGdGeo().getLongitude())
						/ 1000000);
			LatLng returnGDGeo = null;
			String latlo = "";
			if (carOrderDetailBo.getReturnAddress().getGdGeo() != null) {
				latlo = carOrderDetailBo.getReturnAddress().getGdGeo().getLat();
				String longitude = carOrderDetailBo.getReturnAddress().getGdGeo().getLongitude();
				returnGDGeo = new LatLng(Double.valueOf(latlo) / 1000000,
						Double.valueOf(longitude) / 1000000);
			}
			// When the take and return points share a latitude string, they are treated as the
			// same place and one combined "quhuan" marker is shown. This compares latitude only,
			// and a missing take address geo never matches.
			String la = carOrderDetailBo.getTakeAddress().getGdGeo() != null
					? carOrderDetailBo.getTakeAddress().getGdGeo().getLat() : null;
			if (latlo.equals(la)) {
				quBitmap = BitmapFactory.decodeResource(getResources(),
						R.mipmap.btn_place_quhuan);
				BitmapDescriptor desQuHuan = BitmapDescriptorFactory
						.fromBitmap(quBitmap);
				aMap.clear();
				MarkerOptions ops = new MarkerOptions();
				ops.icon(desQuHuan);
				ops.position(takeGDGeo);
				aMap.addMarker(ops);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(takeGDGeo, 15), 500, null);
			} else {
				// The return marker is added first and the take marker second, so marker ends up
				// holding the take marker.
				BitmapDescriptor desHuan = BitmapDescriptorFactory.fromBitmap(huanBitmap);
				MarkerOptions options = new MarkerOptions();
				options.icon(desHuan);
				options.position(returnGDGeo);
				marker = aMap.addMarker(options);
				BitmapDescriptor desQuHuan = BitmapDescriptorFactory.fromBitmap(quBitmap);
				MarkerOptions ops = new MarkerOptions();
				ops.icon(desQuHuan);
				ops.position(takeGDGeo);
				marker = aMap.addMarker(ops);

				// The camera fits both points with padding 100, 100, 500 and 350 passed to
				// newLatLngBoundsRect; anything thrown while building or animating is only logged.
				LatLngBounds.Builder b = LatLngBounds.builder();
				b.include(takeGDGeo);
				b.include(returnGDGeo);
				try {
					LatLngBounds bounds = b.build();
					aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 100, 100, 500, 350));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts an asynchronous reverse geocode within 200 m using AMap coordinates, and the answer
	 * arrives in onRegeocodeSearched.
	 */
	public void reverseGeocode(LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	/**
	 * Asks the server whether the plate is restricted, sending behaviour=1, and shows or hides the
	 * second tip bar from the answer.
	 */
	private void checkCarRestriction(String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("behaviour", String.valueOf(1));
		try {
			ApiRequests.sendFormRequest(this,
					0,
					PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/car/?/restriction", URLEncoder.encode(value,"utf-8")), params, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// This dismisses whatever loading dialog is showing, even though this
							// request did not show one.
							LoadingDialogUtils.dismissLoading();
							try {
								JSONObject dataJsonObject = new JSONObject(response);
								if(dataJsonObject.getInt("code") == 200){
									String data = dataJsonObject.getString("data");
									JSONObject jsonObject = new JSONObject(data);
									int timeLimitCode = jsonObject.getInt("code");
									String message = jsonObject.getString("message");
									// Inner code 10051 shows the restriction tip, 10049 and 10050
									// hide it, and any other inner code leaves it as it is; a
									// non-200 outer code hides it.
									if(timeLimitCode == 10049){
										tipLayout1.setVisibility(View.GONE);
									}else if(timeLimitCode == 10050){
										tipLayout1.setVisibility(View.GONE);
									}else if(timeLimitCode == 10051){
										tipLayout1.setVisibility(View.VISIBLE);
									}
								}else {
									tipLayout1.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 1000 with a non-null result passes the result on; anything else draws the
		// fallback address.
		if (rCode == 1000) {
			if (result != null) {
				showAddress(result);
			} else {
				showAddress(null);
			}
		} else {
			showAddress(null);
		}
	}

	/**
	 * Builds the car's info view with a readable address, then makes that view the car marker. A
	 * null result uses the fallback road label.
	 */
	private void showAddress(RegeocodeResult result) {
		String address = "";
		String buildingName = "";
		int distance = 0;
		View view = LayoutInflater.from(TakenTypeCarActivity.this).inflate(R.layout.view_takencar, null);
		layoutLately = (RelativeLayout) view.findViewById(R.id.layout_lately);
		layoutLately.setOnClickListener(this);
		TextView adress = (TextView)view.findViewById(R.id.takencar_tv_adress);
		if (result != null) {
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			List<AoiItem> aois = regeocodeAddress.getAois();
			// The first AOI name, if any, is the preferred suffix; the first POI's area name and
			// distance are the backup.
			if(aois.size() > 0 && aois.get(0) != null){
				buildingName = aois.get(0).getAoiName();
			}else{
				buildingName = "";
			}
			List<PoiItem> pois = regeocodeAddress.getPois();
			String adName = "";
			if(pois.size() > 0 && pois.get(0) != null){
				adName = pois.get(0).getAdName();
				distance = pois.get(0).getDistance();
			}else{
				adName = "";
			}
			if(regeocodeAddress != null){
				StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
				String street = streetNumber.getStreet();
				String number = streetNumber.getNumber();
				// With street and number present: an AOI gives street+number+AOI name; else a POI
				// under 100 m away gives street+number+area name, and one at 150 m gives
				// street+number alone. Without street or number the fallback label is used.
				if(street != null && !street.equals("") && number != null && !number.equals("")){
					if(buildingName!=null && !buildingName.equals("")){
						address = street+number+buildingName;
					}else if(adName!=null && !adName.equals("")){
						if(distance< 100){
							address = street+number+adName;
						}else{
							address = street+number;
						}
					}else {
						address = street + number;
					}
				}else {
					address = "无名路";
				}
			}else{
				address = "无名路";
			}
		}else {
			address = "无名路";
		}
		adress.setText(address);
		// The map is cleared, and the address view becomes the car marker at carLatLng, zoom 15.
		aMap.clear();
		final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
		MarkerOptions options = new MarkerOptions();
		options.icon(descriptor);
		options.position(carLatLng);
		aMap.addMarker(options);
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 15), 500, null);
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		// Both camera callbacks only log.
		System.out.println("onCameraChange");
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		System.out.println("onCameraChangeFinish");
	}
	/**
	 * Plays the arrival prompt. Fuel cars and other cars use different clips. If prepare fails,
	 * mediaPlayer is set to null and nothing is played. The
	 * completion listener releases the player, and the field keeps the released instance.
	 */
	private void playArrivalVoice() {
		// Volume keys control the music stream while this screen is shown, the same stream the
		// player uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		AssetFileDescriptor afd = null;
		if(AppConstants.FUEL_TYPE.equals(orderDetail.getCarInfo().getPowerSupply())) {
			afd = getResources().openRawResourceFd(R.raw.takecar_ed);
		}else {
			afd = getResources().openRawResourceFd(R.raw.aidemo);
		}
		try {
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor is closed right after setDataSource, which MediaPlayer allows once
			// that call has returned.
			afd.close();
			mediaPlayer.setVolume(0.5f, 0.5f);
			// prepare is synchronous, so start below runs only once the clip is ready.
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			mediaPlayer = null;
			return;
		}
		mediaPlayer.start();
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						if (voiceAnimation != null) {
							voiceAnimation.stop();
							voiceOnImage.setVisibility(View.GONE);
							voiceOffImage.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Builds the payment panel for status 15: car, amount, fee detail link, coupon or company-pay
	 * row and a pay button. It then asks loadReturnPrice for the current price, which fills in the
	 * rest.
	 */
	private void showPaymentView(){
		View view = LayoutInflater.from(this).inflate(R.layout.activity_takencartype, null);
		LinearLayout qianFeeLayout = (LinearLayout)view.findViewById(R.id.ly_takencar_qianfei);
		payButton = (Button)view.findViewById(R.id.tv_takencartype_billingWaitTime);
		couponText = (TextView)view.findViewById(R.id.tv_takencar_dikou);
		enterpriseText = (TextView)view.findViewById(R.id.tv_qiye);
		TextView carNameTextView = (TextView)view.findViewById(R.id.tv_takencar_carName);
		TextView carNumberTextView = (TextView)view.findViewById(R.id.tv_takencar_carNumber);
		amountText = (TextView)view.findViewById(R.id.tv_takencar_money);
		amountText.setText(""+ orderDetail.getDetail().getAmount());
		carNameTextView.setText(orderDetail.getCarInfo().getCarName());
		carNumberTextView.setText(orderDetail.getCarInfo().getCarCard());
		TextView look = (TextView)view.findViewById(R.id.tv_takencar_chakan);
		look.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TakenTypeCarActivity.this, ReservationMoneyActivity.class);
				intent.putExtra("constant_data", orderNo);
				intent.putExtra("constant_data1",couponFee);
				startActivity(intent);
			}
		});
		TextView rating = (TextView)view.findViewById(R.id.tv_takencar_rating);
		rating.setVisibility(View.GONE);
		// The pay button becomes full width and 40 dp high, with margins of 15, 10, 15 and 15 dp
		// for left, top, right and bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,ApiRequests.dpToPx(KaiKaiApp.getAppContext(),40));
		params.setMargins(ApiRequests.dpToPx(KaiKaiApp.getAppContext(),15),ApiRequests.dpToPx(KaiKaiApp.getAppContext(),10),ApiRequests.dpToPx(KaiKaiApp.getAppContext(),15),ApiRequests.dpToPx(KaiKaiApp.getAppContext(),15));
		payButton.setLayoutParams(params);
		qianFeeLayout.setVisibility(View.GONE);
		payButton.setVisibility(View.VISIBLE);

		// enterpriseStatus 0 means personal payment with coupons; any other value hides coupons
		// and labels the button as company payment.
		if (orderDetail.getEnterpriseStatus() == 0) {
			couponText.setVisibility(View.VISIBLE);
			enterpriseText.setVisibility(View.GONE);
			payButton.setText("去支付（" + orderDetail.getRealAmount() + "元）");
		} else {
			couponText.setVisibility(View.GONE);
			enterpriseText.setVisibility(View.VISIBLE);
			payButton.setText("去支付（" + "企业支付"+ "）");
		}
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A personal payment sets pendingPayFlag and reloads the price, and that response
				// opens payment; company payment only checks the order's pay result.
				pendingPayFlag = 1;
				MobclickAgent.onEvent(TakenTypeCarActivity.this, "hourly_waitpay_pay");
				if(orderDetail.getEnterpriseStatus() == 0) {
					loadReturnPrice(orderNo, couponCode, pendingPayFlag);
				}else {
					checkPayResult(orderNo);
				}
			}
		});
		couponText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only when the coupon is not locked; registering first lets
				// onEntityChanged receive the chosen coupon.
				if (couponLockStatus == 0) {
					EntityChangeNotifier.getInstance().registerListener(TakenTypeCarActivity.this);
					Intent intent = new Intent(TakenTypeCarActivity.this, UseCouponsActivity.class);
					intent.putExtra("constant_data", couponSelection.getCouponCode());
					intent.putExtra("bussinessType", "2");
					intent.putExtra("date_time", orderDetail.getDetail().getTakeTime());
					intent.putExtra("consumeAmount", "" + orderDetail.getDetail().getAmount());
					intent.putExtra("rentAmount", "" + orderDetail.getDetail().getAmount());
					intent.putExtra("couponCity", PreferenceUtils.get("tou_cityCode", "0431"));
					intent.putExtra("city", cityCode);
					startActivity(intent);
				}
		}
		});
		infoContainer.addView(view);
		// The first price request goes out with the current pendingPayFlag, normally 0, so it only
		// fills in amounts and the coupon row.
		loadReturnPrice(orderNo, couponCode, pendingPayFlag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful phone-screen result with operate 1 asks the taken-car panel to schedule its
		// close.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CALL_PHONE:
				int operate = data.getIntExtra("operate",-1);
				if (operate == 1) takenedCarTypeView.scheduleClose();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen, first opening MainActivity unless finishOnBack is set.
			if(finishOnBack) finish();
			else {
				Intent intent = new Intent(TakenTypeCarActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			// false is returned after the screen has already been finished.
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Hides the dimming background when the feedback popup closes.
	 */
	class PopupDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			setPopupVisible(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Closing the first tip records sp_show_tip, so it stays hidden for this order.
		case R.id.de_iv:
			if(tipLayout != null){
				PreferenceUtils.put("sp_show_tip", true);
				tipLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.de_iv1:
			tipLayout1.setVisibility(View.GONE);
			break;
		case R.id.img_open:// 关闭语音
			MobclickAgent.onEvent(this, "hourly_owncar_closevoice");
			voiceOnImage.setVisibility(View.GONE);
			voiceOffImage.setVisibility(View.VISIBLE);
			if (voiceAnimation != null) {
				voiceAnimation.stop();
			}
			// stop only halts playback; the instance is released in onPause or onDestroy.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}

			break;
		case R.id.img_open1:// 打开语音
			MobclickAgent.onEvent(this, "hourly_owncar_openvoice");
			voiceOnImage.setVisibility(View.VISIBLE);
			voiceOffImage.setVisibility(View.GONE);
			if (voiceAnimation != null) {
				if(!voiceAnimation.isRunning()){
					voiceAnimation.start();
				}

			}
			// Each tap on the off icon builds a new player and plays the clip from the start.
			playArrivalVoice();
			break;
		case R.id.lin_falt:// 故障录入
			Intent intent1 = new Intent(TakenTypeCarActivity.this,CarFaultUploadActivity.class);
			intent1.putExtra("fromAcitivity",AppConstants.TAKEN_TYPE_CAR_ACTIVITY);
			intent1.putExtra("carNo",carNo);
			startActivity(intent1);
			feedbackPopup.dismiss();
			break;
		case R.id.lin_service:// 拨打电话
			feedbackPopup.dismiss();
			// The dialog is created before the permission check so onRequestPermissionsResult can
			// show it once the permission is granted.
			phoneCallDialog = new PhoneDialog(TakenTypeCarActivity.this, "0000-55500000");
			feedbackPopup.dismiss();
			if (ContextCompat.checkSelfPermission(TakenTypeCarActivity.this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.CALL_PHONE },
						REQUEST_CALL_PHONE);
			} else {
				phoneCallDialog.showAtBottom(this);
			}
			break;
		case R.id.navBtnBack:
			if(finishOnBack) this.finish();
			else {
				Intent intent = new Intent(TakenTypeCarActivity.this,MainActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;
		case R.id.navTopRight:
			// Each tap wraps the same content view in a new PopupHelper; the dimming background
			// stays until the dismiss listener hides it.
			feedbackPopup = new PopupHelper(feedbackPopupView);
			PopupWindow popupWindow = feedbackPopup.show(rightIcon);
			setPopupVisible(true);
			popupWindow.setOnDismissListener(new PopupDismissListener());
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to change the return site, then restarts this screen with the same extras so
	 * the next load shows the new state.
	 */
	private void modifyReturnSite(final String orderNo) {
		LoadingDialogUtils.showLoading(this);
		Map<String, String> body = new HashMap<String, String>();
		body.put("orderNo", orderNo);
		ApiRequests.sendJsonWithHeaders(this, 2,
				PlaceholderUtils.fillAllPlaceholders(WebUrls.cardReturn, orderNo) + "?action=modifySite", null, body,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissLoading();
						if (error instanceof com.android.volley.error.NetworkError) {
							ApiRequests.showToast(TakenTypeCarActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(TakenTypeCarActivity.this,
									R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						LoadingDialogUtils.dismissLoading();
						try {
							JSONObject jsonObject = json.getJSONObject("data");
							// Success is read from the code inside data, compared as a string,
							// unlike the top-level code the other calls check.
							if (jsonObject.getString("code").equals("200")) {
								MobclickAgent.onEvent(TakenTypeCarActivity.this,"hourlycar_freturn");
								infoContainer.removeAllViews();
								Intent intent = new Intent(TakenTypeCarActivity.this, TakenTypeCarActivity.class);
								intent.putExtra("constant_data", orderNo);
								intent.putExtra("constant_data3", finishOnBack);
								startActivity(intent);
								TakenTypeCarActivity.this.finish();
							} else {
								ApiRequests.showToast(TakenTypeCarActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, true);
	}

	/**
	 * Cancels the order with an empty remark and, on success, restarts this screen with the same
	 * extras.
	 */
	private void cancelOrder() {
		String url = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/orders/?", orderNo) + "?action=cancel";
		Map<String, String> body = new HashMap<String, String>();
		body.put("orderNo", orderNo);
		body.put("remark", "");
		body.put("action", "cancel");
		LoadingDialogUtils.showLoading(this);
		ApiRequests.sendJsonWithHeaders(this, 2, url, null, body,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadingDialogUtils.dismissLoading();
						if (error instanceof com.android.volley.error.NetworkError) {
							ApiRequests.showToast(TakenTypeCarActivity.this,
									R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(TakenTypeCarActivity.this,
									R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						LoadingDialogUtils.dismissLoading();
						try {
							new Gson();
							// Unlike modifyReturnSite, success here is the top-level code.
							if (json.getInt("code") == 200) {
								MobclickAgent.onEvent(TakenTypeCarActivity.this, "hourly_waitcarorder_giveup");
								Intent intent = new Intent(TakenTypeCarActivity.this, TakenTypeCarActivity.class);
								intent.putExtra("constant_data", orderNo);
								intent.putExtra("constant_data3", finishOnBack);
								startActivity(intent);
								TakenTypeCarActivity.this.finish();
							} else {
								ApiRequests.showToast(TakenTypeCarActivity.this, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, false);
	}

	/**
	 * Shows or hides the dimming background behind the feedback popup.
	 */
	private void setPopupVisible(boolean visible) {
		if (visible) {
			popupBackground.setVisibility(View.VISIBLE);
		} else {
			popupBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a status 12 order handles marker taps, opening the map list with the car's coordinates
	 * and the take address title. It always returns true, so the map's default marker behaviour
	 * never runs.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(orderDetail.getStatus().getCode() == 12){
			HashMap<String, String > map = new HashMap<String, String>();
			map.put("hourly_waitcarorder_gps_stationname",orderDetail.getTakeAddress().getTitle() );
			MobclickAgent.onEvent(this, "hourly_waitcarorder_gps", map);
			Intent intent = new Intent(TakenTypeCarActivity.this,MapListActivity.class);
			intent.putExtra("constant_data",String.valueOf(carLatLng.latitude));
			intent.putExtra("constant_data1",String.valueOf(carLatLng.longitude));
			intent.putExtra("constant_data2",orderDetail.getTakeAddress().getTitle() );
			intent.putExtra("constant_data3", 1);
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Applies a coupon picked in the coupon screen: shows its amount, stores its code and reloads
	 * the price without paying.
	 */
	@Override
	public void onEntityChanged(Entity entity, boolean isAddition) {
		if (entity instanceof Coupon) {
			couponSelection = (Coupon) entity;
			if (couponSelection.getUseStatus().equals("1")) {
				useCouponFlag = "0";
			} else {
				useCouponFlag = "1";
			}
			SpannableString spannableString = new SpannableString(
					"选择优惠券 " + couponSelection.getReduceAmount() + "元");
			// Characters 0 to 5 are the label "选择优惠券" and get the colour; the amount after it
			// keeps the default colour.
			spannableString.setSpan(new ForegroundColorSpan(Color
							.parseColor("#ff7061")), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			couponText.setText(spannableString);
			pendingPayFlag = 0;
			couponCode = couponSelection.getCouponCode();
			if (couponCode == null)
				couponCode = "";
			// Marks the coupon as chosen by the user, so a later zero return price does not clear
			// it.
			autoCouponSelect = false;

			loadReturnPrice(orderNo, couponCode, pendingPayFlag);
		}
	}
	/**
	 * Asks the server for the order's pay result and opens the success screen when bizCode is
	 * PAY_SUCCESS; otherwise it toasts bizMsg. A non-200 code does nothing.
	 */
	public void checkPayResult(final String orderNum) {
		LoadingDialogUtils.showLoading(this);

		// Placeholders fill in order: "api/v1.0/orders/?/?" with order ORD becomes
		// "api/v1.0/orders/ORD/?", then the next line turns it into "api/v1.0/orders/ORD/13".
		String lastUrl = "https://api.rental.example/hourlyRate/" + PlaceholderUtils.fillFirstPlaceholder("api/v1.0/orders/?/?", orderNum);
		lastUrl = PlaceholderUtils.fillFirstPlaceholder(lastUrl, String.valueOf(13));
		ApiRequests
				.sendFormRequest(this, 0, lastUrl, null,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								LoadingDialogUtils.dismissLoading();
								if (error instanceof com.android.volley.error.NetworkError) {
									ApiRequests
											.showToast(
													TakenTypeCarActivity.this,
													R.string.networkconnecterror);
								} else {
									ApiRequests
											.showToast(
													TakenTypeCarActivity.this,
													R.string.remoteserverexception);
								}
							}
						},
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								LoadingDialogUtils.dismissLoading();
								try {
									JSONObject dataObject = new JSONObject(response);

									// The code is compared as a string here, so a numeric 200 also
									// matches through optString.
									if (dataObject.optString("code").equals("200")) {

										JSONObject tempObject = dataObject.optJSONObject("data");

										JSONObject object = new JSONObject(tempObject.optString("body"));
										if (object.getString("bizCode").equals("PAY_SUCCESS")) {// 已支付
											Intent intent = new Intent(TakenTypeCarActivity.this, CostPaySuccessActivity.class);
											intent.putExtra("constant_data", orderNum);
											startActivity(intent);
										} else {
											ApiRequests.showToast(TakenTypeCarActivity.this,object.getString("bizMsg"));
										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, true);
	}
	/**
	 * Requests the return price for the order with the given coupon and refreshes the payment
	 * panel. When pendingPayFlag is 1 it then goes on to payment: a zero payFee opens the success
	 * screen, and any other amount opens native pay for personal orders.
	 */
	private void loadReturnPrice(final String orderNo, String couponCodeValue,
			int fakeFlag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		params.put("cityCode", cityCode);
		params.put("device", "andorid");
		// A literal "null" coupon code is sent as an empty string; a Java null is put as it is.
		params.put("couponCode", "null".equals(couponCodeValue)?"":couponCodeValue);
		params.put("useCoupon", useCouponFlag);
		params.put("isFake", ""+fakeFlag);
		params.put("isAfter", "1");

		String returnPriceUrl = "https://api.rental.example/hourlyRate/api/v2.0/cars/car/return/?/page";
		returnPriceUrl = PlaceholderUtils.fillAllPlaceholders(returnPriceUrl, orderNo);

		ApiRequests.sendJsonWithHeaders(this, 2, returnPriceUrl,
				params, params, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof com.android.volley.error.NetworkError) {
							ApiRequests
									.showToast(
											TakenTypeCarActivity.this,
											R.string.networkconnecterror);
						} else {
							ApiRequests
									.showToast(
											TakenTypeCarActivity.this,
											R.string.remoteserverexception);
						}
					}
				}, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if (jsonObject.optInt("code", -1) == 200) {
								JSONObject data = jsonObject.getJSONObject("data");
								// Data code 20000 skips the panel refresh entirely, so payFee
								// keeps whatever the previous response set. It starts as "", and
								// Double.valueOf("") throws NumberFormatException, which is
								// caught below.
								if(data.getInt("code") == 20000){
									pendingPayFlag = 0;
									if(Double.valueOf(payFee) == 0 ){
										Intent intent = new Intent(TakenTypeCarActivity.this, CostPaySuccessActivity.class);
										intent.putExtra("constant_data", orderNo);
										startActivity(intent);
									}else {
										PayResultDispatcher.getInstance().setListener(TakenTypeCarActivity.this);
										LeaserentPayBo payBo = new LeaserentPayBo();
										payBo.setOrderNo(orderNo);
										payBo.setMoney(payFee);
										payBo.setDeposit(false);
										// Only a personal payment (enterpriseStatus 0) opens the
										// native pay screen; otherwise nothing opens after the
										// listener is set.
										if (jsonObject.getJSONObject("data").getInt("enterpriseStatus") == 0) {
											Intent intent = new Intent(TakenTypeCarActivity.this,NativePayActivity.class);
											intent.putExtra("constant_data", payBo);
											startActivity(intent);
										}
									}
								}else {
									JSONObject dataJsonObject = new JSONObject(jsonObject.optString("data"));
									if (dataJsonObject != null) {
										// The server's coupon choice replaces couponCode and the
										// selected coupon's code, so later requests reuse it.
										couponCode = dataJsonObject.getJSONObject("coupon").getString("couponCode");
										cityCode = dataJsonObject.getString("cityCode");
										couponSelection.setCouponCode(couponCode);
										couponFee = dataJsonObject.getJSONObject("coupon").getString("couponFee");
										String returnPriceValue = dataJsonObject.getJSONObject("detail").getString("amount");// 还车应还费用
										amountText.setText(returnPriceValue);
										payFee = dataJsonObject.getString("payFee");// 应付金额
										if (jsonObject.getJSONObject("data").getInt("enterpriseStatus") == 0) {
											payButton.setText("去支付（" + payFee + "元）");
										} else {
											payButton.setText("去支付（" + "企业支付"+ "）");
										}

										try {
											String amountString = returnPriceValue;

											if (!TextUtils.isEmpty(amountString
													.trim())) {
												// The return price is amount minus iopFee: "30.00"
												// with an iopFee of 30 gives 0, and while
												// autoCouponSelect holds, the coupon is cleared and
												// couponFee becomes "0".
												double returnPrice = Double
														.parseDouble(amountString)
														- dataJsonObject.getJSONObject("detail").getDouble("iopFee");// 还车费，扣减免
												if (returnPrice <= 0
													&& autoCouponSelect) {
													couponSelection.setCouponCode("");
													couponCode = "";
													couponFee = "0";
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										SpannableString spannableString = new SpannableString(
												"选择优惠券 " + couponFee + "元");
										spannableString.setSpan(new ForegroundColorSpan(Color
														.parseColor("#ff7061")), 0, 5,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										couponText.setText(spannableString);
										couponLockStatus = dataJsonObject
												.getJSONObject("coupon")
												.getInt("hasLock");
										if (couponLockStatus == 0) {
											// setCompoundDrawables draws only with bounds already
											// set, so each drawable gets its intrinsic minimum
											// size first.
											Drawable drawable = getResources().getDrawable(R.mipmap.icon_coupon1);
											drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
											Drawable drawable1 = getResources().getDrawable(R.mipmap.arrow_gray);
											drawable1.setBounds(
													0,
													0,
													drawable1.getMinimumWidth(),
													drawable1
															.getMinimumHeight());
											couponText
													.setCompoundDrawables(drawable, null,
															drawable1, null);
										} else {
											couponText.setCompoundDrawables(null, null, null, null);
										}
									}
								}
								// The 20000 branch has already reset the flag, so this block runs
								// only after a regular panel refresh.
								if (pendingPayFlag == 1) {
										pendingPayFlag = 0;
										if(Double.valueOf(payFee) == 0 ){
											Intent intent = new Intent(TakenTypeCarActivity.this, CostPaySuccessActivity.class);
											intent.putExtra("constant_data", orderNo);
											startActivity(intent);
										}else {
											PayResultDispatcher.getInstance().setListener(TakenTypeCarActivity.this);

											LeaserentPayBo payBo = new LeaserentPayBo();
											payBo.setMoney(payFee);
											payBo.setOrderNo(orderNo);
											payBo.setDeposit(false);
											if (jsonObject.getJSONObject("data").getInt("enterpriseStatus") == 0) {
												Intent intent = new Intent(TakenTypeCarActivity.this,NativePayActivity.class);
												intent.putExtra("constant_data", payBo);
												startActivity(intent);
											}
										}
								}
							} else {
								Toast.makeText(TakenTypeCarActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}
				}, false);
	}
	/**
	 * A call permission result shows the pending phone dialog once granted. A camera and storage
	 * result resumes the action in the status 12 or 13 panel when nothing was refused, and shows
	 * the denial dialog otherwise.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CALL_PHONE :
				if (ContextCompat.checkSelfPermission(TakenTypeCarActivity.this,
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				} else {
					Toast.makeText(this, "电话权限被拒绝", Toast.LENGTH_SHORT).show();
					return;
				}
				if (phoneCallDialog != null) {
					phoneCallDialog.showAtBottom(TakenTypeCarActivity.this);
				}
				break;
			case REQUEST_PERMISSIONS:
				// An empty grantResults array, as Android returns for an interrupted request,
				// counts as zero refusals.
				int refuseNum = 0;
				boolean refuseAndNotAsk = false;

				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						refuseNum++;
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
							refuseAndNotAsk = true;
						}
					}
				}

				// With everything granted, the panel for the current status repeats its action,
				// passing false.
				if (refuseNum == 0) {
					if(orderDetail.getStatus().getCode() == 12) {
						takenCarTypeView.verifyOrder(false);
					}
					if(orderDetail.getStatus().getCode() == 13) {
						takenedCarTypeView.refresh(false);
					}
				} else {
					showPermissionDeniedDialog();
					return;
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Builds the denial notice with a single button that dismisses it.
	 */
	private void showPermissionDeniedDialog() {
		final StatusDialog dialog = new StatusDialog(this);
		dialog.setMessage("获取权限失败");
		dialog.setTitleAndButtons("请在设置-应用-开开出行-权限中开启相机，储存，以正常使用开开出行",
				"" , "知道了", new View.OnClickListener () {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Handles the payment outcome for a LeaserentPayBo: success through one channel opens the
	 * success screen and another opens the order list, both finishing this screen; failure opens
	 * the fail screen with the pay request and keeps this one.
	 */
	@Override
	public void onResult(Entity entity, boolean isSuccess, boolean isWechat) {
		if (entity instanceof LeaserentPayBo)
		{
			LeaserentPayBo payRequest = (LeaserentPayBo)entity;
			if (isSuccess)
			{
				if (isWechat)
				{
					Intent intent = new Intent(this, CostPaySuccessActivity.class);
					intent.putExtra("constant_data", payRequest.getOrderNo());
					startActivity(intent);
					finish();
				}
				else
				{
					Intent order = new Intent(this, NewRealTimeOrderActivity.class);
					startActivity(order);
					finish();
				}
			}
			else
			{
				Intent intent = new Intent(this, CostPayFailActivity.class);
				intent.putExtra("constant_data", payRequest);
				startActivity(intent);
			}
		}
	}
}
