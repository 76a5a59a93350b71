/*
 * Renders a rental car's waiting-for-pickup screen from an order detail and drives the pickup flow
 * from its buttons. The layout is inflated and its views bound in the constructor. A handler then
 * either counts down whole minutes until billing starts or re-fetches the order detail every
 * minute once billing has begun. The open-door button chains server checks: permission check, car
 * restriction check, face check and photo-requirement check. That chain ends in a
 * face-registration, photo-upload or take-photo screen. The station button can trigger a remote
 * whistle/flash command through the car-control endpoint.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.WangdianBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.FaceIDActivity;
import com.talvirio.kaikaitravel.leaserent.OrderCancelUploadActivity;
import com.talvirio.kaikaitravel.leaserent.ReservationMoneyActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.CameraThreeActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.PhotoTakeUploadActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.ImageNeedBo;
import com.talvirio.kaikaitravel.nav.MapListActivity;
import com.talvirio.kaikaitravel.utils.ActivityUtil;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PermissionManager;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.LimitOrderDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an inflated layout rather than drawing itself, and serves as the click listener for the
 * fee and station views and as the callback for the limit-order dialog.
 */
public class TakenCarTypeView extends LinearLayout implements OnClickListener, LimitOrderDialog.LimitOrderListener{
	
	private TextView countdownView, mileageView, carNumberView, stationView, openView, findCarView, billingTimeView, titleView, cancelView, carNameView;
	private View rootView;
	private CarOrderDetailBo orderDetail;
	private TextView costView;
	private Activity activity;
	private LinearLayout payLayout;
	String orderNo;
	String carCard;
	/**
	 * Static, so every instance shares the value passed to the most recently constructed instance
	 * when asking for permissions.
	 */
	private static int requestCode;
	/**
	 * Supplied by the caller and used for the countdown ticks, the refresh loop and the delayed
	 * photo-check result, so callbacks posted here run on that handler's thread.
	 */
	public Handler handler;
	String[] permissions;
	/**
	 * Refreshed from the order detail on every bindData call and handed to the cancel screen.
	 */
	private String carNo;

	/**
	 * initView must run before bindData, because bindData writes into the TextViews and layouts
	 * that initView looks up.
	 */
	public TakenCarTypeView(Activity context, CarOrderDetailBo orderDetail, String orderNo, Handler handler, String[] permissions, int requestCode) {
		super(context, null);
		this.activity = context;
		this.orderNo = orderNo;
		this.orderDetail = orderDetail;
		this.handler = handler;
		this.permissions = permissions;
		TakenCarTypeView.requestCode = requestCode;
		
		initView(context);
		bindData();
	}

