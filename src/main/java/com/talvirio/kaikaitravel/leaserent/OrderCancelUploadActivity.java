/*
 * Cancels a reservation. The screen shows the car plate and the daily cancel limit taken from the
 * intent, then joins the checked reasons and the typed remark into one remark string. That string
 * is submitted as a cancel action for the order number from the intent. Only a response code of
 * 200 closes the screen. Any other code, or a request error, leaves the screen open with a toast,
 * so the member can submit again.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消预定：选择取消原因并提交，成功后返回订单页（订单变为已取消）
 */
public class OrderCancelUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The reasons are read in this array's order, so the remark lists the checked reasons in this
     * order no matter in which order they were ticked.
     */
    private static final int[] REASON_IDS = {R.id.cb_cancel_reason1, R.id.cb_cancel_reason2,
            R.id.cb_cancel_reason3, R.id.cb_cancel_reason4};

    private EditText remarkEdit;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel_upload);
        // Used both in the request path and in the body, so a missing extra leaves both without an
        // order number.
        orderNo = getIntent().getStringExtra("orderNo");
        ((TextView) findViewById(R.id.navTitle)).setText("取消订单");
        findViewById(R.id.navBtnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cancel_carno)).setText(getIntent().getStringExtra("carNo"));
        ((TextView) findViewById(R.id.tv_cancel_times)).setText("每日最多可取消" + getIntent().getStringExtra("cancelMaxTimes") + "次订单，超过后当日将不能再预定");
        remarkEdit = (EditText) findViewById(R.id.et_cancel_remark);
        Button submitButton = (Button) findViewById(R.id.btn_cancel_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the submit button are registered with this listener, so no
        // other ids arrive here.
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.btn_cancel_submit:
                submitCancel();
                break;
        }
    }

    // 取消原因：勾选的原因和填写的说明，以逗号分隔
    private String buildRemark() {
        StringBuilder remark = new StringBuilder();
        for (int id : REASON_IDS) {
            CheckBox reason = (CheckBox) findViewById(id);
            if (reason.isChecked()) {
                // Each part gets a trailing comma, and the last comma is trimmed on return.
                remark.append(reason.getText()).append(",");
            }
        }
        // Because of the trim, a remark of only spaces is left out instead of adding an empty
        // entry.
        String text = remarkEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            remark.append(text).append(",");
        }
        // Example: with reasons A and C checked and the text "late", the builder holds
        // "A,C,late,", which is returned as "A,C,late". With nothing checked and no text, the
        // result is "".
        return remark.length() > 0 ? remark.substring(0, remark.length() - 1) : "";
    }

    private void submitCancel() {
        Map<String, String> body = new HashMap<String, String>();
        // The same order number also fills the placeholders in the request path.
        body.put("orderNo", orderNo);
        body.put("remark", buildRemark());
        body.put("action", "cancel");
        // Both listeners below dismiss this loading dialog first, so it closes on success, on
        // failure and on an error response.
        LoadingDialogUtils.showLoading(this);
        // The action is sent twice: in the query string and as the action field of the body.
        ApiRequests.sendJsonWithHeaders(this, 2, PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.ordersUrlV1, orderNo) + "?action=cancel", null, body,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        // Only connectivity failures get the network message. Server errors and
                        // every other VolleyError share the server-exception message.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(OrderCancelUploadActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(OrderCancelUploadActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        LoadingDialogUtils.dismissLoading();
                        // optInt gives 0 when code is missing, so a reply without a code takes the
                        // else branch and shows its msg, which is empty if msg is absent.
                        if (json.optInt("code") == 200) {
                            // The analytics event is recorded only after a successful cancel.
                            MobclickAgent.onEvent(OrderCancelUploadActivity.this, ApiEndpoints.analyticsHourlyWaitCarGiveUpSubmit);
                            ApiRequests.showToast(OrderCancelUploadActivity.this, "订单已取消");
                            // 订单页onResume时重新加载，显示已取消
                            finish();
                        } else {
                            ApiRequests.showToast(OrderCancelUploadActivity.this, json.optString("msg"));
                        }
                    }
                }, false);
    }
}
