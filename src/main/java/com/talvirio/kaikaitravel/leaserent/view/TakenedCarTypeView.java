/*
 * Shows the in-use screen for an hourly rental order and drives the remote car actions and the
 * return flow from it. The constructor inflates the layout, wires every button in initView, and
 * then fills the views from a CarOrderDetailBo through bindOrderDetail or bindFormData. Most
 * actions are chained Volley requests. Opening the car first asks a restriction endpoint and only
 * then calls operateCar. Returning the car runs getOrderDetail, then an optional fee dialog, then
 * checkReturn, then checkPhotoRequirement, and finally opens a photo activity. The click handlers
 * share orderDetail, orderNo, carCard and returnLatLng, so a bind method must run before any
 * navigation or help click.
 */
package com.talvirio.kaikaitravel.leaserent.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.CoordinateSearchActivity;
import com.talvirio.kaikaitravel.leaserent.LockCarCheckUpActivity;
import com.talvirio.kaikaitravel.leaserent.PoiKeywordSearchActivity;
import com.talvirio.kaikaitravel.leaserent.RealTimeWebViewActivity;
import com.talvirio.kaikaitravel.leaserent.ReservationMoneyActivity;
import com.talvirio.kaikaitravel.leaserent.TimeleaseDialogActivity;
import com.talvirio.kaikaitravel.leaserent.bo.CarAnyReturnlBo;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.CameraThreeActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.PhotoReturnUploadActivity;
import com.talvirio.kaikaitravel.leaserent.newcamera.bo.ImageNeedBo;
import com.talvirio.kaikaitravel.nav.MapListActivity;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PermissionManager;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.LimitOrderDialog;
import com.talvirio.kaikaitravel.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LimitOrderListener so that the LimitOrderDialog opened by openCar can call back into
 * onContinue and retry the open.
 */
public class TakenedCarTypeView extends LinearLayout implements LimitOrderDialog.LimitOrderListener {
    /**
     * Used only by getOrderDetail; the other requests show and hide the shared LoadingDialogUtils
     * spinner instead.
     */
    private LoadingDialog loadingDialog;
    private boolean isFlagSet = false;

    private Activity activity;
    private View rootView;
    private TextView carNumberView;
    private TextView carNameView;
    private TextView payFeeView; //支付费用
    private TextView returnAddressView;//还车地址
    private TextView returnDetailAddressView; //还车详细地址
    private TextView navigationView;
    private TextView mapNavigationView;
    private TextView helpView;
    private TextView openCarView;
    private TextView lockCheckView;
    private TextView returnCarView;
    private TextView whistleView;
    private TextView searchCarView;
    RelativeLayout freeReturnLayout;//随意停还车整体
    LinearLayout freeReturnHintLayout;
    String orderNo;
    String carCard;//车牌号
    String returnAddressTitle;
    String returnAddressDetail;
    String returnSiteName;
    CarOrderDetailBo orderDetail;
    String takeAddressId;
    LatLng returnLatLng;

    /**
     * Static, so every instance shares it, and each construction through the first constructor
     * overwrites the value used by every return button.
     */
    private static int permissionRequestCode;
    /**
     * Set only by the first constructor; the return button checks these permissions before it
     * starts the return flow.
     */
    String[] permissions;
    /**
     * Created in initView on the constructing thread's looper, so a close requested through
     * scheduleClose runs on that thread.
     */
    Handler handler;

    /**
     * Assigns orderDetail before initView, because initView reads the car info and the isSupport
     * flag at once; binding comes after initView because it writes into the views that initView
     * looks up.
     */
    public TakenedCarTypeView(Activity activity, CarOrderDetailBo orderDetail, String orderNo, String[] permissions, int requestCode) {
        super(activity, null);
        this.activity = activity;
        this.orderNo = orderNo;
        this.permissions = permissions;
        this.permissionRequestCode = requestCode;
        this.orderDetail=orderDetail;
        loadingDialog = new LoadingDialog(activity);
        initView(activity);
        bindOrderDetail();
    }

