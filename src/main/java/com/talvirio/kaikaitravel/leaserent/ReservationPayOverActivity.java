/*
 * Shows the fees for a returned rental car and takes the user through paying for it. onCreate
 * fills the fee fields from the CarOrderDetailBo passed in the intent, then calls loadReturnOrder
 * with payStep 0 to refresh them from the server. The confirm button takes one of two paths.
 * Personal orders call loadReturnOrder again with payStep 1 and then open NativePayActivity or the
 * success screen. Enterprise orders call payOrder. A coupon picked in UseCouponsActivity comes
 * back through onEntityChanged, which reloads the preview. The payment outcome comes back through
 * onResult.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.costmanage.CostPayFailActivity;
import com.talvirio.kaikaitravel.costmanage.CostPaySuccessActivity;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.HourRedpacketsBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.leaserent.bo.LeaserentPayBo;
import com.talvirio.kaikaitravel.order.NewRealTimeOrderActivity;
import com.talvirio.kaikaitravel.pay.NativePayActivity;
import com.talvirio.kaikaitravel.pay.manager.PayResultDispatcher;
import com.talvirio.kaikaitravel.utils.EntityChangeNotifier;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.PayOverDialog;
import com.talvirio.kaikaitravel.wallet.coupons.model.Coupon;
import com.talvirio.kaikaitravel.wallet.coupons.ui.UseCouponsActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for view clicks, for payment results from PayResultDispatcher, and for coupon choices
 * from EntityChangeNotifier.
 */
