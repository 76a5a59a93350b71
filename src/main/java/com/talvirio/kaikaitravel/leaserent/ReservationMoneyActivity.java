/*
 * Shows the fee breakdown of one hourly-rental order. onCreate binds the views, then
 * loadOrderDetail fills the order number from the "constant_data" extra into the detail URL and
 * requests it behind a loading dialog. The success listener parses the reply into
 * CarOrderDetailBo, writes each fee and the labels built from time and mileage details into the
 * views, and chooses between total and real amount for the final payment. The "constant_data1"
 * extra, when present, overrides the coupon amount from the reply. The phone icon opens a call
 * dialog, first requesting CALL_PHONE when it is not granted, with onRequestPermissionsResult
 * opening the dialog on grant.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.leaserent.bo.CarOrderDetailBo;
import com.talvirio.kaikaitravel.utils.JsonUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.PhoneDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 布局
     */
    ImageView backButton;
    TextView titleView, paymentView, finalPaymentView;
    private TextView leftButton;
    private TextView disputeButton;
    private ImageView shareButton;
    private ImageView phoneButton;
    private TextView redDot;
    private LinearLayout titleLayout;
    private TextView paymentTitleView;
    private RelativeLayout actualLayout;
    private TextView startFeeLabel;
    private TextView startFeeValue;
    private TextView timeFeeLabel;
    private TextView timeFeeValue;
    private TextView mileageFeeLabel;
    private TextView mileageFeeValue;
    private TextView adminFeeLabel;
    private TextView adminFeeValue;
    private TextView startFeeExemptLabel;
    private TextView startFeeExemptValue;
    private TextView actualFee;
    private TextView actualConsumptionValue;
    private TextView couponValue;
    private TextView oneWayFeeValue;
    private PhoneDialog callDialog;

    /**
     * 数据
     */
    String constantData;
    String cityCode;
    /**
     * Fees kept as the strings the server returns; each is shown with "元" appended.
     */
    String iopFee, startFee, timeFee, mileageFee, couponFee, payFee;
    /**
     * Doubles are concatenated in Java's default form, so 12.5 shows as "12.5元" and 12 as "12.0元".
     */
    double amount, adminFee;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_money);
        // Must run before loadOrderDetail, because the response listener writes into the views
        // bound here.
        bindViews();
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.navTitle);
        paymentView = (TextView) findViewById(R.id.tv_reservation_payment);
        finalPaymentView = (TextView) findViewById(R.id.tv_reservation_payment3);
        titleView.setText("费用明细");
        cityCode = PreferenceUtils.getString("cityCode", "0431");
        loadOrderDetail(getIntent().getStringExtra("constant_data"));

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
    protected String getActivityName() {
        return null;
    }

    /*
       详情页面网络请求
       */
    private void loadOrderDetail(String constantData) {
        // The dialog is dismissed in the error listener and on every success path, including a
        // JSON parse failure.
        LoadingDialogUtils.showLoading(this);
        String pathTmpl = "https://api.carshare.example/hourlyRate/api/v1.3/orders/?/detail";
        // The order number from the extra fills the template's "?" slot.
        String url = PlaceholderUtils.fillAllPlaceholders(pathTmpl, constantData);
        // 0 is Volley's GET method; no form parameters are sent.
        ApiRequests.sendFormRequest(this, 0, url, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        LoadingDialogUtils.dismissLoading();
                        // Connection failures get a network message, and every other error a
                        // server message.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(ReservationMoneyActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(ReservationMoneyActivity.this,
                                    R.string.remoteserverexception);
                        }

                    }
                },
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            // The reply is read twice: as raw JSON for code and msg, and as
                            // CarOrderDetailBo for the order data.
                            JSONObject json_s = new JSONObject(response);
                            CarOrderDetailBo orderDetailBean = JsonUtils.parseResponseData(
                                    response, CarOrderDetailBo.class);
                            // A missing code reads as -1 and takes the error-toast branch; if msg
                            // is also missing, the JSONException is caught below.
                            int status = json_s.optInt("code", -1);
                            if (status == 200) {

                                // A reply with code 200 but no parsable data leaves every view
                                // unchanged and shows no message.
                                if (orderDetailBean != null) {
                                    orderDetailBean.getStatus();
                                    int orderDetailStatus = orderDetailBean.getStatus().getCode();
                                    orderDetailBean.getPayFee();
                                    amount = orderDetailBean.getDetail().getAmount();
                                    adminFee = orderDetailBean.getDetail().getAdminFee();
                                    iopFee = orderDetailBean.getDetail().getIopFee();
                                    startFee = orderDetailBean.getDetail().getStartFee();
                                    timeFee = orderDetailBean.getDetail().getTimeDetail().getFee();
                                    mileageFee = orderDetailBean.getDetail().getMileageDetail().getFee();
                                    // A coupon amount passed by the caller takes precedence over
                                    // the one in the reply.
                                    couponFee = getIntent().getStringExtra("constant_data1");
                                    if (couponFee == null) {
                                        couponFee = orderDetailBean.getCoupon().getCouponFee();
                                    }


                                    StringBuffer stringBuffer = new StringBuffer();
                                    // The time label reads fee-detail entries 0 and 1, so the list
                                    // must hold at least two. Entry 0 adds "useTime*price元+" only
                                    // when its useTime is neither null nor the string "null".
                                    if (orderDetailBean.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime() != null) {
                                        if (!orderDetailBean.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime().equals("null")) {
                                            stringBuffer.append(orderDetailBean.getDetail().getTimeDetail().getFeeDetails().get(0).getUseTime() + "*"
                                                    + orderDetailBean.getDetail().getTimeDetail().getFeeDetails().get(0).getTimePrice() + "元" + "+");
                                        } else {
                                            stringBuffer.append("");
                                        }
                                    } else {
                                        stringBuffer.append("");
                                    }
                                    // Trace: entries (30, 0.5) and (15, 0.3) build "30*0.5元+15",
                                    // and the label becomes "时长费(30*0.5元+15*0.3元/分钟)".
                                    stringBuffer.append(orderDetailBean.getDetail().getTimeDetail().getFeeDetails().get(1).getUseTime());
                                    timeFeeLabel.setText("时长费(" + stringBuffer + "*"
                                            + orderDetailBean.getDetail().getTimeDetail().getFeeDetails().get(1).getTimePrice() + "元/分钟)");

                                    // E.g. 12 km at 1.2 gives "里程费(12公里*1.2元/公里)".
                                    mileageFeeLabel.setText("里程费(" + orderDetailBean.getDetail().getMileageDetail().getMileage() + "公里*"
                                            + orderDetailBean.getDetail().getMileageDetail().getPrice() + "元/公里)");
                                    startFeeValue.setText(startFee + "元");
                                    timeFeeValue.setText(timeFee + "元");
                                    mileageFeeValue.setText(mileageFee + "元");
                                    adminFeeValue.setText(adminFee + "元");
                                    startFeeExemptValue.setText(iopFee + "元");
                                    // Only the first bill's fee is shown; with no bills, the
                                    // one-way fee view keeps its layout text.
                                    if (orderDetailBean.getBills() != null) {
                                        if (orderDetailBean.getBills().size() != 0) {
                                            oneWayFeeValue.setText(orderDetailBean.getBills().get(0).getFee() + "元");
                                        }
                                    }
                                    actualConsumptionValue.setText(amount + "元");
                                    couponValue.setText("优惠券 " + couponFee + "元");
                                    // For statuses 12, 13 and 15 the actual-consumption row is
                                    // hidden and the total amount is shown as the final payment;
                                    // any other status shows the real amount.
                                    if (orderDetailStatus == 12 || orderDetailStatus == 13 || orderDetailStatus == 15) {
                                        actualLayout.setVisibility(View.GONE);
                                        paymentTitleView.setText("实际消费");
                                        finalPaymentView.setText(amount + "");
                                    } else {
                                        finalPaymentView.setText(orderDetailBean.getRealAmount() + "");
                                    }
                                    // A nonzero enterprise status relabels the payment title only
                                    // for order statuses 16 and 19.
                                    if (orderDetailBean.getEnterpriseStatus() != 0) {
                                        if (orderDetailStatus == 16 || orderDetailStatus == 19) {
                                            paymentTitleView.setText("最终支付(企业支付)");
                                        }
                                    }

                                }
                            } else {
                                ApiRequests.showToast(ReservationMoneyActivity.this,
                                        json_s.getString("msg"));
                            }
                            LoadingDialogUtils.dismissLoading();
                        } catch (JSONException e) {
                            LoadingDialogUtils.dismissLoading();
                            e.printStackTrace();
                        }

                    }

                }, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.navTopRight:
                // The dialog is created before the permission check, so onRequestPermissionsResult
                // can still open it after a grant.
                callDialog = new PhoneDialog(this, "0431-00000000");
                // With CALL_PHONE already granted the dialog opens at once; otherwise the system
                // request runs first.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
                } else {
                    callDialog.showAtBottom(this);
                }
                break;
        }

    }

    /**
     * Request code that ties the permission result back to the call dialog.
     */
    static final int CALL_PHONE_REQUEST_CODE = 0x02; //拨打电话权限的code


    /**
     * 初始化
     */
    private void bindViews() {
        // Fills the view fields and sets the fixed title bar texts; the phone icon is the only
        // view here given a click listener.
        leftButton = (TextView) findViewById(R.id.navBtnleft);
        disputeButton = (TextView) findViewById(R.id.navTopBtnRight);
        disputeButton.setText("对账单有异议");
        shareButton = (ImageView) findViewById(R.id.navTopShareRight);
        phoneButton = (ImageView) findViewById(R.id.navTopRight);
        phoneButton.setVisibility(View.VISIBLE);
        phoneButton.setOnClickListener(this);
        phoneButton.setImageResource(R.mipmap.nav_phone);
        redDot = (TextView) findViewById(R.id.red_dot);
        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        paymentTitleView = (TextView) findViewById(R.id.tv_reservation_payment1);
        actualLayout = (RelativeLayout) findViewById(R.id.ry_shiji);
        startFeeLabel = (TextView) findViewById(R.id.lin_qibujia);
        startFeeValue = (TextView) findViewById(R.id.tv_qibujia);
        timeFeeLabel = (TextView) findViewById(R.id.lin_shichang);
        timeFeeValue = (TextView) findViewById(R.id.tv_shichang);
        mileageFeeLabel = (TextView) findViewById(R.id.lin_licheng);
        mileageFeeValue = (TextView) findViewById(R.id.tv_licheng);
        adminFeeLabel = (TextView) findViewById(R.id.lin_guanli);
        adminFeeValue = (TextView) findViewById(R.id.tv_guanli);
        startFeeExemptLabel = (TextView) findViewById(R.id.lin_bujiamianpei);
        startFeeExemptValue = (TextView) findViewById(R.id.tv_bujimianpei);
        actualFee = (TextView) findViewById(R.id.tv_shiji);
        actualConsumptionValue = (TextView) findViewById(R.id.tv_shijixiaofei);
        couponValue = (TextView) findViewById(R.id.tv_youhuiquan);
        oneWayFeeValue = (TextView) findViewById(R.id.tv_yidihuanchefei);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog opens only when this request code is granted. Otherwise the denial toast
        // appears.
        if (requestCode == CALL_PHONE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // callDialog is set before the permission request, so it is normally present when the
            // grant arrives.
            if (callDialog != null)
                callDialog.showAtBottom(this);
        } else {
            Toast.makeText(this, "权限已拒绝", Toast.LENGTH_LONG).show();
        }
    }

}
