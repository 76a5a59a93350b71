/*
 * Shows why a recharge failed. onCreate reads the transaction id from the "constant_data1" extra,
 * builds the views, then requests the recharge detail for that id and puts the server's reason
 * into reasonView. A request error only shows a toast. A reply whose code is not 200 shows the
 * server's msg in place of a reason. The go-recharge row calls finishAll on WalletManager, which
 * this screen pushes itself onto.
 */
package com.talvirio.kaikaitravel.wallet.money.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.wallet.WalletManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFailActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout goRechargeLayout;
    /**
     * Transaction id sent as "tranId"; it is read from the intent before requestFailDetail runs.
     */
    private String tranId;
    private TextView reasonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_fail);
        WalletManager.getInstance().push(this);
        tranId = getIntent().getStringExtra("constant_data1");
        // initViews must come before the request, because the response callback writes into
        // reasonView.
        initViews();
        requestFailDetail();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText("充值失败");
        backButton = (ImageView) findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        goRechargeLayout = (RelativeLayout) findViewById(R.id.rl_go_rechange);
        goRechargeLayout.setOnClickListener(this);
        reasonView = (TextView) findViewById(R.id.tv_recharge_fail_reason);
    }

    @Override
    protected String getPageName() {
        return this.getClass().getName();
    }

    public void requestFailDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tranId", tranId);
        ApiRequests.postForm(this, "https://api.travel.example/newEnergy/front/wallet/getRechargeDetail.do", params,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A NetworkError gets the connection toast; every other Volley error gets
                        // the server-exception toast.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(RechargeFailActivity.this,
                                    R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(RechargeFailActivity.this,
                                    R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            // getInt throws if "code" is missing, and the catch below then leaves
                            // the reason empty.
                            if (200 == jb.getInt("code")) {
                                if (jb.has("data")) {
                                    // data is read with getString and parsed again; getString
                                    // coerces a nested object to its JSON text. A 200 reply
                                    // without data or reason leaves the view unchanged.
                                    JSONObject result = new JSONObject(
                                            jb.getString("data"));
                                    if (result.has("reason")) {
                                        reasonView.setText(result.getString("reason"));
                                    }
                                }
                            } else {
                                reasonView.setText(jb.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBtnBack:
                finish();
                break;
            case R.id.rl_go_rechange:
                // Leaves through WalletManager, which both this screen and the amount screen push
                // onto, instead of finishing only itself like the back button.
                WalletManager.getInstance().finishAll();
                break;
            default:
                break;
        }
    }
}
