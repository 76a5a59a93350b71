/*
 * Shows the details of one "other cost" expense. onCreate reads the expense number from the
 * launching intent, binds the views, then calls loadDetail. loadDetail requests the detail JSON,
 * parses its "data" object into an OtherCostDetailBo with fastjson, and fillData writes it into
 * the views. The parsed detailBo field stays null until a successful response arrives. A tap on
 * the about row uses it to open TakenTypeCarActivity, but only when the business type is "2".
 */
package com.talvirio.kaikaitravel.costmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.bo.OtherCostDetailBo;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.utils.DateUtils;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherCostDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView statusText;
    private TextView typeText;
    private TextView payText;
    private TextView explainText;
    private TextView timeText;
    private TextView payTimeText;
    private TextView noText;
    private TextView orderText;
    private LinearLayout payTimeLayout;
    private LinearLayout aboutLayout;

    /**
     * Expense number taken from the "constant_data" extra (OtherCostFragment.onItemClick puts it
     * there); it is the only input to the detail request.
     */
    private String expensesNo;
    /**
     * Null until a "200" response has been parsed; onClick hands it to openLeaseOrder, which
     * checks for null.
     */
    private OtherCostDetailBo detailBo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_cost_detail_activity);
        Intent intent = getIntent();
        expensesNo = intent.getStringExtra("constant_data");
        initViews();

        // Must run after initViews, because the response handler calls fillData, which writes into
        // the views bound there.
        loadDetail();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.navTitle);
        titleText.setText("其它费用");

        statusText = (TextView)findViewById(R.id.tv_status);
        typeText = (TextView)findViewById(R.id.tv_type);
        payText = (TextView)findViewById(R.id.tv_pay);
        explainText = (TextView)findViewById(R.id.tv_explain);
        timeText = (TextView)findViewById(R.id.tv_time);
        payTimeText = (TextView)findViewById(R.id.tv_paytime);
        noText = (TextView)findViewById(R.id.tv_no);
        orderText = (TextView)findViewById(R.id.tv_order);
        aboutLayout = (LinearLayout)findViewById(R.id.lin_about);
        payTimeLayout = (LinearLayout)findViewById(R.id.lin_paytime);
        // The about row is routed through onClick to openLeaseOrder, like the back button.
        aboutLayout.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return getClass().getName();
    }

    private void fillData(OtherCostDetailBo detailBo){
        String status = detailBo.getStatus();
        typeText.setText(detailBo.getReplenishFeeType());
        // The fee is shown exactly as the server string returns it, followed by the yuan suffix;
        // it is not reformatted.
        payText.setText(detailBo.getReplenishFee()+"元");
        explainText.setText(detailBo.getReplenishDetail());
        noText.setText(detailBo.getExpensesNo());
        orderText.setText(detailBo.getOrderNo());
        // Both times arrive as epoch-millisecond strings; a null value leaves the layout's default
        // text, and a non-numeric value makes Long.parseLong throw NumberFormatException.
        if(detailBo.getCreateTime() != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(Long.parseLong(detailBo.getCreateTime())));
            timeText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
        }
        if(detailBo.getPayTime() != null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(Long.parseLong(detailBo.getPayTime())));
            payTimeText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
        }
        // Status "0" hides the pay-time row and status "1" shows it; any other value leaves both
        // the status text and the row's visibility as the layout set them.
        if ("0".equals(status)){
            statusText.setText("待支付");
            payTimeLayout.setVisibility(View.GONE);
        }
        if ("1".equals(status)){
            statusText.setText("已支付");
            payTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.lin_about:
                openLeaseOrder(detailBo);
                break;
        }
    }

    /**
     * 请求其它费用详情
     */
    public void loadDetail(){
        // The request URL is built by PlaceholderUtils from the endpoint template and expensesNo.
        String httpUrl = PlaceholderUtils.fillAllPlaceholders("https://api.gateway.example/gateway/invoice/api/v1.0/expenses/detail/?", expensesNo);
        // The dialog is dismissed by whichever listener fires first, whether error or response.
        LoadingDialogUtils.showLoading(this);
        ApiRequests.sendFormRequest(this, 0, httpUrl, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtils.dismissLoading();
                // NetworkErrors show the network-connection message; every other error shows the
                // server-exception message.
                if (error instanceof NetworkError) {
                    ApiRequests.showToast(OtherCostDetailActivity.this, R.string.networkconnecterror);
                } else {
                    ApiRequests.showToast(OtherCostDetailActivity.this, R.string.remoteserverexception);
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadingDialogUtils.dismissLoading();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String resultCode = json.optString("code");
                    String responseData = json.optString("data");
                    // For any code other than "200", the dialog closes and no data is shown;
                    // detailBo stays null, so the about row does nothing.
                    if ("200".equals(resultCode) &&  responseData != null) {
                        detailBo = JSON.parseObject(responseData, OtherCostDetailBo.class);
                        fillData(detailBo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Passes the order number as "constant_data" and true as "constant_data3" to
     * TakenTypeCarActivity.
     */
    private void openLeaseOrder(OtherCostDetailBo detailBo){
        // 详情尚未加载成功时不跳转
        if (detailBo != null && "2".equals(detailBo.getBusinessType())){
            Intent intent = new Intent(OtherCostDetailActivity.this, TakenTypeCarActivity.class);
            intent.putExtra("constant_data",detailBo.getOrderNo());
            intent.putExtra("constant_data3",true);
            startActivity(intent);
        }
    }
}