    /**
     * Used when the caller supplies the return address text and the pickup site id; bindFormData
     * then shows those strings instead of the order's own return address.
     */
    public TakenedCarTypeView(Activity activity, CarOrderDetailBo orderDetail, String orderNo, String returnAddressTitle, String returnAddressDetail, String takeAddressId) {
        super(activity, null);
        this.activity = activity;
        this.orderNo = orderNo;
        this.returnAddressTitle = returnAddressTitle;
        this.returnAddressDetail = returnAddressDetail;
        this.orderDetail = orderDetail;
        this.takeAddressId=takeAddressId;
        loadingDialog = new LoadingDialog(activity);
        initView(activity);
        bindFormData();
    }



    /**
     * Inflates with a null parent, so the layout is not attached to this LinearLayout and hosts
     * reach it through getView; every listener registered here reads fields at click time, not at
     * registration time.
     */
    protected void initView(final Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_takenedcar, null);
        // Set here so that the lock-check button has a plate before any bind method runs; both
        // bind methods set it again.
        carCard=orderDetail.getCarInfo().getCarCard();
        carNumberView = (TextView) rootView.findViewById(R.id.tv_takencar_carNumber);
        carNameView = (TextView) rootView.findViewById(R.id.tv_takencar_carName);
        freeReturnLayout=(RelativeLayout)rootView.findViewById(R.id.ry_takeenca_suiyi);
        freeReturnHintLayout = (LinearLayout) rootView.findViewById(R.id.ly_takeenca_suiyi);
        // Builds the page address from the stored longitude and latitude strings; for example,
        // longitude "121.5" and latitude "31.2" give "121.5&lat=31.2", which is handed to
        // RealTimeWebViewActivity.
        freeReturnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity,"hourly_owncar_freereturn");
                String content= "" + PreferenceUtils.getValue("longitude","");
                String urls=content+"&lat="+PreferenceUtils.getValue("latitude","");
                Intent intent=new Intent(activity,RealTimeWebViewActivity.class);
                intent.putExtra("constant_data",urls);
                activity.startActivity(intent);
            }
        });

        payFeeView = (TextView) rootView.findViewById(R.id.tv_takencar_surplusMileage);
        // Tapping the fee opens the reservation money screen for this order number.
        payFeeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReservationMoneyActivity.class);
                intent.putExtra("constant_data", orderNo);
                activity.startActivity(intent);
            }
        });

        returnAddressView = (TextView) rootView.findViewById(R.id.tv_takenedcar_address);
        returnDetailAddressView = (TextView) rootView.findViewById(R.id.tv_takenedcar_address_detailed);

        navigationView = (TextView) rootView.findViewById(R.id.tv_takenedcar_nvigation);
        // Opens the keyword place search and passes it the whole order, the last stored address,
        // the marker "takend", the order number and the pickup site id, so that the search screen
        // can treat the result as a new return point for this order.
        navigationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, PoiKeywordSearchActivity.class);
                intent.putExtra("Object",orderDetail);
                intent.putExtra("address",PreferenceUtils.getValue("addr",""));
                intent.putExtra("activity", "takend");
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("takeAddressId", takeAddressId);
                activity.startActivity(intent);
            }
        });

        mapNavigationView = (TextView) rootView.findViewById(R.id.tv_takenedcar_nvigation1);
        // Reads returnLatLng, which stays null until bindOrderDetail or bindFormData has run.
        mapNavigationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,MapListActivity.class);
                // MapListActivity receives the coordinates as strings under constant_data and
                // constant_data1, the site title under constant_data2 and the integer 2 under
                // constant_data3; the search button and the nearest-point dialog send the same
                // shape.
                intent.putExtra("constant_data",String.valueOf(returnLatLng.latitude));
                intent.putExtra("constant_data1",String.valueOf(returnLatLng.longitude));
                intent.putExtra("constant_data2",orderDetail.getReturnAddress().getTitle());
                intent.putExtra("constant_data3",2);
                activity.startActivity(intent);
            }
        });

        helpView = (TextView) rootView.findViewById(R.id.tv_takencared_bangzu);
        if( "electric".equals(orderDetail.getCarInfo().getPowerSupply()))  {
            helpView.setText("");
        }else{
            helpView.setText("");
        }
        // Builds the help page address by filling the car name into the "/cars/?/help" template
        // and appending inapp=android and the return coordinates, then opens it in the in-app web
        // view.
        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity,"hourlycar_help");
                String temp1= "";
                String temp2=PlaceholderUtils.fillAllPlaceholders("/cars/?/help", orderDetail.getCarInfo().getCarName());
                String temp3=temp1+temp2+"?inapp=android&lng="+returnLatLng.longitude+"&lat="+returnLatLng.latitude;
                Intent intent = new Intent(activity, RealTimeWebViewActivity.class);
                intent.putExtra("constant_data", temp3 );
                activity.startActivity(intent);
            }
        });


        openCarView = (TextView) rootView.findViewById(R.id.tv_takencar_opencar);
        // Does not send the open command directly; openCar first checks the driving restriction
        // and only then calls operateCar.
        openCarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity,"hourly_owncarorder_open");
                openCar(orderDetail);
            }
        });

        lockCheckView = (TextView) rootView.findViewById(R.id.tv_takencar_clock);
        // Started for result with request code 2, so the host activity must handle that code in
        // its own onActivityResult.
        lockCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LockCarCheckUpActivity.class);
                intent.putExtra("constant_data1", carCard);
                activity.startActivityForResult(intent, 2);
            }
        });

        returnCarView = (TextView) rootView.findViewById(R.id.tv_takencared_huanche);
        whistleView = (TextView) rootView.findViewById(R.id.tv_takencared_mingdi);

        searchCarView = (TextView) rootView.findViewById(R.id.tv_takencared_xunche);
        searchCarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the flag requires getIsSupport to be non-null. A value of "1"
                // opens the station search; any other value shows the fixed return point on the
                // map.
                if(orderDetail.getIsSupport().equals("1")) {
                    MobclickAgent.onEvent(activity, "hourly_owncar_freestation");
                    Intent intent = new Intent(activity, CoordinateSearchActivity.class);
                    activity.startActivity(intent);
                }else {
                    //跳转到地图 传经纬度
                    Intent intent=new Intent(activity,MapListActivity.class);
                    intent.putExtra("constant_data",String.valueOf(returnLatLng.latitude));
                    intent.putExtra("constant_data1",String.valueOf(returnLatLng.longitude));
                    intent.putExtra("constant_data2",orderDetail.getReturnAddress().getTitle());
                    intent.putExtra("constant_data3",2);
                    activity.startActivity(intent);
                }
            }
        });

        whistleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags the analytics event with the "whistle" operation, then sends the "find"
                // command without the follow-up dialog.
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("hourlycar_operate_click","hourlycar_operate_click_whistle");
                MobclickAgent.onEvent(activity,"hourlycar_operate",map);
                try {
                    operateCar("find", false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        returnCarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When any permission is missing, the click only starts the permission request,
                // and the return flow does not run on this tap; refresh() is the public method
                // that starts it again.
                if (PermissionManager.getInstance().checkPermissions(activity, permissions)) {
                    getOrderDetail();
                } else {
                    PermissionManager.getInstance().requestPermissions(permissionRequestCode);
                }

            }
        });
        // The same flag that the search button reads also picks the layout: the free-return panel
        // and point icon when it is "1", the hint panel and location icon otherwise.
        if(orderDetail.getIsSupport().equals("1")) {
            freeReturnLayout.setVisibility(VISIBLE);
            freeReturnHintLayout.setVisibility(GONE);
            searchCarView.setText("");
            Drawable img =  getResources().getDrawable(R.drawable.bottom_poin);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to the drawable's minimum size first.
            img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
            searchCarView.setCompoundDrawables(null,img,null,null);
        } else {
            freeReturnLayout.setVisibility(GONE);
            freeReturnHintLayout.setVisibility(VISIBLE);
            searchCarView.setText("");
            Drawable img =  getResources().getDrawable(R.drawable.bottom_dingwei);
            img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
            searchCarView.setCompoundDrawables(null,img,null,null);
        }

        // Only message code 1 is handled; it records the close event and sends the "close" command
        // without the follow-up dialog.
        handler=new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        MobclickAgent.onEvent(activity,"hourly_owncarorder_close");
                        try {
                            operateCar("close", false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                super.handleMessage(msg);
            };
        };

    }

    /**
     * The argument is ignored; every call starts the return flow through getOrderDetail.
     */
    public void refresh(boolean isSuccessReserving) {
        getOrderDetail();
    }

    /**
     * First step of the return flow. It asks the any-return endpoint for this plate and order,
     * then either shows the fee dialog or goes straight to checkReturn.
     */
    private void getOrderDetail(){
        loadingDialog.show();
        String url;
        Map<String,String> map=new HashMap<String, String>();
        // The stored position strings are sent as form fields.
        map.put("", PreferenceUtils.getValue("longitude",""));
        map.put("", PreferenceUtils.getValue("latitude",""));
        try {
            // The plate is URL-encoded before it is placed into the path, so that characters not
            // allowed in a URL survive the request.
            url = PlaceholderUtils.fillTwoPlaceholders(
                    ApiEndpoints.carAnyReturnUrl,
                    URLEncoder.encode(orderDetail.getCarInfo().getCarCard(),"utf-8"),
                    orderNo
            );
            ApiRequests.sendFormRequest(activity, Request.Method.GET, url, map, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Both the error and the success callback dismiss the loading dialog before
                    // they do anything else, so it does not stay on screen after a reply.
                    loadingDialog.dismiss();
                    if (error instanceof com.android.volley.error.NetworkError) {
                        ApiRequests.showToast(activity, R.string.networkconnecterror);
                    } else {
                        ApiRequests.showToast(activity, R.string.remoteserverexception);
                    }
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // The response is read twice: as a raw JSONObject for code and msg, and as
                        // a typed CarAnyReturnlBo for the return fields.
                        final CarAnyReturnlBo carAnyReturnlBo=JsonUtils.parseResponseData(response, CarAnyReturnlBo.class);
                            // optInt with a default of -1 makes a missing code count as a failure
                            // and show the server msg.
                            if (jsonObject.optInt("code",-1)==200) {
                                // When isInSiteReturn is "0", the user chooses in the fee dialog:
                                // the first button opens the station search, and the second
                                // continues with checkReturn and closes the dialog.
                                if (carAnyReturnlBo.getIsInSiteReturn().equals("0")) {
                                    final ReturnCarMoneyDialog returnCarMoneyDialog = new ReturnCarMoneyDialog(activity, carAnyReturnlBo, orderNo);
                                    returnCarMoneyDialog.setButtonListeners(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(activity, "hourly_owncar_costfreestation");
                                            Intent intent = new Intent(activity, CoordinateSearchActivity.class);
                                            activity.startActivity(intent);
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(activity, "hourly_owncar_costcontinue");
                                            MobclickAgent.onEvent(activity, "hourly_owncarorder_return");
                                            checkReturn(orderNo, carAnyReturnlBo.getCarStatus());
                                            returnCarMoneyDialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Any other isInSiteReturn value skips the dialog and submits
                                    // the return at once.
                                    checkReturn(orderNo, carAnyReturnlBo.getCarStatus());
                                }
                            } else {
                                ApiRequests.showToast(activity,jsonObject.getString("msg"));
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hosts add this view to their hierarchy; the class does not attach it to itself.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Posts message code 1 to the handler, which sends the close command on the handler's thread.
     */
    public void scheduleClose() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void bindOrderDetail() {
        // Return coordinates are stored scaled by 1,000,000; for example, a stored latitude of
        // 31230416 becomes 31.230416 degrees.
        returnLatLng=new LatLng(Double.valueOf(orderDetail.getReturnAddress().getGdGeo().getLat())/1000000,Double.valueOf(orderDetail.getReturnAddress().getGdGeo().getLongitude())/1000000);
        carCard = orderDetail.getCarInfo().getCarCard();
        carNameView.setText(orderDetail.getCarInfo().getCarName());
        carNumberView.setText(orderDetail.getCarInfo().getCarCard());
        returnAddressView.setText(orderDetail.getReturnAddress().getTitle());
        returnDetailAddressView.setText(orderDetail.getReturnAddress().getDetail());
        payFeeView.setText(orderDetail.getPayFee() + "");
        // Overwrites any pickup site id with the one from the order, which the navigation button
        // later passes on.
        takeAddressId=orderDetail.getTakeAddress().getSiteId()+"";
    }

    /**
     * Differs from bindOrderDetail in two ways: the address lines come from the constructor
     * arguments, and takeAddressId is left as passed in.
     */
    public void bindFormData() {
        returnLatLng=new LatLng(Double.valueOf(orderDetail.getReturnAddress().getGdGeo().getLat())/1000000,Double.valueOf(orderDetail.getReturnAddress().getGdGeo().getLongitude())/1000000);
        carCard = orderDetail.getCarInfo().getCarCard();
        carNameView.setText(orderDetail.getCarInfo().getCarName());
        carNumberView.setText(orderDetail.getCarInfo().getCarCard());
        returnAddressView.setText(returnAddressTitle);
        returnDetailAddressView.setText(returnAddressDetail);
        payFeeView.setText(orderDetail.getPayFee() + "");
    }

    /**
     * 检查行驶限制，通过后执行开门
     */
    private void openCar(final CarOrderDetailBo orderDetail) {
        LoadingDialogUtils.showLoading(activity);
        String url;
        try {
            Map<String,String> map=new HashMap<String, String>();
            map.put("behaviour",String.valueOf(2));
            url= PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/car/?/restriction", URLEncoder.encode(orderDetail.getCarInfo().getCarCard(), "utf-8"));
            ApiRequests.sendFormRequest(TakenedCarTypeView.this, Request.Method.GET, url, map, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialogUtils.dismissLoading();
                    if (error instanceof com.android.volley.error.NetworkError) {
                        ApiRequests.showToast(activity, R.string.networkconnecterror);
                    } else {
                        ApiRequests.showToast(activity, R.string.remoteserverexception);
                    }
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LoadingDialogUtils.dismissLoading();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new  JSONObject(response);
                        // getInt throws when code is missing; the catch below only prints the
                        // error, so the user sees nothing beyond the spinner closing.
                        if(jsonObject.getInt("code")==200){

                            // Reading data as a string and parsing it again works whether the
                            // server sends a nested object or a JSON-encoded string, because
                            // getString returns a nested object as its JSON text.
                            String data = jsonObject.getString("data");
                            JSONObject json = new  JSONObject(data);
                            int code = json.getInt("code");
                            String message =json.getString("message");
                            if (200 == code) {//可以行驶
                                try {
                                    operateCar("open", false); //执行用车
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else if (10049 == code){
                                try {
                                    operateCar("open", false); //执行用车
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else if (10050== code){//仅允许本人使用车辆
                                try {
                                    operateCar("open", false); //执行用车
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else if (10051== code){//该账号正在尝试开另一量车，点击确认后尝试另一辆车的开

                                // The dialog shows the server message and reports the user's
                                // choice through this class's LimitOrderListener methods.
                                LimitOrderDialog lod = new LimitOrderDialog(activity, message, TakenedCarTypeView.this);
                                lod.show();
                            }
                        }else {
                            Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 车辆远程控制操作(开门/鸣笛/关门)
     */
    private void operateCar( final String action, final boolean finalNeedDialog ) throws UnsupportedEncodingException {
            final CountdownDialog dialog = new CountdownDialog(activity, 4);
            String verbDispName = null;
            if(action.equals("open")){
                verbDispName = "";
                dialog.startCountdown(verbDispName, getResources().getDrawable(R.mipmap.img_openning));
            }else if(action.equals("find")){
                verbDispName = "\u6b63\u5728\u9e23\u7b1b/\u53cc\u95ea";
                dialog.startCountdown(verbDispName, getResources().getDrawable(R.mipmap.img_whistle));
            }else if(action.equals("close")){
                verbDispName ="";
                dialog.startCountdown(verbDispName,getResources().getDrawable(R.mipmap.img_closing));
            }

            Map<String, String> param = new HashMap<>();
            param.put("orderNo", orderNo);
            String encodedCarCard = "";
            try {
                encodedCarCard = URLEncoder.encode(carCard, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The action is appended as a query parameter; "close", for example, ends the address
            // with "?action=close".
            String operateUrl = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.terminalControlUrl, encodedCarCard
            ) + "?action=" + action;

            ApiRequests.sendJsonRequestTyped(activity, Request.Method.PUT, operateUrl,
                    param, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The countdown dialog is dismissed on both error and success, so it
                            // never outlives the request.
                            dialog.dismiss();
                            if( error instanceof com.android.volley.error.NetworkError){
                                ApiRequests.showToast(activity,R.string.networkconnecterror);
                            }else{
                                ApiRequests.showToast(activity,R.string.remoteserverexception);
                            }
                        }
                    }, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            dialog.dismiss();
                            try {
                                Gson gson = new Gson();
                                // The "find" command has no success feedback of its own; only open
                                // and close show a result image.
                                if (jsonObject.getInt("code") == 200) {
                                    if (action.equals("open")) {

                                        final CountdownDialog successDialog = new CountdownDialog(activity, 2);
                                        successDialog.startTimedDismiss("", getResources().getDrawable(R.mipmap.img_opened));

                                    } else if (action.equals("find")) {

                                    } else if (action.equals("close")) {

                                        final CountdownDialog successDialog = new CountdownDialog(activity, 2);
                                        successDialog.startTimedDismiss("", getResources().getDrawable(R.mipmap.img_closed));
                                        if (finalNeedDialog) {
                                            Intent intent = new Intent(activity, TimeleaseDialogActivity.class);
                                            intent.putExtra("type", "returnCar");
                                            activity.startActivityForResult(intent, 1);
                                        }

                                    }

                                } else {
                                    // A non-200 reply shows both the failure image and the
                                    // server's msg text.
                                    final CountdownDialog failDialog = new CountdownDialog(activity, 2);
                                    failDialog.startTimedDismiss("", getResources().getDrawable(R.mipmap.img_failure));
                                    ApiRequests.showToast(activity, jsonObject.getString("msg"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);
    }
    /**
     * 还车操作
     * @param orderNo
     * @param carStatus
     */
    private void checkReturn(final String orderNo, String carStatus){
        String encodedCarCard = null;
        try {
            encodedCarCard = URLEncoder.encode(carCard,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String,String > param = new HashMap<>();
        // userX carries the stored latitude and userY the stored longitude.
        param.put("userX",PreferenceUtils.getValue("latitude",""));
        param.put("userY",PreferenceUtils.getValue("longitude",""));
        param.put("realReturn","0");
        param.put("strategy","1");
        // The template is filled with the encoded plate and the order number, then joined to the
        // service base.
        String url = "https://api.rental.example/hourlyRate/"+ PlaceholderUtils.fillTwoPlaceholders(
                ApiEndpoints.carReturnPathTemplate, encodedCarCard, orderNo
        );
        ApiRequests.sendJsonRequestTyped(activity, Request.Method.PUT, url, param, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if( error instanceof com.android.volley.error.NetworkError){
                    ApiRequests.showToast(activity,R.string.networkconnecterror);
                }else{
                    ApiRequests.showToast(activity,R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Clears the saved return site name before the code is checked, so that a name
                    // from an earlier attempt does not survive; only the 10044 path writes it
                    // back.
                    PreferenceUtils.setValue("return_site_name","");
                    if(jsonObject.getInt("code")==200) {
                        JSONObject json=jsonObject.getJSONObject("data");
                        int code = json.getInt("code");
                        if (code == 200) {
                            MobclickAgent.onEvent(activity, "hourly_owncarorder_return");
                            checkPhotoRequirement(TakenedCarTypeView.this.orderNo);
                        }
                        if (code == 10043) {
                            JSONObject newData = json.getJSONObject("");
                            // Missing coordinates default to 0, and the values are divided by
                            // 1,000,000 like the order's own coordinates.
                            double lat =
                                    newData.optDouble("gdLat",0.0)/1000000;
                            double lng =
                                    newData.optDouble("gdLongitude",0.0)/1000000;
                            // The site name is read from the inner data object, not from the
                            // nested coordinate object.
                            String siteName = json.optString("siteName","");
                            final ReturnCarConfirmDialog returnCarConfirmDialog = new ReturnCarConfirmDialog(activity);
                            returnCarConfirmDialog.setTitleText("");
                            returnCarConfirmDialog.setContentText(json.getString("message"));
                            returnCarConfirmDialog.setConfirmButton("", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    returnCarConfirmDialog.dismiss();
                                }
                            });
                            // The dialog's second button is used as the navigation action, which
                            // opens the map at the nearest return point.
                            returnCarConfirmDialog.setCancelButton("\u53bb\u6700\u8fd1\u8fd8\u8f66\u70b9", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(activity, MapListActivity.class);
                                    intent.putExtra("constant_data",String.valueOf(lat));
                                    intent.putExtra("constant_data1",String.valueOf(lng));
                                    intent.putExtra("constant_data2",siteName);
                                    intent.putExtra("constant_data3",2);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                        if (code == 10044) {
                            // Kept in a field because the button below saves it later, when the
                            // user confirms.
                            returnSiteName = json.optString("siteName");
                            final ReturnCarConfirmDialog returnCarConfirmDialog = new ReturnCarConfirmDialog(activity);
                            returnCarConfirmDialog.setTitleText("");
                            returnCarConfirmDialog.setContentText(json.getString("message"));
                            returnCarConfirmDialog.setConfirmButton("", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    returnCarConfirmDialog.dismiss();
                                }
                            });
                            // Confirming here continues the return at the suggested site: it runs
                            // the photo check and records the site name for the following screens.
                            returnCarConfirmDialog.setCancelButton("", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkPhotoRequirement(TakenedCarTypeView.this.orderNo);
                                    PreferenceUtils.setValue("return_site_name",returnSiteName);//保存当前还车网点名称
                                    returnCarConfirmDialog.dismiss();
                                }
                            });
                        }
                    }else {
                        ApiRequests.showToast(activity,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Called when the user confirms the LimitOrderDialog; it sends the open command straight away
     * and does not repeat the restriction check.
     */
    @Override
    public void onContinue() {
        try {
            operateCar("open", false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断照片是否已经上传
     * */
    private void checkPhotoRequirement(final String orderNo) {
        LoadingDialogUtils.showLoading(activity);
        String url = PlaceholderUtils.fillAllPlaceholders("https://api.rental.example/hourlyRate/api/v1.0/orders/?/isPhotoGraph",orderNo);
        ApiRequests.sendFormRequest(activity, Request.Method.GET, url, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(activity, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(activity, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code", -1) == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int isForcedPictures = data.optInt("isForcedPictures");
                        int isSubmitPhotos = data.optInt("isSubmitPhotos");
                        String photosMd5 = data.optString("photosMd5");
                        String photosUrl = data.optString("photosUrl");
                        String remark = data.optString("remark");
                        // The upload screen also receives the remark and a list that
                        // buildImageList rebuilds from the MD5 and URL maps.
                        if(isSubmitPhotos==1) {
                            ArrayList<ImageNeedBo> imageList = buildImageList(photosMd5, photosUrl);
                            Intent intent = new Intent(activity, PhotoReturnUploadActivity.class);
                            intent.putExtra("constant_data", orderDetail);
                            intent.putExtra("constant_data1", carCard);
                            intent.putExtra("constant_data2", orderNo);
                            intent.putParcelableArrayListExtra("imageNeedBos", imageList);
                            intent.putExtra("isForcedPictures", isForcedPictures);
                            intent.putExtra("isSubmitPhotos", isSubmitPhotos);
                            intent.putExtra("remark", remark);
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(activity, CameraThreeActivity.class);
                            intent.putExtra("constant_data", orderDetail);
                            intent.putExtra("constant_data1", carCard);
                            intent.putExtra("constant_data2", orderNo);
                            intent.putExtra("isForcedPictures", isForcedPictures);
                            intent.putExtra("isReturnCar", 1);
                            activity.startActivity(intent);
                        }
                    } else {
                        ApiRequests.showToast(activity, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);

    }

    /**
     * Parses both strings with fastjson as maps and builds items only when the two maps have the
     * same size; otherwise it returns an empty list. Each MD5 entry becomes an item marked taken
     * and UNNEED, in the map's iteration order. Each URL is then matched by position i, not by the
     * MD5 entry's key.
     */
    private ArrayList<ImageNeedBo> buildImageList(String photosMd5, String photosUrl) {
        ArrayList<ImageNeedBo> list = new ArrayList<>();
        Map<String,String> fixedMap = (Map<String,String>) JSON.parse(photosMd5);
        Map<String,String> fixedUrlMap = (Map<String,String>) JSON.parse(photosUrl);
        if (fixedMap.size()==fixedUrlMap.size()){
            for ( Map.Entry<String,String> entry : fixedMap .entrySet() ) {
                ImageNeedBo imageNeedBo = new ImageNeedBo();
                imageNeedBo.setTaked(true);
                imageNeedBo.setImageMd5(entry.getValue());
                imageNeedBo.setImageType("UNNEED");
                list.add(imageNeedBo);
            }
            // Example with four entries: items 0, 1 and 2 become NEED and get the URLs under keys
            // "0", "1" and "2"; item 3 stays UNNEED and gets the URL under key "3".
            for (int i =0; i<list.size();i++){
                ImageNeedBo bo = list.get(i);
                // 前三张为必拍照片
                if (i==0||i==1||i==2){
                    // For positions 0 to 2 the key works out equal to i, the same as in the else
                    // branch; these first three differ only in being marked NEED.
                    String key = 0 + "";
                    if (i==1){
                        key = 1 +"";
                    }
                    if (i==2){
                        key = 2+"";
                    }
                    String url = fixedUrlMap.get(key);
                    bo.setImageType("NEED");
                    // Each item keeps the URL both as a parsed Uri for display and as the plain
                    // upload address string.
                    bo.setImageUriWithoutMd5(Uri.parse(url));
                    bo.setUploadUri(url);
                }else {
                    String key = i+"";
                    String url = fixedUrlMap.get(key);
                    bo.setImageUriWithoutMd5(Uri.parse(url));
                    bo.setUploadUri(url);
                }
            }
        }
        return list;
    }
}
