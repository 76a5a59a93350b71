/*
 * Hourly-rental confirmation screen: it takes the chosen point item and lease item from the
 * launching intent, shows their price rules, and on every resume fetches car and cost details. A
 * successful fetch then requests the rule configuration for the car. Click handling keeps three
 * pieces of state: the no-deductible choice (iopFlag), the return site (returnSiteId with
 * listenerSelected) and protocol agreement (agreeState). Confirming refreshes member info first,
 * and only an approved member with parsed data reaches submitOrder, whose response code picks a
 * dialog, a follow-up screen or a deposit payment. Payment results arrive through onResult, and
 * chosen return addresses arrive through EventBus.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.NetworkError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.AppConstants;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.bo.ChargesBo;
import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.Member;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.costmanage.CostPayFailActivity;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;
import com.talvirio.kaikaitravel.event.ReturnAddressdEvent;
import com.talvirio.kaikaitravel.leaserent.bo.CostOrderInfoBo;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.leaserent.bo.RealTimeCarInfoBo;
import com.talvirio.kaikaitravel.leaserent.bo.SubscribingOrderInfoBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;
import com.talvirio.kaikaitravel.leaserent.view.StatusDialog;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.setting.HelpWebView;
import com.talvirio.kaikaitravel.setting.actions.AccountNavigator;
import com.talvirio.kaikaitravel.setting.view.MyAlertDialog;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.ClickGuard;
import com.talvirio.kaikaitravel.utils.ImageHelper;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.NetErrorHandler;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.utils.PromoUtils;
import com.talvirio.kaikaitravel.view.CostRulesDialog;
import com.talvirio.kaikaitravel.view.LineTextView;
import com.talvirio.kaikaitravel.view.NoDeductibleDialog;
import com.talvirio.kaikaitravel.zima.ZimaMainActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认用车
 */
