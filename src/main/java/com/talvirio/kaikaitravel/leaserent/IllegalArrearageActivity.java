/*
 * Shows the bill of the order given in the "orderNo" extra: a payable amount and four lists of
 * violations and extra charges, pending and settled. loadBill fetches the bill, and a code of 200
 * passes its "data" to showBill. showBill sets the amount text and the pay button, then fills each
 * list through showList. The pay button only opens the cost-management screen.
 */
package com.talvirio.kaikaitravel.leaserent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.costmanage.CostMainActivity;
import com.talvirio.kaikaitravel.leaserent.adapter.IllegalPayAdapter;
import com.talvirio.kaikaitravel.leaserent.adapter.ReplenishInfoAdapter;
import com.talvirio.kaikaitravel.leaserent.bo.RealTimeBillInfoBo;
import com.talvirio.kaikaitravel.leaserent.newcamera.MyListView;
import com.talvirio.kaikaitravel.utils.LoadingDialogUtils;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;

import org.json.JSONObject;

/**
 * 违章欠费：订单的违章记录和补缴费用（未处理与已处理），有欠费时可去费用管理缴纳。
 * "isOver"为false时订单仍在违章查询期
 */
public class IllegalArrearageActivity extends BaseActivity implements View.OnClickListener {

    private String orderNo;
    private TextView amountView;
    private Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_arrearage);
        orderNo = getIntent().getStringExtra("orderNo");
        ((TextView) findViewById(R.id.navTitle)).setText("违章欠费");
        findViewById(R.id.navBtnBack).setOnClickListener(this);
        // The "still checking" note shows unless the caller passes isOver as true. A missing extra
        // counts as false, so the note shows.
        findViewById(R.id.tv_arrearage_checking).setVisibility(getIntent().getBooleanExtra("isOver", false) ? View.GONE : View.VISIBLE);
        amountView = (TextView) findViewById(R.id.tv_arrearage_amount);
        payButton = (Button) findViewById(R.id.btn_arrearage_pay);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the bill when the user comes back
        // from paying. The cost is one request on every return to this screen.
        loadBill();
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
            case R.id.btn_arrearage_pay:
                startActivity(new Intent(this, CostMainActivity.class));
                break;
        }
    }

    private void loadBill() {
        LoadingDialogUtils.showLoading(this);
        // The order number fills the URL's placeholders. The other arguments go through to
        // sendFormRequest as given.
        ApiRequests.sendFormRequest(this, 0, PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.orderBillingUrl, orderNo), null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtils.dismissLoading();
                        // Only a NetworkError gets the connection toast. Any other VolleyError
                        // gets the server-error toast.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(IllegalArrearageActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(IllegalArrearageActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog closes before parsing, so a parse error leaves no dialog
                        // behind. Such an error is only printed, with no toast.
                        LoadingDialogUtils.dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 200) {
                                showBill(new RealTimeBillInfoBo(json.getJSONObject("data")));
                            } else {
                                ApiRequests.showToast(IllegalArrearageActivity.this, json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
    }

    private void showBill(RealTimeBillInfoBo bill) {
        double amount = 0;
        try {
            // A null or non-numeric amount leaves 0 and hides the pay button. For example, "12.50"
            // shows the button and "0.00" hides it.
            amount = Double.parseDouble(bill.getPayAmount());
        } catch (Exception e) {
        }
        // A null amount displays as 0. Any other value is shown exactly as the server sent it.
        amountView.setText("待缴金额：" + (bill.getPayAmount() == null ? "0" : bill.getPayAmount()) + "元");
        payButton.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
        showList(R.id.lv_illegal_pay, R.id.tv_illegal_pay, new IllegalPayAdapter(this, bill.getIllegalPayList()));
        showList(R.id.lv_replenish_pay, R.id.tv_replenish_pay, new ReplenishInfoAdapter(this, bill.getReplenishPayList()));
        showList(R.id.lv_illegal_done, R.id.tv_illegal_done, new IllegalPayAdapter(this, bill.getIllegalDoneList()));
        showList(R.id.lv_replenish_done, R.id.tv_replenish_done, new ReplenishInfoAdapter(this, bill.getReplenishDoneList()));
    }

    // 空列表连同标题一起隐藏
    private void showList(int listId, int titleId, BaseAdapter adapter) {
        MyListView listView = (MyListView) findViewById(listId);
        listView.setAdapter(adapter);
        // The adapter's count sets the visibility of both the list and its title. For example,
        // zero settled violations hides that whole section.
        int visibility = adapter.getCount() > 0 ? View.VISIBLE : View.GONE;
        listView.setVisibility(visibility);
        findViewById(titleId).setVisibility(visibility);
    }
}
