/*
 * Shows a self-handling screen on the same layout as HandleCost1Activity, with only back
 * navigation acting on clicks. The confirm button is given this activity as listener, but onClick
 * matches only the back arrow. loadCostDetail requests cost details, showing a toast on request
 * errors and parsing the response's data object without keeping it.
 */
package com.talvirio.kaikaitravel.costmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.BaseActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.common.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleCostActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private Button confirmButton;
    String constantData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_cost_activity);

        // Null when the caller put no "constant_data" extra.
        constantData = getIntent().getStringExtra("constant_data");

        initViews();
    }

    @Override
    protected String getPageName() {
        // Reports the class name as the page name to BaseActivity.
        return this.getClass().getName();
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.navBtnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.navTitle);
        titleView.setText("自处理违章");

        confirmButton = (Button)findViewById(R.id.btn_confim);
        confirmButton.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.navBtnBack:
                finish();
                break;
        }
    }

    public void loadCostDetail(){
        ApiRequests.sendFormRequest(this, 0, "https://api.carshare.example/gateway/invoice/api/v1.0/expenses/detail/?",
                null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and all other Volley errors get different toasts.
                        if (error instanceof NetworkError) {
                            ApiRequests.showToast(HandleCostActivity.this, R.string.networkconnecterror);
                        } else {
                            ApiRequests.showToast(HandleCostActivity.this, R.string.remoteserverexception);
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not JSON or lacks a data object only prints the
                            // stack trace; no message reaches the user.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
    }
}