	/**
	 * Inflates the layout without a parent, looks up the views and wires the find-car, open-door
	 * and cancel buttons. The fee and station views are routed to this object's onClick.
	 */
	protected void initView(final Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(R.layout.activity_takencar, null);
		titleView = (TextView) rootView.findViewById(R.id.title);
		// Read once from the initial order detail, so a later refresh that replaces orderDetail
		// does not change it; the whistle command and the photo screens use this value.
		carCard = orderDetail.getCarInfo().getCarCard();

		findCarView = (TextView) rootView.findViewById(R.id.tv_takencared_xunche);
		carNumberView = (TextView) rootView.findViewById(R.id.tv_takencar_carNumber);
		mileageView = (TextView) rootView.findViewById(R.id.tv_takencar_surplusMileage);
		carNameView = (TextView) rootView.findViewById(R.id.tv_takencar_carName);
		stationView = (TextView) rootView.findViewById(R.id.tv_takencar_mingdi);
		payLayout = (LinearLayout) rootView.findViewById(R.id.lin_pay);
		costView = (TextView) rootView.findViewById(R.id.tv_cost);
		costView.setOnClickListener(this);
		countdownView = (TextView) rootView.findViewById(R.id.tv_countdown);
		stationView.setOnClickListener(this);
		findCarView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The station coordinates are divided by 1e6 to get degrees, e.g. a stored
				// latitude of 39904200 becomes 39.9042, before they are passed as strings to the
				// map list screen.
				LatLng startPoint = new LatLng(Double.valueOf(orderDetail.getTakeAddress().getGdGeo().getLat())/1e6, Double.valueOf(orderDetail.getTakeAddress().getGdGeo().getLongitude())/1e6);
				HashMap<String, String> map= new HashMap<String, String>();
				map.put("hourly_waitcarorder_gps_stationname", orderDetail.getTakeAddress().getTitle());
				MobclickAgent.onEvent(activity, "hourly_waitcarorder_gps",map);
				Intent intent = new Intent(activity, MapListActivity.class);
				intent.putExtra("constant_data", String.valueOf(startPoint.latitude));
				intent.putExtra("constant_data1", String.valueOf(startPoint.longitude));
				intent.putExtra("constant_data2", orderDetail.getTakeAddress().getTitle());
				intent.putExtra("constant_data3", 1);
				activity.startActivity(intent);
			}
		});
		openView = (TextView) rootView.findViewById(R.id.tv_takencar_open);
		openView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				HashMap<String, String> map= new HashMap<String, String>();
				// A remaining time of exactly zero is reported to analytics as the billed status,
				// and any other value as not yet billed.
				if (remainingSeconds==0) {
					map.put("hourly_waitcarorderopen_status", "已计费");
					MobclickAgent.onEvent(activity, "hourly_waitcarorderopen",map);
				}else{
					map.put("hourly_waitcarorderopen_status", "未计费");
					MobclickAgent.onEvent(activity, "hourly_waitcarorderopen",map);
				}
				//语音
				PreferenceUtils.put("isVoice1", Boolean.valueOf(true));
				//开门
				if (PermissionManager.getInstance().checkPermissions(activity, permissions)) {
					// With permissions granted, this starts the restriction, face and photo check
					// chain with a loading dialog shown; otherwise it only requests permissions
					// with the shared request code.
					requestRestriction(orderDetail, true);
				} else {
					PermissionManager.getInstance().requestPermissions(requestCode);
				}
			}
		});
		billingTimeView = (TextView) rootView.findViewById(R.id.tv_takencar_billingWaitTimetext);
		cancelView = (TextView) rootView.findViewById(R.id.cancel_order);
		cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored maximum cancel count falls back to "0" when none was saved, and is
				// passed on as a string together with the order and car numbers.
				String cancelMaxTimes = PreferenceUtils.get("cancelMaxTimes", "0");
				Intent intent = new Intent(activity, OrderCancelUploadActivity.class);
				intent.putExtra("cancelMaxTimes", cancelMaxTimes);
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("carNo", carNo);
				activity.startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Runs the same restriction, face and photo chain as the open button but skips the permission
	 * check, with the loading dialog optional.
	 */
	public void verifyOrder(boolean isShowLoading) {
		requestRestriction(orderDetail, isShowLoading);
	}

	/**
	 * Callers must add this root to their own view hierarchy; the inflated layout is not attached
	 * to this LinearLayout.
	 */
	public View getView() {
		return rootView;
	}
	

	/**
	 * Fills the car labels and picks one of two modes from the order's remaining time: billing
	 * mode when it is zero, or the minute countdown otherwise. It is called again after each
	 * successful refresh.
	 */
	public void bindData() {
		carNameView.setText(orderDetail.getCarInfo().getCarName());
		carNumberView.setText(orderDetail.getCarInfo().getCarCard());
		// Fuel cars show the fuel level from getSoc, and all other power types show remaining
		// range in km.
		if (AppConstants.FUEL_TYPE.equals(orderDetail.getCarInfo().getPowerSupply())) {
			mileageView.setText("油量" + orderDetail.getCarInfo().getSoc());
		} else {
			mileageView.setText("续航：" + orderDetail.getCarInfo().getEnableKm() + "km");
		}
		remainingSeconds = orderDetail.getDiffTime();
		carNo=orderDetail.getCarInfo().getCarCard();
		
		// Billing has already started, so the countdown is hidden, the fee is shown at once and
		// the one-minute refresh loop is scheduled.
		if (remainingSeconds == 0) {
			countdownView.setVisibility(View.GONE);
			payLayout.setVisibility(View.VISIBLE);
			costView.setVisibility(View.VISIBLE);
			String fee = orderDetail.getPayFee().toString();
			Spannable span = new SpannableString("当前费用" + fee + "元");
			// The prefix before the fee is four characters long, so the red span covers exactly
			// the fee digits, e.g. fee "12.5" gives the range 4 to 8.
			span.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			billingTimeView.setText(span);
			handler.postDelayed(refreshTask, 60000);
		} else {
			// A zero delay makes the first countdown tick render immediately.
			handler.postDelayed(countdownTask, 0);
		}
	}

	private boolean enabled = false;
	/**
	 * Runs once per minute while the activity is alive and counts remainingSeconds down in
	 * 60-second steps. When it reaches zero or below, it switches the screen into billing mode and
	 * hands over to the refresh loop.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (ActivityUtil.isActivityAlive(activity)) {
				if (remainingSeconds <= 0) {
					countdownView.setVisibility(View.GONE);
					payLayout.setVisibility(View.VISIBLE);
					costView.setVisibility(View.VISIBLE);
					String fee = orderDetail.getPayFee().toString();
					Spannable span = new SpannableString("当前费用" + fee + "元");
					span.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					billingTimeView.setText(span);
					handler.postDelayed(refreshTask, 60000);
				} else {
					// Rounds up to whole minutes, e.g. 125 s shows 3, then 65 s shows 2, then 5 s
					// shows 1, and the next tick at -55 s switches to billing.
					remainingMinutes = remainingSeconds / 60 + 1;
					payLayout.setVisibility(View.GONE);
					costView.setVisibility(View.GONE);
					countdownView.setVisibility(View.VISIBLE);
					countdownView.setText(Html.fromHtml(
							"<font color='#F76170'>" + remainingMinutes + "</font>分钟后开始计费"));
					// The subtraction happens after display, so the value shown always matches the
					// seconds left at the start of this tick.
					remainingSeconds -= 60;
					handler.postDelayed(countdownTask, 60000);
				}
			}
		}
	};

	/**
	 * Fetches the order detail again; a successful fetch calls bindData, which reposts this task
	 * while billing, forming a one-minute refresh loop.
	 */
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			//刷新数据
			fetchOrderDetail(orderNo);
		}
	};
	/**
	 * Seeded from the order's diff time in bindData and decremented by countdownTask; the open
	 * button also reads it for analytics.
	 */
	int remainingSeconds;
	int remainingMinutes;
	
	/**
	 * Asks the server whether this car may be taken, sending behaviour=1 and the URL-encoded car
	 * card in the path. The success path leaves the loading dialog up on purpose, because
	 * checkFace(false) dismisses it when its own response arrives.
	 */
	private void requestRestriction(final CarOrderDetailBo bo, boolean showLoading) {
		if (showLoading) {
			LoadingDialogUtils.showLoading(activity);
		}
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("behaviour", String.valueOf(1));
			// The UTF-8 encoding always exists on the platform, so the catch below is never
			// reached in practice.
			ApiRequests.sendFormRequest(this, 0,
					PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/car/?/restriction", URLEncoder.encode(bo.getCarInfo().getCarCard(), "utf-8")), params,
					new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.android.volley.error.VolleyError error) {
							LoadingDialogUtils.dismissLoading();
							if (error instanceof com.android.volley.error.NetworkError) {
								ApiRequests.showToast(activity,
										R.string.networkconnecterror);
							} else {
								ApiRequests.showToast(activity,
										R.string.remoteserverexception);
							}
						}
					}, new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// The response nests a second JSON document as a string under
								// "data", with its own code and message, so the outer code and the
								// inner code are checked separately.
								if (obj.getInt("code") == 200) {
									String data = obj.getString("data");
									JSONObject datas = new JSONObject(data);
									int code = datas.getInt("code");
									String message = datas.getString("message");
									// Codes 200, 10049 and 10050 all continue to the face check;
									// 10051 opens the limit-order dialog, whose continue callback
									// re-enters the chain through onContinue.
									if (code == 200 || code == 10049 || code == 10050) {
										//进行人脸检测
										checkFace(false);
									} else if (code == 10051){

										// Each branch that ends the chain dismisses the loading
										// dialog itself, since no later request will do it.
										LoadingDialogUtils.dismissLoading();
										//限单弹框
										new LimitOrderDialog(activity, message,TakenCarTypeView.this).show();
									} else {
										LoadingDialogUtils.dismissLoading();
										Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
									}
								} else {
									LoadingDialogUtils.dismissLoading();
									Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								LoadingDialogUtils.dismissLoading();
								e.printStackTrace();
							}
						}
					}, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries face verification for this device, using the Android ID as the path value. On code
	 * 200 it proceeds to checkPhotoRequired; on 10056 it opens face registration; any other inner
	 * code is shown in a one-button dialog.
	 */
	private void checkFace(boolean showLoading) {
		System.out.println("url123:");
		if (showLoading){
			LoadingDialogUtils.showLoading(activity);
		}
		try {
			// Any exception while building the URL or sending is caught by the broad catch at the
			// end and only printed.
			String url = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/order/?/face", Settings.Secure.getString(
					activity.getContentResolver(), Settings.Secure.ANDROID_ID));
			System.out.println("url:" + url);
			ApiRequests.sendFormRequest(this, 0,
					url, null,

					new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.android.volley.error.VolleyError error) {
							LoadingDialogUtils.dismissLoading();
							// 相应错误处理
							if (error instanceof com.android.volley.error.NetworkError) {
								ApiRequests.showToast(activity, R
										.string.networkconnecterror);
							} else {
								ApiRequests.showToast(activity, R
										.string.remoteserverexception);
							}
						}
					}, new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LoadingDialogUtils.dismissLoading();
							try {
								JSONObject obj = new JSONObject(response);

								if (obj.getInt("code") == 200) {
									String data = obj.getString("data");
									JSONObject datas = new JSONObject(data);
									// Like the restriction check, the real result is the inner
									// code and message inside the "data" string.
									int code = datas.getInt("code");
									String message = datas.getString("message");
									// 进行照片上传查询
									if (code == 200) {
										checkPhotoRequired(orderNo);
									}
									else if (code == 10056) {
										//未注册人脸调人脸注册界面
										Intent intent = new Intent(activity,FaceIDActivity.class);
										// The registration screen receives the order number and
										// the whole order detail so it can continue the pickup
										// flow.
										intent.putExtra("constant_data",orderNo);
										intent.putExtra("constant_data1",orderDetail);
										activity.startActivity(intent);
									} else {

										// Shows the server message with a single button that only
										// closes the dialog, ending the chain.
										StatusDialog dialog = new StatusDialog(activity);
										dialog.setTitleAndButtons(message,null,"知道了",new OnClickListener(){

											@Override
											public void onClick(View view) {
												dialog.dismiss();
											}
										});
									}

								} else {
									LoadingDialogUtils.dismissLoading();
									Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								LoadingDialogUtils.dismissLoading();
								e.printStackTrace();
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Sends a remote car command, "open" or "find", for the given car, showing a ten-second
	 * progress dialog for either action. The isShowLoading argument is not read.
	 */
	private void sendCarAction(final String action, boolean isShowLoading, final String orderNo, final String carNo) {
		final CountdownDialog countdownDialog = new CountdownDialog(activity, 10);
		if(action.equals("open")){
			countdownDialog.startCountdown("正在开门",activity.getResources().getDrawable(R.mipmap.img_openning));
		}else if(action.equals("find")){
			countdownDialog.startCountdown("正在鸣笛/双闪",activity.getResources().getDrawable(R.mipmap.img_whistle));
		}
		Map<String, String> mapParams = new HashMap<>();
		mapParams.put("orderNo", orderNo);
		String url1 = null;
		try {
			// The car number is URL-encoded into the path and the action is appended as a query
			// parameter. If encoding fails, url1 stays null and is still passed to the request
			// below.
			url1 = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.terminalControlUrl, URLEncoder.encode(carNo,"utf-8")) + "?action=" + action;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The order number is sent as the JSON body, and the progress dialog is dismissed on both
		// the error and the response path.
		ApiRequests.sendJsonRequestTyped(activity, 2, url1,
				mapParams, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.error.VolleyError error) {
						countdownDialog.dismiss();
						if (error instanceof com.android.volley.error.NetworkError) {
							ApiRequests.showToast(activity, R.string.networkconnecterror);
						} else {
							ApiRequests.showToast(activity, R.string.remoteserverexception);
						}
					}
				}, new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						countdownDialog.dismiss();
						try {
							if (obj.getInt("code") == 200) {
								// Only a successful open leaves this screen: it opens the in-use
								// car screen and finishes the current activity. A successful find
								// does nothing further.
								if (action.equals("open")) {
									MobclickAgent.onEvent(activity, "hourly_waitcarorder_open_confirm");
									Intent intent = new Intent(activity, TakenTypeCarActivity.class);
									intent.putExtra("constant_data", orderNo);
									intent.putExtra("constant_data1", orderNo);
									activity.startActivity(intent);
									activity.finish();
								}else if (action.equals("find")) {
								}
							} else {
								// A failed command shows a two-second failure dialog and a toast
								// with the server message.
								new CountdownDialog(activity, 2).startTimedDismiss("操作失败",activity.getResources().getDrawable(R.mipmap.img_failure));
								ApiRequests.showToast(activity, obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, false);
	}

	/**
	 * Called by the limit-order dialog when the user chooses to continue; the restriction branch
	 * had already dismissed the loading dialog, so this call shows it again.
	 */
	@Override
	public void onContinue() {
		//进行人脸检测
		checkFace(true);
	}

	/**
	 * The fee view opens the reservation-fee screen. The station view looks up the pickup station
	 * in the app's cached outlet list to decide whether to ask before whistling.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.tv_cost:
				Intent intent = new Intent(activity,ReservationMoneyActivity.class);
				intent.putExtra("constant_data",orderNo);
				activity.startActivity(intent);
				break;
			case R.id.tv_takencar_mingdi:
				List<WangdianBo> list = new ArrayList<>();
				// With no cached lease data, the station click does nothing.
				if(KaiKaiApp.leaseBo!=null) {
					list.addAll(KaiKaiApp.leaseBo.getWangdianBos());
					for (int i = 0; i < list.size(); i++) {
						WangdianBo bo = list.get(i);
						// Narrows to outlets in the order's city, then to items whose site id
						// equals the pickup address's site id as a string.
						if(bo.getCityCode().equals(orderDetail.getCityCode())){
							ArrayList<LeaseNewItemBo> orderBos1 = bo.getLeaseItemBos();
							for(int j=0;j<orderBos1.size();j++){
								LeaseNewItemBo orderBo1 = orderBos1.get(j);
								int timeStatus;
								Calendar c = Calendar.getInstance();
								c.setTimeInMillis(System.currentTimeMillis());
								// Hours 9 to 21 count as normal time (0) and all others as
								// off-hours (1), e.g. 08:59 and 22:00 give 1, while 09:00 gives 0.
								int hours = c.get(Calendar.HOUR_OF_DAY);
								//时间段（ 0正常时间 ；1异常时间）
								if(hours <22&&hours >8){
									timeStatus = 0;
								}else {
									timeStatus=1;
								}
								if(orderBo1.getSiteId().equals(""+orderDetail.getTakeAddress().getSiteId())){
									// Garage type "2" during off-hours builds a confirm dialog
									// whose continue button sends the find command and whose
									// cancel button only records an analytics event.
									if("2".equals(orderBo1.getGarageType())&&timeStatus==1){
										final CarWhistleDialog dialog1 = new CarWhistleDialog(activity);
										dialog1.setPositiveAction("继续鸣笛", new OnClickListener(){

											@Override
											public void onClick(View view) {
												dialog1.dismiss();
												MobclickAgent.onEvent(activity, "Continue_to_whistle");
												sendCarAction("find", false, orderNo, carCard);
											}
										});
										dialog1.setNegativeAction("取消鸣笛", new OnClickListener(){

											@Override
											public void onClick(View view) {

												dialog1.dismiss();
												MobclickAgent.onEvent(activity, "giveup_whistle");
											}
										});
										
									}else{
										// Every other matching item sends the find command
										// straight away, without confirmation.
										sendCarAction("find", false, orderNo, carCard);
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Loads the latest order detail by order number; the loading dialog is dismissed on both
	 * outcomes.
	 */
	private void fetchOrderDetail(String orderNo) {
		String url = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.3/orders/?/detail", orderNo);
		ApiRequests.sendFormRequest(activity, 0, url, null, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.error.VolleyError error) {
				LoadingDialogUtils.dismissLoading();
				if (error instanceof com.android.volley.error.NetworkError) {
					ApiRequests.showToast(activity, R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(activity, R.string.remoteserverexception);
				}
			}
		}, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LoadingDialogUtils.dismissLoading();
				try {
					JSONObject jResult = new JSONObject(response);
					// The raw JSON is parsed separately so that the top-level code and msg can be
					// read even when the typed parse yields nothing.
					CarOrderDetailBo orderDetailBo = JsonUtils.parseResponseData(response, CarOrderDetailBo.class);
					// The parsed detail replaces the current one only when the response succeeded
					// and carries the car info.
					if (jResult.optInt("code", -1) == 200 && orderDetailBo != null && orderDetailBo.getCarInfo() != null) {
						orderDetail = orderDetailBo;
						bindData();
					} else {
						// A failed refresh shows the message and does not repost refreshTask, so
						// the one-minute loop stops until bindData is called again.
						ApiRequests.showToast(activity, jResult.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false);
	}
	
	/**
	 * 查询是否需要拍照，需要则进入上传照片流程，否则提示去拍照
	 * @param orderNo 订单号
	 */
	private void checkPhotoRequired(final String orderNo) {

		// The request uses the order number as the path value; the loading dialog from the face
		// check is dismissed when the response arrives.
		String url = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/orders/?/isPhotoGraph", orderNo);
		ApiRequests.sendFormRequest(activity, 0, url, null, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.error.VolleyError error) {
				LoadingDialogUtils.dismissLoading();
				if (error instanceof com.android.volley.error.NetworkError) {
					ApiRequests.showToast(activity, R.string.networkconnecterror);
				} else {
					ApiRequests.showToast(activity, R.string.remoteserverexception);
				}
			}
		}, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LoadingDialogUtils.dismissLoading();
				try {
					final JSONObject responseObj = new JSONObject(response);
					final int code = responseObj.optInt("code", -1);
					// The parsed result is acted on from a task posted to the shared handler after
					// 50 ms, rather than inside the network callback.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (code == 200) {
								JSONObject jData = responseObj.optJSONObject("data");
								final int isForcedPictures = jData.optInt("isForcedPictures");
								final int isSubmitPhotos = jData.optInt("isSubmitPhotos");
								final String photosMd5 = jData.optString("photosMd5");
								final String photosUrl = jData.optString("photosUrl");
								final String remark = jData.optString("remark");
								// isSubmitPhotos equal to 1 goes to the upload screen with the
								// photos the server already has; any other value offers the
								// take-photo dialog.
								if (isSubmitPhotos == 1) {
									// 上传照片
									ArrayList<ImageNeedBo> imageNeedBos = buildImageNeeds(photosMd5, photosUrl);
									// The rebuilt image list, the forced-pictures flag and the
									// remark are passed along with the order detail, car card and
									// order number.
									Intent intent = new Intent(activity, PhotoTakeUploadActivity.class);
									intent.putExtra("constant_data", orderDetail);
									intent.putExtra("constant_data1", carCard);
									intent.putExtra("constant_data2", orderNo);
									intent.putParcelableArrayListExtra("imageNeedBos", imageNeedBos);
									intent.putExtra("isForcedPictures", isForcedPictures);
									intent.putExtra("isSubmitPhotos", isSubmitPhotos);
									intent.putExtra("remark", remark);
									activity.startActivity(intent);
								} else {
									// 提示去拍照
									final TakePhoneDialog takePhotoDialog = new TakePhoneDialog(activity);
									// Only the confirm button opens the camera screen, with
									// isReturnCar set to 2; the other button just closes the
									// dialog.
									takePhotoDialog.setButtons("去拍照", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent = new Intent(activity,
													CameraThreeActivity.class);
											intent.putExtra("constant_data", orderDetail);
											intent.putExtra("constant_data1", carCard);
											intent.putExtra("constant_data2", orderNo);
											intent.putExtra("isForcedPictures", isForcedPictures);
											intent.putExtra("isReturnCar", 2);
											activity.startActivity(intent);
											takePhotoDialog.dismiss();
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											takePhotoDialog.dismiss();
										}
									});
								}
							} else {
								try {
									ApiRequests.showToast(activity, responseObj.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, 50);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false);
	}
	

	/**
	 * Turns two JSON objects, md5 values and URLs, into the image list for the upload screen. An
	 * empty list is returned when either one fails to parse to a map or the two have different
	 * sizes.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<ImageNeedBo> buildImageNeeds(String photosMd5, String photosUrl) {
		ArrayList<ImageNeedBo> imageNeedBos = new ArrayList<ImageNeedBo>();
		Map<String, String> md5Map = (Map<String, String>) com.alibaba.fastjson.JSON.parse(photosMd5);
		Map<String, String> urlMap = (Map<String, String>) com.alibaba.fastjson.JSON.parse(photosUrl);
		if (md5Map == null || urlMap == null || md5Map.size() != urlMap.size()) {
			return imageNeedBos;
		}
		// One entry is created per md5 value, in the map's iteration order, marked as taken and
		// defaulting to type UNNEED.
		for (Map.Entry<String, String> entry : md5Map.entrySet()) {
			ImageNeedBo needBo = new ImageNeedBo();
			needBo.setTaked(true);
			needBo.setImageMd5(entry.getValue());
			needBo.setImageType("UNNEED");
			imageNeedBos.add(needBo);
		}
		// Each entry's URL is taken from the URL map by its list position as a string key, not by
		// the md5 entry's own key. Positions 0, 1 and 2 are also marked NEED, e.g. four entries
		// give three NEED items with keys "0" to "2" and one UNNEED item with key "3".
		for (int i = 0; i < imageNeedBos.size(); i++) {
			ImageNeedBo bo = imageNeedBos.get(i);
			if (i == 0 || i == 1 || i == 2) {
				String url = urlMap.get("" + i);
				bo.setImageType("NEED");
				bo.setImageUriWithoutMd5(Uri.parse(url));
				bo.setUploadUri(url);
			} else {
				String url = urlMap.get("" + i);
				bo.setImageUriWithoutMd5(Uri.parse(url));
				bo.setUploadUri(url);
			}
		}
		System.out.println("000000000000==" + imageNeedBos);
		return imageNeedBos;
	}

	
}
