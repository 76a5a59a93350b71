/*
 * Shows and controls the rented car for one hourly order. Each time the screen resumes it loads
 * the order by the number passed in the launching intent. It then fills in battery, range, pickup
 * time, plate, return address and door status, and works out the car's map position. The buttons
 * send open, find or close commands to the car's terminal, open map directions, or open web pages
 * for help, changing the return address and renewal. Confirmation screens are started with request
 * code 1, and onActivityResult turns their result into a door-open command or a return-car
 * request. The click handlers read carNumber, orderNo, siteId, destX and destY, which only a
 * completed order load sets, so their actions depend on that load having succeeded.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.NetworkError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.leaserent.bo.RealTimeCarInfoBo;
import com.talvirio.kaikaitravel.leaserent.bo.RealTimeOrderInfoBo;
import com.talvirio.kaikaitravel.leaserent.bo.TakeAddressInfoBo;
import com.talvirio.kaikaitravel.leaserent.view.CountdownDialog;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆控制界面
 *
 */

public class CarUseControlActivity extends BaseActivity implements View.OnClickListener {

    // 返回按钮
    private ImageView backBtn;
    // 用车帮助
    TextView helpText;
    // 配送时预约/还车界面
    RelativeLayout rootLayout;
    // 点击预约布局
    RelativeLayout carLightLayout;
    //顶部标题文本框
    TextView titleText;
    //还车显示
    TextView returnCarText;
    //还车地点修改
    TextView modifyUserText;
    //续航
    TextView mileageHintText;
    //电量百分比
    TextView elePercentText;
    //电量总数
    TextView eleSumText;
    //里程数
    TextView mileageText;
    //取车时间
    TextView getCarTimeText;
    //车牌号
    TextView carNoText;
    //还车地点
    TextView returnAddressText;
    //车的状态
    TextView carStatusText;
    //开车按钮
    Button openCarBtn;
    //鸣笛控车按钮
    Button carLightBtn;
    //位置按钮
    Button carMapBtn;
   //锁车按钮
    Button lockCarBtn;
    // 还车按钮
    Button returnCarBtn;
    //续租按钮
    Button renewalBtn;
    //控车布局条
    LinearLayout windowControlLayout;
    //取车时间背景
    LinearLayout getCarTimeLayout;
    //里程数背景
    LinearLayout mileageLayout;
    //点击还车样式背景
    RelativeLayout returnCarLayout;

    // 订单号
    String orderNo;
    //车牌号
    String carNumber;
    /**
     * Starts as an empty string rather than null, and each successful order load replaces it with
     * the car name; it fills the placeholder in the help page URL.
     */
    String carName = "";
    //网点id
    String siteId;

    /**
     * Car position derived in loadOrderInfo by moving the server value six decimal places left,
     * e.g. 116404000 becomes 116.404000; used as the destination for map directions and null until
     * an order load succeeds.
     */
    BigDecimal destX;
    BigDecimal destY;

    //dialog窗口
    private LoadingDialog loadingDialog;

    //还车按钮是否可点的禁用
    boolean returnDisabled = false;