public class ReservationPayOverActivity extends BaseActivity implements
        View.OnClickListener, PayResultDispatcher.PayResultListener,
        EntityChangeNotifier.OnEntityChangedListener {
    ImageView backBtn;
    TextView titleView;
    TextView tv_reservation_payment;
    TextView tv_reservation_payment3;

    String orderNo;
    String cityCode;
    String city;
    /**
     * Tells the loadReturnOrder response what to do. 0 means refresh the displayed fees, and 1
     * means the confirm button asked to pay. It is also passed in as the is argument, where it
     * picks the isFake value. The response resets it to 0 after a pay attempt.
     */
    private int payStep;
    LinearLayout tv_reservation_payment2;

    PayOverDialog loadingDialog;

    /**
     * Its couponCode is sent as couponCode by loadReturnOrder. The object is replaced by
     * onEntityChanged, and its code is overwritten by each preview response or cleared by the
     * zero-fee check.
     */
    private Coupon coupon = new Coupon("0");

    private TextView navBtnleft;
    private TextView navTopBtnRight;

    private ImageView listIcon;
    private ImageView appIcon;
    private LinearLayout layoutTitle;
    private TextView til_qibujia;
    private TextView tv_qibujia;
    private TextView til_shichang;
    private TextView tv_shichang;
    private TextView til_licheng;
    private TextView tv_licheng;
    private TextView tv_fenxiang;
    private TextView tv_guanli;
    private TextView tv_reservation_payment1;
    private RelativeLayout ry_guanli;
    private RelativeLayout ry_guanli_qiye;
    private RelativeLayout ry_mingxi;
    private Button bt_confirm;
    private HourRedpacketsBo shareBo;

    CarOrderDetailBo carOrderDetailBo = new CarOrderDetailBo();
    /**
     * Stays true until the user picks a coupon. While it is true, the zero-fee check clears the
     * coupon code and shows 0. Once onEntityChanged sets it false, a coupon the user chose is no
     * longer wiped by that check.
     */
    private boolean iscoupon = true;
    /**
     * Sent as useCoupon. onEntityChanged sets it to "0" when the chosen coupon's useStatus is "1",
     * and to "1" otherwise.
     */
    String coupons = "1";

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KaiKaiApp.registerActivity(this);
        setContentView(R.layout.activity_reservation_payover);
        // Must run before the code below, because tv_qibujia, bt_confirm, ry_guanli and the other
        // fields read here are only assigned inside initViews.
        initViews();

        backBtn = (ImageView) findViewById(R.id.navBtnBack);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.navTitle);
        tv_reservation_payment = (TextView) findViewById(R.id.tv_reservation_payment);
        tv_reservation_payment3 = (TextView) findViewById(R.id.tv_reservation_payment3);
        titleView.setText("还车成功");
        orderNo = getIntent().getStringExtra("constant_data1");
        carOrderDetailBo = (CarOrderDetailBo) getIntent().getSerializableExtra("constant_data");
        // The use-time text joins the first fee detail's useTime with the second's, with no
        // separator. For example, "1h" and "20min" give "1h20min". The first part is skipped when
        // it is null or the literal string "null". This needs at least two entries in feeDetails.
        StringBuffer stringBuffer = new StringBuffer();
        String useTime = carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime();
        if (useTime != null) {
            if (!carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime().equals("null")) {
                stringBuffer.append(carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime());
            } else {
                stringBuffer.append("");
            }
        } else {
            stringBuffer.append("");
        }
        // The second useTime is appended as it is. StringBuffer.append writes the text "null" when
        // the String is null.
        String useTime1 = carOrderDetailBo.getDetail().getTimeDetail().getFeeDetails().get(1).getUseTime();
        stringBuffer.append(useTime1);
        tv_qibujia.setText(stringBuffer);
        if (carOrderDetailBo != null) {
            // An enterpriseStatus of 0 means a personal payment: the clickable coupon row
            // ry_guanli is shown. Any other value shows the enterprise row ry_guanli_qiye and
            // labels the button as enterprise payment.
            if (carOrderDetailBo.getEnterpriseStatus() == 0) {
                bt_confirm.setText("去支付");
                ry_guanli.setVisibility(View.VISIBLE);
                ry_guanli_qiye.setVisibility(View.GONE);

            } else {
                bt_confirm.setText("去支付(企业支付)");
                ry_guanli.setVisibility(View.GONE);
                ry_guanli_qiye.setVisibility(View.VISIBLE);
            }
            tv_licheng.setText(carOrderDetailBo.getDetail().getAmount() + "元");
            tv_guanli.setText(carOrderDetailBo.getCoupon().getCouponFee() + "元");
            try {
                // When amount minus iopFee is 0 or less, the coupon fee is shown as 0 and the
                // coupon code is cleared, so the next request sends no coupon. For example, amount
                // 20 and iopFee "20" give 0 and trigger this. A null or non-numeric iopFee throws
                // here, is printed, and leaves the values set above.
                if (!TextUtils.isEmpty(carOrderDetailBo.getDetail().getIopFee().trim())) {
                    if (carOrderDetailBo.getDetail().getAmount() - Double.parseDouble(carOrderDetailBo.getDetail().getIopFee()) <= 0) {//专车费用等于0就不展示红包
                        if (iscoupon) {
                            tv_guanli.setText(0 + "元");
                            coupon.setCouponCode("");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_qibujia.setText(stringBuffer);
            // This text is the payable amount. The pay branch of the loadReturnOrder response
            // parses it to decide whether payment can be skipped. Each preview response replaces
            // it with payFee.
            tv_reservation_payment3.setText("" + carOrderDetailBo.getDetail().getAmount());
            tv_shichang.setText(carOrderDetailBo.getDetail().getMileageDetail().getMileage() + "公里");
            // Read from preferences with "0431" as the default and sent as cityCode. The server's
            // cityCode replaces it after each successful response.
            cityCode = PreferenceUtils.getString("cityCode", "0431");
            payStep = 0;
            // This first load uses payStep 0, so isFake is "0" and the response only refreshes the
            // fee fields with server values.
            loadReturnOrder(orderNo, payStep);
        }
        // Called outside the order-detail branch. getShareBo itself does nothing when orderNo is
        // empty.
        getShareBo(orderNo);

    }

    /**
     * Asks for the share configuration of the order asynchronously. The share entry tv_fenxiang is
     * shown only when isShareEnabled accepts the result, and hidden otherwise.
     */
    public void getShareBo(String orderno){
        if (!TextUtils.isEmpty(orderno)) {
            ApiRequests.fetchRedPacket(this, "https://api.service.example/hourlyRate/api/v1.0/share/config", orderno, new RealTimeWebViewActivity.ShareConfigCallback() {
                @Override
                public void onLoaded(HourRedpacketsBo bo) {
                    shareBo = bo;
                    if (isShareEnabled(shareBo)) {
                        tv_fenxiang.setVisibility(View.VISIBLE);
                    } else {
                        tv_fenxiang.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * Returns false for a null bo or a null change field, so only a change value of exactly "1"
     * turns sharing on.
     */
    public boolean isShareEnabled(HourRedpacketsBo bo) {
        return bo != null && bo.getChange() != null && bo.getChange().equals("1");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ry_guanli:

                // This activity registers before the coupon chooser opens, so the coupon the user
                // picks is delivered to onEntityChanged.
                EntityChangeNotifier.getInstance().registerListener(this);
                Intent intent = new Intent(this, UseCouponsActivity.class);
                // The chooser gets the current coupon code, business type "2", the take time, the
                // order amount as both consumeAmount and rentAmount, the coupon city from
                // "tou_cityCode", and city. city is only set by a successful loadReturnOrder
                // response, so it is null before then.
                intent.putExtra("constant_data", coupon.getCouponCode());
                intent.putExtra("bussinessType", "2");
                intent.putExtra("date_time", carOrderDetailBo.getDetail().getTakeTime());
                intent.putExtra("consumeAmount", "" + carOrderDetailBo.getDetail().getAmount());
                intent.putExtra("rentAmount", "" + carOrderDetailBo.getDetail().getAmount());
                intent.putExtra("couponCity", PreferenceUtils.getString("tou_cityCode", "0431"));
                intent.putExtra("city", city);
                startActivity(intent);

                break;
            case R.id.bt_confirm:
                // For personal orders, payStep 1 sends the reload down the pay branch of its
                // response. Enterprise orders skip that path and call payOrder directly, and
                // payStep stays 1 there.
                payStep = 1;
                if (carOrderDetailBo.getEnterpriseStatus() == 0) {
                    bt_confirm.setText("去支付");
                    loadReturnOrder(orderNo, payStep);
                } else {
                    bt_confirm.setText("去支付(企业支付)");
                    payOrder(orderNo);
                }
                break;
            case R.id.ry_mingxi:
                Intent intent1 = new Intent(this, ReservationMoneyActivity.class);
                intent1.putExtra("constant_data", orderNo);
                startActivity(intent1);
                break;
            // The "完成" (Done) button goes back to MainActivity and closes this screen.
            case R.id.navTopBtnRight:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 还车支付
     */
    public void payOrder(final String orderNo) {

        // The loading dialog opens here, and every response path below dismisses it.
        // fillFirstPlaceholder is called twice, first with orderNo and then with 13, one call for
        // each ? in the path. For order "A1" this gives ".../orders/A1/13".
        LoadingDialogUtils.showLoading(this);
        String url = "https://api.service.example/hourlyRate/" + PlaceholderUtils.fillFirstPlaceholder("api/v1.0/orders/?/?", orderNo);
        url = PlaceholderUtils.fillFirstPlaceholder(url, String.valueOf(13));
        ApiRequests
                .sendFormRequest(this, 0,
                        url, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                LoadingDialogUtils.dismissLoading();
                                // A NetworkError shows the connection toast. Any other Volley
                                // error shows the server-exception toast.
                                if (e instanceof com.android.volley.error.NetworkError) {
                                    ApiRequests.showToast(ReservationPayOverActivity.this, R.string.networkconnecterror);
                                } else {
                                    ApiRequests.showToast(ReservationPayOverActivity.this, R.string.remoteserverexception);
                                }
                            }
                        },
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String json) {
                                LoadingDialogUtils.dismissLoading();

                                try {
                                    JSONObject object = new JSONObject(json);//转json
                                    // The data object's body field is itself a JSON string, so it
                                    // is parsed a second time. PAY_SUCCESS opens
                                    // CostPaySuccessActivity without finishing this screen. Any
                                    // other bizCode shows bizMsg as a toast. A code other than
                                    // "200" shows nothing, and a JSONException is only printed.
                                    if (object.optString("code").equals("200")) {
                                        JSONObject jsonObject = object.optJSONObject("data");
                                        JSONObject gsonObj = new JSONObject(jsonObject.optString("body"));
                                        String bizCode = gsonObj.getString("bizCode");
                                        if (bizCode.equals("PAY_SUCCESS")) {
                                            Intent intent = new Intent(ReservationPayOverActivity.this, CostPaySuccessActivity.class);
                                            intent.putExtra("constant_data", orderNo);
                                            startActivity(intent);

                                        } else {
                                            ApiRequests.showToast(ReservationPayOverActivity.this, gsonObj.getString("bizMsg"));

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, true);
    }

    private void initViews() {
        // Binds the views used across the screen. It wires clicks only for the Done button, the
        // confirm button, the details row and the personal coupon row.
        navBtnleft = (TextView) findViewById(R.id.navBtnleft);

        navTopBtnRight = (TextView) findViewById(R.id.navTopBtnRight);
        navTopBtnRight.setText("完成");
        navTopBtnRight.setVisibility(View.VISIBLE);
        navTopBtnRight.setOnClickListener(this);

        listIcon = (ImageView) findViewById(R.id.navTopShareRight);
        appIcon = (ImageView) findViewById(R.id.navTopRight);
        layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
        til_qibujia = (TextView) findViewById(R.id.lin_qibujia);
        tv_qibujia = (TextView) findViewById(R.id.tv_qibujia);
        til_shichang = (TextView) findViewById(R.id.lin_shichang);
        tv_shichang = (TextView) findViewById(R.id.tv_shichang);
        til_licheng = (TextView) findViewById(R.id.lin_licheng);
        tv_licheng = (TextView) findViewById(R.id.tv_licheng);
        tv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
        tv_guanli = (TextView) findViewById(R.id.tv_guanli);
        tv_reservation_payment1 = (TextView) findViewById(R.id.tv_reservation_payment1);
        tv_reservation_payment2 = (LinearLayout) findViewById(R.id.tv_reservation_payment2);
        ry_guanli = (RelativeLayout) findViewById(R.id.ry_guanli);
        ry_guanli_qiye = (RelativeLayout) findViewById(R.id.ry_guanli_qiye);
        ry_mingxi = (RelativeLayout) findViewById(R.id.ry_mingxi);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        ry_mingxi.setOnClickListener(this);
        ry_guanli.setOnClickListener(this);
    }


    @Override
    public void onEntityChanged(Entity entity, boolean finish) {
        // Only Coupon entities are handled here, and the finish flag is not read.
        if (entity instanceof Coupon) {
            coupon = (Coupon) entity;
            // A useStatus of "1" sends useCoupon "0" and shows a fee of 0. Any other status sends
            // "1" and shows the coupon's reduceAmount.
            if (coupon.getUseStatus().equals("1")) {
                // 优惠券不可使用
                coupons = "0";
                tv_guanli.setText("0" + "元");
            } else {
                coupons = "1";
                tv_guanli.setText(coupon.getReduceAmount() + "元");
            }

            // Setting iscoupon false keeps the zero-fee check from clearing the coupon the user
            // just chose. The reload with payStep 0 then refreshes the amounts with that coupon
            // applied.
            payStep = 0;
            iscoupon = false;
            loadReturnOrder(orderNo, payStep);

        }
    }

    private void loadReturnOrder(final String orderno, int is) {
        // Builds the form for the return-order request. The same map is passed in both map slots
        // of sendJsonWithHeaders. The response either refreshes the display or, when payStep is 1,
        // starts payment.
        LoadingDialogUtils.showLoading(this);
        HashMap<String, String> newparams = new HashMap<String, String>();
        newparams.put("orderNo", orderno);
        newparams.put("cityCode", cityCode);
        newparams.put("device", "andorid");
        String coupona;
        // A coupon code that is the literal string "null" is sent as an empty string.
        if ("null".equals(coupon.getCouponCode())) {
            coupona = "";
        } else {
            coupona = coupon.getCouponCode();
        }
        newparams.put("couponCode", coupona);
        newparams.put("useCoupon", coupons);
        // An is of 0 sends isFake "0". Any other value sends "1", and only onClick passes a
        // nonzero value.
        if (is == 0) {
            newparams.put("isFake", "0");
        } else {
            newparams.put("isFake", "1");
        }
        newparams.put("isAfter", "1");
        String url = "https://api.service.example/hourlyRate/api/v2.0/cars/car/return/?/page";
        // The ? in the path is filled with the order number, so order "A1" gives
        // ".../return/A1/page".
        url = PlaceholderUtils.fillAllPlaceholders(url, orderno);
        ApiRequests.sendJsonWithHeaders(
                this, 2, url, newparams, newparams,
                new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                if (error instanceof com.android.volley.error.NetworkError) {
                    ApiRequests.showToast(ReservationPayOverActivity.this, R.string.networkconnecterror);
                } else {
                    // 服务器错误
                    ApiRequests.showToast(ReservationPayOverActivity.this, R.string.remoteserverexception);
                }

            }

        }, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                LoadingDialogUtils.dismissLoading();
                try {
                    int i = json.optInt("code", -1);
                    if (i == 200) {

                        JSONObject objData = new JSONObject(json.optString("data"));//获取data对象
                        // getString throws when cityCode is missing. The catch below then
                        // dismisses the loading dialog and skips the rest of the handling. city is
                        // read with optString and gets an empty string instead.
                        cityCode = objData.getString("cityCode");
                        String money = objData.optString("realAmount");
                        city = objData.optString("cityCode");

                        // payStep is reset first, so later reloads go back to refreshing the
                        // display. The zero check reads the payable text, which holds the last
                        // preview's payFee or, before any preview, the amount from onCreate. A
                        // value of 0 goes straight to the success screen and closes this one.
                        // Anything else starts native payment with realAmount.
                        if (payStep == 1) {
                            payStep = 0;
                            if (Double.valueOf(tv_reservation_payment3.getText().toString()) == 0) {
                                Intent intent = new Intent(
                                        ReservationPayOverActivity.this,
                                        CostPaySuccessActivity.class);
                                intent.putExtra("constant_data", orderno);
                                startActivity(intent);

                                finish();
                            } else {
                                // The listener is set before NativePayActivity starts, so the
                                // payment result reaches onResult.
                                PayResultDispatcher.getInstance().setListener(ReservationPayOverActivity.this);
                                LeaserentPayBo bo = new LeaserentPayBo();
                                bo.setMoney(money);
                                bo.setOrderNo(orderno);
                                bo.setDeposit(false);
                                Intent intent = new Intent(ReservationPayOverActivity.this,
                                        NativePayActivity.class);
                                intent.putExtra("constant_data", bo);
                                startActivity(intent);
                            }


                        } else {
                            // The display refresh rebuilds the use-time text the same way onCreate
                            // does, this time with JSON null checks. getString on the second entry
                            // throws when useTime is missing.
                            StringBuffer stringBuffer = new StringBuffer();
                            JSONObject object = (JSONObject) objData.getJSONObject("detail").getJSONObject("timeDetail").getJSONArray("feeDetails").get(0);
                            JSONObject object1 = (JSONObject) objData.getJSONObject("detail").getJSONObject("timeDetail").getJSONArray("feeDetails").get(1);

                            if (!object.isNull("useTime")) {
                                stringBuffer.append(object.getString("useTime"));
                            } else {
                                stringBuffer.append("");
                            }
                            stringBuffer.append(object1.getString("useTime"));
                            tv_qibujia.setText(stringBuffer);
                            tv_qibujia.setText(stringBuffer);
                            tv_shichang.setText(objData.getJSONObject("detail").getJSONObject("mileageDetail").getString("mileage") + "公里");
                            // The server's coupon code replaces the local one, so the next request
                            // sends it.
                            coupon.setCouponCode(objData.getJSONObject("coupon").getString("couponCode"));
                            tv_reservation_payment3.setText(objData.getString("payFee"));
                            tv_licheng.setText(objData.getJSONObject("detail").getString("amount") + "元");
                            tv_guanli.setText(objData.getJSONObject("coupon").getString("couponFee") + "元");
                            try {
                                if (!TextUtils.isEmpty(objData.getJSONObject("detail").getString("amount").trim())) {
                                    // This is the same zero-fee check as in onCreate, except
                                    // iopFee is read with getDouble. It shows "0" without the 元
                                    // suffix. Parse errors are printed and leave the values set
                                    // above.
                                    if (Double.parseDouble(objData.getJSONObject("detail").getString("amount")) - objData.getJSONObject("detail").getDouble("iopFee") <= 0) {//专车费用等于0就不展示红包
                                        if (iscoupon) {
                                            coupon.setCouponCode("");
                                            tv_guanli.setText("0");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A code other than 200 shows the server's msg in a long toast. The dialog
                        // was already dismissed at the top of onResponse.
                        LoadingDialogUtils.dismissLoading();
                        Toast.makeText(ReservationPayOverActivity.this, json.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    LoadingDialogUtils.dismissLoading();
                    e.printStackTrace();
                }

            }

        }, false);
    }

    // 第三方支付、现金支付、押金支付结果的回调
    @Override
    public void onResult(Entity payResult, boolean success, boolean isRefund) {
        // Only LeaserentPayBo results are handled. A success with isRefund opens the success
        // screen for that order number. A success without isRefund opens NewRealTimeOrderActivity.
        // Both close this screen. A failure or cancellation opens CostPayFailActivity with the pay
        // object and keeps this screen open.
        if (payResult instanceof LeaserentPayBo) {
            LeaserentPayBo miaoOrder = (LeaserentPayBo) payResult;
            if (success) {
                if (isRefund) {
                    Intent intent = new Intent(this, CostPaySuccessActivity.class);
                    intent.putExtra("constant_data", miaoOrder.getOrderNo());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, NewRealTimeOrderActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // 支付失败或支付取消
                Intent intent = new Intent(this, CostPayFailActivity.class);
                intent.putExtra("constant_data", miaoOrder);
                startActivity(intent);
            }
        }
    }


}