public class CarUseConfirmActivity extends BaseActivity implements OnClickListener,
        PayResultDispatcher.PayResultListener, NoDeductibleDialog.NoDeductibleListener {
    TextView titleText;
    ImageView backButton;
    ImageView noDeductibleImage;
    ImageView carImage;
    TextView carNameText;
    TextView carNumberText;
    TextView seatText;
    TextView mileageText;
    TextView noDeductiblePriceText;
    TextView startPriceText;
    // 计费规则--> 价格规则
    TextView costRulesText;
    TextView costRulesDetailText;

    RelativeLayout noDeductibleLayout;
    Button confirmButton;
    Button noDeductibleButton;
    TextView hintText;
    LinearLayout useConfirmLayout;
    LinearLayout noDeductibleRow;
    TextView changeStationText;
    TextView confirmText;
    TextView ruleText;
    /**
     * Inflated with no parent view; only its hint text view is read, and it is filled from the
     * saved iofContent value and later from the rule-config response.
     */
    private View popupView;
    Button listenerButton;
    LinearLayout pointLayout;
    LinearLayout noDeductibleContainer;
    private TextView listenerText;
    private ImageView agreeImage;
    private TextView protocolText;
    private TextView parkingText;// 停车说明
    /**
     * onClick acts only when this guard's canClick returns true, so the back button and every
     * other handled view are subject to the same throttling.
     */
    private ClickGuard clickGuard;
    private List<ChargesBo> chargesList = new ArrayList<ChargesBo>();
    /**
     * Read once in onCreate with a fallback of "0431"; each request method reads the
     * "tou_cityCode" preference again instead of using this field.
     */
    String cityCode;
    String tempCityName;

    private ImageView ivCostRules;//计费规则图标

    /**
     * Read from the "constant_data4" extra. Its carCard value is URL-encoded into every request
     * URL, and its price fields feed showPrice and the cost rules dialog.
     */
    OPointItemBo pointItem;
    /**
     * Read from the "constant_data5" extra. Its type selects the return-address mode (0, 1 or 2),
     * its title labels the return text, and its siteId is sent as the take site code.
     */
    LeaseNewItemBo leaseItem;
    /**
     * Null until the first car-info response sets it from getIsSupport. "1" swaps useConfirmLayout
     * in for pointLayout. "0" makes submitOrder require a return site and send returnSiteCode.
     */
    String supportFlag;

    /**
     * Overwritten from hasDepositeFee in the order response. Only "1" combined with a non-zero fee
     * leads to the qualification screen; every other combination goes straight to
     * TakenTypeCarActivity.
     */
    String depositFlag = "1";
    /**
     * A value of 1 goes with the selected no-deductible image and 0 with the empty one. It is sent
     * as isIOP in both loadCarInfo and submitOrder, and each car-info response overwrites it with
     * the server's isIOP.
     */
    private int iopFlag = 1;
    /**
     * Starts at 1. The btn_ok toggle flips it, and opening the protocol page sets it back to 1.
     * While it is 0 the confirm button is made unclickable.
     */
    private int agreeState = 1;//同意协议 状态标志 (0未同意协议)
    /**
     * Parsed from depositeFee in the order response. A value of exactly 0 skips qualification even
     * when depositFlag is "1".
     */
    double depositFee = 0.0;
    /**
     * The empty string means no return site is chosen. submitOrder compares against "" and refuses
     * to submit when supportFlag is "0".
     */
    private String returnSiteId = "";
    /**
     * Turned on by default for lease type 1, flipped by the sb_use_listener button, and cleared
     * when a return address comes back through EventBus.
     */
    boolean listenerSelected = false; //是否选中原点还车

    /**
     * Binds views and listeners, reads both intent extras, sets the return-address mode from the
     * lease type, and shows the price rules. The network data is left to onResume, which runs
     * after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; onEventMainThread receives the
        // address picked on the search screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_car_use_confirm);
        clickGuard = new ClickGuard();
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        noDeductibleImage = (ImageView) findViewById(R.id.img_nodeductble);
        backButton.setOnClickListener(this);
        carImage = (ImageView) findViewById(R.id.ig_confirm_carURL);
        noDeductibleRow = (LinearLayout) findViewById(R.id.ly_nodeductible);
        pointLayout = (LinearLayout) findViewById(R.id.ly_use_confirm_poin);
        parkingText = (TextView) findViewById(R.id.tv_parkingContent);
        // Defaults to "0431" when the preference has never been written; the requests below use
        // the same key and default.
        cityCode = PreferenceUtils.get("tou_cityCode", "0431");
        titleText = (TextView) findViewById(R.id.navTitle);
        changeStationText = (TextView) findViewById(R.id.tv_usen_comfirm_huanchedian);
        ruleText = (TextView) findViewById(R.id.tv_usen_comfirm_guize);
        carNumberText = (TextView) findViewById(R.id.ig_confirm_carNumber);
        noDeductibleLayout = (RelativeLayout) findViewById(R.id.rel_nodeductble);
        // 计费规则--> 时长里程费标题后的价格规则
        costRulesText = (TextView) findViewById(R.id.tv_costrules);
        costRulesDetailText = (TextView) findViewById(R.id.tv_costrules1);
        noDeductibleLayout.setOnClickListener(this);
        noDeductibleRow.setOnClickListener(this);

        changeStationText.setOnClickListener(this);
        ruleText.setOnClickListener(this);

        noDeductiblePriceText = (TextView) findViewById(R.id.tv_nodeductible_price);
        noDeductibleContainer = (LinearLayout) findViewById(R.id.lin_nodeductble);
        useConfirmLayout = (LinearLayout) findViewById(R.id.ly_use_confirm1);

        startPriceText = (TextView) findViewById(R.id.tv_qibujia);
        mileageText = (TextView) findViewById(R.id.ig_confirm_surplusMileage);
        seatText = (TextView) findViewById(R.id.ig_confirm_seat);
        carNameText = (TextView) findViewById(R.id.ig_confirm_carName);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        titleText.setText("确认用车");
        confirmButton = (Button) findViewById(R.id.bt_confirm);

        noDeductibleButton = (Button) findViewById(R.id.btn_nodeductible);

        protocolText = (TextView) findViewById(R.id.tv_protocol);
        protocolText.setOnClickListener(this);
        agreeImage = (ImageView) findViewById(R.id.btn_ok);
        agreeImage.setOnClickListener(this);
        listenerButton = (Button) findViewById(R.id.sb_use_listener);
        listenerButton.setOnClickListener(this);
        listenerText = (TextView) findViewById(R.id.tv_use_listener);
        noDeductibleContainer.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // These extra keys must match the ones this screen uses when it starts
        // CarUseQualificationsActivity. pointItem is used without a null check in showPrice and in
        // each request.
        pointItem = (OPointItemBo) getIntent().getSerializableExtra("constant_data4");
        // leaseItem may be null. The return-address handler and the mode setup below both check
        // for that before reading it.
        leaseItem = (LeaseNewItemBo) getIntent().getSerializableExtra("constant_data5");

        // 选择还车地址
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null lease item: the search opens with an empty take address id. Type 2 only
                // shows a toast, since the return site is fixed. Any other type passes the lease
                // item's siteId as takeAddressId.
                if (leaseItem == null) {
                    MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_endstation_click");
                    Intent intent = new Intent(CarUseConfirmActivity.this, PoiKeywordSearchActivity.class);
                    intent.putExtra("Object", leaseItem);
                    intent.putExtra("address", "");
                    intent.putExtra("takeAddressId", "");
                    startActivity(intent);
                } else if (leaseItem.getType() == 2) { //只支持原点取还
                    Toast.makeText(CarUseConfirmActivity.this, "只支持原点取还", Toast.LENGTH_LONG).show();
                } else {
                    MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_endstation_click");
                    Intent intent = new Intent(CarUseConfirmActivity.this, PoiKeywordSearchActivity.class);
                    intent.putExtra("Object", leaseItem);
                    intent.putExtra("address", "");
                    intent.putExtra("takeAddressId", leaseItem.getSiteId());
                    startActivity(intent);
                }
            }
        });

        // Inflated with the application context and no root, so the view exists only to hold
        // hintText.
        popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.acticity_carconfirm_popupview, null);
        hintText = (TextView) popupView.findViewById(R.id.tv_hint);

        // Shows the iofContent saved by an earlier requestSubscribe (empty on first run) until the
        // new response replaces it.
        hintText.setText(PreferenceUtils.get("iofContent", ""));
        // For every lease type the return site starts as the pickup site. Type 0 hides the toggle
        // and its label. Type 1 shows them already selected. Type 2 selects the toggle and
        // disables both it and the address text, so the return site cannot change.
        if (null != leaseItem) {
            returnSiteId = leaseItem.getSiteId();
            if (leaseItem.getType() == 0) {
                listenerButton.setVisibility(View.GONE);
                listenerText.setVisibility(View.GONE);
                confirmText.setVisibility(View.VISIBLE);
            } else if (leaseItem.getType() == 1) {
                // 默认选中原点还车
                listenerButton.setVisibility(View.VISIBLE);
                listenerText.setVisibility(View.VISIBLE);
                confirmText.setVisibility(View.VISIBLE);
                listenerSelected = true;
                listenerButton.setBackgroundResource(R.mipmap.select_button);
                confirmText.setText(leaseItem.getTitle());
                confirmText.setTextColor(Color.parseColor("#727171"));
            } else if (leaseItem.getType() == 2) {
                confirmText.setClickable(false);
                confirmText.setText(leaseItem.getTitle());
                confirmText.setTextColor(Color.parseColor("#727171"));
                returnSiteId = leaseItem.getSiteId();
                listenerButton.setBackgroundResource(R.mipmap.select_button);
                listenerButton.setClickable(false);
            }
            // Whenever a lease item is present, the no-deductible option starts selected; the
            // first car-info response may still overwrite the flag.
            iopFlag = 1;
            noDeductibleButton.setBackgroundResource(R.mipmap.btn_choose_sel);
        }

        ((TextView) findViewById(R.id.lin_costrules)).setText("时长里程费");
        ((LineTextView) findViewById(R.id.lin_buji)).setText("不计免赔");
        ((LineTextView) findViewById(R.id.lin_qibujia)).setText("起步价");
        // 计费规则--> 价格规则
        ivCostRules = (ImageView) findViewById(R.id.image_costrules);
        // The dialog is filled only when pointItem exists, using the same hour-to-day threshold
        // for both the duration rule and the mileage rule.
        ivCostRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 计费规则弹窗
                if (pointItem != null) {
                    CostRulesDialog costRulesDialog = new CostRulesDialog(CarUseConfirmActivity.this);
                    // Duration rule: per-minute price and day price. The next call passes the
                    // per-kilometre and day mileage prices in the same order.
                    costRulesDialog.setDurationRules(pointItem.getHourToDayTimeLength(), pointItem.price, pointItem.getDayPrice());
                    costRulesDialog.setMileageRules(pointItem.getHourToDayTimeLength(), pointItem.mileagePrice, pointItem.getDayMileagePrice());
                }
            }
        });
        // 显示价格
        showPrice(pointItem);
    }

    /**
     * 显示价格规则
     *
     * @param pointItem
     */
    private void showPrice(OPointItemBo pointItem) {
        // Builds the rule text from the per-minute and per-km prices, e.g. price 0.5 and
        // mileagePrice 1.2 give "0.5元/分钟 + 1.2元/公里".
        costRulesText.setText(pointItem.price + "元/分钟 + " + pointItem.mileagePrice + "元/公里");
        // The detail view is hidden here, but its text is still filled below.
        costRulesDetailText.setVisibility(View.GONE);
        // The check is a plain string comparison: "0" or "0.0" with dayPrice 99 gives "99元/天". Any
        // other spelling, such as "0.00", falls through and appends the mileage part.
        if ("0".equals(pointItem.getDayMileagePrice()) || "0.0".equals(pointItem.getDayMileagePrice())) { // 单价为0,只显示单天单价
            costRulesDetailText.setText(pointItem.getDayPrice() + "元/天");
        } else { // 单价不为0,则显示单天单价与里程费
            costRulesDetailText.setText(pointItem.getDayPrice() + "元/天 + " + pointItem.getDayMileagePrice() + "元/公里");
        }
    }

    /**
     * Unregisters from the default bus so address events stop reaching this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取预约规则配置信息
     */
    public void requestSubscribe() {
        // The action travels in the query string appended to the URL; the request itself is sent
        // with null params.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "subscribe");
        try {
            // The URL template is filled with the city code and the UTF-8 URL-encoded car card.
            // UTF-8 is a charset Java must support, so the catch at the end handles a case that
            // cannot normally occur.
            ApiRequests.sendFormRequest(this, Method.GET,
                    PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.ruleConfigWidgetUrl,
                            PreferenceUtils.get("tou_cityCode", "0431"),
                            URLEncoder.encode(pointItem.carCard, "utf-8")) + "?action=subscribe",
                    null,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // This also dismisses the loading dialog that loadCarInfo showed,
                            // because loadCarInfo leaves it open on its success path.
                            LoadingDialogUtils.dismissLoading();
                            if (error instanceof NetworkError) {
                                ApiRequests.showToast(CarUseConfirmActivity.this, R.string.networkconnecterror);
                            } else {
                                ApiRequests.showToast(CarUseConfirmActivity.this, R.string.remoteserverexception);
                            }
                        }
                    }, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LoadingDialogUtils.dismissLoading();
                            JSONObject object;
                            try {
                                object = new JSONObject(response);

                                // Unlike loadCarInfo, the status code here is read from the top
                                // level of the response, not from inside data.
                                int status = object.getInt("code");
                                if (status == 200) {
                                    // The rules page opens once per app version. With the stored
                                    // value "0" and a current version code of 42, 42 > 0 opens the
                                    // page and stores 42; on the next visit 42 > 42 is false.
                                    long openVersionCode = Long.parseLong(PreferenceUtils.get(
                                            "is_update_or_open_leaserent", "0"));
                                    long oldVersionCode = Long.parseLong(
                                            AppInfoUtil.getVersionCode(CarUseConfirmActivity.this));
                                    if (oldVersionCode > openVersionCode) {//当前版本号大于已记录的版本号时显示用车规则
                                        PreferenceUtils.put("is_update_or_open_leaserent",
                                                AppInfoUtil.getVersionCode(CarUseConfirmActivity.this));
                                        Intent intent = new Intent(CarUseConfirmActivity.this,
                                                WebProtocolActivity.class);
                                        intent.putExtra("url", "https://m.carshare.example/orders/rules");
                                        startActivity(intent);
                                    }
                                    // getString throws if any of these keys is missing. That
                                    // aborts the whole block, so nothing is saved and the "解析异常"
                                    // toast is shown.
                                    JSONObject obj = object.getJSONObject("data");
                                    String billingWaitTime = obj.getString("billingWaitTime");
                                    String depositeMaxTimes = obj.getString("depositeMaxTimes");
                                    String payTime = obj.getString("payTime");
                                    // 停车说明
                                    String parkingContent = obj.getString("parkingContent");
                                    // Each value is saved under the same key it has in the
                                    // response. onCreate reads iofContent back on the next launch.
                                    PreferenceUtils.put("billingWaitTime", billingWaitTime);
                                    // 停车说明
                                    PreferenceUtils.put("parkingContent", parkingContent);
                                    PreferenceUtils.put("depositeMaxTimes", depositeMaxTimes);
                                    PreferenceUtils.put("iofContent", obj.getString("iofContent"));
                                    PreferenceUtils.put("payTime", payTime);
                                    PreferenceUtils.put("cancelMaxTimes", obj.getString("cancelMaxTimes"));
                                    PreferenceUtils.put("anyReturnContent", obj.getString("anyReturnContent"));
                                    PreferenceUtils.put("shareTimes", obj.getString("shareTimes"));
                                    hintText.setText(obj.getString("iofContent"));
                                    // The label shows the free holding time, e.g. billingWaitTime
                                    // "15" gives "确认用车（免费保留15分钟）".
                                    confirmButton.setText("确认用车（免费保留" + billingWaitTime + "分钟）");
                                    // 停车说明
                                    if (TextUtils.isEmpty(parkingContent)) {
                                        // With no parking note, the note is hidden and view4
                                        // replaces view3; the else branch does the opposite and
                                        // fills the note.
                                        parkingText.setVisibility(View.GONE);
                                        findViewById(R.id.view4).setVisibility(View.VISIBLE);
                                        findViewById(R.id.view3).setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.view4).setVisibility(View.GONE);
                                        findViewById(R.id.view3).setVisibility(View.VISIBLE);
                                        parkingText.setVisibility(View.VISIBLE);
                                        parkingText.setText(parkingContent);
                                    }
                                } else {
                                    // Non-200 codes show the server's msg field as a toast.
                                    ApiRequests.showToast(CarUseConfirmActivity.this, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // JSON parse failures show a fixed toast; the loading dialog was
                                // already dismissed at the start of onResponse.
                                ApiRequests.showToast(CarUseConfirmActivity.this, "解析异常");
                                e.printStackTrace();
                            }
                        }
                    }, false
            );
        } catch (UnsupportedEncodingException e) {
            ApiRequests.showToast(this, "url拼接有有误");
            e.printStackTrace();
        }
    }

    /**
     * Fetching on every resume refreshes car and cost data when the user comes back from login,
     * qualification, address search or payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCarInfo();
    }

    /**
     * 获取车辆信息与费用信息
     */
    private void loadCarInfo() {
        // Shown here and dismissed by this method only on failures; on success it stays open until
        // requestSubscribe's callbacks close it.
        LoadingDialogUtils.showLoading(CarUseConfirmActivity.this);
        try {
            // GET with the city code and encoded car card in the path, plus isAfter=1 and the
            // current iopFlag, so a changed no-deductible choice is sent on the next resume.
            ApiRequests.sendFormRequest(this, Method.GET,
                    PlaceholderUtils.fillTwoPlaceholders(ApiEndpoints.subscribingV2PathUrl,
                            PreferenceUtils.get("tou_cityCode", "0431"),
                            URLEncoder.encode(pointItem.carCard, "utf-8"))
                            + "?isAfter=1&isIOP=" + iopFlag,
                    null,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LoadingDialogUtils.dismissLoading();
                            if (error instanceof NetworkError) {
                                ApiRequests.showToast(CarUseConfirmActivity.this, R.string.networkconnecterror);
                            } else {
                                ApiRequests.showToast(CarUseConfirmActivity.this, R.string.remoteserverexception);
                            }
                        }
                    }, new Response.Listener<String>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onResponse(String response) {
                            JSONObject object;
                            try {
                                // The response is parsed twice: once here to read the status, and
                                // again in full by ClientDataParser below.
                                object = new JSONObject(response);
                                // The object is replaced by its data child, so code, and message
                                // on failure, are read from inside data.
                                object = object.getJSONObject("data");
                                int status = object.getInt("code");
                                // 返回的状态码为200,代表成功
                                if (status == 200) {
                                    // Started before the car data is parsed, so the rule config is
                                    // requested even if the parse below fails.
                                    requestSubscribe();
                                    // The raw response string, not the data object, is given to
                                    // the parser along with the SubscribingOrderInfoBo creator.
                                    ClientRecvObject clientRecvObj = ClientDataParser.parseEntity(
                                            CarUseConfirmActivity.this, response, SubscribingOrderInfoBo.ENTITY_CREATOR);
                                    if (null != clientRecvObj && clientRecvObj.isSuccess()) {
                                        SubscribingOrderInfoBo subscribingOrderInfoBo = (SubscribingOrderInfoBo) clientRecvObj
                                                .getClientData();
                                        if (subscribingOrderInfoBo != null) {
                                            RealTimeCarInfoBo carInfoBo = subscribingOrderInfoBo.getCarInfo();
                                            CostOrderInfoBo costOrderInfoBo = subscribingOrderInfoBo.getCost();
                                            carNameText.setText(carInfoBo.getCarName());
                                            carNumberText.setText(carInfoBo.getCarNumber());
                                            seatText.setText(carInfoBo.getSeat() + "座");
                                            // Fuel cars show the soc value after "油量". Other cars
                                            // show remaining range, e.g. 120 gives "续航120km".
                                            if (AppConstants.FUEL_TYPE.equals(carInfoBo.getPowerSupply())) {// 燃料车型
                                                mileageText.setText("油量" + carInfoBo.getSoc());
                                            } else {// 非燃料车型
                                                mileageText.setText("续航" + carInfoBo.getSurplusMileage() + "km");
                                            }
                                            noDeductiblePriceText.setText(costOrderInfoBo.getIop().getIopFee() + "元");
                                            // The server's isIOP string replaces the local choice;
                                            // parseInt throws on a non-numeric value.
                                            iopFlag = Integer.parseInt(costOrderInfoBo.getIop().getIsIOP());
                                            startPriceText.setText(costOrderInfoBo.getStartingPrice() + "元");
                                            if (!TextUtils.isEmpty(carInfoBo.getCarURL())) {
                                                ImageHelper.getImageLoader(CarUseConfirmActivity.this)
                                                        .displayImage(carInfoBo.getCarURL(), carImage,
                                                                ImageHelper.createDefaultOptions());
                                            }
                                            // "1" shows useConfirmLayout and hides pointLayout.
                                            // Any other non-null value shows pointLayout and
                                            // leaves useConfirmLayout unchanged. Null changes
                                            // neither.
                                            supportFlag = subscribingOrderInfoBo.getIsSupport();
                                            if (supportFlag != null) {
                                                if (supportFlag.equals("1")) {
                                                    useConfirmLayout.setVisibility(View.VISIBLE);
                                                    pointLayout.setVisibility(View.GONE);
                                                } else {
                                                    pointLayout.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    } else {
                                        // Parser failures or unsuccessful results are handed to
                                        // NetErrorHandler with whatever the parser returned, which
                                        // may be null.
                                        LoadingDialogUtils.dismissLoading();
                                        NetErrorHandler.handleResponse(CarUseConfirmActivity.this, clientRecvObj);
                                    }
                                } else {
                                    // optString returns an empty string when message is absent, so
                                    // the toast can be blank.
                                    LoadingDialogUtils.dismissLoading();
                                    ApiRequests.showToast(CarUseConfirmActivity.this, object.optString("message"));
                                }
                            } catch (JSONException e) {
                                // Here loading is dismissed, unlike the success path, because
                                // requestSubscribe is never started.
                                LoadingDialogUtils.dismissLoading();
                                ApiRequests.showToast(CarUseConfirmActivity.this, "数据解析异常");
                                e.printStackTrace();
                            }

                        }
                    }, false
            );
        } catch (UnsupportedEncodingException e) {
            // Nothing is sent in this case, and the loading dialog shown above stays up.
            e.printStackTrace();
        }

    }

    // 选择还车地址后的事件回调
    public void onEventMainThread(Object eventObject) {
        // A picked address replaces the return site and its title, and turns the return-to-pickup
        // toggle off, since the site is no longer the pickup site.
        if (eventObject instanceof ReturnAddressdEvent) {
            ReturnAddressdEvent mMarkActivityEvent = (ReturnAddressdEvent) eventObject;
            confirmText.setText(mMarkActivityEvent.getTitle());
            confirmText.setTextColor(Color.parseColor("#727171"));
            returnSiteId = mMarkActivityEvent.getSiteId();
            listenerSelected = false;
            listenerButton.setBackgroundResource(R.mipmap.no_select_button);
        } else if (eventObject instanceof EnergyLoginChangedEvent) {
            if (((EnergyLoginChangedEvent) eventObject).isSuccess()) {
            }

        }
    }

    private void submitOrder(String enterpriseStatus) {
        // The only caller passes "0", so loading is not shown here; the dialog from
        // checkMemberAndSubmit stays open until this request's callbacks dismiss it. A non-numeric
        // argument would throw NumberFormatException.
        if (Integer.parseInt(enterpriseStatus) != 0) {
            LoadingDialogUtils.showLoading(this);
        }
        // A return site is required only when supportFlag is "0". With "1" or null an empty
        // returnSiteId is accepted and never sent.
        if ("".equals(returnSiteId) && "0".equals(supportFlag)) {
            ApiRequests.showToast(CarUseConfirmActivity.this, "请选择还车地址");
            LoadingDialogUtils.dismissLoading();
        } else {
            String url = null;
            try {
                // The template is filled with the encoded car card, and isAfter=1 is appended as
                // in loadCarInfo.
                url = PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.orderV4Url,
                        URLEncoder.encode(pointItem.carCard, "utf-8")) + "?isAfter=1";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // isIOP carries the current no-deductible choice, which may come from the dialog or
            // from the last car-info response.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("isIOP", String.valueOf(iopFlag));
            params.put("enterpriseStatus", enterpriseStatus);
            params.put("cityCode", PreferenceUtils.get("tou_cityCode", "0431"));
            // returnSiteCode is sent only under the same condition that made it mandatory above.
            if ("0".equals(supportFlag)) {
                params.put("returnSiteCode", returnSiteId);
            }
            // 取车点
            params.put("takeSiteCode", leaseItem.getSiteId());
            // POST with a JSON body, so the success listener receives a JSONObject rather than a
            // string.
            ApiRequests.sendJsonWithHeaders(CarUseConfirmActivity.this, Method.POST,
                    url, null, params, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LoadingDialogUtils.dismissLoading();
                            if (error instanceof NetworkError) {
                                ApiRequests.showToast(CarUseConfirmActivity.this, R.string.networkconnecterror);
                            } else {
                                ApiRequests.showToast(CarUseConfirmActivity.this, R.string.remoteserverexception);
                            }

                        }
                    }, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Loading is dismissed before any branch, so every outcome below,
                            // dialog, new screen or toast, runs with it closed.
                            LoadingDialogUtils.dismissLoading();
                            try {
                                Gson gson = new Gson();
                                // The top-level code chooses the path: 200 inspects data.code, 401
                                // starts login, 412 shows an upgrade dialog, and anything else
                                // toasts msg.
                                int status = response.getInt("code");
                                final String orderNo;
                                String message = response.getString("msg");
                                if (status == 200) {
                                    // orderNo is read before branching on data.code. If data has
                                    // no orderNo, getString throws, the catch only prints the
                                    // stack trace, and the user sees nothing.
                                    orderNo = response.getJSONObject("data").getString("orderNo");
                                    // For data codes 10015 and 10000 the dialog shows
                                    // data.message, and the listener given here opens
                                    // TakenTypeCarActivity with the order number.
                                    if (response.getJSONObject("data").getInt("code") == 10015
                                            || response.getJSONObject("data").getInt("code") == 10000) {
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "稍候处理", "去处理", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(CarUseConfirmActivity.this, TakenTypeCarActivity.class);
                                                intent.putExtra("constant_data", orderNo);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10061) {
                                        // Data code 10061 takes two listeners: the first only
                                        // dismisses, the second opens CostMainActivity and then
                                        // dismisses.
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndListeners(response.getJSONObject("data").getString("message"), "稍候处理", "去处理", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(CarUseConfirmActivity.this, CostMainActivity.class);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10026) {
                                        // Data code 10026 shows data.message with a single "知道了"
                                        // button that only dismisses; 10039 and 10017 below behave
                                        // the same way.
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10039) {
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10017) {
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10003) {
                                        // Data code 10003 logs an analytics event and closes this
                                        // screen, returning the user to the screen that started
                                        // it.
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "重新预定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_order_nocar");
                                                finish();
                                                dialog.dismiss();

                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10037) {
                                        // Data code 10037 reopens the qualification screen with
                                        // the same point and lease extras this screen read, but
                                        // without an order number or amount.
                                        MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_order_verificationmode_sesame_save_visit");
                                        Intent intent = new Intent(CarUseConfirmActivity.this, CarUseQualificationsActivity.class);
                                        intent.putExtra("activity", "CarUseConfirmActivity");
                                        intent.putExtra("constant_data4", pointItem);
                                        intent.putExtra("constant_data5", leaseItem);
                                        startActivity(intent);
                                    } else if (response.getJSONObject("data").getInt("code") == 10034) {
                                        // Data code 10034 calls callCustomerService from its
                                        // listener; that listener does not dismiss this dialog.
                                        final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                        dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "取消", "联系客服", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                callCustomerService();

                                            }
                                        });
                                    } else if (response.getJSONObject("data").getInt("code") == 10035) {
                                        // Data code 10035 opens ZimaMainActivity with the integer
                                        // 1 as its constant_data extra.
                                        Intent intent = new Intent(CarUseConfirmActivity.this, ZimaMainActivity.class);
                                        intent.putExtra("constant_data", 1);
                                        startActivity(intent);
                                    }
                                    else if (response.getJSONObject("data").getInt("code") == 10036){
                                        MobclickAgent.onEvent(CarUseConfirmActivity.this,"hourly_order_deposit");
                                        requestDeposit();
                                        }
                                    else {
                                        if (response.getJSONObject("data").getInt("code") == 10026) {
                                            final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                            dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else if (response.getJSONObject("data").getInt("code") == 10051) {
                                            // Data code 10051 logs the "home_linmit_replace" event
                                            // and only dismisses; 10059, 10065, 10066 and 10067
                                            // below show data.message with a dismiss-only button.
                                            final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                            dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "换一辆车", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    MobclickAgent.onEvent(CarUseConfirmActivity.this, "home_linmit_replace");
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else if (response.getJSONObject("data").getInt("code") == 10059) {
                                            final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                            dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else if (response.getJSONObject("data").getInt("code") == 10065) {
                                            final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                            dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else if (response.getJSONObject("data").getInt("code") == 10066) {
                                            final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                            dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else if (response.getJSONObject("data").getInt("code") == 10067) {
                                            final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                            dialog.setTitleAndButtons(response.getJSONObject("data").getString("message"), "", "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            // Any other data code reads the deposite object; if it
                                            // is missing, getJSONObject throws and the catch
                                            // prints the stack trace only.
                                            final JSONObject jsonObject = response.getJSONObject("data").getJSONObject("deposite");
                                            depositFlag = jsonObject.getString("hasDepositeFee");
                                            depositFee = jsonObject.getDouble("depositeFee");
                                            // Examples: flag "1" with fee 0 goes to
                                            // TakenTypeCarActivity; flag "1" with fee 200.0 goes
                                            // to qualification with money 200.0; any other flag
                                            // goes to TakenTypeCarActivity.
                                            if (depositFlag.equals("1")) {
                                                if (depositFee == 0) { //押金为零，不需要支付
                                                    Intent intent = new Intent(CarUseConfirmActivity.this, TakenTypeCarActivity.class);
                                                    intent.putExtra("constant_data", orderNo);
                                                    startActivity(intent);
                                                } else { // 用车资质认证
                                                    // Uses the same constant_data4 and constant_data5
                                                    // keys this screen reads in onCreate, and also
                                                    // passes the order number and fee.
                                                    Intent qualification = new Intent(CarUseConfirmActivity.this, CarUseQualificationsActivity.class);
                                                    qualification.putExtra("constant_data", orderNo);
                                                    qualification.putExtra("money", depositFee);
                                                    qualification.putExtra("activity", "CarUseConfirmActivity");
                                                    qualification.putExtra("constant_data4", pointItem);
                                                    qualification.putExtra("constant_data5", leaseItem);
                                                    startActivity(qualification);
                                                }
                                            } else {
                                                Intent intent = new Intent(CarUseConfirmActivity.this, TakenTypeCarActivity.class);
                                                intent.putExtra("constant_data", orderNo);
                                                startActivity(intent);
                                            }

                                        }
                                    }
                                } else if (status == 401) {
                                    // Code 401 means the order was rejected at login level: it
                                    // logs an event, starts login, and clears the stored LOGIN_KEY
                                    // while setting the promo flag.
                                    MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_order_login_visit");
                                    LoginManager.login(CarUseConfirmActivity.this);
                                    PromoUtils.trackEvent("hourly_order_login_click");
                                    PromoUtils.removeKey(AppConstants.LOGIN_KEY);
                                    PromoUtils.setFlag(true);
                                } else if (status == 412) {
                                    // The fixed upgrade heading goes through setMessage, and the
                                    // server's msg becomes the dialog title with one dismiss
                                    // button.
                                    final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                    dialog.setMessage("升级说明");
                                    dialog.setTitleAndButtons(message, "", "知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Any top-level code other than 200, 401 or 412 shows msg as a
                                    // long toast.
                                    Toast.makeText(CarUseConfirmActivity.this, message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, false
            );
        }
    }

    /**
     * Builds a confirm dialog for the service line; the primary button opens the dialer and the
     * secondary one only dismisses.
     */
    private void callCustomerService() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.hideTitle();
        dialog.setMessageText("是否拨打客服电话:400-000-0000 ?");
        dialog.addSecondaryButton("  取消    ", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addPrimaryButton("  确定    ", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // info starts null, so the isEmpty check always substitutes the fixed number
                // written above.
                String info = null;
                if (TextUtils.isEmpty(info)) {
                    info = "400-000-0000";
                }
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // the new-task flag is set on the intent.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Routes clicks on every view registered with this listener, except the return-address text
     * and the cost-rules icon, which have their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        if (clickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.navBtnBack:
                    finish();
                    break;
                // Opens the station search with isSupport set to "1".
                case R.id.tv_usen_comfirm_huanchedian:
                    MobclickAgent.onEvent(this, "hourly_freestation_view");
                    Intent stationIntent = new Intent(this, CoordinateSearchActivity.class);
                    stationIntent.putExtra("isSupport", "1");
                    startActivity(stationIntent);
                    break;
                case R.id.tv_usen_comfirm_guize:
                    MobclickAgent.onEvent(this, "hourly_freereturn_view");
                    // Uses the longitude and latitude saved in preferences, which are empty
                    // strings if never stored.
                    String url = "https://m.carshare.example/hour/ruleAY?inapp=android&lng=" + PreferenceUtils.get("longitude", "") +
                            "&lat=" + PreferenceUtils.get("latitude", "");
                    Intent intent = new Intent(this, RealTimeWebViewActivity.class);
                    intent.putExtra("constant_data", url);
                    startActivity(intent);
                    break;
                // Reselecting the option takes effect at once. Deselecting goes through
                // NoDeductibleDialog, whose onCancel and onConfirm callbacks set iopFlag.
                case R.id.ly_nodeductible:
                    if (iopFlag == 0) {
                        iopFlag = 1;
                        noDeductibleButton.setBackgroundResource(R.mipmap.btn_choose_sel);
                    } else {
                        NoDeductibleDialog no = new NoDeductibleDialog(this, this);
                        no.show();
                    }
                    break;
                // 切换原点还车的选择状态
                case R.id.sb_use_listener:
                    // Turning the toggle off clears returnSiteId and shows the placeholder prompt.
                    // Turning it on restores the lease item's title and siteId; the analytics map
                    // records which action happened.
                    HashMap<String, String> listenerMap = new HashMap<String, String>();
                    if (listenerSelected) {//选中状态
                        listenerSelected = false;
                        listenerMap.put("hourly_startstation_same_operate", "取消选择");
                        listenerButton.setBackgroundResource(R.mipmap.no_select_button);
                        confirmText.setText("请选择还车地址");
                        confirmText.setTextColor(Color.parseColor("#c1cec8"));
                        returnSiteId = "";
                    } else {//非选中状态
                        listenerMap.put("hourly_startstation_same_operate", "选择" + leaseItem.getTitle());
                        listenerSelected = true;
                        listenerButton.setBackgroundResource(R.mipmap.select_button);
                        confirmText.setText(leaseItem.getTitle());
                        confirmText.setTextColor(Color.parseColor("#727171"));
                        returnSiteId = leaseItem.getSiteId();
                        String s = leaseItem.getTitle();
                    }
                    MobclickAgent.onEvent(this, "hourly_startstation_same", listenerMap);
                    break;
                // Opening the protocol page also counts as agreeing: the flag, the tick image and
                // the confirm button are all reset to the agreed state.
                case R.id.tv_protocol:
                    agreeState = 1;
                    agreeImage.setImageResource(R.mipmap.btn_choose_sel);
                    confirmButton.setBackgroundResource(R.drawable.btn_bg_normal);
                    confirmButton.setClickable(true);
                    Intent proIntent = new Intent(CarUseConfirmActivity.this, WebProtocolActivity.class);
                    proIntent.putExtra("url", "https://m.carshare.example/orders/rules");
                    startActivity(proIntent);
                    break;
                case R.id.bt_confirm:
                    // A user who is not logged in is sent to login; after returning, onResume
                    // refreshes the data, and the button must be pressed again.
                    if (!MemberUtils.isLogin()) {
                        LoginManager.login(CarUseConfirmActivity.this);
                    } else {
                        HashMap<String, String> order = new HashMap<String, String>();
                        order.put("hourly_order_submit_car", carNumberText.getText().toString());
                        MobclickAgent.onEvent(this, "hourly_order_submit", order);

                        // Every order submission passes through the member check, which is the
                        // only caller of submitOrder.
                        checkMemberAndSubmit(true);
                    }

                    break;
                // This insurance page uses the default coordinates held by KaiKaiApp, not the
                // saved location used by the rules page above.
                case R.id.lin_nodeductble:
                    String url1 = "https://m.carshare.example/orders/insurance?inapp=android&lng=" + KaiKaiApp.defaultLongitude + "&lat=" + KaiKaiApp.defaultLatitude;
                    // intent is the variable declared in the tv_usen_comfirm_guize case; switch
                    // cases share one scope, and it is assigned here before use.
                    intent = new Intent(this, HelpWebView.class);
                    intent.putExtra("url", url1);
                    startActivity(intent);
                    break;

                // Disagreeing greys out the confirm button and makes it unclickable, so bt_confirm
                // does nothing until the user agrees again here or opens the protocol page.
                case R.id.btn_ok:
                    if (agreeState == 0) { //点击同意协议
                        agreeState = 1;
                        agreeImage.setImageResource(R.mipmap.btn_choose_sel);
                        confirmButton.setBackgroundResource(R.drawable.btn_bg_normal);
                        confirmButton.setClickable(true);
                    } else { //点击不同意协议
                        agreeState = 0;
                        agreeImage.setImageResource(R.mipmap.btn_choose_sel_kong);
                        confirmButton.setBackgroundResource(R.drawable.btn_bg_unnormal);
                        confirmButton.setClickable(false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Refreshes member info and, when isSubmit is true, decides from the saved status whether to
     * show an identity dialog or submit the order.
     */
    private void checkMemberAndSubmit(final boolean isSubmit) {
        // On the approve path this dialog stays open through submitOrder, whose callbacks dismiss
        // it; every other path dismisses it here.
        LoadingDialogUtils.showLoading(CarUseConfirmActivity.this);
        ApiRequests.postForm(CarUseConfirmActivity.this,
                "https://api.carshare.example/web/member/v3/getMemberInfo.ihtml", null, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure only closes the loading dialog, so a confirm press can
                        // end silently.
                        LoadingDialogUtils.dismissLoading();
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject object = new JSONObject(response);
                            final Gson gson = new Gson();
                            final Type MemberType = new TypeToken<Member>() {
                            }.getType();
                            Member member = null;
                            // With code 200, datas is parsed into a Member and saved as a valid
                            // login. Any other code saves false with a null member, which also
                            // rules out the approve branch below.
                            if (object.getInt("code") == 200) {
                                member = gson.fromJson(object.getString("datas"), MemberType);
                                MemberUtils.saveMemberInfo(true, member);

                            } else {
                                MemberUtils.saveMemberInfo(false, member);
                            }
                            if (isSubmit) {
                                // The status is read back through MemberUtils after the save
                                // above, so it reflects this response.
                                final String memberStatus = MemberUtils.getMemberStatus();
                                if (memberStatus.equals("notAudit")) {
                                    final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                    dialog.setTitleAndButtons("使用共享汽车业务，需要通过身份认证", "稍后再说", "去认证", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_unapprove_gotoapprove");
                                            AccountNavigator.openIdentity(CarUseConfirmActivity.this);
                                            dialog.dismiss();
                                        }
                                    });
                                    // The second listener logs a "later" analytics event and only
                                    // dismisses; the first opens the identity screen.
                                    dialog.setConfirmListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_unapprove_lateron");

                                            dialog.dismiss();
                                        }
                                    });

                                    LoadingDialogUtils.dismissLoading();
                                } else if (memberStatus.equals("auditing")) {
                                    final StatusDialog dialog = new StatusDialog(CarUseConfirmActivity.this);
                                    dialog.setTitleAndButtons("您的认证信息正在审核中，审核通过后即可用车", "稍后再说", "查看详情",
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_checking_viewdetails");
                                                    AccountNavigator.openIdentity(CarUseConfirmActivity.this);
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.setConfirmListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MobclickAgent.onEvent(CarUseConfirmActivity.this, "hourly_checking_lateron");
                                            dialog.dismiss();
                                        }
                                    });

                                    LoadingDialogUtils.dismissLoading();

                                } else if (memberStatus.equals("approve") && member != null) { // 会员认证

                                    // Submission requires both the "approve" status and a member
                                    // parsed from this response; any other status only closes the
                                    // loading dialog.
                                    submitOrder(String.valueOf(0));

                                } else {
                                    LoadingDialogUtils.dismissLoading();
                                }
                            }
                        } catch (JSONException e) {
                            LoadingDialogUtils.dismissLoading();
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    /**
     * NoDeductibleDialog callback for declining the option: the flag drops to 0 and the empty tick
     * is shown, and both are sent on the next request.
     */
    @Override
    public void onCancel() {

        iopFlag = 0;
        noDeductibleButton.setBackgroundResource(R.mipmap.btn_choose_sel_kong);

    }

    /**
     * Callback for keeping the option: restores flag 1 and the selected image.
     */
    @Override
    public void onConfirm() {
        iopFlag = 1;
        noDeductibleButton.setBackgroundResource(R.mipmap.btn_choose_sel);
    }

    /**
     * Fetches the deposit amount, registers this activity with PayResultDispatcher, and then
     * starts native payment, so the result can reach onResult.
     */
    public void requestDeposit() {
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, Method.GET, "https://api.carshare.example/hourlyRate/api/v1.0/deposite/amount/detail", null,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(CarUseConfirmActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(CarUseConfirmActivity.this, R.string.remoteserverexception);
                        }

                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A parse failure here leaves the payment screen unopened and shows
                        // nothing beyond the stack trace.
                        LoadingDialogUtils.dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject j = jsonObject.getJSONObject("data");
                            String amount = j.getString("amount");
                            // The listener is set before the payment screen starts, so the
                            // dispatcher already holds this activity when the payment finishes.
                            PayResultDispatcher.getInstance().setListener(CarUseConfirmActivity.this);
                            LeaserentPayBo leaserentPayBo = new LeaserentPayBo();
                            leaserentPayBo.setMoney(amount);
                            leaserentPayBo.setDeposit(true);
                            Intent intent = new Intent(CarUseConfirmActivity.this, NativePayActivity.class);
                            intent.putExtra("constant_data", leaserentPayBo);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }

    /**
     * Only LeaserentPayBo results are handled. Success opens the deposit success screen with the
     * amount; any other result, including a cancel, since isCancel is not read, opens the failure
     * screen with the payment object.
     */
    @Override
    public void onResult(Entity entity, boolean isSuccess, boolean isCancel) {
        if (entity instanceof LeaserentPayBo) {
            LeaserentPayBo bo = (LeaserentPayBo) entity;
            if (isSuccess) {
                Intent intent = new Intent(this, DepositPaySuccessweizhangActivity.class);
                intent.putExtra("constant_data", bo.getMoney());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CostPayFailActivity.class);
                intent.putExtra("constant_data", bo);
                startActivity(intent);
            }
        }
    }
}