    /**
     * Binds the views and makes this activity the click listener for the nav bar and control
     * buttons; the order data itself is fetched in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_car_use_control);
        loadingDialog = new LoadingDialog(this);
        carLightLayout = (RelativeLayout) findViewById(R.id.car_light);
        returnCarLayout = (RelativeLayout) findViewById(R.id.rl_car_control_dowm);
        titleText = (TextView) findViewById(R.id.navTitle);
        returnCarText = (TextView) findViewById(R.id.tv_car_control_dowm);
        modifyUserText = (TextView) findViewById(R.id.tv_car_control_user_xiugai);
        mileageHintText = (TextView) findViewById(R.id.tv_mileage_hint);
        elePercentText = (TextView) findViewById(R.id.tv_ele_percent);
        eleSumText = (TextView) findViewById(R.id.tv_ele_sum);
        mileageText = (TextView) findViewById(R.id.tv_mileage);
        carStatusText = (TextView) findViewById(R.id.tv_car_stutas);
        returnAddressText = (TextView) findViewById(R.id.tv_car_control_user);
        getCarTimeText = (TextView) findViewById(R.id.tv_getcar_time);
        carNoText = (TextView) findViewById(R.id.tv_car_no);
        mileageLayout = (LinearLayout) findViewById(R.id.ly_mileage);

        titleText.setText("车辆控制");

        helpText = (TextView) findViewById(R.id.navTopBtnRight);
        helpText.setVisibility(View.VISIBLE);
        helpText.setText("用车帮助");
        backBtn = (ImageView) findViewById(R.id.navBtnBack);
        backBtn.setOnClickListener(this);
        helpText.setOnClickListener(this);

        //位置按钮定位
        carMapBtn = (Button) findViewById(R.id.btn_car_map);
        carMapBtn.setOnClickListener(this);

        //开车，变色布局
        windowControlLayout = (LinearLayout) findViewById(R.id.lin_win_control);
        getCarTimeLayout = (LinearLayout) findViewById(R.id.ly_getcar_time);

        //控车
        openCarBtn = (Button) findViewById(R.id.btn_opencar);
        lockCarBtn = (Button) findViewById(R.id.btn_clockcar);
        carLightBtn = (Button) findViewById(R.id.btn_car_light);
        //还车
        returnCarBtn = (Button) findViewById(R.id.btn_car_control_dowm);
        //续租
        renewalBtn = (Button) findViewById(R.id.btn_car_control_renewal);
        //事件
        renewalBtn.setOnClickListener(this);
        returnCarBtn.setOnClickListener(this);
        carLightBtn.setOnClickListener(this);
        openCarBtn.setOnClickListener(this);
        lockCarBtn.setOnClickListener(this);
        carLightLayout.setOnClickListener(this);
        modifyUserText.setOnClickListener(this);

        // Every request on this screen uses this order number; if the extra is absent it stays
        // null.
        orderNo = getIntent().getStringExtra("OrderNo");
    }

    /**
     * Reloading on every resume refreshes return address, door status and return availability
     * after the user comes back from the web pages or dialogs opened here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderInfo(orderNo);
    }

    /**
     * 读取订单详情
     */
    private void loadOrderInfo(String orderNo) {
        // Puts the order number into the placeholder of the orders endpoint template.
        String requestUrl = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.ordersUrlV1, orderNo);
        loadingDialog.show();
        loadingDialog.setMessage("正在加载...");
        ApiRequests.sendFormRequest(this, 0, requestUrl, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Connection-level failures get the network toast; any other Volley error gets the
                // remote-server toast.
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(CarUseControlActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(CarUseControlActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            // View.setBackground, used below, exists only from API 16 (Jelly Bean), which is why
            // this annotation is on the callback.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(String str) {
                loadingDialog.dismiss();
                try {
                    // A body that is not a JSON object, or has no integer "code", throws
                    // JSONException here, and the screen keeps its previous values.
                    JSONObject rootObj = new JSONObject(str);
                    Gson gson = new Gson();
                    int code = rootObj.getInt("code");

                    // The parser builds a RealTimeOrderInfoBo through its creator; the UI changes
                    // only when the result reports success and carries an order.
                    ClientRecvObject recvObject = ClientDataParser.parseEntity(CarUseControlActivity.this, str, RealTimeOrderInfoBo.ENTITY_CREATOR);
                    if (null != recvObject && recvObject.isSuccess()) {
                        RealTimeOrderInfoBo order = (RealTimeOrderInfoBo) recvObject.getClientData();
                        if (null != order) {
                            RealTimeCarInfoBo car = order.getCarInfo();
                            TakeAddressInfoBo takeaddress = order.getTakeaddress();
                            // Kept for the return-address change page, which sends it as
                            // takeAddrId.
                            siteId = takeaddress.getSiteId();

                            elePercentText.setText(car.getSurplusElectricity() + "%");
                            // Keeps characters 5 to 15 of the take time, so a "yyyy-MM-dd
                            // HH:mm:ss" value is shown as "MM-dd HH:mm".
                            getCarTimeText.setText("取车时间：" + order.getTakeTime().substring(5, 16));
                            mileageText.setText(car.getSurplusMileage() + "km");
                            carNumber = car.getCarNumber();
                            carName = car.getCarName();
                            carNoText.setText("车  牌  号：" + carNumber);
                            returnAddressText.setText("还车地点：" + order.getReturnAddress());
                            carStatusText.setText(car.getCarDoorStatus());

                            // movePointRight(-6) divides by a million while keeping the digits
                            // exact, which turns the integer-scaled coordinates into decimal
                            // degrees.
                            destX = new BigDecimal(car.getX()).movePointRight(-6);
                            destY = new BigDecimal(car.getY()).movePointRight(-6);
                            // Status "2" hides the return area and sets returnDisabled, so the
                            // open button asks for confirmation first. Any other status shows the
                            // return area and lets the open button send the command directly.
                            if("2".equals(order.getStatus())){
                                returnDisabled = true;
                                returnCarLayout.setVisibility(View.GONE);
                                returnCarText.setVisibility(View.GONE);
                            }else{
                                returnDisabled = false;
                                returnCarLayout.setVisibility(View.VISIBLE);
                                returnCarText.setVisibility(View.VISIBLE);
                            }

                            //判断续航
                            if (Integer.parseInt(order.getWarnKm()) < Integer.parseInt(car.getSurplusElectricity()) && Integer.parseInt(order.getWarnKm()) < Integer.parseInt(car.getSurplusMileage())) {
                                eleSumText.setText("电量充足");
                                mileageHintText.setText("续航正常");
                                elePercentText.setTextColor(Color.parseColor("#000002"));
                                mileageText.setTextColor(Color.parseColor("#000002"));
                                getCarTimeLayout.setBackground(getResources().getDrawable(R.mipmap.bg_100));
                                mileageLayout.setBackground(getResources().getDrawable(R.mipmap.bg_100));
                            } else {
                                elePercentText.setTextColor(Color.parseColor("#FF5151"));
                                mileageText.setTextColor(Color.parseColor("#FF5151"));
                                eleSumText.setText("电量低");
                                mileageHintText.setText("续航不足");
                                mileageLayout.setBackground(getResources().getDrawable(R.mipmap.bg_20));
                                getCarTimeLayout.setBackground(getResources().getDrawable(R.mipmap.bg_20));
                            }
                      }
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
     * 请求还车接口
     */
    private void requestReturnCar(final String orderNumber) {
        // Sends the return request for the given order, along with the user's current position. It
        // shows a countdown while waiting, and on success moves on to the return web page.
        String encodeCarNo = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; encoding keeps non-URL-safe characters in the plate valid inside the path.
            encodeCarNo = URLEncoder.encode(carNumber, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> requestParams = new HashMap<String, String>();
        //提交经纬度
        requestParams.put("x", String.valueOf(KaiKaiApp.defaultLongitude));
        requestParams.put("y", String.valueOf(KaiKaiApp.defaultLatitude));
        // The template gets the encoded plate first and the order number second.
        String requesuUrl = "https://api.rental.example/hourlyRate/" + PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.carReturnPathTemplate, encodeCarNo, orderNumber);
        // Held in a final local so both callbacks can dismiss it once the request ends.
        final CountdownDialog dialog = new CountdownDialog(this, 30);
        dialog.startCountdown("正在还车\n请稍后", getResources().getDrawable(R.mipmap.icon_returncar_big));
        ApiRequests.sendJsonRequestTyped(this, 2, requesuUrl, requestParams, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(CarUseControlActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(CarUseControlActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                dialog.dismiss();
                try {
                    // Success needs code 200 both at the top level and in the nested data object.
                    // A top-level failure only dismisses the dialog, with no message.
                    boolean success = (obj.getInt("code") == 200 ? true : false);
                    if (success) {
                        JSONObject data = obj.getJSONObject("data");
                        success = (data.getInt("code") == 200 ? true : false);
                        if (success) {
                            // Builds the return page URL from the order number and current
                            // position. The activity then finishes, so pressing back does not
                            // reopen a car that has already been returned.
                            String requesuUrl = "https://m.rental.example" + PlaceholderUtils.fillAllPlaceholders("/orders/hour/?/return", orderNo)+"?inapp="+ "android" + "&lng="+ KaiKaiApp.defaultLongitude + "&lat="+KaiKaiApp.defaultLatitude;
                            Intent intent = new Intent(CarUseControlActivity.this, RealTimeWebViewActivity.class);
                            intent.putExtra("constant_data", requesuUrl);
                            startActivity(intent);

                            CarUseControlActivity.this.finish();
                        } else {
                            // An inner failure shows the server message in a dialog of type
                            // returnCarFail; if the user confirms, onActivityResult calls
                            // requestReturnCar again.
                            Intent intent = new Intent(CarUseControlActivity.this, TimeleaseDialogActivity.class);
                            intent.putExtra("message", data.getString("message"));
                            intent.putExtra("type", "returnCarFail");
                            CarUseControlActivity.this.startActivityForResult(intent, 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    protected String getPageName() {
        // Gives BaseActivity no page name for this screen.
        return null;
    }


    /**
     * 发送用车指令
     * showDialog 锁车成功后是否弹出还车确认
     */
    private void sendCarCommand(final String command, final boolean showDialog) throws UnsupportedEncodingException {
        // carNumber is set only by a successful order load, so commands sent before then are
        // dropped without any request.
        if (carNumber == null) {
            return;
        }
        final CountdownDialog dialog = new CountdownDialog(this, 4);
        // The command picks the countdown text and image. A command other than open, find or close
        // shows no countdown but is still sent.
        if (command.equals("open")) {
            dialog.startCountdown("正在开门\n请稍后", getResources().getDrawable(R.mipmap.img_openning));
        } else if (command.equals("find")) {
            dialog.startCountdown("车辆正在双闪\n快去找车", getResources().getDrawable(R.mipmap.img_whistle));
        } else if (command.equals("close")) {
            dialog.startCountdown("正在锁车\n请稍后", getResources().getDrawable(R.mipmap.car_lock_ing));
        }
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("orderNo", orderNo);
        String encodeCarNo = "";
        try {
            encodeCarNo = URLEncoder.encode(carNumber, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded plate fills the terminal URL template, and the command goes in the action
        // query parameter; the order number travels in the body.
        String requestUrl = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.terminalControlUrl, encodeCarNo) + "?action=" + command;
        ApiRequests.sendJsonRequestTyped(this, 2, requestUrl, requestParams, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(CarUseControlActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(CarUseControlActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    boolean success = (obj.getInt("code") == 200 ? true : false);
                    // Failure shows a short failure dialog and toasts the server's "msg" field. A
                    // missing "msg" throws JSONException, which is caught below after the failure
                    // dialog has already appeared.
                    if (!success) {
                        new CountdownDialog(CarUseControlActivity.this, 2).startTimedDismiss("操作失败", getResources().getDrawable(R.mipmap.img_failure));
                        ApiRequests.showToast(CarUseControlActivity.this, obj.getString("msg"));
                    } else {
                        if (command.equals("open")) {
                            // A successful open shows the return area even when the order status
                            // had hidden it, so the user can return the car once it is unlocked.
                            returnDisabled = false;
                            returnCarLayout.setVisibility(View.VISIBLE);
                            returnCarText.setVisibility(View.VISIBLE);
                            new CountdownDialog(CarUseControlActivity.this, 2).startTimedDismiss("开门成功\n锁车请点击锁车按钮", getResources().getDrawable(R.mipmap.img_openning));

                        } else if (command.equals("close")) {
                            new CountdownDialog(CarUseControlActivity.this, 2).startTimedDismiss("锁车成功\n开门请点击开门按钮", getResources().getDrawable(R.mipmap.btn_lock_su));
                            // When showDialog is set, a successful lock is followed by the return
                            // confirmation, whose OK result leads to requestReturnCar.
                            if (showDialog) {
                                Intent activityIntent = new Intent(CarUseControlActivity.this, TimeleaseDialogActivity.class);
                                activityIntent.putExtra("type", "returnCar");
                                CarUseControlActivity.this.startActivityForResult(activityIntent, 1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; every confirmation on this screen is started with
        // request code 1, and a cancelled result does nothing. The "type" extra that comes back
        // decides the action: "userCar" opens the doors, while "returnCar" or "returnCarFail"
        // starts the return request.
        switch (resultCode) {
            //返回正常
            case Activity.RESULT_OK:
                Bundle extras = data.getExtras();
                String type = extras.getString("type");
                //解锁(车辆控制)
                if (type.equals("userCar")) {
                    try {
                        sendCarCommand("open", false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    //还车(还车)
                } else if (type.equals("returnCar") || type.equals("returnCarFail")) {
                    requestReturnCar(orderNo);
                }

        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Handles each click by view id.
        switch (v.getId()) {
            case R.id.navBtnBack:
                this.finish();
                break;
            case R.id.navTopBtnRight:
                MobclickAgent.onEvent(this, "hourlycar_help");
                // The car name fills the help page path, and the query adds the in-app marker and
                // current position.
                String helpUrl = PlaceholderUtils.fillAllPlaceholders("https://m.rental.example/cars/?/help", carName)+"?inapp="+ "android" + "&lng="+ KaiKaiApp.defaultLongitude + "&lat="+KaiKaiApp.defaultLatitude;
                Intent helpIntent  = new Intent(this, RealTimeWebViewActivity.class);
                helpIntent .putExtra("constant_data", helpUrl );
                startActivity(helpIntent);
                break;
            case R.id.tv_car_control_user_xiugai:
                // Opens the return-address change page with the plate, order number and pickup
                // site id; onResume reloads the order afterwards, so the new address shows up.
                String xiuGaiUrl = "https://m.rental.example/" +"hour/cars/"+carNumber+"/back?type=control&orderNo="+orderNo+"&takeAddrId="+siteId+"&inapp="+ "android" + "&lng="+ KaiKaiApp.defaultLongitude + "&lat="+KaiKaiApp.defaultLatitude;
                Intent xiuGaiIntent = new Intent(this, RealTimeWebViewActivity.class);
                xiuGaiIntent.putExtra("constant_data", xiuGaiUrl);
                xiuGaiIntent .putExtra("state", "XIUGAI");
                startActivity(xiuGaiIntent);
                break;

            case R.id.btn_opencar:
                HashMap<String, String> open_map = new HashMap<String, String>();
                open_map.put("hourlycar_operate_click", "hourlycar_operate_click_opendoor");
                MobclickAgent.onEvent(this, "hourlycar_operate", open_map);

                // The bar background switches to the open image right away, before the command's
                // result is known.
                windowControlLayout.setBackgroundResource(R.mipmap.btn_lock_open);
                // While returnDisabled is true the user must confirm in a dialog first; its OK
                // result, of type "userCar", sends the open command from onActivityResult.
                if(returnDisabled){
                    intent = new Intent(this, TimeleaseDialogActivity.class);
                    intent.putExtra("type", "userCar");
                    this.startActivityForResult(intent, 1);
                }else{
                    try {
                        sendCarCommand("open", false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.btn_clockcar:
                HashMap<String, String> close_map = new HashMap<String, String>();
                close_map.put("hourlycar_operate_click", "hourlycar_operate_click_closedoor");
                MobclickAgent.onEvent(this, "hourlycar_operate", close_map);

                try {
                    sendCarCommand("close", false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Set to the locked image whatever the command's outcome, since sendCarCommand
                // returns before the response arrives.
                windowControlLayout.setBackgroundResource(R.mipmap.btn_lock_close);
                break;

            case R.id.btn_car_map:
                HashMap<String, String> map_map = new HashMap<String, String>();
                map_map.put("hourlycar_operate_click", "hourlycar_operate_click_findcar");
                MobclickAgent.onEvent(this, "hourlycar_operate", map_map);

                // With Baidu Maps installed, a bdapp intent URI opens driving directions in the
                // app; otherwise the same route opens as a Baidu web page in the browser. Both use
                // the current position as origin and destX,destY as destination.
                boolean baiduMapInstallStatus = MemberUtils.isAppInstalled("com.baidu.BaiduMap");
                if (baiduMapInstallStatus) {
                    Intent uri_intent = null;
                    try {
                        // Intent.getIntent parses an intent: URI string, with the target package
                        // and scheme after #Intent, into an Intent.
                        uri_intent = Intent.getIntent("intent://map/direction?origin="
                                + KaiKaiApp.defaultLatitude + "," + KaiKaiApp.defaultLongitude + "&destination=" + destX + "," + destY + "" +
                                "&mode=driving&src=SampleTrip#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    startActivity(uri_intent);
                } else {
                    // The web fallback also passes the default city as the region.
                    String url = "http://api.map.baidu.com/direction?origin="
                            + KaiKaiApp.defaultLatitude + "," + KaiKaiApp.defaultLongitude + "&destination=" + destX + "," + destY + "&mode=driving"
                            + "&region=" + KaiKaiApp.defaultCity + "&output=html&src=SampleRent";// 终点坐标或者地址

                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(i);
                }
                break;
            //鸣笛
            case R.id.btn_car_light:
                HashMap<String, String> find_map = new HashMap<String, String>();
                find_map.put("hourlycar_operate_click", "hourlycar_operate_click_whistle");
                MobclickAgent.onEvent(this, "hourlycar_operate", find_map);

                try {
                    // "find" makes the car flash its lights so the user can locate it; the result
                    // only shows a dialog and does not change any state.
                    sendCarCommand("find", false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            //还车
            case R.id.btn_car_control_dowm:
                HashMap<String, String> dowm_map = new HashMap<String, String>();
                dowm_map.put("hourlycar_operate_click", "hourlycar_operate_click_return");
                MobclickAgent.onEvent(this, "hourlycar_operate", dowm_map);

                // The return button always asks for confirmation first; the actual request is sent
                // from onActivityResult.
                Intent activityIntent1 = new Intent(this, TimeleaseDialogActivity.class);
                activityIntent1.putExtra("type", "returnCar");
                this.startActivityForResult(activityIntent1, 1);
                break;
            // 续租
            case R.id.btn_car_control_renewal:
                MobclickAgent.onEvent(this, "hourlycar_renew");
                // Opens the renewal page for this order; the "state" extra tells the web view
                // which flow it is showing.
                String requesuUrl = "https://m.rental.example/" + "hourOrderContinue/" + orderNo+"?inapp="+ "android" + "&lng="+ KaiKaiApp.defaultLongitude + "&lat="+KaiKaiApp.defaultLatitude;
                intent = new Intent(this, RealTimeWebViewActivity.class);
                intent.putExtra("constant_data", requesuUrl);
                intent.putExtra("state", "XU_ZU");
                startActivity(intent);
                break;
        }
    }
}
