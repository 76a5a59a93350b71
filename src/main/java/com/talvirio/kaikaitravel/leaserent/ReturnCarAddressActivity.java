/*
 * Collects where the car is left on return (ground, one of three parking-building levels, or one
 * of three underground levels) plus a free-text remark, then submits the return to the server. Row
 * clicks go through onClick, which keeps the seven leaf checkboxes mutually exclusive, records the
 * chosen label in returnPlace and lets updateReturnButton decide whether the return button is
 * enabled. Pressing the button does not call the server. It raises awaitingLocation, shows a
 * countdown and restarts location. The first LocChangedEvent or GpsFullEvent that EventBus
 * delivers while the flag is up then calls submitReturn and lowers it. The response either opens
 * the payment screen or shows a dialog chosen by the nested result code, and some of those dialogs
 * resend with the same order number.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.GpsFullEvent;
import com.talvirio.kaikaitravel.event.LocChangedEvent;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.view.CountdownDialog;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.setting.view.MyAlertDialog;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnCarAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView leftNavText;
    private TextView titleText;
    private TextView rightNavText;
    private ImageView shareButton;
    private ImageView rightNavIcon;
    private LinearLayout titleBar;
    private LinearLayout gpsWarningPanel;
    private CheckBox groundCheck;
    private RelativeLayout groundRow;
    private CheckBox parkingCheck;
    private RelativeLayout parkingRow;
    private CheckBox level1Check;
    private RelativeLayout level1Row;
    private CheckBox level2Check;
    private RelativeLayout level2Row;
    private CheckBox level3Check;
    private RelativeLayout level3Row;
    private LinearLayout parkingPanel;
    private CheckBox floorOptionCheck;
    private RelativeLayout floorOptionRow;
    private CheckBox undergroundCheck1;
    private RelativeLayout undergroundRow1;
    private CheckBox undergroundCheck2;
    private RelativeLayout undergroundRow2;
    private CheckBox undergroundCheck3;
    private RelativeLayout undergroundRow3;
    private LinearLayout floorOptionPanel;
    private Button returnCarButton;
    private TextView protocolText;
    private TextView returnSiteText;
    private EditText remarkEdit;
    /**
     * Order detail read from the "constant_data" extra. Its return address fills the site label
     * when no saved site name exists, and it is handed to the payment screen after a successful
     * return.
     */
    CarOrderDetailBo carOrder;
    String takeSiteId;
    /**
     * Label of the last leaf option clicked, sent both as parkingInfo and as the analytics value.
     * It is null until a leaf row is clicked, but the button can only be enabled once a leaf is
     * checked, and every leaf case sets it.
     */
    String returnPlace;
    /**
     * Read from the "constant_data2" extra; it fills the second path placeholder and is forwarded
     * to the payment screen.
     */
    String orderNo;
    String pendingNote;
    /**
     * Read from the "constant_data1" extra; it is URL-encoded and fills the first placeholder of
     * the return path.
     */
    String extraData;
    /**
     * Gate between the button press and the location events. It is true from a press until an
     * event is handled, or until the screen pauses or is destroyed, so each open period produces
     * at most one submission from the event handlers.
     */
    private boolean awaitingLocation = false;

    /**
     * Created anew on each button press and dismissed by both response listeners; a resend from a
     * result dialog reuses whatever instance this field holds.
     */
    private CountdownDialog loadingDialog;

    /**
     * Counts only the seven leaf options. The two group toggles, parkingCheck and
     * floorOptionCheck, are left out, so opening a group without picking a level keeps the button
     * disabled.
     */
    private boolean isAnyOptionChecked() {
        return undergroundCheck1.isChecked() || undergroundCheck2.isChecked() || undergroundCheck3.isChecked()
                || groundCheck.isChecked() || level1Check.isChecked() || level2Check.isChecked()
                || level3Check.isChecked();
    }

    /**
     * Runs at the end of every onClick, so it overrides the setEnabled(true) calls in the
     * individual cases and is the one place that settles the button's enabled state and
     * background.
     */
    private void updateReturnButton() {
        if (isAnyOptionChecked()) {
            returnCarButton.setEnabled(true);
            returnCarButton.setBackgroundResource(R.drawable.btn_select_address);
        } else {
            returnCarButton.setEnabled(false);
            returnCarButton.setBackgroundResource(R.drawable.btn_unselect_fault);
        }
    }

    private void showCallServiceDialog() {
        final MyAlertDialog callDialog = new MyAlertDialog(this);
        callDialog.hideTitle();
        callDialog.setMessageText("\u662f\u5426\u62e8\u6253\u5ba2\u670d\u7535\u8bdd:0000-00000000 ?");

        callDialog.addSecondaryButton("  \u53d6\u6d88    ", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
            }
        });

        callDialog.addPrimaryButton("  \u786e\u5b9a    ", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cityKefuTel = null;

                String phoneNo = "0000-00000000";

                if (!TextUtils.isEmpty(cityKefuTel)) {
                    phoneNo = cityKefuTel;
                }
                // ACTION_DIAL opens the dialer with the number already filled in; the user still
                // has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                callDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_address_return);
        KaiKaiApp.registerActivity(this);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Must run before the site label is set below, because returnSiteText is looked up in
        // initViews.
        initViews();

        carOrder = (CarOrderDetailBo)getIntent().getSerializableExtra("constant_data");
        takeSiteId = carOrder.getTakeAddress().getSiteId() + "";
        extraData = getIntent().getStringExtra("constant_data1");
        orderNo = getIntent().getStringExtra("constant_data2");


        // 优先显示已保存的还车网点，否则显示订单中的还车地址
        if(!TextUtils.isEmpty(PreferenceUtils.getString("return_site_name", ""))){
            // The saved name is blanked each time the return button is pressed, so later openings
            // of this screen fall back to the order's return address.
            returnSiteText.setText("还车网点：" + PreferenceUtils.getString("return_site_name", ""));
        } else {
            if (carOrder != null) {
                if (carOrder != null && carOrder.getReturnAddress() != null) {
                    if(!TextUtils.isEmpty(carOrder.getReturnAddress().getDetail())){
                        returnSiteText.setText("还车网点：" + carOrder.getReturnAddress().getDetail());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the location settings screen opened by the
        // warning panel hides the panel once GPS is on.
        refreshGpsWarning();
    }

    /**
     * 获取到最新的定位信息
     */
    public void onEventMainThread(LocChangedEvent event) {
        // Only a fix that arrives after a button press is used. Its coordinates are written to the
        // preferences that submitReturn reads, then the request is sent and the gate closed. Fixes
        // at any other time are ignored.
        if (awaitingLocation) {
            PreferenceUtils.saveValue(this, "latitude", event.getaMapLocation().getLatitude());
            PreferenceUtils.saveValue(this, "longitude", event.getaMapLocation().getLongitude());
            submitReturn(orderNo);
            awaitingLocation = false;
        }
    }

    public void onEventMainThread(GpsFullEvent event) {
        // Submits without refreshing coordinates, so the latitude and longitude last saved in
        // preferences are what gets sent.
        if (awaitingLocation) {
            submitReturn(orderNo);
            awaitingLocation = false;
        }
    }

    @Override
    public void onPause() {
        // Closing the gate here means a fix that arrives while the screen is paused does not
        // submit. The user must press the button again after coming back.
        awaitingLocation = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        awaitingLocation = false;
        // Unregistering pairs with the registration in onCreate, so no further events reach this
        // activity after it is destroyed.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    private void refreshGpsWarning() {
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is tested. With GPS off, the warning shows even if other location
        // providers are enabled.
        boolean isOpen = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            gpsWarningPanel.setVisibility(View.VISIBLE);
        } else {
            gpsWarningPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.ly_return_gps:
                // 进入GPS设置界面
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The panel's visibility is not updated from the result; refreshGpsWarning in
                // onResume handles it when this screen comes back.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_returncar:
                // Order of steps: open the gate, show a countdown dialog built with 30, clear the
                // saved site name, restart location. The submission itself happens later in
                // onEventMainThread.
                awaitingLocation = true;

                loadingDialog = new CountdownDialog(this, 30);
                loadingDialog.setGpsMode(true);
                loadingDialog.startCountdown("正在还车",getResources().getDrawable(R.mipmap.img_backing));
                PreferenceUtils.putValue("return_site_name", (Object) "");
                MainActivity.resumeLocationHelper();
                break;
            case R.id.protocol:
                MobclickAgent.onEvent(this, "hourly_owncar_parkstate");
                // The stored coordinates are appended as they are, so they are empty strings if
                // none have been saved yet.
                String webUrl = "https://m.carshare.example/hour/parkingInfo?inapp=android&lng="
                        + PreferenceUtils.getString("longitude", "") + "&lat=" + PreferenceUtils.getString("latitude", "");
                Intent itWeb = new Intent(this, RealTimeWebViewActivity.class);
                itWeb.putExtra("constant_data", webUrl);
                startActivity(itWeb);

                break;
            case R.id.ry_return_car_radio1:
                // Ground belongs to neither group, so choosing it also closes both group panels,
                // unchecks both group toggles and clears all six level options.
                returnPlace = "地面";
                parkingPanel.setVisibility(View.GONE);
                floorOptionPanel.setVisibility(View.GONE);

                this.parkingCheck.setChecked(false);
                floorOptionCheck.setChecked(false);
                returnCarButton.setEnabled(true);
                level1Check.setChecked(false);
                level2Check.setChecked(false);
                level3Check.setChecked(false);
                groundCheck.setChecked(true);
                undergroundCheck1.setChecked(false);
                undergroundCheck2.setChecked(false);
                undergroundCheck3.setChecked(false);
                break;
            case R.id.ry_return_car_radio2:
                // Toggles the parking-building group. Opening it closes the underground group but
                // clears no leaf option, so an earlier choice stays checked and keeps the button
                // enabled.
                this.parkingCheck.setChecked(!this.parkingCheck.isChecked());

                if (this.parkingCheck.isChecked()) {
                    parkingPanel.setVisibility(View.VISIBLE);
                    floorOptionPanel.setVisibility(View.GONE);
                    floorOptionCheck.setChecked(false);
                } else {
                    parkingPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.ry_return_car_radio4:
                //停车楼一层
                returnPlace = "停车楼一层";
                returnCarButton.setEnabled(true);
                level1Check.setChecked(true);
                level2Check.setChecked(false);
                level3Check.setChecked(false);
                groundCheck.setChecked(false);
                undergroundCheck1.setChecked(false);
                undergroundCheck2.setChecked(false);
                undergroundCheck3.setChecked(false);
                break;
            case R.id.ry_return_car_radio5:
                returnPlace = "停车楼二层";
                returnCarButton.setEnabled(true);
                level1Check.setChecked(false);
                level2Check.setChecked(true);
                level3Check.setChecked(false);
                groundCheck.setChecked(false);
                undergroundCheck1.setChecked(false);
                undergroundCheck2.setChecked(false);
                undergroundCheck3.setChecked(false);
                break;
            case R.id.ry_return_car_radio6:
                returnPlace = "停车楼三层";
                returnCarButton.setEnabled(true);
                level1Check.setChecked(false);
                level2Check.setChecked(false);
                level3Check.setChecked(true);
                groundCheck.setChecked(false);
                undergroundCheck1.setChecked(false);
                undergroundCheck2.setChecked(false);
                undergroundCheck3.setChecked(false);
                break;
            case R.id.ry_return_car_radio8:
                // Mirror of the parking-building toggle: opening the underground group hides and
                // unchecks the other group, and leaf choices are kept.
                floorOptionCheck.setChecked(!floorOptionCheck.isChecked());

                if (floorOptionCheck.isChecked()) {
                    floorOptionPanel.setVisibility(View.VISIBLE);
                    parkingPanel.setVisibility(View.GONE);
                    this.parkingCheck.setChecked(false);
                } else {
                    floorOptionPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.ry_return_car_radio10:
                returnPlace = "地下一层";
                returnCarButton.setEnabled(true);
                undergroundCheck1.setChecked(true);
                undergroundCheck2.setChecked(false);
                undergroundCheck3.setChecked(false);
                groundCheck.setChecked(false);
                level1Check.setChecked(false);
                level2Check.setChecked(false);
                level3Check.setChecked(false);
                break;
            case R.id.ry_return_car_radio11:
                returnPlace = "地下二层";
                returnCarButton.setEnabled(true);
                undergroundCheck1.setChecked(false);
                undergroundCheck2.setChecked(true);
                undergroundCheck3.setChecked(false);
                groundCheck.setChecked(false);
                level1Check.setChecked(false);
                level2Check.setChecked(false);
                level3Check.setChecked(false);
                break;
            case R.id.ry_return_car_radio12:
                returnPlace = "地下三层";
                returnCarButton.setEnabled(true);
                undergroundCheck1.setChecked(false);
                undergroundCheck2.setChecked(false);
                undergroundCheck3.setChecked(true);
                groundCheck.setChecked(false);
                level1Check.setChecked(false);
                level2Check.setChecked(false);
                level3Check.setChecked(false);
                break;
            default:
                break;
        }
        // Runs for every click, including back and the link, so the button always reflects the
        // current leaf state.
        updateReturnButton();
    }

    /**
     * Sends the chosen spot, the stored coordinates and the trimmed remark. It is called from the
     * two location event handlers and from the resend buttons of the result dialogs, and never
     * directly by the return button.
     */
    private void submitReturn(final String orderNo) {
        if (!TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
            // The same analytics key is also sent when the parking-info link is opened.
            MobclickAgent.onEvent(this, "hourly_owncar_parkstate");
        }

        String encodedExtraData = null;
        try {
            // The encoded value goes into a URL path, so characters such as spaces or slashes in
            // extraData cannot break the path.
            encodedExtraData = URLEncoder.encode(extraData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> extra = new HashMap<>();
        extra.put("hourly_owncar_returnplace_value", returnPlace);
        MobclickAgent.onEvent(this, "hourly_owncar_returnplace", extra);

        Map<String,String> params = new HashMap<>();
        // userX carries latitude and userY carries longitude, both read back from preferences as
        // strings, with an empty string when nothing is stored.
        params.put("userX",PreferenceUtils.getString("latitude",""));
        params.put("userY",PreferenceUtils.getString("longitude",""));
        params.put("parkingInfo",returnPlace);
                params.put("realReturn","1");
                params.put("strategy","1");
                params.put("returnRemark",remarkEdit.getText().toString().trim());

        // The path is carReturnPathTemplate with its two placeholders filled by the encoded
        // extraData and orderNo, appended to the hourly-rate base address; the order number sent
        // is the parameter, not the field.
        ApiRequests.sendJsonRequestTyped(ReturnCarAddressActivity.this, 2, "https://api.carshare.example/hourlyRate/"+
                PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.carReturnPathTemplate,encodedExtraData,orderNo),params,
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the countdown in every branch before reporting. NetworkErrors get the
                // network-connection message, and everything else gets the server-error message.
                loadingDialog.dismiss();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(ReturnCarAddressActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(ReturnCarAddressActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                loadingDialog.dismiss();
                try {
                    // A missing "data" is read as an empty object, so the top-level "msg" is
                    // still shown; the countdown has already been dismissed at that point.
                    JSONObject data = jsonObject.optJSONObject("data");
                    final JSONObject jsonOb = data != null ? data : new JSONObject();
                    // There are two levels of status. The top-level code must be 200 before
                    // data.code chooses the outcome, and a missing code at either level reads as
                    // -1.
                    int mainCode = jsonObject.optInt("code", -1);
                    if (mainCode == 200) {

                        //请求成功
                        switch (jsonOb.optInt("code", -1)) {
                            case 200:
                                //还车成功
                                MobclickAgent.onEvent(ReturnCarAddressActivity.this, "hourly_owncarorder_return_confirm");
                                // Success: the payment screen receives the orderNo field and
                                // carOrder, and this screen finishes so Back does not return to
                                // the address form.
                                Intent intent = new Intent(ReturnCarAddressActivity.this, ReservationPayOverActivity.class);
                                intent.putExtra("constant_data1", ReturnCarAddressActivity.this.orderNo);
                                intent.putExtra("constant_data", carOrder);
                                startActivity(intent);
                                finish();
                                break;
                            case 10039:
                                StatusDialog dealIRuleDialog = new StatusDialog(ReturnCarAddressActivity.this);
                                dealIRuleDialog.setMessage("还车失败");
                                // The first button only closes the dialog. The second closes it
                                // and opens the customer-service call prompt.
                                dealIRuleDialog.setTitleAndListeners(jsonOb.getString("message"), "取消", "联系客服", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dealIRuleDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dealIRuleDialog.dismiss();
                                        showCallServiceDialog();
                                    }
                                });
                                break;
                            case 10046:
                                StatusDialog dealYPDialog = new StatusDialog(ReturnCarAddressActivity.this);
                                dealYPDialog.setMessage("还车失败");
                                // The second button closes the dialog and sends the request again
                                // with the stored coordinates and returnPlace, without a new
                                // countdown dialog.
                                dealYPDialog.setTitleAndListeners(jsonOb.getString("message"), "稍候还车", "再试一次", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dealYPDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dealYPDialog.dismiss();
                                        submitReturn(ReturnCarAddressActivity.this.orderNo);
                                    }
                                });
                                break;
                            case 10012:
                                //车辆未熄火
                                StatusDialog engineOnDialog = new StatusDialog(ReturnCarAddressActivity.this);
                                engineOnDialog.setMessage("车辆未熄火");
                                // A single acknowledgement button; the first label is passed as an
                                // empty string.
                                engineOnDialog.setTitleAndButtons(jsonOb.getString("message"), "", "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        engineOnDialog.dismiss();
                                    }
                                });
                                break;
                            case 10045:
                                StatusDialog carnooutFireDialog = new StatusDialog(ReturnCarAddressActivity.this);
                                carnooutFireDialog.setMessage("还车失败");
                                carnooutFireDialog.setTitleAndButtons(jsonOb.getString("message"), "", "知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        carnooutFireDialog.dismiss();
                                    }
                                });
                                break;
                            default:
                                // Any other nested code, including -1 when data has no code, gets
                                // the same later-or-retry dialog as 10046.
                                StatusDialog dealDialog = new StatusDialog(ReturnCarAddressActivity.this);
                                dealDialog.setMessage("还车失败");
                                dealDialog.setTitleAndListeners(jsonOb.getString("message"), "稍候还车", "再试一次", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dealDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dealDialog.dismiss();
                                        submitReturn(ReturnCarAddressActivity.this.orderNo);
                                    }
                                });
                                break;
                        }
                    } else {
                        // For a non-200 top-level code, a msg inside data wins and is shown as a
                        // toast. For example, {"code":401,"data":{"msg":"m"}} toasts "m", while
                        // the same reply without data.msg shows the dialog titled with the
                        // top-level msg.
                        if (!TextUtils.isEmpty(jsonOb.optString("msg", ""))) {
                            ApiRequests.showToast(ReturnCarAddressActivity.this, jsonOb.optString("msg", ""));
                        } else {

                            StatusDialog strDialog = new StatusDialog(ReturnCarAddressActivity.this);
                            strDialog.setMessage("还车失败");
                            strDialog.setTitleAndButtons(jsonObject.optString("msg"), "", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    strDialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // getString throws when "message" is absent. The exception is only logged, so
                    // no dialog appears, and the countdown was already dismissed before the try.
                    e.printStackTrace();
                }

            }
        }, false);
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.navBtnBack);
        leftNavText = (TextView) findViewById(R.id.navBtnleft);
        titleText = (TextView) findViewById(R.id.navTitle);
        rightNavText = (TextView) findViewById(R.id.navTopBtnRight);
        shareButton = (ImageView) findViewById(R.id.navTopShareRight);
        rightNavIcon = (ImageView) findViewById(R.id.navTopRight);
        titleBar = (LinearLayout) findViewById(R.id.layout_title);
        // The warning panel also acts as the button that opens the location settings screen.
        gpsWarningPanel = (LinearLayout) findViewById(R.id.ly_return_gps);
        groundCheck = (CheckBox) findViewById(R.id.return_car_radio1);
        groundRow = (RelativeLayout) findViewById(R.id.ry_return_car_radio1);
        parkingCheck = (CheckBox) findViewById(R.id.return_car_radio2);
        parkingRow = (RelativeLayout) findViewById(R.id.ry_return_car_radio2);
        level1Check = (CheckBox) findViewById(R.id.return_car_radio4);
        level1Row = (RelativeLayout) findViewById(R.id.ry_return_car_radio4);
        level2Check = (CheckBox) findViewById(R.id.return_car_radio5);
        level2Row = (RelativeLayout) findViewById(R.id.ry_return_car_radio5);
        level3Check = (CheckBox) findViewById(R.id.return_car_radio6);
        level3Row = (RelativeLayout) findViewById(R.id.ry_return_car_radio6);
        parkingPanel = (LinearLayout) findViewById(R.id.ry_return_car_radio3);
        floorOptionCheck = (CheckBox) findViewById(R.id.return_car_radio8);
        floorOptionRow = (RelativeLayout) findViewById(R.id.ry_return_car_radio8);
        undergroundCheck1 = (CheckBox) findViewById(R.id.return_car_radio10);
        undergroundRow1 = (RelativeLayout) findViewById(R.id.ry_return_car_radio10);
        undergroundCheck2 = (CheckBox) findViewById(R.id.return_car_radio11);
        undergroundRow2 = (RelativeLayout) findViewById(R.id.ry_return_car_radio11);
        undergroundCheck3 = (CheckBox) findViewById(R.id.return_car_radio12);
        undergroundRow3 = (RelativeLayout) findViewById(R.id.ry_return_car_radio12);
        floorOptionPanel = (LinearLayout) findViewById(R.id.ry_return_car_radio9);
        returnCarButton = (Button) findViewById(R.id.btn_returncar);
        protocolText = (TextView) findViewById(R.id.protocol);
        returnSiteText = (TextView) findViewById(R.id.re_address);
        remarkEdit = (EditText) findViewById(R.id.et_returncar);
        titleText.setText("还车位置");
        returnCarButton.setOnClickListener(this);
        // The button starts disabled; only updateReturnButton enables it, after a leaf option is
        // checked.
        returnCarButton.setEnabled(false);
        backButton.setOnClickListener(this);
        // Listeners are attached to the rows, not to the checkboxes, so onClick is what sets the
        // checkbox states.
        parkingRow.setOnClickListener(this);
        floorOptionRow.setOnClickListener(this);
        level1Row.setOnClickListener(this);
        level2Row.setOnClickListener(this);
        level3Row.setOnClickListener(this);
        undergroundRow1.setOnClickListener(this);
        undergroundRow2.setOnClickListener(this);
        undergroundRow3.setOnClickListener(this);
        groundRow.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        gpsWarningPanel.setOnClickListener(this);
    }
}
